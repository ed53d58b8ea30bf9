/*
 * Holds one weighted output entry of a vein: a kind (item, block or fluid), a registry id, a
 * selection weight and an inclusive amount range. The constructors clamp the numbers so the weight
 * and the minimum are at least 1 and the maximum is never below the minimum, which getRandomAmount
 * relies on for a positive random bound. The typed getters look the id up in the matching Forge
 * registry only when the kind matches, and isValid combines them to check that the id resolves for
 * its own kind.
 */
package com.example.examplemod.mbd.vein;

import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 矿脉产出配置
 * 定义矿脉可以产出的物品，每个产出有权重和数量范围
 * 
 * 支持的类型：
 * - ITEM: 物品
 * - BLOCK: 方块（自然生成的矿石）
 * - FLUID: 流体
 */
public class VeinOutput {
    
    /**
     * 产出类型
     */
    public enum OutputType {
        ITEM,   // 物品
        BLOCK,  // 方块
        FLUID   // 流体
    }
    
    private final OutputType type;
    private final ResourceLocation resourceId;  // 物品/方块/流体的资源ID
    private final int weight;           // 权重
    private final int minAmount;        // 最小数量
    private final int maxAmount;        // 最大数量
    
    /**
     * 创建矿脉产出配置
     * @param type 产出类型
     * @param resourceId 资源ID
     * @param weight 权重
     * @param minAmount 最小数量
     * @param maxAmount 最大数量
     */
    public VeinOutput(OutputType type, ResourceLocation resourceId, int weight, int minAmount, int maxAmount) {
        this.type = type;
        this.resourceId = resourceId;
        // A weight of 0 or less becomes 1, so every entry keeps a nonzero share when weights are
        // summed for a weighted draw.
        this.weight = Math.max(1, weight);
        this.minAmount = Math.max(1, minAmount);
        // Clamped against the already clamped minimum, so a reversed range collapses: min 5, max 2
        // becomes 5..5.
        this.maxAmount = Math.max(this.minAmount, maxAmount);
    }
    
    /**
     * 从字符串创建产出配置
     * @param type 产出类型
     * @param resourceId 资源ID字符串
     * @param weight 权重
     * @param minAmount 最小数量
     * @param maxAmount 最大数量
     */
    public VeinOutput(OutputType type, String resourceId, int weight, int minAmount, int maxAmount) {
        // The string is parsed into a ResourceLocation and then goes through the same clamping as
        // the main constructor.
        this(type, new ResourceLocation(resourceId), weight, minAmount, maxAmount);
    }
    
    /**
     * 获取产出类型
     */
    public OutputType getType() {
        return type;
    }
    
    /**
     * 获取资源ID
     */
    public ResourceLocation getResourceId() {
        return resourceId;
    }
    
    /**
     * 获取权重
     */
    public int getWeight() {
        return weight;
    }
    
    /**
     * 获取最小数量
     */
    public int getMinAmount() {
        return minAmount;
    }
    
    /**
     * 获取最大数量
     */
    public int getMaxAmount() {
        return maxAmount;
    }
    
    /**
     * 获取随机数量
     * @param random 随机数生成器
     * @return 随机产出数量
     */
    public int getRandomAmount(Random random) {
        // With equal bounds the random generator is not touched; the general formula below would
        // give the same value.
        if (minAmount == maxAmount) {
            return minAmount;
        }
        // The bound is the size of the inclusive range: min 2, max 4 gives nextInt(3), so 0..2,
        // and the result is 2..4. Because minAmount is at least 1, the bound is at least 1 and
        // cannot overflow.
        return minAmount + random.nextInt(maxAmount - minAmount + 1);
    }
    
    /**
     * 获取物品（仅当类型为ITEM时有效）
     */
    public Item getItem() {
        // A kind mismatch yields null, the same result isValid treats as an unresolved id.
        if (type != OutputType.ITEM) {
            return null;
        }
        return ForgeRegistries.ITEMS.getValue(resourceId);
    }
    
    /**
     * 获取方块（仅当类型为BLOCK时有效）
     */
    public Block getBlock() {
        if (type != OutputType.BLOCK) {
            return null;
        }
        return ForgeRegistries.BLOCKS.getValue(resourceId);
    }
    
    /**
     * 获取流体（仅当类型为FLUID时有效）
     */
    public Fluid getFluid() {
        if (type != OutputType.FLUID) {
            return null;
        }
        return ForgeRegistries.FLUIDS.getValue(resourceId);
    }
    
    /**
     * 检查产出是否有效
     */
    public boolean isValid() {
        // Each case asks only the getter for its own kind, so the result is true when that
        // registry lookup returns a non-null value.
        return switch (type) {
            case ITEM -> getItem() != null;
            case BLOCK -> getBlock() != null;
            case FLUID -> getFluid() != null;
        };
    }
    
    @Override
    public String toString() {
        return "VeinOutput{type=" + type + ", id=" + resourceId + ", weight=" + weight + ", amount=" + minAmount + "-" + maxAmount + "}";
    }
}
