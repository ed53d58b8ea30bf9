// Stand-in for LDLib's fluid tank: holds one fluid up to a capacity and reports changes.
package com.lowdragmc.lowdraglib.misc;

import java.util.Objects;

import com.lowdragmc.lowdraglib.side.fluid.FluidStack;

import net.minecraft.world.level.material.Fluid;

public class FluidStorage {
    private final long capacity;
    private Fluid fluid;
    private long amount;
    private Runnable onContentsChanged = () -> {};

    public FluidStorage(long capacity) {
        this.capacity = capacity;
    }

    /** Returns the amount taken; stores it and reports the change unless simulating. */
    public long fill(FluidStack stack, boolean simulate) {
        if (stack.isEmpty() || (amount > 0 && !Objects.equals(fluid, stack.getFluid()))) return 0;
        long taken = Math.min(capacity - amount, stack.getAmount());
        if (taken <= 0) return 0;
        if (!simulate) {
            fluid = stack.getFluid();
            amount += taken;
            onContentsChanged.run();
        }
        return taken;
    }

    public long getFluidAmount() {
        return amount;
    }

    public long getCapacity() {
        return capacity;
    }

    public FluidStack getFluid() {
        return FluidStack.create(amount > 0 ? fluid : null, amount);
    }

    public void setOnContentsChanged(Runnable onContentsChanged) {
        this.onContentsChanged = onContentsChanged;
    }
}
