// Stand-in for Minecraft's block: the item it drops as, the item registered under the block's id.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class Block {
    public Item m_5456_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        Item item = id != null ? ForgeRegistries.ITEMS.getValue(id) : null;
        return item != null ? item : Items.f_41852_;
    }
}
