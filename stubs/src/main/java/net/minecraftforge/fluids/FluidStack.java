// Stand-in for Forge's fluid stack: a fluid and an amount in mB.
package net.minecraftforge.fluids;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public boolean isEmpty() { return fluid == null || amount <= 0; }

    public int getAmount() { return amount; }

    public Fluid getFluid() { return fluid; }

    public Component getDisplayName() { return fluid.getFluidType().getDescription(); }
}
