// Stand-in for LDLib's GUI texture type.
package com.lowdragmc.lowdraglib.gui.texture;

public interface IGuiTexture {}
