/*
 * Turns one VeinType into the data that the JEI category and plugin display. The constructor walks
 * the vein's outputs once, drops invalid ones, and stores an OutputEntry for each item, block or
 * fluid output, holding a stack sized at the maximum amount plus the weight and amount range.
 * Name, capacity and weight getters read the stored vein type. getItemOutputs and getFluidOutputs
 * filter the entries into fresh lists, and OutputEntry.getChancePercent turns a weight into a
 * percentage.
 */
package com.example.examplemod.mbd.vein.jei;

import com.example.examplemod.mbd.vein.VeinOutput;
import com.example.examplemod.mbd.vein.VeinType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fluids.FluidStack;

/**
 * 表示 JEI 中資源礦脈類型到資源產出的映射
 * 從 VeinType 轉換而來，包含礦脈名稱、容量範圍和產出資源列表
 */
public class VeinRecipe {
    private final VeinType veinType;              // 對應的礦脈類型
    /**
     * Entries follow the order of veinType.getOutputs(); each has either an item stack or a fluid
     * stack, with the other left null.
     */
    private final List<OutputEntry> outputs;      // 產出資源列表

    public VeinRecipe(VeinType veinType) {
        this.veinType = veinType;
        this.outputs = new ArrayList<>();

        // 從礦脈類型的輸出列表轉換資源產出
        for (VeinOutput output : veinType.getOutputs()) {
            if (!output.isValid()) {
                continue;
            }

            // The switch has no default, so an output of any other type adds no entry.
            switch (output.getType()) {
                case ITEM -> {
                    // The stack count is the maximum amount, so an output of 2 to 8 shows a stack
                    // of 8.
                    ItemStack stack = new ItemStack(output.getItem(), output.getMaxAmount());
                    outputs.add(new OutputEntry(stack, null, output.getWeight(),
                            output.getMinAmount(), output.getMaxAmount()));
                }
                case BLOCK -> {
                    ItemStack stack = new ItemStack(output.getBlock().m_5456_(), output.getMaxAmount());
                    // A block whose item form is Items.f_41852_ gets no entry, so it has no slot
                    // and no info page.
                    if (stack.m_41720_() != Items.f_41852_) {
                        outputs.add(new OutputEntry(stack, null, output.getWeight(),
                                output.getMinAmount(), output.getMaxAmount()));
                    }
                }
                case FLUID -> {
                    // Fluid amounts are already mB, as VeinTrait mines them into its tanks.
                    FluidStack fluidStack = new FluidStack(output.getFluid(), output.getMaxAmount());
                    outputs.add(new OutputEntry(null, fluidStack, output.getWeight(),
                            output.getMinAmount(), output.getMaxAmount()));
                }
            }
        }
    }

    public VeinType getVeinType() {
        return veinType;
    }

    public String getVeinName() {
        return veinType.getName();
    }

    public String getDisplayName() {
        return veinType.getDisplayName();
    }

    public int getMinCapacity() {
        return veinType.getMinCapacity();
    }

    public int getMaxCapacity() {
        return veinType.getMaxCapacity();
    }

    /**
     * Read from the vein type rather than summed over the entries kept here, so outputs skipped
     * above do not change it.
     */
    public int getTotalWeight() {
        return veinType.getTotalWeight();
    }

    /**
     * Returns the internal list, not a copy; the category uses its order for slot positions and
     * detail lines.
     */
    public List<OutputEntry> getOutputs() {
        return outputs;
    }

    /**
     * 獲取物品產出列表
     */
    public List<ItemStack> getItemOutputs() {
        // Built fresh on each call from entries whose item stack is non-null and passes the
        // m_41619_ check.
        List<ItemStack> items = new ArrayList<>();
        for (OutputEntry entry : outputs) {
            if (entry.itemStack() != null && !entry.itemStack().m_41619_()) {
                items.add(entry.itemStack());
            }
        }
        return items;
    }

    /**
     * 獲取流體產出列表
     */
    public List<FluidStack> getFluidOutputs() {
        List<FluidStack> fluids = new ArrayList<>();
        for (OutputEntry entry : outputs) {
            if (entry.fluidStack() != null && !entry.fluidStack().isEmpty()) {
                fluids.add(entry.fluidStack());
            }
        }
        return fluids;
    }

    public record OutputEntry(
            ItemStack itemStack,      // 物品產出（可為 null）
            FluidStack fluidStack,    // 流體產出（可為 null）
            int weight,               // 權重
            int minAmount,            // 最小生產量
            int maxAmount             // 最大生產量
    ) {
        public boolean isFluid() {
            return fluidStack != null && !fluidStack.isEmpty();
        }

        public boolean isItem() {
            return itemStack != null && !itemStack.m_41619_();
        }

        /**
         * Weight 25 with totalWeight 200 gives 25 * 100 / 200 = 12.5.
         */
        public float getChancePercent(int totalWeight) {
            // A zero or negative total returns 0 instead of being divided by.
            if (totalWeight <= 0) {
                return 0.0f;
            }
            return (weight * 100.0f) / totalWeight;
        }
    }
}
