/*
 * Stores, per world, which vein belt covers each chunk, and generates belts lazily region by
 * region. Each lookup (getVeinAt, getVeinAtChunk, getBeltAt, onChunkLoad) first asks the generator
 * which regions are relevant to the chunk. It generates any region not yet in generatedRegions,
 * adding that region's belts and chunk-to-belt entries, and only then reads the chunk's belt. The
 * belt map, the chunk map and the region set are saved and reloaded through load and the
 * tag-writing override. The generator is not saved; get rebuilds it from the level's seed. Vein
 * types live in a static map that is filled once from VeinConfigLoader and refilled by
 * reloadConfig.
 */
package com.example.examplemod.mbd.vein;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * 世界级别的矿脉数据管理器。
 * 使用区域网格系统按需生成矿脉。
 */
public class VeinWorldSavedData extends SavedData {

    private static final String DATA_NAME = "customvirtualvein_veins";

    /**
     * Maps a packed chunk key to a belt id. When belts overlap, the first belt to claim a chunk
     * keeps it.
     */
    private final Map<Long, Long> chunkToBelt = new HashMap<>();
    /**
     * Insertion order is kept, so belts are saved in generation order. load then rebuilds
     * chunkToBelt with the same first-claim winners.
     */
    private final Map<Long, VeinBelt> belts = new LinkedHashMap<>();
    private final Set<Long> generatedRegions = new HashSet<>();

    /**
     * Stays null until initGenerator runs. While it is null, lookups generate nothing, so they
     * return EMPTY or null.
     */
    private VeinGenerator generator;
    private long worldSeed;

    /**
     * This map is static, so every instance and every level share one set of vein types.
     */
    public static final Map<String, VeinType> VEIN_TYPES = new LinkedHashMap<>();

    private static boolean configLoaded = false;

    /**
     * After the first load, calls do nothing until reloadConfig clears the flag. The map is
     * cleared and refilled in place, so existing references to VEIN_TYPES see the new contents.
     */
    public static void ensureConfigLoaded() {
        if (!configLoaded) {
            VEIN_TYPES.clear();
            VEIN_TYPES.putAll(VeinConfigLoader.loadVeinTypes());
            configLoaded = true;
        }
    }

    public static void reloadConfig() {
        configLoaded = false;
        ensureConfigLoaded();
    }

    public static VeinWorldSavedData get(Level level) {
        ensureConfigLoaded();
        // Only server levels get the stored, shared instance. Any other level gets a fresh empty
        // instance with no generator, so its lookups return EMPTY.
        if (level instanceof ServerLevel serverLevel) {
            DimensionDataStorage storage = serverLevel.m_8895_();
            VeinWorldSavedData data = storage.m_164861_(VeinWorldSavedData::load, VeinWorldSavedData::new, DATA_NAME);
            // Runs on every get, but rebuilds the generator only on first use or when the seed
            // differs from the stored one.
            data.initGenerator(serverLevel.m_7328_());
            return data;
        }
        return new VeinWorldSavedData();
    }

    private void initGenerator(long seed) {
        if (generator == null || this.worldSeed != seed) {
            this.worldSeed = seed;
            this.generator = new VeinGenerator(seed);
        }
    }

    /**
     * 获取指定方块位置的矿脉类型。
     * 会按需生成相关区域的矿脉。
     */
    public VeinType getVeinAt(BlockPos pos) {
        ChunkPos chunkPos = new ChunkPos(pos);
        return getVeinAtChunk(chunkPos);
    }

    /**
     * 获取指定区块的矿脉类型。
     * 会按需生成相关区域的矿脉。
     */
    public VeinType getVeinAtChunk(ChunkPos chunkPos) {
        long chunkKey = chunkPos.m_45588_();

        // 确保该区块相关的区域已生成
        ensureRegionsGenerated(chunkPos);

        Long beltId = chunkToBelt.get(chunkKey);
        if (beltId != null) {
            VeinBelt belt = belts.get(beltId);
            if (belt != null) {
                return belt.getType();
            }
        }
        // Returned when no belt claims the chunk, or when the claimed belt id has no entry in
        // belts.
        return VeinType.EMPTY;
    }

    /**
     * 确保指定区块相关的所有区域已生成。
     */
    private void ensureRegionsGenerated(ChunkPos chunkPos) {
        if (generator == null) return;

        List<int[]> regions = generator.getRelevantRegions(chunkPos);
        for (int[] region : regions) {
            // Puts regionX in the high 32 bits and masks regionZ into the low 32 bits, so a
            // negative Z does not sign-extend over X. For example, (1, -1) packs to
            // 0x00000001FFFFFFFF.
            long regionKey = (((long) region[0]) << 32) | (region[1] & 0xFFFFFFFFL);
            if (!generatedRegions.contains(regionKey)) {
                generateRegion(region[0], region[1]);
                // A region is recorded only after its belts are added, so each region is generated
                // at most once per saved-data instance.
                generatedRegions.add(regionKey);
                m_77762_();
            }
        }
    }

    /**
     * 生成指定区域的矿脉。
     */
    private void generateRegion(int regionX, int regionZ) {
        if (generator == null) return;

        List<VeinBelt> newBelts = generator.generateRegionBelts(regionX, regionZ);
        for (VeinBelt belt : newBelts) {
            // When regions overlap and yield the same belt id, the belt already stored is kept.
            if (!belts.containsKey(belt.getId())) {
                belts.put(belt.getId(), belt);
            }
            for (Long chunkKey : belt.getChunks()) {
                if (!chunkToBelt.containsKey(chunkKey)) {
                    chunkToBelt.put(chunkKey, belt.getId());
                }
            }
        }
    }

    /**
     * 当区块加载时调用，确保区块相关矿脉已生成。
     */
    public void onChunkLoad(ChunkPos chunkPos) {
        ensureRegionsGenerated(chunkPos);
    }

    /**
     * 获取指定区块所属的整条矿脉。
     */
    public VeinBelt getBeltAt(ChunkPos chunkPos) {
        ensureRegionsGenerated(chunkPos);
        Long beltId = chunkToBelt.get(chunkPos.m_45588_());
        // Returns null when no belt claims the chunk.
        return beltId != null ? belts.get(beltId) : null;
    }

    public static VeinWorldSavedData load(CompoundTag tag) {
        VeinWorldSavedData data = new VeinWorldSavedData();

        ListTag beltsTag = tag.m_128437_("belts", 10);
        for (int i = 0; i < beltsTag.size(); i++) {
            VeinBelt belt = VeinBelt.fromNBT(beltsTag.m_128728_(i));
            data.belts.put(belt.getId(), belt);
            for (Long chunkKey : belt.getChunks()) {
                // As in generateRegion, the first belt (in generation order) that lists a shared
                // chunk keeps it.
                data.chunkToBelt.putIfAbsent(chunkKey, belt.getId());
            }
        }

        // 加载已生成区域集合
        long[] regions = tag.m_128467_("generatedRegions");
        for (long regionKey : regions) {
            data.generatedRegions.add(regionKey);
        }

        return data;
    }

    @Nonnull
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag beltsTag = new ListTag();
        for (VeinBelt belt : belts.values()) {
            beltsTag.add(belt.toNBT());
        }
        tag.m_128365_("belts", beltsTag);

        // 保存已生成区域集合
        long[] regions = generatedRegions.stream().mapToLong(Long::longValue).toArray();
        tag.m_128388_("generatedRegions", regions);

        return tag;
    }
}
