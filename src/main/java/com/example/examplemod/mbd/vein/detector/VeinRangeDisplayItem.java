/*
 * Lets a player outline a vein belt on the client. Using it on a block looks up the belt that owns
 * that block's chunk in VeinWorldSavedData and sends the belt's full chunk set and type name to
 * the player. Using it without a block target sends a hide message instead. Both paths go through
 * VeinNetworkHandler.sendVeinRangeDisplay and run only for a ServerPlayer when f_46443_ is false.
 */
package com.example.examplemod.mbd.vein.detector;

import com.example.examplemod.mbd.vein.VeinBelt;
import com.example.examplemod.mbd.vein.VeinType;
import com.example.examplemod.mbd.vein.VeinWorldSavedData;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Vein Range Display Item
 * Use on a block to show the boundary of the vein belt in that chunk; use in the air to clear it
 */
public class VeinRangeDisplayItem extends Item {
    
    public VeinRangeDisplayItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }
    
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        
        // The lookup and packet send happen only for a ServerPlayer when f_46443_ is false; every
        // other call returns straight away with m_19078_ of that flag.
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        VeinWorldSavedData veinData = VeinWorldSavedData.get(level);
        // Blocks map to chunks by dividing by 16 and rounding down, so block x = -1 lands in chunk
        // x = -1 and block x = 15 in chunk 0.
        ChunkPos chunkPos = new ChunkPos(pos);
        
        // Find vein belt at this position
        VeinBelt belt = veinData.getBeltAt(chunkPos);
        
        // A missing or EMPTY belt plays the low-pitch sound and returns FAIL without sending a
        // packet, so any outline already on screen stays up.
        if (belt == null || belt.getType() == VeinType.EMPTY) {
            level.m_5594_(null, pos, SoundEvents.f_12209_.m_203334_(), SoundSource.PLAYERS, 1.0F, 0.5F);
            return InteractionResult.FAIL;
        }
        
        // Get all chunks in this vein belt
        Set<Long> chunks = belt.getChunks();
        
        // Send packet to client to display range
        VeinNetworkHandler.sendVeinRangeDisplay(serverPlayer, chunks, belt.getType().getName(), true);
        
        // Play success sound
        level.m_5594_(null, pos, SoundEvents.f_11871_, SoundSource.PLAYERS, 1.0F, 1.2F);
        
        return InteractionResult.SUCCESS;
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // Clear any existing range display
            VeinNetworkHandler.sendVeinRangeDisplay(serverPlayer, null, null, false);
            
            // Play clear sound
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), 
                SoundEvents.f_12490_.m_203334_(), SoundSource.PLAYERS, 0.5F, 1.0F);
        }
        
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
    
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, 
                                List<Component> tooltip, TooltipFlag flag) {
        // Both tooltip lines are fixed translation keys with no arguments.
        tooltip.add(Component.m_237115_("item.customvirtualvein.vein_range_display.tooltip1"));
        tooltip.add(Component.m_237115_("item.customvirtualvein.vein_range_display.tooltip2"));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
