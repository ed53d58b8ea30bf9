// Stand-in for MBD2's machine trait.
package com.lowdragmc.mbd2.common.trait;

import java.util.List;

import com.lowdragmc.mbd2.api.capability.recipe.IRecipeHandlerTrait;

public interface ITrait {
    TraitDefinition getDefinition();

    default List<IRecipeHandlerTrait<?>> getRecipeHandlerTraits() {
        return List.of();
    }
}
