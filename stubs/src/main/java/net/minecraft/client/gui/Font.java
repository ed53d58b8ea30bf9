// Stand-in for Minecraft's Font: 6 px per visible character; records the text drawn in the world.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import org.joml.Matrix4f;

import java.util.ArrayList;
import java.util.List;

public class Font {
    public record Drawn(String text, float x, float y, int colour, Matrix4f matrix, DisplayMode mode, int background) {}

    public enum DisplayMode { NORMAL, SEE_THROUGH }

    public final List<Drawn> drawn = new ArrayList<>();

    public int m_92895_(String text) {
        // Every visible character counts as 6 px here, while Minecraft's Font measures each
        // glyph's own width.
        return text.replaceAll("§.", "").length() * 6;
    }

    public int m_271703_(String text, float x, float y, int colour, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        drawn.add(new Drawn(text, x, y, colour, new Matrix4f(matrix), mode, background));
        return (int) x + m_92895_(text);
    }
}
