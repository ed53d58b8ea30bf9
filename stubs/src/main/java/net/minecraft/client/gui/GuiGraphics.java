// Stand-in for Minecraft's GuiGraphics: records the texts and fills drawn on screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public record Text(String text, int x, int y, int colour, boolean shadow) {}

    public record Fill(int x1, int y1, int x2, int y2, int colour) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();

    public int m_280056_(Font font, String text, int x, int y, int colour, boolean shadow) {
        texts.add(new Text(text, x, y, colour, shadow));
        return x + font.m_92895_(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int colour) {
        return m_280056_(font, text, x, y, colour, true);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int colour) {
        // Corners are recorded as passed, while Minecraft's fill reorders swapped corners before
        // drawing.
        fills.add(new Fill(x1, y1, x2, y2, colour));
    }
}
