/*
 * Checks in one pass over a real load that the items, the vein command, the three MBD
 * registrations and the range-display packet path all work together. Because ExampleHost.loadMod
 * registers only once per JVM, the assertions hold whichever test class loaded the mod first.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.example.ExampleHost;
import com.example.examplemod.mbd.vein.VeinCondition;
import com.example.examplemod.mbd.vein.VeinRecipeCapability;
import com.example.examplemod.mbd.vein.VeinTraitDefinition;
import com.example.examplemod.mbd.vein.detector.VeinDetectorItem;
import com.example.examplemod.mbd.vein.detector.VeinNetworkHandler;
import com.example.examplemod.mbd.vein.detector.VeinRangeDisplayItem;
import com.example.examplemod.mbd.vein.detector.VeinRangeRenderer;
import com.example.examplemod.mbd.vein.detector.VeinRestorerItem;
import com.lowdragmc.mbd2.common.event.MBDRegistryEvent;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadingTest {

    /**
     * Resolves an id in the mod's namespace through the Forge item registry, so the casts below
     * fail if an entry was not registered as the expected item class.
     */
    private static Item item(String path) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("customvirtualvein", path));
    }

    @Test
    void loadingRegistersItemsCommandMachinePartsAndChannel(@TempDir Path gameDir) throws Exception {
        // With no config text, reloadConfig reads whatever file the mod creates itself in the
        // fresh directory.
        TestWorld.load(gameDir, null);

        assertEquals(VeinDetectorItem.Tier.BASIC, ((VeinDetectorItem) item("vein_detector_basic")).getTier());
        assertEquals(VeinDetectorItem.Tier.ADVANCED, ((VeinDetectorItem) item("vein_detector_advanced")).getTier());
        assertSame(ExampleMod.VEIN_DETECTOR_ELITE.get(), item("vein_detector_elite"));
        assertEquals(1000, ((VeinRestorerItem) item("vein_restorer")).getRestoreAmount());
        assertInstanceOf(VeinRangeDisplayItem.class, item("vein_range_display"));

        // Level 2 is enough for vein info, which returns result 1 and queues exactly one reply.
        CommandSourceStack operator = new CommandSourceStack(2);
        assertEquals(1, ExampleHost.DISPATCHER.execute("vein info", operator));
        assertEquals(1, operator.successes.size());

        assertSame(VeinRecipeCapability.INSTANCE, MBDRegistryEvent.RecipeCapability.REGISTERED.get("vein_mining"));
        assertSame(VeinCondition.class, MBDRegistryEvent.RecipeCondition.REGISTERED.get("vein_condition"));
        assertSame(VeinTraitDefinition.class, MBDRegistryEvent.TraitType.REGISTERED.get("vein_trait"));

        // A fresh level and player serve as the packet target. Sending with true turns the
        // renderer on with the vein name, and sending with false and nulls turns it off.
        ServerPlayer player = ExampleHost.openLevel(TestWorld.SEED, new HashMap<>(), new Vec3(8, 64, 8));
        VeinNetworkHandler.sendVeinRangeDisplay(player, Set.of(ChunkPos.m_45589_(3, -4)), "sent_vein", true);
        assertTrue(VeinRangeRenderer.isRendering());
        assertEquals("sent_vein", VeinRangeRenderer.getCurrentVeinName());
        VeinNetworkHandler.sendVeinRangeDisplay(player, null, null, false);
        assertFalse(VeinRangeRenderer.isRendering());
    }
}
