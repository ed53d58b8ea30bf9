// Stand-in for LDLib's registration annotation: a registry name and group for a class.
package com.lowdragmc.lowdraglib.gui.editor.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface LDLRegister {
    String name();

    String group();
}
