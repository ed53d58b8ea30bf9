// Stand-in for LDLib's texture that shows items.
package com.lowdragmc.lowdraglib.gui.texture;

import net.minecraft.world.item.Item;

public record ItemStackTexture(Item... items) implements IGuiTexture {}
