/*
 * Covers how VeinWorldSavedData reads veins.json into VEIN_TYPES and how belts are generated,
 * saved and reloaded per level. desc and snap turn types and belt grids into strings, so a whole
 * config or a whole chunk grid can be compared in one assertion. Levels are opened over a plain
 * map used as the saved-data store: saving into it and reopening with the same map acts as a
 * restart, while a new map gives a fresh world.
 */
package com.example.examplemod.mbd.vein;

import static com.example.examplemod.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.example.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VeinWorldTest {
    @TempDir Path dir;

    /**
     * Name/display name, capacity range, then each output's type, id, weight and amount range,
     * marked invalid when isValid is false.
     */
    static String desc(VeinType t) {
        return t.getName() + "/" + t.getConfigDisplayName() + " " + t.getMinCapacity() + "-" + t.getMaxCapacity()
                + t.getOutputs().stream().map(o -> " " + o.getType() + " " + o.getResourceId() + " " + o.getWeight() + " "
                + o.getMinAmount() + "-" + o.getMaxAmount() + (o.isValid() ? "" : " invalid")).collect(Collectors.joining());
    }

    static List<String> types() {
        return VeinWorldSavedData.VEIN_TYPES.values().stream().map(VeinWorldTest::desc).toList();
    }

    void loadWorldConfig() throws Exception {
        load(dir, config(vein("ore", 1000, 2000, output("item", "minecraft:raw_iron", 3, 1, 2),
                output("block", "minecraft:iron_ore", 1, 1, 1)), vein("oil", 3000, 4000, output("fluid", "minecraft:lava", 1, 100, 200))));
    }

    static ServerLevel open(long seed, Map<String, CompoundTag> disk) {
        return ExampleHost.openLevel(seed, disk, new Vec3(8, 64, 8)).m_284548_();
    }

    /**
     * Describes each chunk of the square from..to-1 by its belt's id, type, sorted chunk list and
     * remaining amount per output, or "-" where there is no belt.
     */
    static Map<ChunkPos, String> snap(VeinWorldSavedData data, int from, int to) {
        Map<ChunkPos, String> m = new LinkedHashMap<>();
        for (int x = from; x < to; x++) for (int z = from; z < to; z++) {
            VeinBelt b = data.getBeltAt(new ChunkPos(x, z));
            m.put(new ChunkPos(x, z), b == null ? "-" : b.getId() + " " + b.getType().getName() + " " + new TreeSet<>(b.getChunks())
                    + b.getType().getOutputs().stream().map(b::getOutputAmount).toList());
        }
        return m;
    }

    @Test
    void firstLoadWritesSampleVeinsAndReadsThem() throws Exception {
        // A null config on a fresh directory makes the mod write its sample file; the empty type
        // comes first, ahead of the file's two.
        load(dir, null);
        Path file = dir.resolve("config/customvirtualvein/veins.json");
        assertTrue(Files.isRegularFile(file));
        assertEquals(List.of("empty/空矿脉 0-0", "example_vein/示例矿脉 (请修改或删除) 1000-5000 ITEM minecraft:raw_iron 70 1-3 ITEM minecraft:raw_copper 30 1-2",
                "oil_vein/石油矿脉 10000-50000 FLUID minecraft:lava 100 100-500"), types());
        // Renaming a vein in the file and reloading replaces its key in the same position, keeping
        // empty first.
        Files.writeString(file, Files.readString(file).replace("\"example_vein\"", "\"edited_vein\""));
        VeinWorldSavedData.reloadConfig();
        assertEquals(List.of("empty", "edited_vein", "oil_vein"), List.copyOf(VeinWorldSavedData.VEIN_TYPES.keySet()));
    }

    @Test
    void editedFileWithItemBlockAndFluidOutputsLoads() throws Exception {
        // Output type names are matched regardless of case and stored as the enum names.
        load(dir, config(vein("mixed", 10, 20, output("item", "minecraft:raw_copper", 5, 1, 4),
                output("BLOCK", "minecraft:bedrock", 2, 1, 1), output("Fluid", "minecraft:water", 1, 50, 90)), vein("pick", 7, 7, output("item", "minecraft:iron_pickaxe", 1, 1, 1))));
        assertEquals(List.of("empty/空矿脉 0-0", "mixed/mixed display 10-20 ITEM minecraft:raw_copper 5 1-4 BLOCK minecraft:bedrock 2 1-1 FLUID minecraft:water 1 50-90",
                "pick/pick display 7-7 ITEM minecraft:iron_pickaxe 1 1-1"), types());
    }

    @Test
    void malformedVeinEntriesAreSkippedAndOthersKept() throws Exception {
        String ok = output("item", "minecraft:raw_iron", 1, 1, 1);
        // Skipped whole: a non-object entry, a vein with one bad output id, a string capacity, a
        // vein without a name, a vein named empty, and a vein with a non-object output.
        load(dir, config(vein("first", 1, 2, ok), "42", vein("badid", 1, 2, ok, output("item", "Bad Id!", 1, 1, 1)),
                "{\"name\": \"badnum\", \"minCapacity\": \"abc\"}", "{\"displayName\": \"nameless\"}", vein("empty", 5, 6, ok),
                vein("badout", 1, 2, ok, "7"), vein("last", 3, 4, ok)));
        assertEquals(List.of("empty", "first", "last"), List.copyOf(VeinWorldSavedData.VEIN_TYPES.keySet()));
        assertSame(VeinType.EMPTY, VeinWorldSavedData.VEIN_TYPES.get("empty"));
    }

    @Test
    void chunkLoadGeneratesSurroundingRegionsSameForSameSeed() throws Exception {
        loadWorldConfig();
        Map<String, CompoundTag> disk = new HashMap<>();
        ServerLevel level = open(SEED, disk);
        // Besides the player's chunk loaded by open, chunk (100, 100) is loaded here, so regions
        // around both points exist before the save.
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level, new ChunkAccess(new ChunkPos(100, 100))));
        level.m_8895_().save();
        CompoundTag tag = disk.get("customvirtualvein_veins");
        assertNotNull(tag, "nothing generated on chunk load");
        assertEquals(50, tag.m_128467_("generatedRegions").length);
        assertTrue(tag.m_128437_("belts", 10).size() >= 36);
        VeinWorldSavedData data = VeinWorldSavedData.get(level);
        Map<ChunkPos, String> first = snap(data, 0, 16);
        // Looking up chunk (100, 100) after the save must not mark the data dirty, which shows its
        // region was already generated.
        data.getBeltAt(new ChunkPos(100, 100));
        assertFalse(data.isDirty(), "answered from the regions the chunk loads generated");
        Set<String> seen = new HashSet<>();
        for (ChunkPos c : first.keySet()) {
            VeinBelt b = data.getBeltAt(c);
            // getVeinAt on a block in the chunk must match the belt, with VeinType.EMPTY where
            // there is none.
            assertSame(b == null ? VeinType.EMPTY : b.getType(), data.getVeinAt(blockIn(c)));
            assertTrue(b == null || b.containsChunk(c));
            seen.add(b == null ? "-" : b.getType().getName());
        }
        assertEquals(Set.of("-", "ore", "oil"), seen);
        // Fresh maps with the same seed reproduce the grid exactly, while seed + 1 does not.
        assertEquals(first, snap(VeinWorldSavedData.get(open(SEED, new HashMap<>())), 0, 16));
        assertNotEquals(first, snap(VeinWorldSavedData.get(open(SEED + 1, new HashMap<>())), 0, 16));
    }

    @Test
    void saveAndReopenKeepsBeltsAmountsRegionsAndChunkOwners() throws Exception {
        loadWorldConfig();
        Map<String, CompoundTag> disk = new HashMap<>();
        ServerLevel level = open(SEED, disk);
        VeinWorldSavedData data = VeinWorldSavedData.get(level);
        ChunkPos minedAt = findChunk(data, "ore");
        VeinBelt mined = data.getBeltAt(minedAt);
        assertTrue(mined.getTotalResourceAmount() > 0);
        // Consuming Integer.MAX_VALUE of each output empties the ore belt.
        mined.getType().getOutputs().forEach(o -> mined.consumeOutput(o, Integer.MAX_VALUE));
        VeinBelt oil = data.getBeltAt(findChunk(data, "oil"));
        assertEquals(1, oil.consumeOutput(oil.getType().getOutputs().get(0), 1));
        Map<ChunkPos, String> before = snap(data, -16, 16);
        Set<VeinBelt> belts = new HashSet<>();
        before.keySet().forEach(c -> belts.add(data.getBeltAt(c)));
        belts.remove(null);
        // At least one chunk must belong to more than one belt, so the save has shared chunk
        // owners to keep.
        assertTrue(before.keySet().stream().anyMatch(c -> belts.stream().filter(b -> b.containsChunk(c)).count() > 1), "no shared chunk");
        level.m_8895_().save();

        // Reopening over the same map loads a new instance from what the save wrote.
        VeinWorldSavedData reopened = VeinWorldSavedData.get(open(SEED, disk));
        assertNotSame(data, reopened);
        assertEquals(0, reopened.getBeltAt(minedAt).getTotalResourceAmount(), "mined-out belt refilled");
        Map<ChunkPos, String> after = snap(reopened, -16, 16);
        assertEquals(List.of(), before.keySet().stream().filter(c -> !before.get(c).equals(after.get(c)))
                .map(c -> c + " " + before.get(c) + " -> " + after.get(c)).toList());
        // Still not dirty after reading the whole grid, so the saved regions were loaded rather
        // than generated again.
        assertFalse(reopened.isDirty(), "regions generated again");
    }
}
