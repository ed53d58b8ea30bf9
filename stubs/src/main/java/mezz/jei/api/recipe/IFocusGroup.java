// Stand-in for JEI's focus group: what the viewer is looking up (unused by the mod).
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
