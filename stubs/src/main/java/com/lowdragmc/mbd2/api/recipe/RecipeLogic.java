// Stand-in for MBD2's recipe logic of a machine.
package com.lowdragmc.mbd2.api.recipe;

import com.lowdragmc.mbd2.common.machine.MBDMachine;

public class RecipeLogic {
    private final MBDMachine machine;

    public RecipeLogic(MBDMachine machine) {
        this.machine = machine;
    }

    public MBDMachine getMachine() {
        return machine;
    }
}
