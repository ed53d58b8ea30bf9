/*
 * Tests the vein detector, range display and restorer items in a world built by TestWorld from a
 * config with two veins. The "mixed" vein has capacity 1000-2000 and weighted raw iron, raw copper
 * and lava outputs, and "barren" has no outputs. setUp loads that world, opens a level with the
 * server player at (-40, 64, 100) and gets its VeinWorldSavedData. It also stops the statically
 * held range rendering and clears recorded sounds, so each test starts from the same state.
 * Helpers post Forge events on the shared bus and then read what the test client recorded: buffer
 * vertices, font texts, particles, sounds and HUD texts.
 */
package com.example.examplemod.mbd.vein.detector;

import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.TestWorld;
import com.example.examplemod.example.ExampleHost;
import com.example.examplemod.mbd.vein.VeinBelt;
import com.example.examplemod.mbd.vein.VeinType;
import com.example.examplemod.mbd.vein.VeinWorldSavedData;
import com.mojang.blaze3d.vertex.PoseStack;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VeinItemsTest {
    /**
     * The shared client instance; the tests read its recording lists (played sounds, level
     * particles, drawn font texts) and clear them before each check.
     */
    static final Minecraft MC = Minecraft.m_91087_();
    static final InteractionHand H = InteractionHand.MAIN_HAND;
    /**
     * JUnit gives each test a fresh directory, and setUp writes the test world into it.
     */
    @TempDir Path dir;
    ServerPlayer player;
    VeinWorldSavedData data;

    @BeforeEach
    void setUp() throws Exception {
        // Each output is (kind, id, weight, min, max); the restorer test shows the weights 1, 2
        // and 4 splitting an amount 1:2:4.
        TestWorld.load(dir, TestWorld.config(TestWorld.vein("mixed", 1000, 2000,
                TestWorld.output("item", "minecraft:raw_iron", 1, 1, 1), TestWorld.output("item", "minecraft:raw_copper", 2, 1, 1),
                TestWorld.output("fluid", "minecraft:lava", 4, 1, 1)), TestWorld.vein("barren", 1000, 2000)));
        player = ExampleHost.openLevel(TestWorld.SEED, new HashMap<>(), new Vec3(-40, 64, 100));
        data = VeinWorldSavedData.get(player.m_284548_());
        // VeinRangeRenderer is called statically, so an outline started in an earlier test would
        // keep adding particles unless it is stopped here.
        VeinRangeRenderer.stopRendering();
        MC.m_91106_().played.clear();
    }

    static void post(Event e) { MinecraftForge.EVENT_BUS.post(e); }

    static MultiBufferSource.BufferSource buf() { return MC.m_91269_().m_110104_(); }

    /**
     * Posts n separate tick events of the given phase, one per loop, so tests can count ticks up
     * to a periodic action exactly.
     */
    static void tick(int n, TickEvent.Phase phase) { for (int i = 0; i < n; i++) post(new TickEvent.ClientTickEvent(phase)); }

    /**
     * Collects the lines the item appends to a fresh list, passing null for both the level and the
     * last argument, and returns them as plain strings.
     */
    static List<String> tooltip(Item item) {
        List<Component> lines = new ArrayList<>();
        item.m_7373_(new ItemStack(item), null, lines, null);
        return lines.stream().map(Component::getString).toList();
    }

    /** Renders one frame with the camera at label height over the origin; the chunk of each beam drawn. */
    static List<ChunkPos> render() {
        // Both recorders are cleared first, so the result holds only this frame's beams and
        // labels.
        buf().vertices.clear();
        MC.f_91062_.drawn.clear();
        post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS, new PoseStack(), new Camera(new Vec3(0, 100, 0))));
        List<MultiBufferSource.BufferSource.Vertex> v = buf().vertices;
        // Beams come out as blocks of 16 vertices; a remainder would mean a partial beam and would
        // break the grouping below.
        assertEquals(0, v.size() % 16);
        List<ChunkPos> out = new ArrayList<>();
        for (int i = 0; i < v.size(); i += 16) {
            DoubleSummaryStatistics x = new DoubleSummaryStatistics(), y = new DoubleSummaryStatistics(), z = new DoubleSummaryStatistics();
            v.subList(i, i + 16).forEach(p -> { x.accept(p.pos().x); y.accept(p.pos().y); z.accept(p.pos().z); });
            // The camera sits at y 100, so the relative y -99 is world y 1 and 0 is the label
            // height.
            assertEquals(-99, y.getMin(), 1e-3, "beam starts at world y 1");
            assertEquals(0, y.getMax(), 1e-3, "beam reaches the label");
            // The camera is over the origin, so relative x and z equal world coordinates. The
            // centre of the beam's x and z spread is rounded and floor-divided by 16. For example,
            // a centre of -24 gives chunk -2, where truncating division would give -1.
            out.add(new ChunkPos(Math.floorDiv((int) Math.round((x.getMin() + x.getMax()) / 2), 16),
                    Math.floorDiv((int) Math.round((z.getMin() + z.getMax()) / 2), 16)));
        }
        return out;
    }

    static GuiGraphics hud(VanillaGuiOverlay overlay) {
        GuiGraphics g = new GuiGraphics();
        post(new RenderGuiOverlayEvent.Post(overlay.type(), g));
        return g;
    }

    /**
     * Scans chunks row by row in a 64-wide grid (i = 65 is chunk (1, 1)) and returns the first one
     * without a belt; it never returns if every chunk it reaches has one.
     */
    ChunkPos noBelt() {
        for (int i = 0; ; i++) if (data.getBeltAt(new ChunkPos(i % 64, i / 64)) == null) return new ChunkPos(i % 64, i / 64);
    }

    @Test
    void detectorSendsEachBeltInRangeOnceAndHudShowsItsAmounts() {
        List<Item> items = List.of(ExampleMod.VEIN_DETECTOR_BASIC.get(), ExampleMod.VEIN_DETECTOR_ADVANCED.get(), ExampleMod.VEIN_DETECTOR_ELITE.get());
        // Each row is {range in chunks, cooldown in ticks, accuracy percent} for the basic,
        // advanced and elite detectors in turn.
        int[][] tiers = {{4, 60, 50}, {8, 40, 70}, {16, 20, 100}};
        Player client = MC.f_91074_;
        // Looking straight down keeps any label from being targeted, which the empty-panel check
        // after the loop relies on.
        client.setLook(new Vec3(0, -1, 0));
        ChunkPos pc = new ChunkPos(player.m_20183_());
        List<ChunkPos> shown = null;
        for (int t = 0; t < 3; t++) {
            Item item = items.get(t);
            int r = tiers[t][0];
            assertEquals(List.of("Tier " + (t + 1), "Range: " + r + " chunks", "Accuracy: " + tiers[t][2] + "%"), tooltip(item));
            player.setItemInHand(H, new ItemStack(item));
            MC.f_91073_.particles.clear();
            MC.m_91106_().played.clear();
            // Used with the server level, which is the side that does the work; the client-side
            // use at the end must do nothing.
            item.m_7203_(player.m_284548_(), player, H);
            assertEquals(tiers[t][1], player.m_36335_().getCooldown(item));
            assertTrue(MC.m_91106_().played.stream().anyMatch(s -> ((SimpleSoundInstance) s).sound() == SoundEvents.f_11736_));
            // The ring check below puts every one of the 36 particles 2 blocks from the player's x
            // and z at y 65, one above the feet.
            assertEquals(36, MC.f_91073_.particles.size());
            for (Level.Particle p : MC.f_91073_.particles) {
                assertEquals(2, Math.hypot(p.x() + 40, p.z() - 100), 1e-9);
                assertEquals(65, p.y(), 1e-9);
            }
            // Keyed by belt id, so a belt covering many chunks of the (2r+1) by (2r+1) square
            // counts once, and EMPTY belts are left out.
            Map<Long, VeinBelt> expected = new HashMap<>();
            for (int x = -r; x <= r; x++)
                for (int z = -r; z <= r; z++) {
                    VeinBelt b = data.getBeltAt(new ChunkPos(pc.f_45578_ + x, pc.f_45579_ + z));
                    if (b != null && b.getType() != VeinType.EMPTY) expected.put(b.getId(), b);
                }
            assertFalse(expected.isEmpty());
            buf().vertices.clear();
            // Nothing may be drawn at the sky stage; beams appear only after translucent blocks.
            post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, new PoseStack(), new Camera(new Vec3(0, 100, 0))));
            assertTrue(buf().vertices.isEmpty());
            shown = render();
            List<Long> ids = shown.stream().map(c -> data.getBeltAt(c).getId()).toList();
            assertEquals(expected.size(), ids.size(), "one result per belt");
            assertEquals(expected.keySet(), new HashSet<>(ids));
            // Each beam has two labels, its vein's display name and then its distance.
            assertEquals(2 * ids.size(), MC.f_91062_.drawn.size());
            for (int i = 0; i < ids.size(); i++) {
                ChunkPos c = shown.get(i);
                assertTrue(Math.abs(c.f_45578_ - pc.f_45578_) <= r && Math.abs(c.f_45579_ - pc.f_45579_) <= r, c::toString);
                assertEquals(expected.get(ids.get(i)).getType().getName() + " display", MC.f_91062_.drawn.get(2 * i).text());
                // The distance runs from the origin to the chunk centre: chunk (2, -3) gives
                // hypot(40, -40) = 56.6, printed as "57m".
                assertEquals(String.format("%.0fm", Math.hypot(c.f_45578_ * 16 + 8, c.f_45579_ * 16 + 8)), MC.f_91062_.drawn.get(2 * i + 1).text());
            }
        }
        assertTrue(hud(VanillaGuiOverlay.CROSSHAIR).texts.isEmpty(), "no panel when nothing is looked at");
        ChunkPos c = shown.stream().filter(p -> data.getBeltAt(p).getType().getName().equals("mixed")).findFirst().orElseThrow();
        VeinBelt belt = data.getBeltAt(c);
        // Aims from the client's eye at the label point of a mixed belt: the chunk centre at y
        // 100.
        client.setLook(new Vec3(c.f_45578_ * 16 + 8, 100, c.f_45579_ * 16 + 8).m_82546_(client.m_146892_()));
        render();
        // The panel belongs to the crosshair overlay only, so the hotbar event must draw nothing.
        assertTrue(hud(VanillaGuiOverlay.HOTBAR).texts.isEmpty());
        // Strips each section sign and the formatting character after it so plain text can be
        // compared.
        List<String> texts = hud(VanillaGuiOverlay.CROSSHAIR).texts.stream().map(g -> g.text().replaceAll("§.", "")).toList();
        int total = belt.getTotalOreAmount() + belt.getTotalFluidAmount();
        assertEquals("mixed display", texts.get(0));
        assertTrue(texts.contains("Chunks: " + belt.getSize()), texts::toString);
        assertTrue(texts.contains("Total: " + total), texts::toString);
        Map<String, Integer> lines = new HashMap<>();
        belt.getOreAmounts().forEach((i, a) -> lines.put(i.m_41466_().getString(), a));
        belt.getFluidAmounts().forEach((f, a) -> lines.put(ForgeRegistries.FLUIDS.getValue(f).getFluidType().getDescription().getString(), a));
        assertEquals(3, lines.size());
        // Each output line holds its name, its amount and its share of the total rounded to a
        // whole percent; for example, 300 of 1000 must show "(30%)".
        lines.forEach((n, a) -> assertTrue(texts.stream().anyMatch(s -> s.contains(n) && s.contains(String.valueOf(a))
                && s.contains(String.format("(%.0f%%)", a * 100f / total))), n + " in " + texts));

        Item basic = items.get(0);
        client.setItemInHand(H, new ItemStack(basic));
        MC.m_91106_().played.clear();
        MC.f_91073_.particles.clear();
        // Passing the client level makes this a client-side use, which must start no cooldown and
        // play no sound or particles.
        basic.m_7203_(MC.f_91073_, client, H);
        assertEquals(0, client.m_36335_().getCooldown(basic));
        assertTrue(MC.m_91106_().played.isEmpty() && MC.f_91073_.particles.isEmpty(), "client side does no work");
    }

    /**
     * Returns true when (x, z) lies, within 0.25, on a side of some chunk in the set whose
     * neighbour on that side is not in the set. Along the side it accepts from the chunk corner to
     * 14 blocks in.
     */
    static boolean onEdge(Set<Long> chunks, double x, double z) {
        for (long k : chunks) {
            ChunkPos c = new ChunkPos(k);
            int cx = c.f_45578_, cz = c.f_45579_, bx = cx * 16, bz = cz * 16;
            boolean alongX = x >= bx - .25 && x <= bx + 14.25, alongZ = z >= bz - .25 && z <= bz + 14.25;
            if (alongX && (Math.abs(z - bz) <= .25 && !chunks.contains(ChunkPos.m_45589_(cx, cz - 1))
                    || Math.abs(z - bz - 16) <= .25 && !chunks.contains(ChunkPos.m_45589_(cx, cz + 1)))) return true;
            if (alongZ && (Math.abs(x - bx) <= .25 && !chunks.contains(ChunkPos.m_45589_(cx - 1, cz))
                    || Math.abs(x - bx - 16) <= .25 && !chunks.contains(ChunkPos.m_45589_(cx + 1, cz)))) return true;
        }
        return false;
    }

    /**
     * Counts the sides of q whose neighbour chunk lies outside the belt: 0 for an inner chunk, 4
     * for a lone one.
     */
    static int openEdges(Set<Long> chunks, ChunkPos q) {
        int n = 0;
        for (int[] d : new int[][] {{0, -1}, {0, 1}, {-1, 0}, {1, 0}})
            if (!chunks.contains(ChunkPos.m_45589_(q.f_45578_ + d[0], q.f_45579_ + d[1]))) n++;
        return n;
    }

    @Test
    void rangeDisplayOutlinesTheBeltEveryFifthTickUntilHidden() {
        Item item = ExampleMod.VEIN_RANGE_DISPLAY.get();
        player.setItemInHand(H, new ItemStack(item));
        ChunkPos c = TestWorld.findChunk(data, "mixed"), none = noBelt();
        Set<Long> chunks = data.getBeltAt(c).getChunks();
        List<Level.Particle> ps = MC.f_91073_.particles;
        List<Level.PlayedSound> sounds = player.m_284548_().sounds;
        // Belt chunks with at least one open side, sorted west to east, so a is the westmost and b
        // the eastmost.
        List<ChunkPos> open = chunks.stream().map(ChunkPos::new).filter(q -> openEdges(chunks, q) > 0)
                .sorted(Comparator.comparingInt(q -> q.f_45578_)).toList();
        ChunkPos a = open.get(0), b = open.get(open.size() - 1);
        // The client is put midway between the centres of a and b on x, but 256 blocks west. For
        // ax = 2 and bx = 6 that gives 72 - 256 = -184, so the belt crosses the 256-block limit.
        double px = (a.f_45578_ + b.f_45578_) * 8 + 8 - 256, pz = a.f_45579_ * 16 + 8;
        MC.f_91074_.setPos(new Vec3(px, 64, pz));
        assertEquals(InteractionResult.SUCCESS, item.m_6225_(new UseOnContext(player, H, TestWorld.blockIn(c))));
        // Four END ticks and three START ticks give no particles: START is ignored and the outline
        // waits for the fifth END tick.
        tick(4, TickEvent.Phase.END);
        tick(3, TickEvent.Phase.START);
        assertTrue(ps.isEmpty());
        tick(1, TickEvent.Phase.END);
        int edges = 0, all = 0;
        for (long k : chunks) {
            ChunkPos q = new ChunkPos(k);
            all += openEdges(chunks, q);
            // Only sides of chunks whose centre lies within 256 blocks of the client are drawn;
            // the assertion below checks that this cuts some but not all.
            if (Math.hypot(q.f_45578_ * 16 + 8 - px, q.f_45579_ * 16 + 8 - pz) <= 256) edges += openEdges(chunks, q);
        }
        assertTrue(edges > 0 && edges < all, "the belt straddles 256 blocks from the player");
        // That makes 88 particles per open side.
        assertEquals(edges * 8 * 11, ps.size(), "8 per open edge at 11 heights");
        for (Level.Particle p : ps) assertTrue(onEdge(chunks, p.x(), p.z()) && Math.abs(p.y() - 64) <= 10.25, p::toString);

        int n = sounds.size();
        // Using the item on a chunk with no belt fails with a sound at pitch 0.5 and leaves the
        // mixed outline in place.
        assertEquals(InteractionResult.FAIL, item.m_6225_(new UseOnContext(player, H, TestWorld.blockIn(none))));
        assertEquals(n + 1, sounds.size());
        assertEquals(SoundEvents.f_12209_.m_203334_(), sounds.get(n).sound());
        assertEquals(0.5f, sounds.get(n).pitch());
        assertEquals("mixed", VeinRangeRenderer.getCurrentVeinName(), "nothing sent");
        tick(5, TickEvent.Phase.END);
        // Five more END ticks give a second full burst, doubling the count.
        assertEquals(2 * edges * 88, ps.size());

        // Using the item without a target hides the outline, so ten more ticks add nothing.
        item.m_7203_(player.m_284548_(), player, H);
        tick(10, TickEvent.Phase.END);
        assertEquals(2 * edges * 88, ps.size(), "hidden");
    }

    @Test
    void restorerSplitsItsAmountByWeightAndUsesOneItem() {
        Item item = ExampleMod.VEIN_RESTORER.get();
        assertEquals(List.of("Restores 1000 to a vein", "Use on a block inside a vein"), tooltip(item));
        // A stack of three makes the single item used visible in the count.
        ItemStack stack = new ItemStack(item, 3);
        player.setItemInHand(H, stack);
        ChunkPos c = TestWorld.findChunk(data, "mixed"), barren = TestWorld.findChunk(data, "barren"), none = noBelt();
        VeinBelt belt = data.getBeltAt(c);
        Item iron = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "raw_iron"));
        Item copper = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "raw_copper"));
        ResourceLocation lava = new ResourceLocation("minecraft", "lava");
        int i0 = belt.getOreAmount(iron), c0 = belt.getOreAmount(copper), l0 = belt.getFluidAmount(lava);
        // Cleared so the check below shows that the restore marked the data for saving.
        data.setDirty(false);
        assertEquals(InteractionResult.SUCCESS, item.m_6225_(new UseOnContext(player, H, TestWorld.blockIn(c))));
        // The 1000 is split over the weights 1, 2 and 4 (total 7) and each part is floored: 142,
        // 285 and 571. Their sum, 998, is the figure in the message.
        assertEquals(List.of(i0 + 142, c0 + 285, l0 + 571), List.of(belt.getOreAmount(iron), belt.getOreAmount(copper), belt.getFluidAmount(lava)));
        assertEquals(2, stack.m_41613_());
        assertTrue(data.isDirty());
        assertEquals("Restored the mixed display vein by 998", player.messages.get(player.messages.size() - 1).getString());

        data.setDirty(false);
        List<Level.PlayedSound> sounds = player.m_284548_().sounds;
        // A chunk without a belt and a belt of the output-less barren vein fail the same way; the
        // stack count and dirty flag afterwards show that nothing was used or saved.
        for (ChunkPos p : List.of(none, barren)) {
            int m = player.messages.size(), s = sounds.size();
            assertEquals(InteractionResult.FAIL, item.m_6225_(new UseOnContext(player, H, TestWorld.blockIn(p))), p::toString);
            assertEquals(m + 1, player.messages.size());
            assertEquals("No vein here", player.messages.get(m).getString());
            assertEquals(SoundEvents.f_12209_.m_203334_(), sounds.get(s).sound());
        }
        assertEquals(2, stack.m_41613_());
        assertFalse(data.isDirty());
    }
}
