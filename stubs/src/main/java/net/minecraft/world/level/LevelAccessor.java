// Stand-in for Minecraft's level accessor, as chunk events hand it on.
package net.minecraft.world.level;

public interface LevelAccessor {
}
