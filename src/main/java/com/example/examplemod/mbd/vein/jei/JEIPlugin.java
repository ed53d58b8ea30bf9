/*
 * Exposes the configured vein types to JEI as one recipe category. registerCategories adds a
 * VeinRecipeCategory, and registerRecipes turns each usable VeinType into a VeinRecipe filed under
 * VeinRecipeCategory.RECIPE_TYPE. registerRecipeCatalysts ties the three detector items to that
 * same type, so all three methods share that one constant. registerRecipes also attaches an info
 * page to every item and fluid output, naming its vein and capacity range.
 */
package com.example.examplemod.mbd.vein.jei;

import com.example.examplemod.ExampleMod;
import com.example.examplemod.mbd.vein.VeinType;
import com.example.examplemod.mbd.vein.VeinWorldSavedData;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.forge.ForgeTypes;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JEI finds the plugin through this annotation and calls the register methods itself; nothing here
 * constructs it.
 */
@JeiPlugin
public class JEIPlugin implements IModPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger(JEIPlugin.class);

    /**
     * 生成插件自身的 UID
     * 用于区分不同的 JEI 插件，避免冲突
     * 格式應該為: 模組ID:插件名稱
     * 例如: customvirtualvein:jei_plugin
     */
    private static final ResourceLocation PLUGIN_UID = new ResourceLocation("customvirtualvein", "jei_plugin");

    /**
     * The id customvirtualvein:jei_plugin is a fixed constant, so it does not depend on the loaded
     * vein config.
     */
    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    /**
     * 註冊 JEI 分類
     * JEI 分類是遊戲中類似食譜列表的界面集合
     */
    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        LOGGER.info("Registering JEI categories for Custom Virtual Vein");
        registration.addRecipeCategories(
                // 添加自定義的 VeinRecipeCategory 類別
                new VeinRecipeCategory(registration.getJeiHelpers().getGuiHelper())
        );
    }

    /**
     * 註冊食譜
     * 從已加載的礦脈類型生成食譜
     */
    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        LOGGER.info("Registering JEI recipes for Custom Virtual Vein");

        // 确保配置已加载，使 VEIN_TYPES 被填充
        VeinWorldSavedData.ensureConfigLoaded();

        // One list feeds both the recipe registration and the info loop below, so both see exactly
        // the same vein types.
        List<VeinRecipe> recipes = new ArrayList<>();

        // 從已加載的配置創建食譜
        for (VeinType veinType : VeinWorldSavedData.VEIN_TYPES.values()) {
            // The EMPTY sentinel and vein types without outputs get no page; a type whose outputs
            // are all invalid still passes here and yields a recipe with no slots, since
            // VeinRecipe drops invalid outputs only later.
            if (veinType == VeinType.EMPTY || veinType.getOutputs().isEmpty()) {
                continue;
            }

            VeinRecipe recipe = new VeinRecipe(veinType);
            recipes.add(recipe);
        }

        // 註冊食譜到 JEI
        registration.addRecipes(VeinRecipeCategory.RECIPE_TYPE, recipes);

        // The count is the number of vein types that passed the filter above, not the size of
        // VEIN_TYPES.
        LOGGER.info("Registered {} vein recipes", recipes.size());

        // 添加从礦脈到產出的映射信息
        for (VeinRecipe recipe : recipes) {
            // 为每个物品产出添加信息
            for (ItemStack itemStack : recipe.getItemOutputs()) {
                // The info text gets the raw display name plus min and max capacity as arguments;
                // an item produced by several veins receives one call per vein.
                registration.addIngredientInfo(itemStack, VanillaTypes.ITEM_STACK,
                        Component.m_237110_("customvirtualvein.jei.info.vein_source",
                                recipe.getDisplayName(), recipe.getMinCapacity(), recipe.getMaxCapacity())
                );
            }

            // 为每个流体产出添加信息
            for (FluidStack fluidStack : recipe.getFluidOutputs()) {
                registration.addIngredientInfo(fluidStack, ForgeTypes.FLUID_STACK,
                        Component.m_237110_("customvirtualvein.jei.info.vein_source",
                                recipe.getDisplayName(), recipe.getMinCapacity(), recipe.getMaxCapacity())
                );
            }
        }
    }

    /**
     * 註冊配方催化劑
     * 將探測器物品與配方分類關聯
     */
    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // 礦脈探測器
        registration.addRecipeCatalyst(new ItemStack(ExampleMod.VEIN_DETECTOR_BASIC.get()), VeinRecipeCategory.RECIPE_TYPE);
        // Every detector tier is a catalyst for the same category, each as a single-item stack.
        registration.addRecipeCatalyst(new ItemStack(ExampleMod.VEIN_DETECTOR_ADVANCED.get()), VeinRecipeCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(ExampleMod.VEIN_DETECTOR_ELITE.get()), VeinRecipeCategory.RECIPE_TYPE);
    }
}
