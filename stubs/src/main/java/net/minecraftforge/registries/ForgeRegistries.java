// Stand-in for Forge's registries of items, blocks and fluids; the vanilla ones are in them once this class loads.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new Registry<>();
    public static final IForgeRegistry<Block> BLOCKS = new Registry<>();
    public static final IForgeRegistry<Fluid> FLUIDS = new Registry<>();

    static {
        new Items();
        new Blocks();
        new Fluids();
    }

    private static class Registry<T> implements IForgeRegistry<T> {
        private final Map<ResourceLocation, T> values = new HashMap<>();
        private final Map<T, ResourceLocation> keys = new IdentityHashMap<>();

        @Override
        public ResourceLocation getKey(T value) { return keys.get(value); }

        @Override
        public T getValue(ResourceLocation id) { return values.get(id); }

        /**
         * No locking here: Forge's registries refuse entries outside their registry event, while
         * this one takes them at any time.
         */
        @Override
        public void register(ResourceLocation id, T value) {
            if (values.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
            values.put(id, value);
            keys.put(value, id);
        }
    }
}
