/*
 * Deterministically lays out vein belts on the chunk grid, in square regions of 16 by 16 chunks.
 * generateRegionBelts seeds a Random from the world seed and region coordinates, picks a belt
 * count, then draws a type, start chunk, length and shape for each belt. generateVeinByShape sends
 * the belt to one of several shape builders, and initializeBeltCapacity then splits a capacity
 * across the type's outputs by weight. getRelevantRegions lists the regions whose belts may reach
 * a given chunk. The same region always yields the same belts only while the shared type table and
 * the exact sequence of random draws stay unchanged, because each draw shifts all the later ones.
 */
package com.example.examplemod.mbd.vein;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.world.level.ChunkPos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 矿脉生成器
 * 使用区域分块方案生成矿脉
 * 每个区域 (16x16 区块) 独立生成矿脉带
 */
public class VeinGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(VeinGenerator.class);

    // 区域大小（以区块为单位）
    private static final int REGION_SIZE = 16;
    
    // 每个区域的最小/最大矿脉带数量
    private static final int MIN_BELTS_PER_REGION = 2;
    private static final int MAX_BELTS_PER_REGION = 5;
    
    // 矿脉带最小/最大长度（以区块为单位）
    private static final int MIN_VEIN_SIZE = 3;
    private static final int MAX_VEIN_SIZE = 20;

    /**
     * Mixed with the region coordinates so that each region gets its own reproducible random
     * sequence.
     */
    private final long worldSeed;

    // 方向数组
    private static final int[][] DIRECTIONS_4 = {{0, -1}, {1, 0}, {0, 1}, {-1, 0}};
    /**
     * Indices run clockwise starting from (0,-1): 0 is (0,-1), 2 is (1,0), 4 is (0,1) and 6 is
     * (-1,0). Adding 2 to an index turns 90 degrees, and adding or subtracting 1 turns 45 degrees.
     */
    private static final int[][] DIRECTIONS_8 = {{0, -1}, {1, -1}, {1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}};

    public VeinGenerator(long worldSeed) {
        this.worldSeed = worldSeed;
    }

    /**
     * 获取区块所属的区域X
     */
    private int getRegionX(int chunkX) {
        // floorDiv rounds toward negative infinity, so chunk -1 falls in region -1 rather than 0,
        // and chunk 17 falls in region 1.
        return Math.floorDiv(chunkX, REGION_SIZE);
    }

    /**
     * 获取区块所属的区域Z
     */
    private int getRegionZ(int chunkZ) {
        return Math.floorDiv(chunkZ, REGION_SIZE);
    }

    /**
     * 获取区域在世界中的种子
     */
    private Random getRegionRandom(int regionX, int regionZ) {
        // XOR with large multiples of each coordinate gives neighbouring regions unrelated seeds
        // while keeping the result fixed for a given world.
        long seed = worldSeed;
        seed ^= regionX * 341873128712L;
        seed ^= regionZ * 132897987541L;
        return new Random(seed);
    }

    /**
     * 生成指定区域内的所有矿脉带
     */
    public List<VeinBelt> generateRegionBelts(int regionX, int regionZ) {
        // MIN/MAX give 2 + nextInt(4), so each region has 2 to 5 belts.
        List<VeinBelt> belts = new ArrayList<>();
        Random random = getRegionRandom(regionX, regionZ);

        // 确定这个区域有多少矿脉带
        int beltCount = MIN_BELTS_PER_REGION + random.nextInt(MAX_BELTS_PER_REGION - MIN_BELTS_PER_REGION + 1);

        // 获取所有可用的矿脉类型
        List<VeinType> availableTypes = new ArrayList<>();
        // Types are indexed in the table's iteration order. Reordering or editing the config
        // therefore changes which type a given draw selects.
        for (VeinType type : VeinWorldSavedData.VEIN_TYPES.values()) {
            if (type != VeinType.EMPTY) {
                availableTypes.add(type);
            }
        }

        if (availableTypes.isEmpty()) {
            // With no usable types the region gets no belts. This also happens before any belt
            // draws are made.
            return belts;
        }

        // 计算区域的区块范围
        int baseChunkX = regionX * REGION_SIZE;
        int baseChunkZ = regionZ * REGION_SIZE;

        // 生成每条矿脉带
        for (int i = 0; i < beltCount; i++) {
            // The id depends only on region and index, so a regenerated region reproduces the same
            // ids.
            long beltId = generateBeltId(regionX, regionZ, i);
            
            // 随机选择矿脉类型
            VeinType type = availableTypes.get(random.nextInt(availableTypes.size()));

            // 在区域内随机选择起始点
            int startX = baseChunkX + random.nextInt(REGION_SIZE);
            // The start always lies inside the region, but the shape builders may walk the belt
            // across its borders.
            int startZ = baseChunkZ + random.nextInt(REGION_SIZE);

            // 矿脉长度
            int size = MIN_VEIN_SIZE + random.nextInt(MAX_VEIN_SIZE - MIN_VEIN_SIZE + 1);

            // 选择随机形状
            VeinShape shape = VeinShape.values()[random.nextInt(VeinShape.values().length)];

            // 生成矿脉带
            VeinBelt belt = generateVeinByShape(beltId, type, startX, startZ, size, shape, random);
            
            // 初始化矿脉带的容量
            initializeBeltCapacity(belt, type, random);
            
            belts.add(belt);
        }

        return belts;
    }

    /**
     * 矿脉形状
     */
    private enum VeinShape {
        HORIZONTAL,      // 东西向（平面展开）
        VERTICAL,        // 南北向（平面展开）
        DIAGONAL,        // 对角线
        CURVED,          // 弯曲
        BLOB,            // 块状
        BRANCHED,        // 分支
        IRREGULAR        // 不规则
    }

    /**
     * 根据形状生成矿脉带
     */
    private VeinBelt generateVeinByShape(long id, VeinType type, int startX, int startZ, 
                                          int size, VeinShape shape, Random random) {
        return switch (shape) {
            // Index 2 steps along +X and index 0 along -Z. Diagonal uses 1 (1,-1) or 3 (1,1).
            case HORIZONTAL -> generateLinearVein(id, type, startX, startZ, size, 2, random);
            case VERTICAL -> generateLinearVein(id, type, startX, startZ, size, 0, random);
            case DIAGONAL -> generateLinearVein(id, type, startX, startZ, size, random.nextBoolean() ? 1 : 3, random);
            case CURVED -> generateCurvedVein(id, type, startX, startZ, size, random);
            case BLOB -> generateBlobVein(id, type, startX, startZ, size, random);
            case BRANCHED -> generateBranchedVein(id, type, startX, startZ, size, random);
            default -> generateIrregularVein(id, type, startX, startZ, size, random);
        };
    }

    /**
     * 生成线性矿脉（支持1-3格宽度）
     */
    private VeinBelt generateLinearVein(long id, VeinType type, int startX, int startZ, 
                                         int size, int mainDir, Random random) {
        VeinBelt belt = new VeinBelt(id, type);
        
        // 矿脉宽度 1-3 格
        int width = 1 + random.nextInt(3);
        
        int currentX = startX;
        int currentZ = startZ;
        int dirIndex = mainDir;
        
        // 宽度越大长度越短
        int length = Math.max(size / width, 3);
        
        // The extra bound stops wide belts once they have 5 more chunks than the target.
        for (int i = 0; i < length && belt.getSize() < size + 5; i++) {
            // 根据宽度添加相邻区块
            addWidthChunks(belt, currentX, currentZ, width, dirIndex, random);
            
            // 前进
            int[] dir = DIRECTIONS_8[dirIndex];
            currentX += dir[0];
            currentZ += dir[1];
            
            // 轻微摇摆（15%概率）
            if (random.nextFloat() < 0.15f) {
                int turn = random.nextBoolean() ? 1 : -1;
                // A wobble is a single 45 degree step away from the main direction. The next step
                // returns to mainDir unless it wobbles again, so the belt keeps its overall
                // heading. For example, mainDir 0 with turn -1 becomes 7.
                dirIndex = (mainDir + turn + 8) % 8;
            } else {
                dirIndex = mainDir;
            }
        }

        return belt;
    }

    /**
     * 生成弯曲矿脉（支持2格宽度）
     */
    private VeinBelt generateCurvedVein(long id, VeinType type, int startX, int startZ, 
                                         int size, Random random) {
        VeinBelt belt = new VeinBelt(id, type);
        
        int currentX = startX;
        int currentZ = startZ;
        int dirIndex = random.nextInt(8);
        
        // 弯曲参数
        int turnDirection = random.nextBoolean() ? 1 : -1;
        
        // Ends once the belt reaches the target size. Side chunks count toward that total, so the
        // centre line can be shorter than the target.
        while (belt.getSize() < size) {
            // 添加当前点
            belt.addChunk(currentX, currentZ);
            
            // 40%概率添加1格宽度的侧边（总共最多2格宽）
            if (random.nextFloat() < 0.4f) {
                // Adding 2 turns 90 degrees clockwise, so moving along index 2 (+X) adds the side
                // chunk at index 4 (+Z).
                int sideDir = (dirIndex + 2) % 8;  // 垂直方向
                belt.addChunk(currentX + DIRECTIONS_8[sideDir][0], 
                             currentZ + DIRECTIONS_8[sideDir][1]);
            }
            
            // 前进
            int[] dir = DIRECTIONS_8[dirIndex];
            currentX += dir[0];
            currentZ += dir[1];
            
            // 弯曲转向
            if (random.nextFloat() < 0.5f) {
                // A constant turn direction at 50% per step makes the path arc. The 10% flip below
                // turns the arc into an S shape.
                dirIndex = (dirIndex + turnDirection + 8) % 8;
            }
            
            // 偶尔改变弯曲方向
            if (random.nextFloat() < 0.1f) {
                turnDirection = -turnDirection;
            }
        }

        return belt;
    }

    /**
     * 生成块状矿脉（紧凑聚集）
     */
    private VeinBelt generateBlobVein(long id, VeinType type, int startX, int startZ, 
                                       int size, Random random) {
        VeinBelt belt = new VeinBelt(id, type);
        
        // 使用洪水填充，但限制扩散范围
        Set<Long> visited = new HashSet<>();
        // The frontier may hold the same position more than once. The visited check below discards
        // repeats.
        List<long[]> frontier = new ArrayList<>();
        
        belt.addChunk(startX, startZ);
        visited.add(ChunkPos.m_45589_(startX, startZ));
        
        // 添加初始方向的相邻点
        for (int[] dir : DIRECTIONS_4) {
            frontier.add(new long[]{startX + dir[0], startZ + dir[1]});
        }
        
        // Ends when the target is reached or the frontier runs out. The frontier can run out when
        // rejections close off growth, leaving the blob smaller than the target.
        while (belt.getSize() < size && !frontier.isEmpty()) {
            // 随机选择一个边界点
            int idx = random.nextInt(frontier.size());
            long[] pos = frontier.remove(idx);
            int x = (int) pos[0];
            int z = (int) pos[1];
            
            long key = ChunkPos.m_45589_(x, z);
            if (visited.contains(key)) continue;
            // A position is marked visited even if it is rejected below, so a rejected chunk is
            // never offered again.
            visited.add(key);
            
            // 距离中心越远，添加概率越低
            double dist = Math.sqrt(Math.pow(x - startX, 2) + Math.pow(z - startZ, 2));
            // The probability falls with distance but never goes below 0.3. For size 10, a chunk
            // at distance 2 is kept with 1 - 2/5 = 0.6, and from distance 3.5 onward the chance
            // stays at 0.3.
            double prob = Math.max(0.3, 1.0 - dist / (size * 0.5));
            
            if (random.nextDouble() < prob) {
                belt.addChunk(x, z);
                
                // 添加相邻点到边界
                for (int[] dir : DIRECTIONS_4) {
                    int nx = x + dir[0];
                    int nz = z + dir[1];
                    if (!visited.contains(ChunkPos.m_45589_(nx, nz))) {
                        frontier.add(new long[]{nx, nz});
                    }
                }
            }
        }

        return belt;
    }

    /**
     * 生成分支矿脉（主干+分支）
     */
    private VeinBelt generateBranchedVein(long id, VeinType type, int startX, int startZ, 
                                           int size, Random random) {
        VeinBelt belt = new VeinBelt(id, type);
        
        // 主干
        int mainDir = random.nextInt(8);
        // The trunk is half to almost all of the target. For size 10 this is 5 + nextInt(5), or 5
        // to 9 steps. For the minimum size 3 it is 1 + nextInt(1), which is 1.
        int mainLength = size / 2 + random.nextInt(size / 2);
        
        List<int[]> mainPath = new ArrayList<>();
        int currentX = startX;
        int currentZ = startZ;
        int dirIndex = mainDir;
        
        for (int i = 0; i < mainLength && belt.getSize() < size; i++) {
            belt.addChunk(currentX, currentZ);
            // Each trunk point also records the direction it was left in, which the branches use
            // to turn perpendicular.
            mainPath.add(new int[]{currentX, currentZ, dirIndex});
            
            int[] dir = DIRECTIONS_8[dirIndex];
            currentX += dir[0];
            currentZ += dir[1];
            
            if (random.nextFloat() < 0.2f) {
                dirIndex = (dirIndex + (random.nextBoolean() ? 1 : -1) + 8) % 8;
            }
        }
        
        // 添加分支
        int branchCount = 1 + random.nextInt(3);
        for (int b = 0; b < branchCount && !mainPath.isEmpty() && belt.getSize() < size; b++) {
            // 从主干随机点分支
            int[] branchStart = mainPath.get(random.nextInt(mainPath.size()));
            // Adding or subtracting 2 from the trunk direction at that point starts the branch at
            // a right angle, to a random side.
            int branchDir = (branchStart[2] + (random.nextBoolean() ? 2 : -2) + 8) % 8;
            int branchLength = 2 + random.nextInt(4);
            
            int bx = branchStart[0];
            int bz = branchStart[1];
            
            for (int i = 0; i < branchLength && belt.getSize() < size; i++) {
                int[] dir = DIRECTIONS_8[branchDir];
                bx += dir[0];
                bz += dir[1];
                // The branch moves before adding, so its first chunk is next to the trunk point
                // rather than on it. Its 2 to 5 chunks may wander by 45 degrees at 30% per step.
                belt.addChunk(bx, bz);
                
                if (random.nextFloat() < 0.3f) {
                    branchDir = (branchDir + (random.nextBoolean() ? 1 : -1) + 8) % 8;
                }
            }
        }

        return belt;
    }

    /**
     * 生成不规则矿脉（支持1-2格宽度）
     */
    private VeinBelt generateIrregularVein(long id, VeinType type, int startX, int startZ, 
                                            int size, Random random) {
        VeinBelt belt = new VeinBelt(id, type);
        
        int currentX = startX;
        int currentZ = startZ;
        
        // A random walk in 8 directions can revisit chunks, so the number of steps is not fixed.
        // The loop continues until the belt reports the target size.
        while (belt.getSize() < size) {
            belt.addChunk(currentX, currentZ);
            
            // 随机8方向前进
            int dirIndex = random.nextInt(8);
            int[] dir = DIRECTIONS_8[dirIndex];
            currentX += dir[0];
            currentZ += dir[1];
            
            // 50%概率在侧面也添加一个（创建2格宽区域）
            if (random.nextFloat() < 0.5f) {
                int extraDir = random.nextInt(8);
                // The extra chunk is a random neighbour of the new position, not of the current
                // one, so it may lie on the path the walk takes next.
                belt.addChunk(currentX + DIRECTIONS_8[extraDir][0], 
                             currentZ + DIRECTIONS_8[extraDir][1]);
            }
        }

        return belt;
    }

    /**
     * 添加带宽度的区块
     * @param belt 目标矿脉带
     * @param centerX 中心X
     * @param centerZ 中心Z
     * @param width 宽度（1-3）
     * @param dirIndex 前进方向
     * @param random 随机数生成器
     */
    private void addWidthChunks(VeinBelt belt, int centerX, int centerZ, int width, int dirIndex, Random random) {
        // 添加中心点
        belt.addChunk(centerX, centerZ);
        
        // Each extra unit of width is placed w chunks away on a randomly chosen side. A width of 3
        // can therefore put both extra chunks on the same side, for example at +1 and -2, or split
        // them one on each side.
        if (width > 1) {
            // 垂直于前进方向的扩展
            int perpDirIndex = (dirIndex + 2) % 8;
            int[] perpDir = DIRECTIONS_8[perpDirIndex];
            
            for (int w = 1; w < width; w++) {
                if (random.nextBoolean()) {
                    belt.addChunk(centerX + perpDir[0] * w, centerZ + perpDir[1] * w);
                } else {
                    belt.addChunk(centerX - perpDir[0] * w, centerZ - perpDir[1] * w);
                }
            }
        }
    }

    /**
     * 生成矿脉带ID
     */
    private long generateBeltId(int regionX, int regionZ, int index) {
        // 将区域坐标和索引编码为唯一ID
        return ((long) regionX << 40) | ((long) (regionZ & 0xFFFFF) << 20) | (index & 0xFFFFF);
    }

    /**
     * 获取区块可能涉及的所有区域
     */
    public List<int[]> getRelevantRegions(ChunkPos chunkPos) {
        List<int[]> regions = new ArrayList<>();
        
        int regionX = getRegionX(chunkPos.f_45578_);
        int regionZ = getRegionZ(chunkPos.f_45579_);
        
        // 周围的区域：矿脉带最多延伸约 20 个区块，可跨入隔一个的区域
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                regions.add(new int[]{regionX + dx, regionZ + dz});
            }
        }
        
        return regions;
    }
    
    /**
     * 初始化矿脉带的容量分配
     * 根据矿脉类型的配置为每个输出类型分配容量
     * @param belt 矿脉带
     * @param type 矿脉类型
     * @param random 随机数生成器
     */
    private void initializeBeltCapacity(VeinBelt belt, VeinType type, Random random) {
        // 基础容量根据矿脉大小缩放
        int baseCapacity = type.getRandomCapacity(random);
        // A belt that reports no chunks is treated as size 1.
        int sizeMultiplier = Math.max(1, belt.getSize());
        // Capacity scales with the belt's real chunk count relative to 5. For example, a drawn
        // capacity of 2000 on a 10-chunk belt gives 2000 * 10 / 5 = 4000.
        baseCapacity = baseCapacity * sizeMultiplier / 5;
        
        // 按权重分配容量
        int totalWeight = type.getTotalWeight();
        
        LOGGER.info("VeinGenerator: initializeBeltCapacity for {} - baseCapacity={}, totalWeight={}, outputs={}",
                type.getName(), baseCapacity, totalWeight, type.getOutputs().size());
        
        if (totalWeight <= 0) {
            // A type with no outputs, or with weights adding up to zero or less, leaves the belt
            // with nothing assigned, which also avoids dividing by zero below.
            return;
        }
        
        for (VeinOutput output : type.getOutputs()) {
            // 根据权重计算分配的容量
            int outputCapacity = baseCapacity * output.getWeight() / totalWeight;
            // 添加随机波动 ±20%
            outputCapacity = (int) (outputCapacity * (0.8 + random.nextDouble() * 0.4));
            // Outputs whose share rounds down to zero are not assigned to the belt at all.
            if (outputCapacity > 0) {
                belt.setOutputAmount(output, outputCapacity);
                LOGGER.info("VeinGenerator: set output {} type={} capacity={}", 
                        output.getResourceId(), output.getType(), outputCapacity);
            }
        }
        
        LOGGER.info("VeinGenerator: belt after init - totalOre={}, totalFluid={}", 
                belt.getTotalOreAmount(), belt.getTotalFluidAmount());
    }
}
