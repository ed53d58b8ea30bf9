/*
 * Machine trait that binds an mbd2 multiblock to the vein data saved for its world, acting as the
 * recipe handler for the vein capability. handleRecipeInner sends IN content to handleReplenish,
 * which restores the belt's capacity, and OUT content to the mining path. Both look up the belt by
 * chunk and the vein type by block position in VeinWorldSavedData. Mining makes one weighted draw
 * per counted unit among the outputs that still have stock, removes the amount from the belt, and
 * puts items into this trait's slots or fluids across its tanks, returning what does not fit. The
 * slots, tanks and a cached vein name and amount for the GUI belong to this instance;
 * getVeinInfoText refreshes that cache at most once per 20 ticks.
 */
package com.example.examplemod.mbd.vein;

import com.lowdragmc.lowdraglib.misc.FluidStorage;
import com.lowdragmc.lowdraglib.misc.ItemStackTransfer;
import com.lowdragmc.lowdraglib.side.fluid.FluidStack;
import com.lowdragmc.lowdraglib.syncdata.ISubscription;
import com.lowdragmc.mbd2.api.capability.recipe.IO;
import com.lowdragmc.mbd2.api.capability.recipe.IRecipeHandlerTrait;
import com.lowdragmc.mbd2.api.capability.recipe.RecipeCapability;
import com.lowdragmc.mbd2.api.recipe.MBDRecipe;
import com.lowdragmc.mbd2.common.machine.MBDMachine;
import com.lowdragmc.mbd2.common.trait.ITrait;
import com.lowdragmc.mbd2.common.trait.TraitDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 多方块矿脉采掘 Trait
 * 实现 IRecipeHandlerTrait<Integer> 接口来处理矿脉采掘配方
 * 
 * 采掘逻辑：
 * 1. 输出模式配方（配方输出）：从矿脉中随机采掘方块/流体/物品
 * 2. 输入模式配方（配方输入）：填充矿脉数据（采掘机的"能源"）
 * 
 * 流体存储：使用多个FluidStorage实现流体箱功能
 */
public class VeinTrait implements ITrait, IRecipeHandlerTrait<Integer> {

    private static final Logger LOGGER = LoggerFactory.getLogger(VeinTrait.class);

    /**
     * 随机数生成器
     */
    private final Random random = new Random();
    
    /**
     * 机器实例
     */
    private final MBDMachine machine;
    
    /**
     * 特征定义
     */
    private final VeinTraitDefinition definition;
    
    /**
     * 物品存储
     */
    private final ItemStackTransfer storage;
    
    /**
     * 流体存储数组
     */
    private final FluidStorage[] fluidStorages;
    
    /**
     * 缓存的矿脉名称（用于显示）
     */
    private String cachedVeinName = "";
    
    /**
     * 缓存的剩余产出数量
     */
    private int cachedTotalResourceAmount = 0;
    
    /**
     * 上次更新tick
     */
    private long lastUpdateTick = -1;

    /**
     * Slot count, tank count and tank capacity come from the definition once, so they stay fixed
     * for this trait's lifetime.
     */
    public VeinTrait(MBDMachine machine, VeinTraitDefinition definition) {
        this.machine = machine;
        this.definition = definition;
        this.storage = new ItemStackTransfer(definition.getSlotSize());
        this.fluidStorages = createFluidStorages();
    }
    
    /**
     * 创建流体存储数组
     * 为每个流体箱设置内容变化回调
     */
    private FluidStorage[] createFluidStorages() {
        FluidStorage[] storages = new FluidStorage[definition.getTankSize()];
        for (int i = 0; i < storages.length; i++) {
            // The loop index is copied to a final local so the callback lambda can capture it.
            final int index = i;
            storages[i] = new FluidStorage(definition.getTankCapacity());
            // 设置流体变化回调
            storages[i].setOnContentsChanged(() -> {
                // The callback only logs the tank index and its new amount.
                LOGGER.info("VeinTrait: FluidStorage[{}] contents changed, amount={}", 
                    index, storages[index].getFluidAmount());
            });
        }
        return storages;
    }
    
    /**
     * 获取流体存储（用于从外部访问）
     */
    public FluidStorage[] getFluidStorages() {
        // The live array is returned, so filling or draining these tanks from outside changes what
        // the mining path sees.
        return fluidStorages;
    }
    
    /**
     * 刷新矿脉信息
     */
    private void refreshVeinInfo() {
        // With no level the cache keeps its previous values.
        if (getMachine().getLevel() == null) return;
        
        // 每秒更新一次（20 ticks）
        long currentTick = getMachine().getOffsetTimer();
        // The first call always passes because lastUpdateTick starts at -1; afterwards, with the
        // last update at 100, tick 115 returns early and tick 120 refreshes.
        if (currentTick - lastUpdateTick < 20 && lastUpdateTick >= 0) return;
        lastUpdateTick = currentTick;
        
        // The cache is rewritten only when the level's f_46443_ flag is false; otherwise the tick
        // is still recorded, but the old values remain.
        if (!getMachine().getLevel().f_46443_) {
            BlockPos pos = getMachine().getPos();
            VeinWorldSavedData data = VeinWorldSavedData.get(getMachine().getLevel());
            VeinType type = data.getVeinAt(pos);
            
            // The "empty" marker is what getVeinInfoText checks to show the empty-vein text.
            if (type == VeinType.EMPTY) {
                cachedVeinName = "empty";
                cachedTotalResourceAmount = 0;
            } else {
                VeinBelt belt = data.getBeltAt(new ChunkPos(pos));
                cachedVeinName = type.getName();
                // A non-empty vein type without a belt in this chunk is reported with an amount of
                // 0.
                cachedTotalResourceAmount = belt != null ? belt.getTotalResourceAmount() : 0;
            }
        }
    }

    public ItemStackTransfer getStorage() {
        return storage;
    }

    public MBDMachine getMachine() {
        return machine;
    }

    @Override
    public TraitDefinition getDefinition() {
        return definition;
    }
    
    /**
     * 获取矿脉信息文本
     * 供GUI显示使用
     * 使用简化版显示：仅显示矿脉类型名称和剩余产出数量
     */
    public Component getVeinInfoText() {
        refreshVeinInfo();
        
        // Both the initial empty string and the "empty" marker lead to the same text.
        if (cachedVeinName.isEmpty() || cachedVeinName.equals("empty")) {
            return Component.m_237115_("customvirtualvein.vein.type.empty");
        }
        
        // 获取矿脉类型的显示名称
        VeinType veinType = VeinConfigLoader.getVeinType(cachedVeinName);
        // When the config loader has no type for the cached name, the raw name is used as the
        // display name.
        String displayName = veinType != null ? veinType.getDisplayName() : cachedVeinName;
        Component nameComponent = Component.m_264568_("customvirtualvein.vein.type." + cachedVeinName, displayName);
        
        // 返回简化格式：矿脉名称 剩余数量
        return Component.m_237110_("customvirtualvein.vein.info_simple", nameComponent, cachedTotalResourceAmount);
    }

    // === IRecipeHandlerTrait<Integer> 接口实现 ===

    @Override
    public RecipeCapability<Integer> getRecipeCapability() {
        return VeinRecipeCapability.INSTANCE;
    }

    @Override
    public IO getHandlerIO() {
        // 支持输入和输出两种模式
        // 输出：采掘矿产
        // 输入：补充矿脉容量（充能）
        return IO.BOTH;
    }

    @Override
    public ISubscription addChangedListener(Runnable listener) {
        // 矿脉采掘不需要监听变化
        return () -> {};
    }

    @Override
    public List<IRecipeHandlerTrait<?>> getRecipeHandlerTraits() {
        // The trait lists itself as its only handler.
        return List.of(this);
    }

    /**
     * 处理配方（核心逻辑）
     * 输出模式：从矿脉中随机采掘
     * 输入模式：补充矿脉容量
     * 
     * @param io IO类型（IN=补充矿脉，OUT=采掘矿产）
     * @param recipe 配方
     * @param left 剩余的配方内容（采掘次数）
     * @param slotName 槽位名称
     * @param simulate 是否只是模拟
     * @return 剩余未处理的配方内容，返回 null 表示完全处理
     */
    @Override
    public List<Integer> handleRecipeInner(IO io, MBDRecipe recipe, List<Integer> left, 
                                           @Nullable String slotName, boolean simulate) {
        LOGGER.info("VeinTrait.handleRecipeInner called! IO={}, left={}, simulate={}", io, left, simulate);
        
        // 输入模式（充能）：补充矿脉容量
        if (io == IO.IN) {
            // IN is checked first, so replenishing never reaches the mining checks below.
            return handleReplenish(recipe, left, slotName, simulate);
        }
        
        // 只处理输出模式（采掘）
        if (io != IO.OUT) {
            LOGGER.info("VeinTrait: not OUT mode, returning left");
            return left;
        }
        
        // 检查世界是否存在
        if (getMachine().getLevel() == null) {
            LOGGER.info("VeinTrait: level is null, returning left");
            return left;
        }
        
        // 获取当前位置的矿脉信息
        BlockPos pos = getMachine().getPos();
        VeinWorldSavedData worldData = VeinWorldSavedData.get(getMachine().getLevel());
        // The belt is keyed by chunk, but the vein type is keyed by the exact block position.
        VeinBelt belt = worldData.getBeltAt(new ChunkPos(pos));
        VeinType type = worldData.getVeinAt(pos);
        
        // Ore, fluid and block amounts all count toward this total.
        int totalResources = belt != null ? belt.getTotalResourceAmount() : 0;
        LOGGER.info("VeinTrait: pos={}, belt={}, totalOre={}, totalFluid={}, totalResources={}, type={}", 
            pos, belt != null, belt != null ? belt.getTotalOreAmount() : 0, 
            belt != null ? belt.getTotalFluidAmount() : 0, totalResources, type.getName());
        
        // 如果没有矿脉或矿脉已耗尽，返回剩余内容
        if (belt == null || totalResources <= 0 || type == VeinType.EMPTY) {
            LOGGER.info("VeinTrait: no belt or depleted, returning left");
            return left;
        }
        
        // === 模拟执行：仅检查是否可以执行 ===
        if (simulate) {
            // 检查物品输出槽位容量
            boolean hasItemSpace = false;
            // The scan stops at the first slot that passes either test; it checks for any room,
            // not for the amount a draw may produce.
            for (int i = 0; i < storage.getSlots(); i++) {
                ItemStack existing = storage.getStackInSlot(i);
                if (existing.m_41619_() || existing.m_41613_() < existing.m_41741_()) {
                    hasItemSpace = true;
                    break;
                }
            }
            
            // 检查流体箱容量 - 检查是否有空闲空间接收流体
            boolean hasFluidSpace = false;
            // Any tank below its capacity is enough.
            for (FluidStorage tank : fluidStorages) {
                if (tank.getFluidAmount() < tank.getCapacity()) {
                    hasFluidSpace = true;
                    break;
                }
            }
            
            // 放宽检查：只要有任一类型的容量就可以执行
            boolean hasOre = belt.getTotalOreAmount() > 0;
            boolean hasFluid = belt.getTotalFluidAmount() > 0;
            // Example: a belt with ore stock only and every slot full gives hasOre true and
            // hasItemSpace false, so canOutput is false. When both the ore and fluid totals are
            // zero, the check passes without looking at any space.
            boolean canOutput = (hasOre && hasItemSpace) || (hasFluid && hasFluidSpace) || (!hasOre && !hasFluid);
            
            if (!canOutput) {
                LOGGER.info("VeinTrait: no space in output slots (itemSpace={}, fluidSpace={}, hasOre={}, hasFluid={})", 
                    hasItemSpace, hasFluidSpace, hasOre, hasFluid);
                return left;
            }
            
            LOGGER.info("VeinTrait: simulate mode, returning null (success)");
            // Simulation changes nothing: neither the belt nor the storage is touched.
            return null;
        }
        
        // === 实际执行 ===
        LOGGER.info("VeinTrait: EXECUTING recipe! Extracting from vein...");
        
        // 遍历所有需要处理的数量
        for (Integer count : left) {
            // Each Integer in left is a number of draws; left [3] makes three separate weighted
            // draws, which may pick different outputs.
            for (int i = 0; i < count; i++) {
                // 从矿脉中随机选择一个产出并采掘
                VeinOutput output = getRandomOutputFromBelt(belt, type);
                // Null comes only when no output of this type has stock. break leaves only the
                // inner loop, so later counts in left still try to draw.
                if (output == null) {
                    LOGGER.info("VeinTrait: vein depleted during extraction");
                    break; // 矿脉耗尽，停止采掘
                }
                
                // 获取随机采掘数量
                int amount = output.getRandomAmount(random);
                
                // 检查矿脉中是否有足够的产出
                int available = belt.getOutputAmount(output);
                // The draw already selects only outputs with positive stock, so this re-reads the
                // same amount just before consuming.
                if (available <= 0) {
                    LOGGER.info("VeinTrait: output {} depleted, skipping", output.getResourceId());
                    continue;
                }
                
                // 实际采掘数量不能超过矿脉中的剩余数量
                int actualAmount = Math.min(amount, available);
                
                // 根据类型处理
                switch (output.getType()) {
                    case ITEM -> {
                        // 处理物品产出
                        Item item = output.getItem();
                        if (item != null) {
                            // 从矿脉中消耗物品
                            int consumed = belt.consumeOre(item, actualAmount);
                            if (consumed > 0) {
                                // 标记数据需要保存
                                worldData.m_77762_();
                                
                                // 创建物品堆叠并添加到输出槽位
                                ItemStack minedItem = new ItemStack(item, consumed);
                                LOGGER.info("VeinTrait: mined item: {} x{}", item, consumed);
                                
                                // 尝试插入到存储中
                                for (int slot = 0; slot < storage.getSlots(); slot++) {
                                    // Inserting for real, each slot receives what the previous
                                    // slots left over.
                                    minedItem = storage.insertItem(slot, minedItem, false);
                                    if (minedItem.m_41619_()) {
                                        break;
                                    }
                                }
                                
                                // 如果无法全部插入，多余的物品退回矿脉
                                if (!minedItem.m_41619_()) {
                                    LOGGER.warn("VeinTrait: could not insert item into storage!");
                                    // The leftover count is added back to the output's stock, so
                                    // items that do not fit stay in the vein.
                                    belt.setOutputAmount(output, belt.getOutputAmount(output) + minedItem.m_41613_());
                                }
                            }
                        }
                    }
                    case FLUID -> {
                        // 处理流体产出
                        Fluid fluid = output.getFluid();
                        LOGGER.info("VeinTrait: FLUID output - fluid={}, fluidStorages.length={}, amount={}, available={}", 
                            fluid, fluidStorages.length, actualAmount, available);
                        // Without tanks, or when the id does not resolve as a fluid, nothing is
                        // consumed from the belt.
                        if (fluid != null && fluidStorages.length > 0) {
                            // 从矿脉中消耗流体
                            int consumed = belt.consumeFluid(fluid, actualAmount);
                            LOGGER.info("VeinTrait: consumed from vein: {}", consumed);
                            if (consumed > 0) {
                                // 标记数据需要保存
                                worldData.m_77762_();
                                
                                // 将流体依次填入各流体箱
                                FluidStack fluidStack = FluidStack.create(fluid, consumed);
                                for (int tankIndex = 0; tankIndex < fluidStorages.length; tankIndex++) {
                                    FluidStorage tank = fluidStorages[tankIndex];
                                    if (fluidStack.isEmpty()) break;
                                    
                                    // 填充流体（不模拟）
                                    long filled = tank.fill(fluidStack.copy(), false);
                                    LOGGER.info("VeinTrait: tank[{}] filled={}, capacity={}, current={}", 
                                        tankIndex, filled, tank.getCapacity(), tank.getFluidAmount());
                                    fluidStack.shrink(filled);
                                }
                                // 未能填入的流体退回矿脉
                                belt.setOutputAmount(output, belt.getOutputAmount(output) + (int) fluidStack.getAmount());
                                
                                // The log shows the consumed amount, including any part just
                                // returned to the belt.
                                LOGGER.info("VeinTrait: extracted fluid: {} x{} mB", fluid, consumed);
                            }
                        } else {
                            LOGGER.warn("VeinTrait: FLUID extraction FAILED - fluid is null or no tanks!");
                        }
                    }
                    case BLOCK -> {
                        // 处理方块产出（自然生成的矿石方块）
                        Block block = output.getBlock();
                        if (block != null) {
                            // 从矿脉中消耗方块
                            int consumed = belt.consumeBlock(output.getResourceId(), actualAmount);
                            if (consumed > 0) {
                                // 标记数据需要保存
                                worldData.m_77762_();
                                
                                // 方块产出转换为物品
                                Item blockItem = block.m_5456_();
                                // Blocks whose m_5456_ result is null or Items.f_41852_ produce no
                                // stack in this branch.
                                if (blockItem != null && blockItem != Items.f_41852_) {
                                    ItemStack minedItem = new ItemStack(blockItem, consumed);
                                    LOGGER.info("VeinTrait: mined block: {} x{}", block, consumed);
                                    
                                    // 尝试插入到存储中
                                    for (int slot = 0; slot < storage.getSlots(); slot++) {
                                        minedItem = storage.insertItem(slot, minedItem, false);
                                        if (minedItem.m_41619_()) {
                                            break;
                                        }
                                    }
                                    // 放不下的方块退回矿脉
                                    belt.setOutputAmount(output, belt.getOutputAmount(output) + minedItem.m_41613_());
                                }
                            }
                        }
                    }
                }
            }
        }
        
        LOGGER.info("VeinTrait: recipe execution complete");
        // 返回 null 表示完全处理
        return null;
    }
    
    /**
     * 从矿脉中随机选择一个产出物品
     * 根据权重进行随机选择，且只能选择矿脉中实际拥有的产出
     */
    private VeinOutput getRandomOutputFromBelt(VeinBelt belt, VeinType type) {
        // 构建可用的产出列表（所有有剩余的产出）
        List<VeinOutput> availableOutputs = new ArrayList<>();
        int totalWeight = 0;
        
        LOGGER.info("VeinTrait: getRandomOutputFromBelt - checking {} outputs", type.getOutputs().size());
        // Only outputs with positive stock become candidates, and only their weights are summed.
        for (VeinOutput output : type.getOutputs()) {
            int available = belt.getOutputAmount(output);
            LOGGER.info("VeinTrait: output {} type={} available={}", output.getResourceId(), output.getType(), available);
            if (available > 0) {
                availableOutputs.add(output);
                totalWeight += output.getWeight();
            }
        }
        
        LOGGER.info("VeinTrait: availableOutputs={}, totalWeight={}", availableOutputs.size(), totalWeight);
        
        // Returning null here is the signal the mining loop uses for a depleted vein.
        if (totalWeight <= 0 || availableOutputs.isEmpty()) {
            return null;
        }
        
        // 根据权重随机选择
        int r = random.nextInt(totalWeight);
        for (VeinOutput output : availableOutputs) {
            r -= output.getWeight();
            if (r < 0) {
                LOGGER.info("VeinTrait: selected output {} type={}", output.getResourceId(), output.getType());
                return output;
            }
        }
        
        return availableOutputs.get(0);
    }
    
    /**
     * 处理矿脉补充（充能）
     * 按配方内容恢复矿脉容量
     * @param recipe 配方
     * @param left 剩余内容
     * @param slotName 槽位名称
     * @param simulate 是否模拟
     * @return 剩余内容或null
     */
    private List<Integer> handleReplenish(MBDRecipe recipe, List<Integer> left, 
                                          @Nullable String slotName, boolean simulate) {
        if (getMachine().getLevel() == null) {
            LOGGER.info("VeinTrait: replenish - level is null");
            return left;
        }
        
        // 获取当前位置的矿脉信息
        BlockPos pos = getMachine().getPos();
        VeinWorldSavedData worldData = VeinWorldSavedData.get(getMachine().getLevel());
        VeinBelt belt = worldData.getBeltAt(new ChunkPos(pos));
        VeinType type = worldData.getVeinAt(pos);
        
        // Replenishing needs both a belt for the chunk and a non-empty type at the position.
        if (belt == null || type == VeinType.EMPTY) {
            LOGGER.info("VeinTrait: replenish - no vein at position");
            return left;
        }
        
        // 模拟时只要存在矿脉即视为成功
        if (simulate) {
            LOGGER.info("VeinTrait: replenish simulate - success");
            return null;
        }
        
        // 补充矿脉容量
        for (Integer count : left) {
            // 按配方数量恢复矿脉容量
            int restored = belt.restoreCapacity(count);
            LOGGER.info("VeinTrait: replenished {} capacity to vein {}", restored, type.getName());
        }
        
        // 保存世界数据
        worldData.m_77762_();
        
        return null;
    }
}
