// Stand-in for LDLib's editor annotation bounding a number field.
package com.lowdragmc.lowdraglib.gui.editor.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NumberRange {
    double[] range();
}
