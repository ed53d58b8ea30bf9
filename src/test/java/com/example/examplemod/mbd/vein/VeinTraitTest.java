/*
 * Drives VeinTrait, VeinTraitDefinition, VeinCondition and VeinRecipeCapability over a real mod
 * load and a level whose saved vein data decides the belt under each machine. Each configured vein
 * has a single output with equal min and max amounts, so every mining draw moves a fixed quantity
 * and slot, tank and belt numbers can be computed exactly. Mining goes through handleRecipeInner:
 * a null result means all content was handled, and a list holds what was left over.
 */
package com.example.examplemod.mbd.vein;

import static com.example.examplemod.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.example.ExampleHost;
import com.lowdragmc.lowdraglib.gui.editor.configurator.ConfiguratorGroup;
import com.lowdragmc.lowdraglib.gui.editor.configurator.NumberConfigurator;
import com.lowdragmc.lowdraglib.gui.widget.*;
import com.lowdragmc.lowdraglib.jei.IngredientIO;
import com.lowdragmc.lowdraglib.misc.FluidStorage;
import com.lowdragmc.lowdraglib.utils.*;
import com.lowdragmc.mbd2.api.capability.recipe.IO;
import com.lowdragmc.mbd2.api.recipe.*;
import com.lowdragmc.mbd2.api.recipe.content.Content;
import com.lowdragmc.mbd2.common.event.MBDRegistryEvent;
import com.lowdragmc.mbd2.common.machine.MBDMachine;
import java.nio.file.Path;
import java.util.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class VeinTraitTest {
    static final MBDRecipe RECIPE = new MBDRecipe(new ResourceLocation("customvirtualvein:mine"));
    static final ResourceLocation IRON = id("raw_iron"), LAVA = id("lava"), ORE = id("iron_ore");
    @TempDir Path dir;
    ServerLevel level;
    VeinWorldSavedData data;

    @BeforeEach
    void setUp() throws Exception {
        // Per draw, ores gives 40 raw iron, oil gives 300 lava, stone gives 7 iron ore blocks and
        // rock gives 1 bedrock.
        load(dir, config(vein("ores", 1000, 1000, output("item", "minecraft:raw_iron", 1, 40, 40)),
                vein("oil", 10000, 10000, output("fluid", "minecraft:lava", 1, 300, 300)),
                vein("stone", 1000, 1000, output("block", "minecraft:iron_ore", 1, 7, 7)),
                vein("rock", 1000, 1000, output("block", "minecraft:bedrock", 1, 1, 1))));
        level = ExampleHost.openLevel(SEED, new HashMap<>(), new Vec3(8, 64, 8)).m_284548_();
        data = VeinWorldSavedData.get(level);
    }

    /**
     * Builds the definition through the class registered under vein_trait, so the registration is
     * exercised too; the tank capacity of 1000 is what the fluid test's 1000/200 split relies on.
     */
    static VeinTraitDefinition definition(int slots, int tanks) throws Exception {
        var d = (VeinTraitDefinition) MBDRegistryEvent.TraitType.REGISTERED.get("vein_trait").getDeclaredConstructor().newInstance();
        d.setSlotSize(slots); d.setTankSize(tanks); d.setTankCapacity(1000);
        return d;
    }

    static VeinCondition condition() throws Exception {
        return (VeinCondition) MBDRegistryEvent.RecipeCondition.REGISTERED.get("vein_condition").getDeclaredConstructor().newInstance();
    }

    /**
     * The machine sits at height 64 in the middle of the nearest chunk of that vein, so traits
     * made for the same vein share one belt.
     */
    VeinTrait trait(VeinTraitDefinition d, String vein) { return d.createTrait(new MBDMachine(level, blockIn(findChunk(data, vein)))); }

    VeinBelt belt(VeinTrait t) { return data.getBeltAt(new ChunkPos(t.getMachine().getPos())); }

    static ResourceLocation id(String path) { return new ResourceLocation("minecraft", path); }

    /**
     * Passes one content of n draws, with sim choosing whether anything really moves.
     */
    static List<Integer> run(VeinTrait t, IO io, int n, boolean sim) { return t.handleRecipeInner(io, RECIPE, List.of(n), null, sim); }

    static int count(VeinTrait t, int slot) { return t.getStorage().getStackInSlot(slot).m_41613_(); }

    @Test
    void miningAnItemVeinFillsSlotsInOrderAndLowersTheBelt() throws Exception {
        VeinTrait t = trait(definition(2, 0), "ores");
        Item iron = ForgeRegistries.ITEMS.getValue(IRON);
        VeinBelt belt = belt(t);
        int before = belt.getOreAmount(iron);
        assertNull(run(t, IO.OUT, 3, true));
        assertEquals(before, belt.getOreAmount(iron));
        assertNull(run(t, IO.OUT, 3, false));
        // 3 draws of 40 take 120 iron: slot 0 fills to 64 and slot 1 gets the other 56.
        assertEquals(before - 120, belt.getOreAmount(iron));
        assertSame(iron, t.getStorage().getStackInSlot(1).m_41720_());
        assertEquals(List.of(64, 56), List.of(count(t, 0), count(t, 1)));
        // One more draw wants 40, but only 8 fit in slot 1, and only those 8 leave the belt,
        // giving before - 128.
        assertNull(run(t, IO.OUT, 1, false));
        assertEquals(before - 128, belt.getOreAmount(iron), "what does not fit stays in the belt");
        assertEquals(64, count(t, 1));
        // With both slots full nothing can be placed, so the draw comes back unhandled.
        assertEquals(List.of(1), run(t, IO.OUT, 1, true));
    }

    @Test
    void miningAFluidVeinFillsTheTanksInOrder() throws Exception {
        VeinTrait t = trait(definition(1, 2), "oil");
        VeinBelt belt = belt(t);
        int before = belt.getFluidAmount(LAVA);
        // 4 draws of 300 give 1200 lava: tank 0 takes its 1000 and tank 1 the remaining 200.
        assertNull(run(t, IO.OUT, 4, false));
        FluidStorage[] tanks = t.getFluidStorages();
        assertEquals(List.of(1000L, 200L), List.of(tanks[0].getFluidAmount(), tanks[1].getFluidAmount()));
        assertSame(ForgeRegistries.FLUIDS.getValue(LAVA), tanks[1].getFluid().getFluid());
        assertEquals(before - 1200, belt.getFluidAmount(LAVA));
        // Only 800 more fit in tank 1, so the belt ends at before - 2000 rather than before -
        // 2400.
        assertNull(run(t, IO.OUT, 4, false));
        assertEquals(before - 2000, belt.getFluidAmount(LAVA), "what does not fit stays in the belt");
        // A trait with no tanks on the same belt reports the draw handled yet takes nothing from
        // the belt.
        assertNull(run(trait(definition(1, 0), "oil"), IO.OUT, 1, false));
        assertEquals(before - 2000, belt.getFluidAmount(LAVA));
    }

    @Test
    void aBlockOnlyVeinPassesTheConditionAndMinesItsBlocksAsItems() throws Exception {
        VeinTrait t = trait(definition(1, 0), "stone");
        VeinBelt belt = belt(t);
        int before = belt.getBlockAmount(ORE);
        // The vein has only a block output, and the condition still passes.
        assertTrue(condition().test(RECIPE, new RecipeLogic(t.getMachine())));
        assertNull(run(t, IO.OUT, 1, true));
        // 2 draws of 7 blocks arrive as 14 iron ore items in slot 0.
        assertNull(run(t, IO.OUT, 2, false));
        assertSame(ForgeRegistries.ITEMS.getValue(ORE), t.getStorage().getStackInSlot(0).m_41720_());
        assertEquals(14, count(t, 0));
        assertEquals(before - 14, belt.getBlockAmount(ORE));
        // 10 draws would give 70, but only 50 more fit in the stack of 64, so the belt loses 64 in
        // total.
        assertNull(run(t, IO.OUT, 10, false));
        assertEquals(64, count(t, 0));
        assertEquals(before - 64, belt.getBlockAmount(ORE), "what does not fit stays in the belt");
        VeinTrait rock = trait(definition(1, 0), "rock");
        int rocks = belt(rock).getTotalBlockAmount();
        // The bedrock draw removes one block from the belt while slot 0 stays empty.
        assertNull(run(rock, IO.OUT, 1, false));
        assertEquals(0, count(rock, 0));
        assertEquals(rocks - 1, belt(rock).getTotalBlockAmount());
    }

    @Test
    void aDepletedBeltFailsConditionAndMiningUntilReplenished() throws Exception {
        VeinTrait t = trait(definition(9, 0), "ores");
        VeinBelt belt = belt(t);
        RecipeLogic logic = new RecipeLogic(t.getMachine());
        // 500 raw iron fits in 9 slots of 64 (576), so one huge run drains the belt without
        // leaving anything behind.
        belt.setOreAmount(ForgeRegistries.ITEMS.getValue(IRON), 500);
        assertNull(run(t, IO.OUT, 10000, false));
        assertEquals(0, belt.getTotalResourceAmount());
        assertFalse(condition().test(RECIPE, logic));
        assertEquals(List.of(1), run(t, IO.OUT, 1, true));
        assertEquals(List.of(1), run(t, IO.OUT, 1, false));
        // IN adds to the belt: simulated it changes nothing, and for real 100 draws put back 100
        // raw iron, after which the condition passes again.
        assertNull(run(t, IO.IN, 100, true));
        assertEquals(0, belt.getTotalResourceAmount());
        assertNull(run(t, IO.IN, 100, false));
        assertEquals(100, belt.getOreAmount(ForgeRegistries.ITEMS.getValue(IRON)));
        assertTrue(condition().test(RECIPE, logic));
    }

    @Test
    void noBeltOrNoLevelLeavesContentsUnhandled() throws Exception {
        // Walks along z = 0 to the first chunk without a belt; a machine with a null level is the
        // second no-vein case.
        int x = 0;
        while (data.getBeltAt(new ChunkPos(x, 0)) != null) x++;
        VeinTraitDefinition d = definition(1, 1);
        VeinTrait offVein = d.createTrait(new MBDMachine(level, blockIn(new ChunkPos(x, 0))));
        VeinTrait noLevel = d.createTrait(new MBDMachine(null, blockIn(findChunk(data, "ores"))));
        for (VeinTrait t : List.of(offVein, noLevel)) {
            for (IO io : IO.values()) {
                // Both cases hand every IO direction back untouched, simulated or not.
                assertEquals(List.of(5), run(t, io, 5, true));
                assertEquals(List.of(5), run(t, io, 5, false));
            }
            assertFalse(condition().test(RECIPE, new RecipeLogic(t.getMachine())));
            assertEquals("No vein", t.getVeinInfoText().getString());
        }
    }

    @Test
    void uiTemplateBindsSlotsAndTanksToTheTraitAndLabelToItsInfo() throws Exception {
        VeinTraitDefinition d = definition(5, 2);
        d.setName("vein");
        VeinTrait t = trait(d, "ores");
        WidgetGroup ui = new WidgetGroup();
        d.createTraitUITemplate(ui);
        // The id follows the template's slot naming for the name "vein", but index 7 is past the 5
        // slots, so initTraitUI must leave it unbound.
        SlotWidget stray = new SlotWidget();
        stray.setId("ui_vein_slot_7");
        ui.addWidget(stray);
        d.initTraitUI(t, ui);
        List<SlotWidget> slots = ui.getWidgets().stream().filter(SlotWidget.class::isInstance).map(SlotWidget.class::cast).toList();
        List<TankWidget> tanks = ui.getWidgets().stream().filter(TankWidget.class::isInstance).map(TankWidget.class::cast).toList();
        assertEquals(6, slots.size());
        for (int i = 0; i < 5; i++) {
            SlotWidget s = slots.get(i);
            assertSame(t.getStorage(), s.getHandler());
            assertEquals(i, s.getIndex());
            assertEquals(IngredientIO.OUTPUT, s.getIngredientIO());
            assertTrue(s.canTakeItems() && !s.canPutItems());
        }
        // The fifth slot sits at (23, 38), and tanks sit at x 64 and 84, y 20, each 18 by 36.
        assertEquals(new Position(23, 38), slots.get(4).getSelfPosition());
        assertNull(stray.getHandler());
        assertEquals(2, tanks.size());
        for (int i = 0; i < 2; i++) {
            TankWidget w = tanks.get(i);
            assertSame(t.getFluidStorages()[i], w.getFluidTank());
            assertTrue(w.isAllowClickDrained() && !w.isAllowClickFilled());
            assertEquals(new Position(64 + 20 * i, 20), w.getSelfPosition());
            assertEquals(new Size(18, 36), w.getSize());
        }
        LabelWidget label = (LabelWidget) ui.getWidgets().get(0);
        int total = belt(t).getTotalResourceAmount();
        assertEquals("ores display: " + total + " left", label.getText());
        // The label keeps its old text right after mining and shows total - 40 only after
        // setOffsetTimer(20), so its text follows the machine's timer rather than each draw.
        run(t, IO.OUT, 1, false);
        assertEquals("ores display: " + total + " left", label.getText());
        t.getMachine().setOffsetTimer(20);
        assertEquals("ores display: " + (total - 40) + " left", label.getText());
    }

    @Test
    void capabilityContentWidgetsConfiguratorAndErrorText() {
        VeinRecipeCapability cap = (VeinRecipeCapability) MBDRegistryEvent.RecipeCapability.REGISTERED.get("vein_mining");
        assertEquals(1, cap.createDefaultContent());
        assertEquals("Vein mining x3", ((LabelWidget) cap.createPreviewWidget(3)).getText());
        LabelWidget xei = (LabelWidget) cap.createXEITemplate();
        // Content that is not an Integer drops the x suffix from the label.
        cap.bindXEIWidget(xei, new Content("x"), IngredientIO.OUTPUT);
        assertEquals("Vein mining", xei.getText());
        cap.bindXEIWidget(xei, new Content(5), IngredientIO.OUTPUT);
        assertEquals("Vein mining x5", xei.getText());
        ConfiguratorGroup group = new ConfiguratorGroup();
        int[] set = {0};
        // The configurator starts at the supplier's 7 and passes the double it is set to on as an
        // int.
        cap.createContentConfigurator(group, () -> 7, v -> set[0] = v);
        NumberConfigurator n = (NumberConfigurator) group.getConfigurators().get(0);
        assertEquals(7, n.getValue().intValue());
        n.setValue(4.0);
        assertEquals(4, set[0]);
        assertEquals("Vein mining left: [2]", cap.getLeftErrorInfo(List.of(2)).getString());
    }
}
