// Stand-in for Minecraft's RenderType: the lightning type only.
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LIGHTNING = new RenderType();

    public static RenderType m_110502_() {
        return LIGHTNING;
    }
}
