/*
 * Exercises the vein info and vein reload commands against a two-vein config written before each
 * test. It checks reply text, colour and the permission level each command needs.
 */
package com.example.examplemod.mbd.vein;

import static com.example.examplemod.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.example.ExampleHost;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.MutableComponent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VeinCommandsTest {
    @TempDir Path dir;

    @BeforeEach
    void setUp() throws Exception {
        // ore has one output of each kind and gas has one fluid, so info must list both veins with
        // one line per output.
        load(dir, config(vein("ore", 100, 200, output("item", "minecraft:raw_iron", 70, 1, 3), output("block", "minecraft:iron_ore", 20, 1, 1),
                output("fluid", "minecraft:lava", 10, 100, 500)), vein("gas", 5, 9, output("fluid", "minecraft:water", 1, 2, 4))));
    }

    /**
     * Runs a command at level 2, insists on result 1, no failures and exactly one success, and
     * returns that success for text and format checks.
     */
    static MutableComponent run(String command) throws CommandSyntaxException {
        CommandSourceStack source = new CommandSourceStack(2);
        assertEquals(1, ExampleHost.DISPATCHER.execute(command, source));
        assertEquals(List.of(), source.failures);
        assertEquals(1, source.successes.size());
        return (MutableComponent) source.successes.get(0);
    }

    @Test
    void infoListsEveryVeinWithOneLinePerOutput() throws Exception {
        MutableComponent info = run("vein info");
        // Each vein line reads name (displayName): capacity min-max, outputs follow indented two
        // spaces with the type in lower case, and the built-in empty type is not listed.
        assertEquals("Vein types:\nore (ore display): capacity 100-200\n  item minecraft:raw_iron, weight 70, amount 1-3\n"
                + "  block minecraft:iron_ore, weight 20, amount 1-1\n  fluid minecraft:lava, weight 10, amount 100-500\n"
                + "gas (gas display): capacity 5-9\n  fluid minecraft:water, weight 1, amount 2-4\n", info.getString());
        assertEquals(List.of(ChatFormatting.GOLD), info.getFormats());
    }

    @Test
    void reloadReadsTheFileAgainAndCountsConfiguredVeinsInGreen() throws Exception {
        Files.writeString(dir.resolve("config/customvirtualvein/veins.json"), config(vein("tin", 1, 2, output("item", "minecraft:raw_copper", 1, 1, 1)),
                vein("mud", 3, 4, output("fluid", "minecraft:water", 1, 1, 1))));
        // The reply counts only the two configured veins, not the empty entry.
        MutableComponent reply = run("vein reload");
        assertEquals("Vein config reloaded: 2 vein types", reply.getString());
        assertEquals(List.of(ChatFormatting.GREEN), reply.getFormats());
        assertEquals("Vein types:\ntin (tin display): capacity 1-2\n  item minecraft:raw_copper, weight 1, amount 1-1\n"
                + "mud (mud display): capacity 3-4\n  fluid minecraft:water, weight 1, amount 1-1\n", run("vein info").getString());
    }

    @Test
    void sourceBelowLevelTwoIsRefused() throws Exception {
        Files.writeString(dir.resolve("config/customvirtualvein/veins.json"), config(vein("tin", 1, 2)));
        for (String command : List.of("vein reload", "vein info")) {
            CommandSourceStack source = new CommandSourceStack(1);
            // Below level 2 the command is not available to the source, so Brigadier throws
            // instead of running it and nothing is replied.
            assertThrows(CommandSyntaxException.class, () -> ExampleHost.DISPATCHER.execute(command, source));
            assertEquals(List.of(), source.successes);
            assertEquals(List.of(), source.failures);
        }
        // The file now holds a tin vein, yet the types are still empty, ore and gas in that order:
        // the refused reload never read it.
        assertEquals(List.of("empty", "ore", "gas"), List.copyOf(VeinWorldSavedData.VEIN_TYPES.keySet()));
    }
}
