// Stand-in for LDLib's configurator group: collects the configurators added to it.
package com.lowdragmc.lowdraglib.gui.editor.configurator;

import java.util.ArrayList;
import java.util.List;

public class ConfiguratorGroup extends Configurator {
    private final List<Configurator> configurators = new ArrayList<>();

    public void addWidget(Configurator configurator) {
        configurators.add(configurator);
    }

    public List<Configurator> getConfigurators() {
        return configurators;
    }
}
