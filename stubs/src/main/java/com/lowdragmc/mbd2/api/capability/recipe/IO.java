// Stand-in for MBD2's handler direction.
package com.lowdragmc.mbd2.api.capability.recipe;

public enum IO { IN, OUT, BOTH, NONE }
