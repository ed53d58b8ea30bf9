// Stand-in for MBD2's widget helpers: find widgets by id pattern, read the index at the end of an id.
package com.lowdragmc.mbd2.utils;

import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.gui.widget.WidgetGroup;

public class WidgetUtils {
    private static final Pattern TRAILING_NUMBER = Pattern.compile("(\\d+)$");

    /** Visits every widget in the group, nested groups included, of the type whose id the regex finds. */
    public static <T> void widgetByIdForEach(WidgetGroup group, String regex, Class<T> type, Consumer<T> consumer) {
        forEach(group, Pattern.compile(regex), type, consumer);
    }

    private static <T> void forEach(WidgetGroup group, Pattern pattern, Class<T> type, Consumer<T> consumer) {
        for (Widget widget : group.getWidgets()) {
            if (type.isInstance(widget) && widget.getId() != null && pattern.matcher(widget.getId()).find()) {
                consumer.accept(type.cast(widget));
            }
            if (widget instanceof WidgetGroup child) forEach(child, pattern, type, consumer);
        }
    }

    /** The number at the end of the widget's id, -1 when there is none. */
    public static int widgetIdIndex(Widget widget) {
        Matcher m = widget.getId() == null ? null : TRAILING_NUMBER.matcher(widget.getId());
        if (m == null || !m.find()) return -1;
        try {
            return Integer.parseInt(m.group(1));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
