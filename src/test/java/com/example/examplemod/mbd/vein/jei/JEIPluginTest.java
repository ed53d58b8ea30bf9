/*
 * Tests the JEI plugin by driving it with Host, one object that implements every JEI registration,
 * helper and layout-builder interface the plugin calls. Host records the categories, recipes, info
 * pages, catalysts and laid-out slots it is given. register() builds the @JeiPlugin class
 * reflectively and calls its category, recipe and catalyst registration in that order. The tests
 * then compare those records and the texts drawn on GuiGraphics with what the setUp config
 * implies: a mixed vein of seven outputs, an output-less dry vein and an oil vein with lava.
 */
package com.example.examplemod.mbd.vein.jei;

import static com.example.examplemod.TestWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.example.examplemod.ExampleMod;
import java.nio.file.Path;
import java.util.*;
import mezz.jei.api.*;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.forge.ForgeTypes;
import mezz.jei.api.gui.builder.*;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.*;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.*;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.*;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class JEIPluginTest {
    @TempDir Path dir;

    /**
     * The component names match IDrawable's getters, so the record accessors implement them, and
     * value equality lets a test compare the background with a new Drawable.
     */
    record Drawable(int getWidth, int getHeight, ItemStack stack) implements IDrawable {}

    /**
     * The renderer is a one-element array so the slot builder can store a fluid capacity in this
     * otherwise immutable record.
     */
    record Slot(RecipeIngredientRole role, int x, int y, List<Object> ingredients, long[] renderer) {}

    static class Host implements IRecipeCategoryRegistration, IJeiHelpers, IGuiHelper, IRecipeRegistration,
            IRecipeCatalystRegistration, IRecipeLayoutBuilder {
        final List<IRecipeCategory<?>> categories = new ArrayList<>();
        final List<Object> recipes = new ArrayList<>(), infos = new ArrayList<>(), catalysts = new ArrayList<>();
        final List<Slot> slots = new ArrayList<>();

        public void addRecipeCategories(IRecipeCategory<?>... c) { categories.addAll(List.of(c)); }
        /**
         * Both helper getters return the host itself, so drawables the plugin creates come back as
         * Drawable records.
         */
        public IJeiHelpers getJeiHelpers() { return this; }
        public IGuiHelper getGuiHelper() { return this; }
        public IDrawable createBlankDrawable(int w, int h) { return new Drawable(w, h, null); }
        public IDrawable createDrawableItemStack(ItemStack s) { return new Drawable(16, 16, s); }
        public <T> void addRecipes(RecipeType<T> type, List<T> r) {
            assertSame(VeinRecipeCategory.RECIPE_TYPE, type);
            recipes.addAll(r);
        }
        public <T> void addIngredientInfo(T i, IIngredientType<T> type, Component... text) {
            // Each info page is recorded as "registry id: first text line", with the amount added
            // after fluid ids.
            assertSame(i instanceof ItemStack ? VanillaTypes.ITEM_STACK : ForgeTypes.FLUID_STACK, type);
            infos.add((i instanceof ItemStack s ? ForgeRegistries.ITEMS.getKey(s.m_41720_())
                    : ForgeRegistries.FLUIDS.getKey(((FluidStack) i).getFluid()) + " " + ((FluidStack) i).getAmount())
                    + ": " + text[0].getString());
        }
        public void addRecipeCatalyst(ItemStack c, RecipeType<?>... types) {
            assertArrayEquals(new Object[]{VeinRecipeCategory.RECIPE_TYPE}, types);
            catalysts.add(c.m_41720_());
        }
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y, new ArrayList<>(), new long[1]);
            slots.add(slot);
            return new IRecipeSlotBuilder() {
                public <T> IRecipeSlotBuilder addIngredient(IIngredientType<T> type, T i) {
                    slot.ingredients().add(i);
                    return this;
                }
                // Only the capacity is kept; the other renderer arguments are ignored.
                public IRecipeSlotBuilder setFluidRenderer(long capacity, boolean show, int w, int h) {
                    slot.renderer()[0] = capacity;
                    return this;
                }
            };
        }
    }

    @BeforeEach
    void setUp() throws Exception {
        // The mixed weights total 10, so each output's chance is its weight times 10%. Bedrock
        // shows up in none of the slots, lines or info pages checked below.
        load(dir, config(vein("mixed", 100, 900, output("item", "minecraft:raw_iron", 3, 2, 5),
                        output("fluid", "minecraft:lava", 1, 100, 500), output("block", "minecraft:iron_ore", 2, 4, 4),
                        output("item", "minecraft:raw_copper", 1, 1, 1), output("fluid", "minecraft:water", 1, 250, 250),
                        output("block", "minecraft:bedrock", 1, 1, 1), output("item", "minecraft:raw_iron", 1, 6, 8)),
                vein("dry", 10, 20), vein("oil", 1000, 5000, output("fluid", "minecraft:lava", 1, 100, 500))));
    }

    static Host register() throws Exception {
        assertTrue(JEIPlugin.class.isAnnotationPresent(JeiPlugin.class));
        IModPlugin plugin = JEIPlugin.class.getDeclaredConstructor().newInstance();
        Host host = new Host();
        plugin.registerCategories(host);
        plugin.registerRecipes(host);
        plugin.registerRecipeCatalysts(host);
        return host;
    }

    @Test
    void pluginRegistersTheCategoryVeinRecipesInfoPagesAndCatalysts() throws Exception {
        Host host = register();
        IRecipeCategory<?> category = host.categories.get(0);
        assertEquals(1, host.categories.size());
        assertSame(VeinRecipeCategory.RECIPE_TYPE, category.getRecipeType());
        assertEquals("Virtual Veins", category.getTitle().getString());
        assertEquals(new Drawable(176, 140, null), category.getBackground());
        assertSame(ExampleMod.VEIN_DETECTOR_ELITE.get(), ((Drawable) category.getIcon()).stack().m_41720_());
        // The dry vein has no outputs and gets no recipe.
        assertEquals(List.of("mixed", "oil"), host.recipes.stream().map(r -> ((VeinRecipe) r).getVeinName()).toList());
        String mixed = ": Mined from the mixed display vein (capacity 100-900)";
        // Item pages come before fluid pages, each in config order; the repeated raw iron output
        // gets its own page, and fluid pages use the output's max amount.
        assertEquals(List.of("minecraft:raw_iron" + mixed, "minecraft:iron_ore" + mixed, "minecraft:raw_copper" + mixed,
                "minecraft:raw_iron" + mixed, "minecraft:lava 500" + mixed, "minecraft:water 250" + mixed,
                "minecraft:lava 500: Mined from the oil display vein (capacity 1000-5000)"), host.infos);
        assertEquals(List.of(ExampleMod.VEIN_DETECTOR_BASIC.get(), ExampleMod.VEIN_DETECTOR_ADVANCED.get(),
                ExampleMod.VEIN_DETECTOR_ELITE.get()), host.catalysts);
    }

    @Test
    void categoryLaysOutOneSlotPerOutputAndDrawsFiveLinesThenMore() throws Exception {
        Host host = register();
        IRecipeCategory<VeinRecipe> category = (IRecipeCategory<VeinRecipe>) host.categories.get(0);
        VeinRecipe recipe = (VeinRecipe) host.recipes.get(0);
        category.setRecipe(host, recipe, null);
        assertEquals(6, host.slots.size());
        for (int i = 0; i < 6; i++) {
            Slot s = host.slots.get(i);
            // One output slot per shown output, 18 pixels apart from x 4 on row y 28, each holding
            // one ingredient.
            assertEquals(List.of(RecipeIngredientRole.OUTPUT, 4 + 18 * i, 28, 1), List.of(s.role(), s.x(), s.y(), s.ingredients().size()));
        }
        ItemStack iron = (ItemStack) host.slots.get(0).ingredients().get(0);
        // An item output shows its max count, 5 for a 2-5 range.
        assertEquals(List.of(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft:raw_iron")), 5), List.of(iron.m_41720_(), iron.m_41613_()));
        FluidStack lava = (FluidStack) host.slots.get(1).ingredients().get(0);
        // A fluid output's amount and its renderer capacity are both its max, 500.
        assertEquals(List.of(500, 500L), List.of(lava.getAmount(), host.slots.get(1).renderer()[0]));
        GuiGraphics g = new GuiGraphics();
        category.draw(recipe, null, g, 0, 0);
        List<GuiGraphics.Text> expected = new ArrayList<>(List.of(text("§6§lmixed display", 4),
                text("Capacity: 100 - 900", 16), text("Outputs:", 50)));
        // Names are untranslated keys. Going by these strings, keys over 20 characters become 17
        // characters plus "...": block.minecraft.lava (20) stays whole, and block.minecraft.water
        // (21) is cut. Ranges read x2-5, single counts x4, and fluids add mB.
        String[] lines = {"item.minecraft.ra... x2-5", "block.minecraft.lava x100-500mB", "item.minecraft.ir... x4",
                "item.minecraft.ra... x1", "block.minecraft.w... x250mB"};
        int[] chances = {30, 10, 20, 10, 10};
        // Lines start at y 62, 10 apart, each with its chance to one decimal: weight 3 gives "
        // (30.0%)".
        for (int i = 0; i < 5; i++) expected.add(text(lines[i] + String.format(" (%.1f%%)", (float) chances[i]), 62 + 10 * i));
        // Only five outputs are listed; the sixth is summed up in one line at y 112.
        expected.add(text("...and 1 more", 112));
        assertEquals(expected, g.texts);
    }

    @Test
    void aSecondRowOfSlotsKeepsTheTextInsideTheBackground() throws Exception {
        String[] outputs = new String[10];
        Arrays.fill(outputs, output("item", "minecraft:raw_iron", 1, 1, 1));
        load(dir, config(vein("wide", 10, 20, outputs)));
        Host host = register();
        IRecipeCategory<VeinRecipe> category = (IRecipeCategory<VeinRecipe>) host.categories.get(0);
        GuiGraphics g = new GuiGraphics();
        category.draw((VeinRecipe) host.recipes.get(0), null, g, 0, 0);
        // Three header lines, five output lines and one "...and 5 more" line.
        assertEquals(9, g.texts.size());
        // Each line's top plus 9 must stay within the background height of 140 when the slots take
        // a second row.
        for (GuiGraphics.Text t : g.texts) assertTrue(t.y() + 9 <= category.getBackground().getHeight(), t::toString);
    }

    static GuiGraphics.Text text(String s, int y) {
        // All lines are drawn at x 4 in white without shadow.
        return new GuiGraphics.Text(s, 4, y, 0xFFFFFF, false);
    }
}
