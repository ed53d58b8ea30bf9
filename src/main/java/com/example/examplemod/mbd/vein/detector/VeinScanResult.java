/*
 * Holds a flat snapshot of one vein belt: its identity, size, a representative chunk, the ore and
 * fluid amounts, their totals and an accuracy value. It is built either from a VeinBelt or from a
 * network buffer. toNetwork and fromNetwork share one field order, which is the wire format. The
 * renderer reads world coordinates, totals, amounts and the translation key from it.
 */
package com.example.examplemod.mbd.vein.detector;

import com.example.examplemod.mbd.vein.VeinBelt;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 矿脉扫描结果
 * 用于展示和网络传递
 */
public class VeinScanResult {
    
    private final long beltId;
    private final String veinName;
    private final String displayName;
    private final int beltSize;
    private final int centerChunkX;
    private final int centerChunkZ;
    private final Map<Item, Integer> oreAmounts;
    private final Map<ResourceLocation, Integer> fluidAmounts;
    /**
     * The totals are stored as given and never recomputed from the maps, so they can disagree with
     * the maps' sums.
     */
    private final int totalOreAmount;
    private final int totalFluidAmount;
    private final float accuracy;
    
    public VeinScanResult(VeinBelt belt, ChunkPos representativeChunk, float accuracy) {
        this.beltId = belt.getId();
        this.veinName = belt.getType().getName();
        this.displayName = belt.getType().getDisplayName();
        this.beltSize = belt.getSize();
        this.centerChunkX = representativeChunk.f_45578_;
        this.centerChunkZ = representativeChunk.f_45579_;
        this.accuracy = accuracy;
        // Copied so that later changes to the belt's maps do not alter this snapshot.
        this.oreAmounts = new HashMap<>(belt.getOreAmounts());
        this.fluidAmounts = new HashMap<>(belt.getFluidAmounts());
        this.totalOreAmount = belt.getTotalOreAmount();
        this.totalFluidAmount = belt.getTotalFluidAmount();
    }
    
    public VeinScanResult(long beltId, String veinName, String displayName, int beltSize,
                          int centerChunkX, int centerChunkZ, Map<Item, Integer> oreAmounts,
                          Map<ResourceLocation, Integer> fluidAmounts, int totalOreAmount,
                          int totalFluidAmount, float accuracy) {
        this.beltId = beltId;
        this.veinName = veinName;
        this.displayName = displayName;
        this.beltSize = beltSize;
        this.centerChunkX = centerChunkX;
        this.centerChunkZ = centerChunkZ;
        // Stored as passed, without copying. fromNetwork hands over maps that it has just built.
        this.oreAmounts = oreAmounts;
        this.fluidAmounts = fluidAmounts;
        this.totalOreAmount = totalOreAmount;
        this.totalFluidAmount = totalFluidAmount;
        this.accuracy = accuracy;
    }

    public long getBeltId() {
        return beltId;
    }

    public String getVeinName() { return veinName; }
    
    public String getDisplayName() { return displayName; }
    
    /**
     * 获取翻译键（用于本地化显示）
     */
    public String getTranslationKey() {
        // Built from veinName; a vein named "iron" gives "customvirtualvein.vein.type.iron".
        return "customvirtualvein.vein.type." + veinName;
    }
    
    public int getBeltSize() { return beltSize; }
    
    public int getCenterChunkX() { return centerChunkX; }
    
    public int getCenterChunkZ() { return centerChunkZ; }
    
    public Map<Item, Integer> getOreAmounts() { return oreAmounts; }
    
    public Map<ResourceLocation, Integer> getFluidAmounts() { return fluidAmounts; }
    
    public int getTotalOreAmount() { return totalOreAmount; }
    
    public int getTotalFluidAmount() { return totalFluidAmount; }
    
    /**
     * The combined total that the renderer uses as the denominator for every ore and fluid
     * percentage.
     */
    public int getTotalAmount() { return totalOreAmount + totalFluidAmount; }
    
    public float getAccuracy() { return accuracy; }
    
    /**
     * 获取世界坐标 X（区块中心）
     */
    public double getWorldX() {
        // Shifting left by 4 multiplies by 16 to get the chunk's first block, and +8 moves to its
        // middle. Chunk 3 gives 56, and chunk -2 gives -24.
        return (centerChunkX << 4) + 8;
    }
    
    /**
     * 获取世界坐标 Z（区块中心）
     */
    public double getWorldZ() {
        return (centerChunkZ << 4) + 8;
    }
    
    /**
     * 序列化到网络包
     */
    public void toNetwork(FriendlyByteBuf buf) {
        // This order is the wire format. fromNetwork reads the same fields in the same order, so a
        // field added here must be added at the same place there.
        buf.writeLong(beltId);
        buf.m_130070_(veinName);
        buf.m_130070_(displayName);
        buf.m_130130_(beltSize);
        buf.m_130130_(centerChunkX);
        buf.m_130130_(centerChunkZ);
        buf.writeFloat(accuracy);
        buf.m_130130_(totalOreAmount);
        buf.m_130130_(totalFluidAmount);
        
        // Each map is sent as a count followed by that many key and amount pairs. Items are sent
        // by their registry key.
        buf.m_130130_(oreAmounts.size());
        for (Map.Entry<Item, Integer> entry : oreAmounts.entrySet()) {
            buf.m_130085_(ForgeRegistries.ITEMS.getKey(entry.getKey()));
            buf.m_130130_(entry.getValue());
        }
        
        buf.m_130130_(fluidAmounts.size());
        for (Map.Entry<ResourceLocation, Integer> entry : fluidAmounts.entrySet()) {
            buf.m_130085_(entry.getKey());
            buf.m_130130_(entry.getValue());
        }
    }
    
    /**
     * 从网络包反序列化
     */
    public static VeinScanResult fromNetwork(FriendlyByteBuf buf) {
        long beltId = buf.readLong();
        String veinName = buf.m_130277_();
        String displayName = buf.m_130277_();
        int beltSize = buf.m_130242_();
        int centerChunkX = buf.m_130242_();
        int centerChunkZ = buf.m_130242_();
        float accuracy = buf.readFloat();
        int totalOreAmount = buf.m_130242_();
        int totalFluidAmount = buf.m_130242_();
        
        int oreSize = buf.m_130242_();
        Map<Item, Integer> oreAmounts = new HashMap<>();
        for (int i = 0; i < oreSize; i++) {
            // The amount is read even when the item is unknown, which keeps the stream aligned.
            // Unknown items are dropped, so the map can hold fewer entries than oreSize.
            Item item = ForgeRegistries.ITEMS.getValue(buf.m_130281_());
            int amount = buf.m_130242_();
            if (item != null) {
                oreAmounts.put(item, amount);
            }
        }
        
        int fluidSize = buf.m_130242_();
        Map<ResourceLocation, Integer> fluidAmounts = new HashMap<>();
        for (int i = 0; i < fluidSize; i++) {
            ResourceLocation fluidId = buf.m_130281_();
            int amount = buf.m_130242_();
            // Fluid ids are kept without a registry lookup. The renderer resolves them when
            // drawing.
            fluidAmounts.put(fluidId, amount);
        }
        
        return new VeinScanResult(beltId, veinName, displayName, beltSize, centerChunkX, centerChunkZ,
                oreAmounts, fluidAmounts, totalOreAmount, totalFluidAmount, accuracy);
    }
}
