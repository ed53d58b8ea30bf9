// Stand-in for JEI's drawable: something with a size that can be drawn.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
    int getWidth();

    int getHeight();
}
