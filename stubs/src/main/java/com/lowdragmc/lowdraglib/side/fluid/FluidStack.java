// Stand-in for LDLib's fluid stack: a fluid with a long amount, empty when the amount is not positive.
package com.lowdragmc.lowdraglib.side.fluid;

import net.minecraft.world.level.material.Fluid;

public class FluidStack {
    private final Fluid fluid;
    private long amount;

    private FluidStack(Fluid fluid, long amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public static FluidStack create(Fluid fluid, long amount) {
        return new FluidStack(fluid, amount);
    }

    public FluidStack copy() {
        return new FluidStack(fluid, amount);
    }

    public void shrink(long by) {
        amount -= by;
    }

    public boolean isEmpty() {
        return amount <= 0;
    }

    public long getAmount() {
        return amount;
    }

    public Fluid getFluid() {
        return fluid;
    }
}
