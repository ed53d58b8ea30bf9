// Stand-in for LDLib's base GUI widget: an id, a position and a size.
package com.lowdragmc.lowdraglib.gui.widget;

import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Size;

/**
 * Only stores an id, position and size; LDLib's Widget also draws itself and handles input.
 */
public class Widget {
    private String id = "";
    private Position selfPosition = new Position(0, 0);
    private Size size = new Size(0, 0);

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setSelfPosition(Position selfPosition) {
        this.selfPosition = selfPosition;
    }

    public Position getSelfPosition() {
        return selfPosition;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public Size getSize() {
        return size;
    }
}
