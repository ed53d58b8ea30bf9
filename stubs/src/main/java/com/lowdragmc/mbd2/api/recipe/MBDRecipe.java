// Stand-in for MBD2's recipe.
package com.lowdragmc.mbd2.api.recipe;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only an id, unlike MBD2's recipe, which also carries its contents, conditions and
 * duration.
 */
public class MBDRecipe {
    public final ResourceLocation id;

    public MBDRecipe(ResourceLocation id) {
        this.id = id;
    }
}
