// Stand-in for LDLib's item handler: fixed slots that take and merge stacks up to their max size.
package com.lowdragmc.lowdraglib.misc;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class ItemStackTransfer {
    private final ItemStack[] stacks;

    public ItemStackTransfer(int slots) {
        stacks = new ItemStack[slots];
        Arrays.fill(stacks, ItemStack.EMPTY);
    }

    public int getSlots() {
        return stacks.length;
    }

    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    /** Returns what did not fit. */
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.EMPTY;
        ItemStack held = stacks[slot];
        // Unlike LDLib, stacks merge here when only the item matches, ignoring tags, and a slot is
        // capped only by the stack's max size.
        int room = held.m_41619_() ? stack.m_41741_()
                : ItemStack.isSameItem(held, stack) ? held.m_41741_() - held.m_41613_() : 0;
        int moved = Math.min(Math.max(room, 0), stack.m_41613_());
        if (moved == 0) return stack;
        if (!simulate) {
            if (held.m_41619_()) {
                ItemStack put = stack.copy();
                put.setCount(moved);
                stacks[slot] = put;
            } else {
                held.grow(moved);
            }
        }
        if (moved == stack.m_41613_()) return ItemStack.EMPTY;
        ItemStack rest = stack.copy();
        rest.setCount(stack.m_41613_() - moved);
        return rest;
    }
}
