// Stand-in for LDLib's number field configurator: reads and writes through the given getter and setter.
package com.lowdragmc.lowdraglib.gui.editor.configurator;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class NumberConfigurator extends Configurator {
    public final String name;
    private final Supplier<Number> getter;
    private final Consumer<Number> setter;

    public NumberConfigurator(String name, Supplier<Number> getter, Consumer<Number> setter, Number step, boolean wheel) {
        this.name = name;
        this.getter = getter;
        this.setter = setter;
    }

    public Number getValue() {
        return getter.get();
    }

    public void setValue(Number value) {
        setter.accept(value);
    }
}
