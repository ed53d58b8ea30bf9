/*
 * loadMod and openLevel must run in that order: the first fills the shared DISPATCHER and the MBD
 * registries, and the second builds a server level over a caller-supplied saved-data map, sets a
 * client level and player at the same position, and fires a chunk load. Tests call both directly.
 * main chains them with seed 12345 and an empty map, so nothing persists between runs.
 */
package com.example.examplemod.example;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.mbd.vein.MBDRegistration;
import com.example.examplemod.mbd.vein.VeinCommands;
import com.example.examplemod.mbd.vein.VeinEventHandler;
import com.example.examplemod.mbd.vein.detector.VeinRangeRenderer;
import com.example.examplemod.mbd.vein.detector.VeinScanRenderer;
import com.lowdragmc.mbd2.common.event.MBDRegistryEvent;
import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The host's part, as Forge and the game would do it: loads the mod into the stand-ins, opens a server level with a
 * player in it, and runs each line of standard input as an operator's server console command.
 */
public class ExampleHost {
    /**
     * Filled by the RegisterCommandsEvent that loadMod posts; tests execute against this same
     * instance.
     */
    public static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();
    private static final Class<?>[] SUBSCRIBERS = {
        MBDRegistration.class, VeinCommands.class, VeinEventHandler.class, VeinScanRenderer.class, VeinRangeRenderer.class
    };
    private static boolean loaded;

    /** Constructs the mod as Forge would, registers its subscribers and posts the registry and command events. */
    public static synchronized void loadMod(Path gameDir) {
        // Runs ahead of the once-only guard, so every call moves the config paths to its own
        // directory, such as each test's temporary one, even when the mod is already loaded.
        FMLPaths.loadAbsolutePaths(gameDir);
        if (loaded) return;
        loaded = true;
        new ExampleMod();
        for (Class<?> subscriber : SUBSCRIBERS) {
            subscriber.getAnnotation(Mod.EventBusSubscriber.class).bus().bus().get().register(subscriber);
        }
        // Posted only after the subscribers are registered, so their listeners receive these
        // events.
        FMLJavaModLoadingContext.get().getModEventBus().post(new MBDRegistryEvent.RecipeCapability());
        FMLJavaModLoadingContext.get().getModEventBus().post(new MBDRegistryEvent.RecipeCondition());
        FMLJavaModLoadingContext.get().getModEventBus().post(new MBDRegistryEvent.TraitType());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(DISPATCHER));
    }

    /** Opens a server level on the given saved data, puts a player at pos in it and in the client, and loads its chunk. */
    public static ServerPlayer openLevel(long seed, Map<String, CompoundTag> savedData, Vec3 pos) {
        // The map acts as the on-disk saved data: an empty map gives a fresh world, and the map
        // from an earlier save reopens it.
        ServerLevel level = new ServerLevel(seed, new DimensionDataStorage(savedData));
        ServerPlayer player = new ServerPlayer(level, pos);
        Minecraft.m_91087_().f_91073_ = new Level(true);
        Minecraft.m_91087_().f_91074_ = new Player(Minecraft.m_91087_().f_91073_, pos);
        // Announces the chunk holding the player's m_20183_ position as loaded, so chunk-load
        // listeners run as they would on a player joining.
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level, new ChunkAccess(new ChunkPos(player.m_20183_()))));
        return player;
    }

    public static void main(String[] args) throws Exception {
        loadMod(Path.of(args.length > 0 ? args[0] : "run"));
        openLevel(12345L, new HashMap<>(), new Vec3(8, 64, 8));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            // A fresh level 4 source per line keeps one command's replies apart from the next.
            CommandSourceStack source = new CommandSourceStack(4);
            try {
                // The line is trimmed and one leading slash is dropped, so "/vein info" runs as
                // "vein info".
                DISPATCHER.execute(line.trim().replaceFirst("^/", ""), source);
            } catch (Exception e) {
                // After an error, the loop still prints whatever successes and failures the source
                // had collected.
                System.out.println("Error: " + e.getMessage());
            }
            source.successes.stream().map(Component::getString).forEach(System.out::println);
            source.failures.stream().map(Component::getString).forEach(System.out::println);
        }
    }
}
