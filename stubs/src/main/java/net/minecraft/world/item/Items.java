// Stand-in for Minecraft's item list: air, an icon item and the vanilla items the default config and tries name.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item f_41852_ = register("air");
    public static final Item f_42385_ = register("iron_pickaxe");

    static {
        register("raw_iron");
        register("raw_copper");
        register("iron_ore");
    }

    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
