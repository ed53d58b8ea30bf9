// Stand-in for Minecraft's fluid list: lava and water, registered on class load.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;

public class Fluids {
    static {
        for (String name : new String[]{"lava", "water"}) {
            ForgeRegistries.FLUIDS.register(new ResourceLocation("minecraft", name),
                    new Fluid(new FluidType("block.minecraft." + name)));
        }
    }
}
