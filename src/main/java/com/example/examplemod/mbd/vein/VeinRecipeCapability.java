/*
 * Declares the recipe capability "vein_mining", whose content is an Integer count of mining draws,
 * serialized with the mbd2 integer serializer. It supplies the editor and recipe-viewer pieces for
 * that content: a default of 1, label widgets that render the count through a translation key, a
 * number field that writes edits back as ints, and an error message built from the unmet counts.
 * VeinTrait returns the shared INSTANCE as the capability it handles.
 */
package com.example.examplemod.mbd.vein;

import com.lowdragmc.lowdraglib.gui.editor.configurator.ConfiguratorGroup;
import com.lowdragmc.lowdraglib.gui.editor.configurator.NumberConfigurator;
import com.lowdragmc.lowdraglib.gui.widget.LabelWidget;
import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.jei.IngredientIO;
import com.lowdragmc.mbd2.api.capability.recipe.RecipeCapability;
import com.lowdragmc.mbd2.api.recipe.content.Content;
import com.lowdragmc.mbd2.api.recipe.content.SerializerInteger;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * 矿脉采掘配方能力
 * 定义新的 RecipeCapability 用于矿脉采掘
 * 
 * 使用 Integer 作为内容类型，表示采掘次数
 */
public class VeinRecipeCapability extends RecipeCapability<Integer> {

    /**
     * 单例实例
     */
    public static final VeinRecipeCapability INSTANCE = new VeinRecipeCapability();

    /**
     * 构造函数
     * 使用 SerializerInteger.INSTANCE 作为序列化器
     */
    public VeinRecipeCapability() {
        super("vein_mining", SerializerInteger.INSTANCE);
    }

    @Override
    public Integer createDefaultContent() {
        // A newly added recipe entry starts with one draw.
        return 1;
    }

    @Override
    public Widget createPreviewWidget(Integer content) {
        // 预览时显示采掘数量
        return new LabelWidget(0, 0, Component.m_237110_("customvirtualvein.vein.mining.preview", content).getString());
    }

    @Override
    public Widget createXEITemplate() {
        // The template label holds only a fixed key; bindXEIWidget later replaces its text with
        // one that includes the count.
        return new LabelWidget(0, 0, Component.m_237115_("customvirtualvein.vein.mining.xei").getString());
    }

    @Override
    public void bindXEIWidget(Widget widget, Content content, IngredientIO ingredientIO) {
        // Widgets that are not labels, or contents that are not Integers, are left untouched
        // without error.
        if (widget instanceof LabelWidget label && content.getContent() instanceof Integer count) {
            label.setText(Component.m_237110_("customvirtualvein.vein.mining.preview", count).getString());
        }
    }

    @Override
    public void createContentConfigurator(ConfiguratorGroup father, Supplier<Integer> supplier, Consumer<Integer> onUpdate) {
        // 使用数字输入器让用户输入采掘次数
        father.addWidget(new NumberConfigurator(
            "mining_count",
            () -> supplier.get(),
            val -> onUpdate.accept(val.intValue()),
            1.0,
            false
        ));
    }

    @Override
    public Component getLeftErrorInfo(List<Integer> left) {
        // The whole list of remaining counts is passed as the single argument of the error key.
        return Component.m_237110_("customvirtualvein.vein.error.not_enough", left);
    }
}
