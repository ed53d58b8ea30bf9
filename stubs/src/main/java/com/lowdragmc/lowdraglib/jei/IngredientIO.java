// Stand-in for LDLib's ingredient direction of a widget in recipe viewers.
package com.lowdragmc.lowdraglib.jei;

public enum IngredientIO { INPUT, OUTPUT, BOTH, RENDER_ONLY }
