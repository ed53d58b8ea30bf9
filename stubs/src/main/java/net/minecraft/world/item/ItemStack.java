// Stand-in for Minecraft's item stack: an item and a count, capped by the item's max stack size.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.f_41852_, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item == null ? Items.f_41852_ : item;
        this.count = count;
    }

    public boolean m_41619_() { return this == EMPTY || item == Items.f_41852_ || count <= 0; }

    public int m_41613_() { return m_41619_() ? 0 : count; }

    public int m_41741_() { return item.getMaxStackSize(); }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    public Component m_41786_() { return item.m_41466_(); }

    public void m_41774_(int amount) { setCount(count - amount); }

    public void grow(int amount) { setCount(count + amount); }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    /**
     * Only item and count are copied, as this stub holds no tag; Minecraft's copy also copies the
     * stack's NBT.
     */
    public ItemStack copy() { return m_41619_() ? EMPTY : new ItemStack(item, count); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }
}
