/*
 * Hooks the vein mining recipe capability, the vein recipe condition and the vein trait type into
 * MBD2's registry events on the mod event bus: the capability and condition go in under string
 * keys, the trait by its class alone.
 */
package com.example.examplemod.mbd.vein;

import com.lowdragmc.mbd2.common.event.MBDRegistryEvent;

import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * MBD2 自定义注册
 * 注册矿脉的配方能力、配方条件和特性类型
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.MOD)
public class MBDRegistration {

    @SubscribeEvent
    public static void onRegisterRecipeCapability(MBDRegistryEvent.RecipeCapability event) {
        event.register("vein_mining", VeinRecipeCapability.INSTANCE);
    }

    @SubscribeEvent
    public static void onRegisterRecipeCondition(MBDRegistryEvent.RecipeCondition event) {
        event.register("vein_condition", VeinCondition.class);
    }

    @SubscribeEvent
    public static void onRegisterTraitType(MBDRegistryEvent.TraitType event) {
        event.register(VeinTraitDefinition.class);
    }
}
