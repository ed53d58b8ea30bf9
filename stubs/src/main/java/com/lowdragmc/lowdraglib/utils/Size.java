// Stand-in for LDLib's widget size.
package com.lowdragmc.lowdraglib.utils;

public record Size(int width, int height) {}
