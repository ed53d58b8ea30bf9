// Stand-in for MBD2's trait definition: a named factory of traits for a machine.
package com.lowdragmc.mbd2.common.trait;

import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.mbd2.common.machine.MBDMachine;

public abstract class TraitDefinition {
    private String name = "trait";

    public abstract ITrait createTrait(MBDMachine machine);

    public abstract IGuiTexture getIcon();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String uiPrefixName() {
        return "ui_" + name;
    }
}
