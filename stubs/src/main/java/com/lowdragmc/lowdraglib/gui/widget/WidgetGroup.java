// Stand-in for LDLib's widget group: holds child widgets in order.
package com.lowdragmc.lowdraglib.gui.widget;

import java.util.ArrayList;
import java.util.List;

public class WidgetGroup extends Widget {
    private final List<Widget> widgets = new ArrayList<>();

    public void addWidget(Widget widget) {
        widgets.add(widget);
    }

    public List<Widget> getWidgets() {
        return widgets;
    }
}
