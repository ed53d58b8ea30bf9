package com.example.examplemod.mbd.vein.detector;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side renderer for vein range boundaries
 * Displays particles at the exact chunk boundaries of a vein belt
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VeinRangeRenderer {
    
    /**
     * Written by the network handlers through enqueueWork and read in the client tick handler.
     */
    private static Set<Long> currentChunks = new HashSet<>();
    private static String currentVeinName = "";
    private static boolean isRendering = false;
    private static int tickCounter = 0;
    
    // Particle spawn interval (every 5 ticks)
    private static final int PARTICLE_INTERVAL = 5;
    // Particle height range (Y levels to spawn)
    private static final int MIN_Y = -64;
    /**
     * Heights outside -64 to 320 inclusive are skipped even when they fall within ten blocks of
     * the player.
     */
    private static final int MAX_Y = 320;
    
    /**
     * Start rendering range boundaries for the given chunks
     */
    public static void startRendering(Set<Long> chunks, String veinName) {
        // Keeps its own copy, so later changes to the caller's set do not alter the display.
        currentChunks = new HashSet<>(chunks);
        currentVeinName = veinName;
        isRendering = true;
        tickCounter = 0;
    }
    
    /**
     * Stop rendering range boundaries
     */
    public static void stopRendering() {
        // Clears only the renderer's own set, because startRendering always replaces it with a
        // copy.
        currentChunks.clear();
        currentVeinName = "";
        isRendering = false;
    }
    
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so the counter advances once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        if (!isRendering || currentChunks.isEmpty()) {
            return;
        }
        
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            return;
        }
        
        // The counter restarts at 0 on each start, so the first burst comes on the fifth tick.
        // After that it is one burst every 5 ticks, four per second at 20 ticks per second.
        tickCounter++;
        if (tickCounter % PARTICLE_INTERVAL != 0) {
            return;
        }
        
        Vec3 playerPos = mc.f_91074_.m_20182_();
        int playerY = (int) playerPos.f_82480_;
        
        // Find all boundary chunks (chunks that have empty neighbors)
        Set<Long> boundaryChunks = findBoundaryChunks();
        
        // Render particles at boundaries
        for (Long chunkKey : boundaryChunks) {
            ChunkPos chunkPos = new ChunkPos(chunkKey);
            
            // Skip chunks more than 256 blocks away horizontally
            double distX = (chunkPos.f_45578_ * 16 + 8) - playerPos.f_82479_;
            double distZ = (chunkPos.f_45579_ * 16 + 8) - playerPos.f_82481_;
            double distSq = distX * distX + distZ * distZ;
            
            if (distSq > 65536.0) {
                continue;
            }
            
            // Check each edge of the chunk
            boolean north = !currentChunks.contains(ChunkPos.m_45589_(chunkPos.f_45578_, chunkPos.f_45579_ - 1));
            boolean south = !currentChunks.contains(ChunkPos.m_45589_(chunkPos.f_45578_, chunkPos.f_45579_ + 1));
            boolean west = !currentChunks.contains(ChunkPos.m_45589_(chunkPos.f_45578_ - 1, chunkPos.f_45579_));
            boolean east = !currentChunks.contains(ChunkPos.m_45589_(chunkPos.f_45578_ + 1, chunkPos.f_45579_));
            
            int baseX = chunkPos.f_45578_ * 16;
            int baseZ = chunkPos.f_45579_ * 16;
            
            // Spawn particles at different heights near the player
            for (int yOffset = -10; yOffset <= 10; yOffset += 2) {
                int y = playerY + yOffset;
                if (y < MIN_Y || y > MAX_Y) continue;
                
                // North edge (z = 0)
                if (north) {
                    // Eight particles per edge per height, one every 2 blocks. A lone chunk with
                    // all four edges open spawns 4 × 8 × 11 = 352 particles per burst.
                    for (int x = 0; x < 16; x += 2) {
                        spawnBoundaryParticle(baseX + x, y, baseZ);
                    }
                }
                
                // South edge (z = 16)
                if (south) {
                    for (int x = 0; x < 16; x += 2) {
                        // baseZ + 16 is the first block row of the next chunk, which is the shared
                        // boundary line. The same holds for baseX + 16 on the east side.
                        spawnBoundaryParticle(baseX + x, y, baseZ + 16);
                    }
                }
                
                // West edge (x = 0)
                if (west) {
                    for (int z = 0; z < 16; z += 2) {
                        spawnBoundaryParticle(baseX, y, baseZ + z);
                    }
                }
                
                // East edge (x = 16)
                if (east) {
                    for (int z = 0; z < 16; z += 2) {
                        spawnBoundaryParticle(baseX + 16, y, baseZ + z);
                    }
                }
            }
        }
    }
    
    /**
     * Find chunks that are on the boundary (have at least one empty neighbor)
     */
    private static Set<Long> findBoundaryChunks() {
        // Only the four orthogonal neighbours count, and diagonals are ignored. A single-chunk set
        // is always its own boundary.
        Set<Long> boundary = new HashSet<>();
        
        for (Long chunkKey : currentChunks) {
            ChunkPos pos = new ChunkPos(chunkKey);
            
            // Check if any neighbor is empty
            boolean hasEmptyNeighbor = 
                !currentChunks.contains(ChunkPos.m_45589_(pos.f_45578_ - 1, pos.f_45579_)) ||
                !currentChunks.contains(ChunkPos.m_45589_(pos.f_45578_ + 1, pos.f_45579_)) ||
                !currentChunks.contains(ChunkPos.m_45589_(pos.f_45578_, pos.f_45579_ - 1)) ||
                !currentChunks.contains(ChunkPos.m_45589_(pos.f_45578_, pos.f_45579_ + 1));
            
            if (hasEmptyNeighbor) {
                boundary.add(chunkKey);
            }
        }
        
        return boundary;
    }
    
    /**
     * Spawn a single boundary particle
     */
    private static void spawnBoundaryParticle(double x, double y, double z) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        
        // Jitter the particle slightly around the given point, drifting upwards
        mc.f_91073_.m_7106_(
            ParticleTypes.f_123810_,
            x + Math.random() * 0.5 - 0.25,
            y + Math.random() * 0.5 - 0.25,
            z + Math.random() * 0.5 - 0.25,
            0.0, 0.02, 0.0
        );
    }
    
    /**
     * Get current vein name being rendered
     */
    public static String getCurrentVeinName() {
        return currentVeinName;
    }
    
    /**
     * Check if rendering is active
     */
    public static boolean isRendering() {
        return isRendering;
    }
}
