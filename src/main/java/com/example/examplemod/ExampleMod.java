/*
 * Holds the mod's item registrations and wires them and the vein network channel up when it is
 * constructed, which ExampleHost.loadMod does once per JVM.
 */
package com.example.examplemod;

import com.example.examplemod.mbd.vein.detector.VeinDetectorItem;
import com.example.examplemod.mbd.vein.detector.VeinNetworkHandler;
import com.example.examplemod.mbd.vein.detector.VeinRangeDisplayItem;
import com.example.examplemod.mbd.vein.detector.VeinRestorerItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * 模组主类：注册物品和网络通道
 */
@Mod("customvirtualvein")
public class ExampleMod {

    /**
     * Entries are only suppliers until the registry event fires on the mod bus, so get() on any
     * RegistryObject before then has no item.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "customvirtualvein");

    public static final RegistryObject<Item> VEIN_DETECTOR_BASIC = ITEMS.register("vein_detector_basic",
            () -> new VeinDetectorItem(VeinDetectorItem.Tier.BASIC));
    public static final RegistryObject<Item> VEIN_DETECTOR_ADVANCED = ITEMS.register("vein_detector_advanced",
            () -> new VeinDetectorItem(VeinDetectorItem.Tier.ADVANCED));
    public static final RegistryObject<Item> VEIN_DETECTOR_ELITE = ITEMS.register("vein_detector_elite",
            () -> new VeinDetectorItem(VeinDetectorItem.Tier.ELITE));
    /**
     * 1000 is the restore amount that the loading test reads back through getRestoreAmount.
     */
    public static final RegistryObject<Item> VEIN_RESTORER = ITEMS.register("vein_restorer",
            () -> new VeinRestorerItem(1000));
    public static final RegistryObject<Item> VEIN_RANGE_DISPLAY = ITEMS.register("vein_range_display",
            VeinRangeDisplayItem::new);

    public ExampleMod() {
        // Must run before the registry events are posted, or the suppliers above are never called.
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        VeinNetworkHandler.register();
    }
}
