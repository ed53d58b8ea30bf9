// Stand-in for LDLib's text label: shows its supplier's text when one is set, else its fixed text.
package com.lowdragmc.lowdraglib.gui.widget;

import java.util.function.Supplier;

import com.lowdragmc.lowdraglib.utils.Position;

public class LabelWidget extends Widget {
    private String text;
    private Supplier<String> textSupplier;
    private int textColor;

    public LabelWidget(int x, int y, String text) {
        setSelfPosition(new Position(x, y));
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSupplier(Supplier<String> textSupplier) {
        this.textSupplier = textSupplier;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getText() {
        return textSupplier != null ? textSupplier.get() : text;
    }
}
