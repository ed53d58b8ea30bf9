// Stand-in for JEI's slot builder: fills one slot with ingredients and rendering hints.
package mezz.jei.api.gui.builder;

import mezz.jei.api.ingredients.IIngredientType;

public interface IRecipeSlotBuilder {
    <T> IRecipeSlotBuilder addIngredient(IIngredientType<T> type, T ingredient);

    IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height);
}
