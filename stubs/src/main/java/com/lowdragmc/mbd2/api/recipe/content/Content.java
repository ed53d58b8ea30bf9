// Stand-in for MBD2's recipe content entry.
package com.lowdragmc.mbd2.api.recipe.content;

public class Content {
    private final Object content;

    public Content(Object content) {
        this.content = content;
    }

    public Object getContent() {
        return content;
    }
}
