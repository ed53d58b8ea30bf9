// Stand-in for MBD2's recipe handler trait: takes or gives one capability's content for a recipe.
package com.lowdragmc.mbd2.api.capability.recipe;

import java.util.List;

import com.lowdragmc.lowdraglib.syncdata.ISubscription;
import com.lowdragmc.mbd2.api.recipe.MBDRecipe;

public interface IRecipeHandlerTrait<T> {
    RecipeCapability<T> getRecipeCapability();

    IO getHandlerIO();

    ISubscription addChangedListener(Runnable listener);

    /** Returns what is left unhandled, null when all was handled. */
    List<T> handleRecipeInner(IO io, MBDRecipe recipe, List<T> left, String slotName, boolean simulate);
}
