/*
 * On every chunk load in a server world, hands the chunk position to that level's vein saved data,
 * which generates veins; client-side loads are ignored.
 */
package com.example.examplemod.mbd.vein;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 矿脉事件处理器
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class VeinEventHandler {

    /**
     * 区块加载时触发矿脉生成
     */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Only server levels carry vein saved data. Client loads return early.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        ChunkPos chunkPos = event.getChunk().m_7697_();
        
        // 获取矿脉存储并触发生成
        VeinWorldSavedData data = VeinWorldSavedData.get(serverLevel);
        data.onChunkLoad(chunkPos);
    }
}
