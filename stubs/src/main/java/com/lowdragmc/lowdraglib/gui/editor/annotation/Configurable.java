// Stand-in for LDLib's editor annotation marking a configurable field.
package com.lowdragmc.lowdraglib.gui.editor.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Configurable {
    String name();

    String[] tips() default {};
}
