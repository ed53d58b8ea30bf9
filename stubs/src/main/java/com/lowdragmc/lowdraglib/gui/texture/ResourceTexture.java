// Stand-in for LDLib's texture from a resource path.
package com.lowdragmc.lowdraglib.gui.texture;

public record ResourceTexture(String path) implements IGuiTexture {}
