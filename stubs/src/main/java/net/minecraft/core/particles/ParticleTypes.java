// Stand-in for Minecraft's particle list: the three particles the mod spawns.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("boundary");
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("wave_elite");
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("wave_advanced");
}
