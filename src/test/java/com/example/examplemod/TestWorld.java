package com.example.examplemod;

import com.example.examplemod.example.ExampleHost;
import com.example.examplemod.mbd.vein.VeinBelt;
import com.example.examplemod.mbd.vein.VeinWorldSavedData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/** Test helper: loads the mod through the example's loading code with a veins.json of the test's own. */
public final class TestWorld {
    public static final long SEED = 20240601L;

    private TestWorld() {}

    /** Loads the mod on gameDir, writes veinsJson as its config (none when null) and reloads the config. */
    public static void load(Path gameDir, String veinsJson) throws IOException {
        ExampleHost.loadMod(gameDir);
        Path file = gameDir.resolve("config/customvirtualvein/veins.json");
        if (veinsJson != null) {
            Files.createDirectories(file.getParent());
            Files.writeString(file, veinsJson);
        }
        VeinWorldSavedData.reloadConfig();
    }

    public static String config(String... veins) {
        return "{\"veins\": [" + String.join(",", veins) + "]}";
    }

    public static String vein(String name, int minCapacity, int maxCapacity, String... outputs) {
        return "{\"name\": \"" + name + "\", \"displayName\": \"" + name + " display\", \"minCapacity\": " + minCapacity
                + ", \"maxCapacity\": " + maxCapacity + ", \"outputs\": [" + String.join(",", outputs) + "]}";
    }

    public static String output(String type, String id, int weight, int minAmount, int maxAmount) {
        return "{\"type\": \"" + type + "\", \"id\": \"" + id + "\", \"weight\": " + weight + ", \"minAmount\": "
                + minAmount + ", \"maxAmount\": " + maxAmount + "}";
    }

    /** The nearest chunk to the origin, by rings, whose belt is of the named vein type. */
    public static ChunkPos findChunk(VeinWorldSavedData data, String type) {
        for (int r = 0; r < 64; r++) {
            for (int x = -r; x <= r; x++) {
                for (int z = -r; z <= r; z++) {
                    if (Math.max(Math.abs(x), Math.abs(z)) != r) continue;
                    VeinBelt belt = data.getBeltAt(new ChunkPos(x, z));
                    if (belt != null && belt.getType().getName().equals(type)) return new ChunkPos(x, z);
                }
            }
        }
        throw new AssertionError("No " + type + " belt near the origin");
    }

    /** A block in the middle of the chunk, at height 64. */
    public static BlockPos blockIn(ChunkPos chunk) {
        return new BlockPos(chunk.f_45578_ * 16 + 8, 64, chunk.f_45579_ * 16 + 8);
    }
}
