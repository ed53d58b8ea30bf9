// Stand-in for MBD2's machine: a level, a position and a tick timer the host sets.
package com.lowdragmc.mbd2.common.machine;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class MBDMachine {
    private final Level level;
    private final BlockPos pos;
    private long offsetTimer;

    public MBDMachine(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public long getOffsetTimer() {
        return offsetTimer;
    }

    public void setOffsetTimer(long offsetTimer) {
        this.offsetTimer = offsetTimer;
    }
}
