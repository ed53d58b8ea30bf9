// Stand-in for MBD2's recipe condition: what a condition shows and its test.
package com.lowdragmc.mbd2.api.recipe;

import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;

import net.minecraft.network.chat.Component;

public abstract class RecipeCondition {
    public abstract IGuiTexture getIcon();

    public abstract String getType();

    public abstract Component getTooltips();

    public abstract boolean test(MBDRecipe recipe, RecipeLogic recipeLogic);
}
