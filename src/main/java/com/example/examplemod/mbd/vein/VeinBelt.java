/*
 * Holds one vein belt: a fixed id and vein type, the set of chunks it covers, and the stock left
 * per item, per fluid id and per block id. Generic outputs from the type are sent to one of the
 * three maps by their output kind. consumeOutput, getOutputAmount and setOutputAmount all go
 * through the same per-kind setters, which drop an entry once it reaches zero. restoreCapacity
 * adds stock back in proportion to output weights. toNBT and fromNBT round-trip the belt; fromNBT
 * needs the vein config loaded to resolve the type by name, and it fills seeded default stock only
 * for tags that carry no resource lists.
 */
package com.example.examplemod.mbd.vein;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 虚拟矿脉带 (Vein Belt)
 * 表示多个区块组成的连通矿脉区域
 * 负责管理矿脉的存储和加载
 */
public class VeinBelt {

    /**
     * Besides identifying the belt, the id seeds the random default stock in
     * initializeDefaultAmounts.
     */
    private final long id;
    /**
     * restoreCapacity does nothing for the EMPTY type, and its outputs and weights drive both
     * restoring and default filling.
     */
    private final VeinType type;
    /**
     * Chunk positions are stored as long keys, the same form containsChunk(long) takes and the NBT
     * "pos" entries hold.
     */
    private final Set<Long> chunks = new HashSet<>();
    /**
     * Item stock. The setters and fromNBT store only positive amounts, so an absent key means
     * zero.
     */
    private final Map<Item, Integer> oreAmounts = new HashMap<>();
    /**
     * Fluid and block stock are keyed by registry id rather than by object, so saving them needs
     * no registry lookup.
     */
    private final Map<ResourceLocation, Integer> fluidAmounts = new HashMap<>();
    private final Map<ResourceLocation, Integer> blockAmounts = new HashMap<>();

    public VeinBelt(long id, VeinType type) {
        this.id = id;
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public VeinType getType() {
        return type;
    }

    public void addChunk(ChunkPos pos) {
        chunks.add(pos.m_45588_());
    }

    public void addChunk(int chunkX, int chunkZ) {
        chunks.add(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    public boolean containsChunk(long chunkPos) {
        return chunks.contains(chunkPos);
    }

    public boolean containsChunk(ChunkPos pos) {
        return chunks.contains(pos.m_45588_());
    }

    /**
     * Returns the live set, not a copy, so anything a caller adds changes the belt and what toNBT
     * writes.
     */
    public Set<Long> getChunks() {
        return chunks;
    }

    public int getSize() {
        return chunks.size();
    }

    // ===== 物品相关方法 =====

    public Map<Item, Integer> getOreAmounts() {
        // Live map; writes made through it skip the positive-only rule that setOreAmount keeps.
        return oreAmounts;
    }

    public int getOreAmount(Item ore) {
        return oreAmounts.getOrDefault(ore, 0);
    }

    public void setOreAmount(Item ore, int amount) {
        // A zero or negative amount removes the entry, which keeps the totals and the saved list
        // free of empty stock.
        if (amount > 0) {
            oreAmounts.put(ore, amount);
        } else {
            oreAmounts.remove(ore);
        }
    }

    public int getTotalOreAmount() {
        return oreAmounts.values().stream().mapToInt(Integer::intValue).sum();
    }

    public int consumeOre(Item ore, int amount) {
        // Takes at most what is there. With 30 left and a request of 50, consumed is 30 and the
        // stock is set to 0, which removes the entry. The caller sees the shortfall only through
        // the return value.
        int current = getOreAmount(ore);
        int consumed = Math.min(current, amount);
        if (consumed > 0) {
            setOreAmount(ore, current - consumed);
        }
        return consumed;
    }

    // ===== 流体相关方法 =====

    public Map<ResourceLocation, Integer> getFluidAmounts() {
        return fluidAmounts;
    }

    public int getFluidAmount(ResourceLocation fluidId) {
        return fluidAmounts.getOrDefault(fluidId, 0);
    }

    public int getFluidAmount(Fluid fluid) {
        // A fluid with no registry key reads as 0.
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(fluid);
        return id != null ? fluidAmounts.getOrDefault(id, 0) : 0;
    }

    public void setFluidAmount(ResourceLocation fluidId, int amount) {
        if (amount > 0) {
            fluidAmounts.put(fluidId, amount);
        } else {
            fluidAmounts.remove(fluidId);
        }
    }

    public void setFluidAmount(Fluid fluid, int amount) {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(fluid);
        // A fluid with no registry key is ignored without any error.
        if (id != null) {
            setFluidAmount(id, amount);
        }
    }

    public int getTotalFluidAmount() {
        return fluidAmounts.values().stream().mapToInt(Integer::intValue).sum();
    }

    public int consumeFluid(Fluid fluid, int amount) {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(fluid);
        // Resolving to the registry id first makes this read and write the same entry that
        // getFluidAmount(ResourceLocation) reads.
        if (id == null) return 0;

        int current = getFluidAmount(id);
        int consumed = Math.min(current, amount);
        if (consumed > 0) {
            setFluidAmount(id, current - consumed);
        }
        return consumed;
    }

    // ===== 方块相关方法 =====

    public Map<ResourceLocation, Integer> getBlockAmounts() {
        return blockAmounts;
    }

    public int getBlockAmount(ResourceLocation blockId) {
        return blockAmounts.getOrDefault(blockId, 0);
    }

    public void setBlockAmount(ResourceLocation blockId, int amount) {
        if (amount > 0) {
            blockAmounts.put(blockId, amount);
        } else {
            blockAmounts.remove(blockId);
        }
    }

    public int getTotalBlockAmount() {
        return blockAmounts.values().stream().mapToInt(Integer::intValue).sum();
    }

    public int consumeBlock(ResourceLocation blockId, int amount) {
        int current = getBlockAmount(blockId);
        int consumed = Math.min(current, amount);
        if (consumed > 0) {
            setBlockAmount(blockId, current - consumed);
        }
        return consumed;
    }

    /**
     * Adds stock back to each output of the type in proportion to its weight, using integer
     * division, and returns the total actually added. With amount 10, weights 3 and 1, and a total
     * weight of 4, the outputs get 7 and 2, so 9 is returned. An output whose share floors to 0
     * gets nothing. An EMPTY type, a non-positive amount or a non-positive total weight returns 0
     * and changes nothing.
     */
    public int restoreCapacity(int amount) {
        if (type == VeinType.EMPTY || amount <= 0) return 0;

        int totalWeight = type.getTotalWeight();
        if (totalWeight <= 0) return 0;

        int totalRestored = 0;
        for (VeinOutput output : type.getOutputs()) {
            int restoreAmount = (amount * output.getWeight()) / totalWeight;
            if (restoreAmount > 0) {
                int currentAmount = getOutputAmount(output);
                // The restored share is added to whatever is left, with no cap. Going through
                // setOutputAmount puts it in the map that matches the output's kind.
                setOutputAmount(output, currentAmount + restoreAmount);
                totalRestored += restoreAmount;
            }
        }
        return totalRestored;
    }

    /**
     * 获取总资源量 (统一计算: 物品+流体+方块)
     */
    public int getTotalResourceAmount() {
        // Plain int sum across the three kinds, whatever their units; VeinCondition passes only
        // while this is above zero.
        return getTotalOreAmount() + getTotalFluidAmount() + getTotalBlockAmount();
    }

    /**
     * 通用输出消耗方法
     */
    public int consumeOutput(VeinOutput output, int amount) {
        // A switch expression with no default, so a new output kind will not compile here until it
        // gets a case. An ITEM or FLUID output whose object resolves to null consumes nothing.
        return switch (output.getType()) {
            case ITEM -> {
                Item item = output.getItem();
                yield item != null ? consumeOre(item, amount) : 0;
            }
            case FLUID -> {
                Fluid fluid = output.getFluid();
                yield fluid != null ? consumeFluid(fluid, amount) : 0;
            }
            case BLOCK -> consumeBlock(output.getResourceId(), amount);
        };
    }

    /**
     * 通用输出数量获取
     */
    public int getOutputAmount(VeinOutput output) {
        return switch (output.getType()) {
            case ITEM -> {
                Item item = output.getItem();
                yield item != null ? getOreAmount(item) : 0;
            }
            // Fluids are read by resource id here, while consumeOutput goes through the Fluid
            // object and its registry key; both reach the same entry when the two agree.
            case FLUID -> getFluidAmount(output.getResourceId());
            case BLOCK -> getBlockAmount(output.getResourceId());
        };
    }

    /**
     * 通用输出数量设置
     */
    public void setOutputAmount(VeinOutput output, int amount) {
        // A switch statement, unlike the two expressions above, so an output kind with no case
        // here is skipped rather than rejected at compile time.
        switch (output.getType()) {
            case ITEM -> {
                Item item = output.getItem();
                if (item != null) setOreAmount(item, amount);
            }
            case FLUID -> setFluidAmount(output.getResourceId(), amount);
            case BLOCK -> setBlockAmount(output.getResourceId(), amount);
        }
    }

    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("id", id);
        // The type is saved only by name and is resolved against the loaded config when read back.
        tag.m_128359_("type", type.getName());

        ListTag chunkList = new ListTag();
        for (Long chunkPos : chunks) {
            CompoundTag chunkTag = new CompoundTag();
            chunkTag.m_128356_("pos", chunkPos);
            chunkList.add(chunkTag);
        }
        tag.m_128365_("chunks", chunkList);

        ListTag oreList = new ListTag();
        for (Map.Entry<Item, Integer> entry : oreAmounts.entrySet()) {
            CompoundTag oreTag = new CompoundTag();
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(entry.getKey());
            // Items with no registry key are left out of the list, so their stock is not restored
            // on the next load.
            if (itemId != null) {
                oreTag.m_128359_("item", itemId.toString());
                oreTag.m_128405_("amount", entry.getValue());
                oreList.add(oreTag);
            }
        }
        tag.m_128365_("ores", oreList);

        ListTag fluidList = new ListTag();
        for (Map.Entry<ResourceLocation, Integer> entry : fluidAmounts.entrySet()) {
            CompoundTag fluidTag = new CompoundTag();
            fluidTag.m_128359_("fluid", entry.getKey().toString());
            fluidTag.m_128405_("amount", entry.getValue());
            fluidList.add(fluidTag);
        }
        tag.m_128365_("fluids", fluidList);

        ListTag blockList = new ListTag();
        for (Map.Entry<ResourceLocation, Integer> entry : blockAmounts.entrySet()) {
            CompoundTag blockTag = new CompoundTag();
            blockTag.m_128359_("block", entry.getKey().toString());
            blockTag.m_128405_("amount", entry.getValue());
            blockList.add(blockTag);
        }
        tag.m_128365_("blocks", blockList);

        return tag;
    }

    public static VeinBelt fromNBT(CompoundTag tag) {
        // Ensure VeinWorldSavedData is initialized and VEIN_TYPES is populated
        VeinWorldSavedData.ensureConfigLoaded();

        long id = tag.m_128454_("id");
        String typeName = tag.m_128461_("type");
        // A name not found in the loaded config gives EMPTY, and restoreCapacity then ignores the
        // belt.
        VeinType type = VeinWorldSavedData.VEIN_TYPES.getOrDefault(typeName, VeinType.EMPTY);

        VeinBelt belt = new VeinBelt(id, type);

        // 10 = compound tag type
        ListTag chunkList = tag.m_128437_("chunks", 10);
        for (int i = 0; i < chunkList.size(); i++) {
            CompoundTag chunkTag = chunkList.m_128728_(i);
            // Chunk keys go straight into the set, bypassing addChunk.
            belt.chunks.add(chunkTag.m_128454_("pos"));
        }

        // Each list is read only if its key is present. Entries whose item lookup yields null, or
        // whose amount is not positive, are skipped, which matches the positive-only rule of the
        // setters.
        if (tag.m_128441_("ores")) {
            ListTag oreList = tag.m_128437_("ores", 10);
            for (int i = 0; i < oreList.size(); i++) {
                CompoundTag oreTag = oreList.m_128728_(i);
                String itemId = oreTag.m_128461_("item");
                int amount = oreTag.m_128451_("amount");
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
                if (item != null && amount > 0) {
                    belt.oreAmounts.put(item, amount);
                }
            }
        }

        if (tag.m_128441_("fluids")) {
            ListTag fluidList = tag.m_128437_("fluids", 10);
            for (int i = 0; i < fluidList.size(); i++) {
                CompoundTag fluidTag = fluidList.m_128728_(i);
                String fluidId = fluidTag.m_128461_("fluid");
                int amount = fluidTag.m_128451_("amount");
                // Fluid and block ids are kept as read, with no registry check.
                if (amount > 0) {
                    belt.fluidAmounts.put(new ResourceLocation(fluidId), amount);
                }
            }
        }

        if (tag.m_128441_("blocks")) {
            ListTag blockList = tag.m_128437_("blocks", 10);
            for (int i = 0; i < blockList.size(); i++) {
                CompoundTag blockTag = blockList.m_128728_(i);
                String blockId = blockTag.m_128461_("block");
                int amount = blockTag.m_128451_("amount");
                if (amount > 0) {
                    belt.blockAmounts.put(new ResourceLocation(blockId), amount);
                }
            }
        }

        // Only a tag holding none of the three lists gets defaults; toNBT always writes all three,
        // so a belt saved after all its stock was consumed stays empty.
        if (!tag.m_128441_("ores") && !tag.m_128441_("fluids") && !tag.m_128441_("blocks")) {
            initializeDefaultAmounts(belt, type);
        }

        return belt;
    }

    private static void initializeDefaultAmounts(VeinBelt belt, VeinType type) {
        // Seeding with the belt id gives the same default stock each time a belt with that id is
        // built from a list-less tag.
        Random random = new Random(belt.getId());

        // The random is passed to getRandomCapacity first, then drawn once per output in
        // getOutputs order. Reordering the outputs or the draws changes the amounts an existing id
        // gets.
        int baseCapacity = type.getRandomCapacity(random);
        int totalWeight = type.getTotalWeight();

        if (totalWeight <= 0) return;

        for (VeinOutput output : type.getOutputs()) {
            int outputCapacity = (baseCapacity * output.getWeight()) / totalWeight;
            // Example: a base of 1000 and a weight of 3 out of 4 give 750. A factor in [0.8, 1.2)
            // then gives 600 to 899 once the int cast truncates.
            outputCapacity = (int) (outputCapacity * (0.8 + random.nextDouble() * 0.4));
            // A share that truncates to 0 leaves the output unset rather than stored as zero.
            if (outputCapacity > 0) {
                belt.setOutputAmount(output, outputCapacity);
            }
        }
    }
}
