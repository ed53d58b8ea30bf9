/*
 * Describes a kind of vein: a name, a display name, a capacity range and a weighted list of
 * outputs. Outputs enter only through addOutput, which addOre also uses; it drops null or
 * non-positive-weight entries and adds each accepted weight to totalWeight. Item outputs are also
 * stored in an item-to-weight map. getRandomOutput picks one output by weight, in insertion order.
 * getRandomOre returns that output's item, or falls back to a weighted pick over the item map when
 * the chosen output is not an item.
 */
package com.example.examplemod.mbd.vein;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 矿脉类型定义，支持多种输出类型。
 */
public class VeinType {
    private final String name;
    private final String displayName;
    private final int minCapacity;
    private final int maxCapacity;
    private final List<VeinOutput> outputs = new ArrayList<>();
    /**
     * Equals the sum of the weights in outputs, as long as outputs are only added through
     * addOutput.
     */
    private int totalWeight = 0;
    /**
     * This map is keyed by item, so adding the same item twice overwrites its weight here.
     * Meanwhile, outputs keeps both entries and totalWeight counts both.
     */
    private final Map<Item, Integer> ores = new HashMap<>();

    /**
     * EMPTY has a capacity of 0..0 and no outputs. Its getRandomOutput returns null, and its
     * getRandomOre returns the fallback item.
     */
    public static final VeinType EMPTY = new VeinType("empty", "空矿脉", 0, 0);

    /**
     * 构造函数，使用类型名称作为显示名称。
     */
    public VeinType(String name) {
        // The default capacity range is 1000 to 5000, and the name doubles as the display name.
        this(name, name, 1000, 5000);
    }

    /**
     * 构造函数，使用自定义显示名称。
     */
    public VeinType(String name, String displayName, int minCapacity, int maxCapacity) {
        this.name = name;
        this.displayName = displayName;
        this.minCapacity = Math.max(0, minCapacity);
        // Clamps the range so that 0 <= min <= max. For example, (-5, 100) becomes 0..100, and
        // (500, 100) becomes 500..500.
        this.maxCapacity = Math.max(this.minCapacity, maxCapacity);
    }

    /**
     * 添加输出类型。
     */
    public VeinType addOutput(VeinOutput output) {
        // Returns this so calls can be chained. Rejected outputs are dropped without notice.
        if (output == null || output.getWeight() <= 0) return this;
        outputs.add(output);
        totalWeight += output.getWeight();
        // 物品输出同时记录到ores映射
        if (output.getType() == VeinOutput.OutputType.ITEM && output.getItem() != null) {
            ores.put(output.getItem(), output.getWeight());
        }
        return this;
    }

    /**
     * 添加矿石输出（数量固定为1）。
     */
    public VeinType addOre(Item ore, int weight) {
        return addOre(ore, weight, 1, 1);
    }

    /**
     * 添加矿石输出（带数量范围）。
     */
    public VeinType addOre(Item ore, int weight, int minAmount, int maxAmount) {
        if (weight <= 0 || ore == null) return this;
        // 添加到outputs
        ResourceLocation resourceLocation = ForgeRegistries.ITEMS.getKey(ore);
        if (resourceLocation != null) {
            addOutput(new VeinOutput(VeinOutput.OutputType.ITEM, resourceLocation, weight, minAmount, maxAmount));
        }
        return this;
    }

    // Getters
    public String getName() {
        return name;
    }

    public String getConfigDisplayName() {
        return displayName;
    }

    public int getMinCapacity() {
        return minCapacity;
    }

    public int getMaxCapacity() {
        return maxCapacity;
    }

    public int getRandomCapacity(Random random) {
        if (minCapacity == maxCapacity) {
            return minCapacity;
        }
        // The + 1 makes the upper bound inclusive. For min 1000 and max 5000, nextInt(4001) yields
        // 0..4000, so the result is 1000..5000.
        return minCapacity + random.nextInt(maxCapacity - minCapacity + 1);
    }

    public List<VeinOutput> getOutputs() {
        // Returns a read-only view of the live list, not a copy, so later additions show through
        // it.
        return Collections.unmodifiableList(outputs);
    }

    public String getTranslationKey() {
        return "customvirtualvein.vein.type." + name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Component getDisplayComponent() {
        return Component.m_264568_(getTranslationKey(), displayName);
    }

    public int getOreWeight(Item ore) {
        return ores.getOrDefault(ore, 0);
    }

    public Map<Item, Integer> getOreWeights() {
        // Returns a copy, so changes by the caller do not touch the ore weights.
        return new HashMap<>(ores);
    }

    public int getTotalWeight() {
        return totalWeight;
    }

    /**
     * 随机获取一个输出类型。
     */
    public VeinOutput getRandomOutput(Random random) {
        if (totalWeight == 0 || outputs.isEmpty()) return null;
        // Subtracts weights until r goes negative. With weights 3 and 1 (total 4), r = 0..2 picks
        // the first output and r = 3 picks the second: 3 - 3 = 0, then 0 - 1 = -1.
        int r = random.nextInt(totalWeight);
        for (VeinOutput output : outputs) {
            r -= output.getWeight();
            if (r < 0) {
                return output;
            }
        }
        // This point is reached only if totalWeight were larger than the sum of the weights; it
        // keeps the result non-null.
        return outputs.get(0);
    }

    /**
     * 随机获取一种矿石。
     */
    public Item getRandomOre(Random random) {
        VeinOutput output = getRandomOutput(random);
        if (output != null && output.getType() == VeinOutput.OutputType.ITEM) {
            return output.getItem();
        }
        // 如果随机输出不是物品，回退到ores映射
        int oreWeight = ores.values().stream().mapToInt(Integer::intValue).sum();
        if (oreWeight == 0) return Items.f_41852_; // Items.AIR
        // r spans the ore weights alone, so the loop always lands on an ore. HashMap order makes
        // the band each ore covers unstable.
        int r = random.nextInt(oreWeight);
        for (Map.Entry<Item, Integer> entry : ores.entrySet()) {
            r -= entry.getValue();
            if (r < 0) {
                return entry.getKey();
            }
        }
        return Items.f_41852_;
    }
}
