/*
 * Handheld scanner: when a server player uses it, it walks every chunk in a square around the
 * player and collects one VeinScanResult per distinct non-empty VeinBelt. It sends those results
 * to that player through VeinNetworkHandler and then puts the item on a cooldown. The Tier enum
 * fixes the scan radius, cooldown, rarity and accuracy, and the tooltip shows the same values.
 */
package com.example.examplemod.mbd.vein.detector;

import com.example.examplemod.mbd.vein.VeinBelt;
import com.example.examplemod.mbd.vein.VeinType;
import com.example.examplemod.mbd.vein.VeinWorldSavedData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Vein detector item with three tiers
 * Scans nearby chunks for ore veins and sends the results to the player
 */
public class VeinDetectorItem extends Item {
    
    /**
     * Each tier's range is a radius in chunks, so a scan covers (2*range+1)^2 chunks: BASIC 9x9 =
     * 81, ADVANCED 17x17 = 289, ELITE 33x33 = 1089.
     */
    public enum Tier {
        BASIC(1, 4, 60, Rarity.COMMON, 0.5f),
        ADVANCED(2, 8, 40, Rarity.UNCOMMON, 0.7f),
        ELITE(3, 16, 20, Rarity.RARE, 1.0f);
        
        public final int level;
        public final int range;
        public final int cooldown;
        public final Rarity rarity;
        /**
         * A fraction between 0 and 1 that is passed unchanged into every VeinScanResult and shown
         * in the tooltip as a whole percent.
         */
        public final float accuracy;
        
        Tier(int level, int range, int cooldown, Rarity rarity, float accuracy) {
            this.level = level;
            this.range = range;
            this.cooldown = cooldown;
            this.rarity = rarity;
            this.accuracy = accuracy;
        }
    }
    
    private final Tier tier;
    
    public VeinDetectorItem(Tier tier) {
        super(new Properties().m_41487_(1).m_41497_(tier.rarity));
        this.tier = tier;
    }
    
    public Tier getTier() {
        return tier;
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        
        // The scan and the cooldown run only when f_46443_ is false and the player is a
        // ServerPlayer; in every other case the held stack is simply returned.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Perform vein scan
            scanAndSendVeinData(serverPlayer);
            
            // Add cooldown
            player.m_36335_().m_41524_(this, tier.cooldown);
        }
        
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
    
    /**
     * Scan nearby chunks for veins and send data to player
     */
    private void scanAndSendVeinData(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        VeinWorldSavedData veinData = VeinWorldSavedData.get(level);
        
        int scanRange = tier.range;
        ChunkPos playerChunk = new ChunkPos(player.m_20183_());
        
        // Results are keyed by belt id, so a belt spanning many chunks of the square yields one
        // result. The first chunk visited wins, which, with x in the outer loop and z in the inner
        // loop both starting at -range, is the belt's chunk with the lowest x and then the lowest
        // z.
        Map<Long, VeinScanResult> results = new HashMap<>();
        
        // Scan all nearby chunks
        for (int x = -scanRange; x <= scanRange; x++) {
            for (int z = -scanRange; z <= scanRange; z++) {
                ChunkPos chunkPos = new ChunkPos(playerChunk.f_45578_ + x, playerChunk.f_45579_ + z);
                VeinBelt belt = veinData.getBeltAt(chunkPos);
                
                // Chunks with no belt or an EMPTY belt are skipped, so an area with no veins still
                // sends a packet, just with an empty list.
                if (belt != null && belt.getType() != VeinType.EMPTY) {
                    // Add to results if not already present
                    if (!results.containsKey(belt.getId())) {
                        results.put(belt.getId(), new VeinScanResult(
                            belt,
                            chunkPos,
                            tier.accuracy
                        ));
                    }
                }
            }
        }
        
        // Send scan results to client
        VeinNetworkHandler.sendVeinScanResult(player, results.values(), scanRange, tier.level);
    }
    
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, 
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("item.customvirtualvein.vein_detector.tier", 
            tier.level).m_130940_(ChatFormatting.GOLD));
        tooltip.add(Component.m_237110_("item.customvirtualvein.vein_detector.range", 
            tier.range).m_130940_(ChatFormatting.GRAY));
        // Accuracy is shown as an int percent: 0.5 becomes 50 and 1.0 becomes 100, and the cast
        // truncates any fraction.
        tooltip.add(Component.m_237110_("item.customvirtualvein.vein_detector.accuracy", 
            (int)(tier.accuracy * 100)).m_130940_(ChatFormatting.GRAY));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
