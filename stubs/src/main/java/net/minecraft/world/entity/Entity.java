// Stand-in for Minecraft's entity: its level, position and look direction, set by the host.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final Level level;
    private Vec3 position;
    private Vec3 look = new Vec3(0, 0, 1);

    public Entity(Level level, Vec3 position) {
        this.level = level;
        this.position = position;
    }

    public Level level() { return level; }

    public void setPos(Vec3 position) { this.position = position; }

    public void setLook(Vec3 look) { this.look = look.m_82541_(); }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(position.f_82479_), (int) Math.floor(position.f_82480_),
                (int) Math.floor(position.f_82481_));
    }

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public Vec3 m_20182_() { return position; }

    public Vec3 m_20154_() { return look; }

    /**
     * Fixed 1.62 eye height; Minecraft uses the entity's own eye height, which varies by type and
     * pose.
     */
    public Vec3 m_146892_() { return new Vec3(position.f_82479_, position.f_82480_ + 1.62, position.f_82481_); }
}
