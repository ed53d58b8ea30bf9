// Stand-in for Minecraft's block list: the vanilla blocks the default config and tries name, registered on class load.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    static {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", "iron_ore"), new Block());
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", "bedrock"), new Block());
    }
}
