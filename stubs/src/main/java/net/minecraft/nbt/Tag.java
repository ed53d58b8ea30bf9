// Stand-in for Minecraft's NBT tag: a type id and a deep copy.
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    Tag copy();
}
