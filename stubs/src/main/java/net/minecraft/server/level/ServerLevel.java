// Stand-in for Minecraft's server level: a seed and its saved data storage.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final long seed;
    private final DimensionDataStorage storage;

    public ServerLevel(long seed, DimensionDataStorage storage) {
        super(false);
        this.seed = seed;
        this.storage = storage;
    }

    public DimensionDataStorage m_8895_() { return storage; }

    public long m_7328_() { return seed; }
}
