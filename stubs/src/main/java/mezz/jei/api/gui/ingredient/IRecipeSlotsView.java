// Stand-in for JEI's view of a recipe's laid-out slots (unused by the mod).
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
