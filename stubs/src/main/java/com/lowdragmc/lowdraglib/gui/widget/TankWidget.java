// Stand-in for LDLib's fluid tank widget: bound to one fluid storage.
package com.lowdragmc.lowdraglib.gui.widget;

import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.jei.IngredientIO;
import com.lowdragmc.lowdraglib.misc.FluidStorage;
import com.lowdragmc.lowdraglib.utils.Size;

public class TankWidget extends Widget {
    private FluidStorage fluidTank;
    private IGuiTexture overlay;
    private boolean showAmount = true;
    /**
     * These flags are only stored in this stub, while LDLib's TankWidget uses them to let players
     * drain or fill the tank by clicking.
     */
    private boolean allowClickDrained = true;
    private boolean allowClickFilled = true;
    private IngredientIO ingredientIO;

    public void initTemplate() {
        setSize(new Size(18, 18));
    }

    public void setFluidTank(FluidStorage fluidTank) {
        this.fluidTank = fluidTank;
    }

    public void setOverlay(IGuiTexture overlay) {
        this.overlay = overlay;
    }

    public void setShowAmount(boolean showAmount) {
        this.showAmount = showAmount;
    }

    public void setAllowClickDrained(boolean allowClickDrained) {
        this.allowClickDrained = allowClickDrained;
    }

    public void setAllowClickFilled(boolean allowClickFilled) {
        this.allowClickFilled = allowClickFilled;
    }

    public void setIngredientIO(IngredientIO ingredientIO) {
        this.ingredientIO = ingredientIO;
    }

    public FluidStorage getFluidTank() {
        return fluidTank;
    }

    public boolean isAllowClickDrained() {
        return allowClickDrained;
    }

    public boolean isAllowClickFilled() {
        return allowClickFilled;
    }
}
