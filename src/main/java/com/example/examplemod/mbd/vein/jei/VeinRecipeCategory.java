package com.example.examplemod.mbd.vein.jei;

import com.example.examplemod.ExampleMod;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.forge.ForgeTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * JEI 食譜類別實現
 * 自定義分類來顯示資源礦脈類型信息
 */
public class VeinRecipeCategory implements IRecipeCategory<VeinRecipe> {

    // 類別的 UID
    public static final ResourceLocation UID = new ResourceLocation("customvirtualvein", "vein_info");

    // 食譜類型定義，用於註冊和識別類別
    public static final RecipeType<VeinRecipe> RECIPE_TYPE = RecipeType.create("customvirtualvein", "vein_info", VeinRecipe.class);

    /**
     * The blank 176x140 drawable sets the area everything in draw must fit inside, up to two slot rows.
     */
    private final IDrawable background; // 類別背景
    private final IDrawable icon;       // 類別圖標（探測器物品）
    private final Component title;      // 類別標題

    /**
     * 構造函數，初始化類別的圖形元素和資訊
     *
     * @param guiHelper JEI 提供的 GUI 輔助類，用於創建可繪製元素
     */
    public VeinRecipeCategory(IGuiHelper guiHelper) {
        // 創建背景（寬度根據需要調整，這裡設置為 176 像素，高度為 140 像素）
        this.background = guiHelper.createBlankDrawable(176, 140);

        // 創建圖標 - 使用精英探測器作為代表物品
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ExampleMod.VEIN_DETECTOR_ELITE.get()));

        // 設置標題
        this.title = Component.m_237115_("customvirtualvein.jei.category.vein_info");
    }

    /**
     * 返回此類別的食譜類型
     */
    @Override
    public RecipeType<VeinRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    /**
     * 返回類別標題
     */
    @Override
    public Component getTitle() {
        return title;
    }

    /**
     * 返回類別背景
     */
    @Override
    public IDrawable getBackground() {
        return background;
    }

    /**
     * 返回類別圖標
     */
    @Override
    public IDrawable getIcon() {
        return icon;
    }

    /**
     * 設置輸出槽位
     *
     * @param builder  記錄布局構建器
     * @param recipe   當前記錄
     * @param focuses  焦點組
     */
    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, VeinRecipe recipe, IFocusGroup focuses) {
        // Slots form a grid of 9 per row on an 18 px pitch from (4, 28). The 28 leaves room for
        // the two text lines draw puts at y 4 and 16. It must match slotsStartY in draw, and 9
        // must match getRowsNeeded.
        int x = 4;
        int y = 28; // 調整起始位置
        int slotIndex = 0;
        int maxSlotsPerRow = 9;

        // 設置產出物品和流體槽位
        for (VeinRecipe.OutputEntry entry : recipe.getOutputs()) {
            // Example: slotIndex 10 → column 1, row 1 → (22, 46).
            int slotX = x + (slotIndex % maxSlotsPerRow) * 18;
            int slotY = y + (slotIndex / maxSlotsPerRow) * 18;

            if (entry.isItem()) {
                builder.addSlot(RecipeIngredientRole.OUTPUT, slotX, slotY)
                        .addIngredient(VanillaTypes.ITEM_STACK, entry.itemStack());
            } else if (entry.isFluid()) {
                // 對於流體，使用 FluidStack
                builder.addSlot(RecipeIngredientRole.OUTPUT, slotX, slotY)
                        .addIngredient(ForgeTypes.FLUID_STACK, entry.fluidStack())
                        .setFluidRenderer(entry.maxAmount(), false, 16, 16);
            }

            // The index advances even for an entry that is neither item nor fluid, such as an
            // empty stack, leaving an empty cell.
            slotIndex++;
        }
    }

    /**
     * 繪製類別背景和文字信息
     *
     * @param recipe         當前記錄
     * @param recipeSlotsView 記錄槽位視圖
     * @param guiGraphics    圖形上下文
     * @param mouseX         滑鼠 X 座標
     * @param mouseY         滑鼠 Y 座標
     */
    @Override
    public void draw(VeinRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        // --- 开始绘制元素 (从上到下) ---
        Font font = Minecraft.m_91087_().f_91062_;
        // The name line sits at y 4 and the capacity line at 16; slots start at 28.
        int currentY = 4; // Start drawing from the top edge

        // 1. 礦脈名稱 (Vein Name)
        String localizedName = Component.m_264568_(recipe.getVeinType().getTranslationKey(), recipe.getDisplayName()).getString();
        // §6§l makes the vein name gold and bold.
        guiGraphics.m_280056_(font, "§6§l" + localizedName, 4, currentY, 0xFFFFFF, false);
        currentY += 12;

        // 2. 容量資訊 (Capacity Info)
        String capacityText = Component.m_237110_("customvirtualvein.jei.recipe.capacity",
                String.format("%,d", recipe.getMinCapacity()),
                String.format("%,d", recipe.getMaxCapacity())).getString();
        guiGraphics.m_280056_(font, capacityText, 4, currentY, 0xFFFFFF, false);
        currentY += 12;

        // 3. 產出標題 (Outputs Title)
        String outputsTitle = Component.m_237115_("customvirtualvein.jei.recipe.outputs").getString();
        // Calculate Y based on slots position + gap
        int slotsStartY = 28;
        // The outputs title goes 4 px below the last slot row. Example: 10 outputs → 2 rows →
        // slots end at 64, title at 68, details from 80.
        int rowsNeeded = getRowsNeeded(recipe);
        int slotsBottomY = slotsStartY + (rowsNeeded * 18);
        guiGraphics.m_280056_(font, outputsTitle, 4, slotsBottomY + 4, 0xFFFFFF, false); // 4px gap below slots

        // 4. 產出細節列表 (Output Details List)
        int detailsStartY = slotsBottomY + 16; // Start list below title
        int totalWeight = recipe.getTotalWeight();

        // Only the first five outputs are listed. Y comes from i, so a skipped entry leaves a
        // blank line.
        for (int i = 0; i < Math.min(recipe.getOutputs().size(), 5); i++) { // Show max 5 outputs
            VeinRecipe.OutputEntry entry = recipe.getOutputs().get(i);
            // Chance uses the vein type's total weight, so the listed chances need not sum to 100.
            float chance = entry.getChancePercent(totalWeight);
            String name = "";
            String amountStr = "";

            if (entry.isItem()) {
                name = entry.itemStack().m_41786_().getString();
                amountStr = entry.minAmount() == entry.maxAmount() ?
                        String.valueOf(entry.minAmount()) : entry.minAmount() + "-" + entry.maxAmount();
            } else if (entry.isFluid()) {
                name = entry.fluidStack().getDisplayName().getString();
                // Fluid min and max are in mB, as configured.
                amountStr = entry.minAmount() == entry.maxAmount() ?
                        entry.minAmount() + "mB" : entry.minAmount() + "-" + entry.maxAmount() + "mB";
            } else {
                continue;
            }

            // Names over 20 characters are cut to 17 plus "...", giving 20. This counts
            // characters, not pixel width.
            if (name.length() > 20) {
                name = name.substring(0, 17) + "...";
            }

            String line = Component.m_237110_("customvirtualvein.jei.recipe.output_line",
                    name, amountStr, String.format("%.1f", chance)).getString();
            guiGraphics.m_280056_(font, line, 4, detailsStartY + i * 10, 0xFFFFFF, false);
        }

        // 5. Show "more" indicator if needed
        if (recipe.getOutputs().size() > 5) {
             String more = Component.m_237110_("customvirtualvein.jei.recipe.more_outputs",
                  recipe.getOutputs().size() - 5).getString();
             // The "more" line takes the sixth row, right below the five listed outputs.
             guiGraphics.m_280056_(font, more, 4, detailsStartY + 5 * 10, 0xFFFFFF, false);
        }
    }
    
    /**
     * 計算需要的槽位行數
     */
    private int getRowsNeeded(VeinRecipe recipe) {
        int outputCount = recipe.getOutputs().size();
        // (n + 8) / 9 rounds up: 9 → 1, 10 → 2. It never drops below 1, even with no outputs.
        return Math.max(1, (outputCount + 8) / 9); // 向上取整，每行9個槽位
    }
}
