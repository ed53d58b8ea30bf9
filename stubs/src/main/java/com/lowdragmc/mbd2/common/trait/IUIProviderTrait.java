// Stand-in for MBD2's trait UI hooks: build a template, then bind it to a trait.
package com.lowdragmc.mbd2.common.trait;

import com.lowdragmc.lowdraglib.gui.widget.WidgetGroup;

public interface IUIProviderTrait {
    void createTraitUITemplate(WidgetGroup ui);

    void initTraitUI(ITrait trait, WidgetGroup group);
}
