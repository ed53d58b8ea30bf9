// Stand-in for LDLib's widget position.
package com.lowdragmc.lowdraglib.utils;

public record Position(int x, int y) {}
