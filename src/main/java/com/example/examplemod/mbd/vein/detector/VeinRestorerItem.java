/*
 * Consumable that tops up a vein belt. When a ServerPlayer uses it on a block, it finds the belt
 * for that block's chunk in VeinWorldSavedData and asks the belt to restore up to restoreAmount
 * capacity. On a positive result it marks the saved data, uses up one item, plays a sound and
 * reports the amount. A missing belt, an EMPTY belt and a belt that restores nothing all end in
 * the same red no_vein message and FAIL.
 */
package com.example.examplemod.mbd.vein.detector;

import com.example.examplemod.mbd.vein.VeinBelt;
import com.example.examplemod.mbd.vein.VeinType;
import com.example.examplemod.mbd.vein.VeinWorldSavedData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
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
 * Vein Restorer Item
 * Use on a block to restore ore capacity to the vein belt in that chunk
 */
public class VeinRestorerItem extends Item {
    
    /**
     * The capacity asked of the belt on each use; it is fixed per item instance and is also shown
     * in the tooltip.
     */
    private final int restoreAmount;
    
    public VeinRestorerItem(int restoreAmount) {
        super(new Properties().m_41487_(16).m_41497_(Rarity.RARE));
        this.restoreAmount = restoreAmount;
    }
    
    public int getRestoreAmount() {
        return restoreAmount;
    }
    
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        
        // Only a ServerPlayer with f_46443_ false gets the lookup; otherwise the call returns
        // m_19078_ of that flag and nothing is consumed.
        if (level.f_46443_ || !(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.m_19078_(level.f_46443_);
        }
        
        VeinWorldSavedData veinData = VeinWorldSavedData.get(level);
        ChunkPos chunkPos = new ChunkPos(context.m_8083_());
        
        VeinBelt belt = veinData.getBeltAt(chunkPos);
        if (belt == null || belt.getType() == VeinType.EMPTY) {
            serverPlayer.m_213846_(Component.m_237115_("item.customvirtualvein.vein_restorer.no_vein")
                .m_130940_(ChatFormatting.RED));
            level.m_5594_(null, context.m_8083_(), SoundEvents.f_12209_.m_203334_(), 
                SoundSource.PLAYERS, 1.0F, 0.5F);
            return InteractionResult.FAIL;
        }
        
        // Restore capacity
        int restored = belt.restoreCapacity(restoreAmount);
        // The belt's return value decides the outcome: any count above zero is a success, and zero
        // or less leaves both the stack and the saved data untouched.
        if (restored > 0) {
            // This is called only after a positive restore, so the saved data is touched exactly
            // when a belt's capacity has changed.
            veinData.m_77762_();
            
            // Consume item
            ItemStack stack = context.m_43722_();
            stack.m_41774_(1);
            
            // Play success sound
            level.m_5594_(null, context.m_8083_(), SoundEvents.f_11772_, 
                SoundSource.PLAYERS, 1.0F, 1.2F);
            
            // The success message gets the belt type's display component and the restored count,
            // and that count is the belt's return value, not restoreAmount.
            serverPlayer.m_213846_(Component.m_237110_("item.customvirtualvein.vein_restorer.success", 
                    belt.getType().getDisplayComponent(), restored)
                .m_130940_(ChatFormatting.GREEN));
            
            return InteractionResult.SUCCESS;
        } else {
            // A belt that restores nothing gets the same no_vein text and sound as a missing belt,
            // so players can't tell the two cases apart from the message.
            serverPlayer.m_213846_(Component.m_237115_("item.customvirtualvein.vein_restorer.no_vein")
                .m_130940_(ChatFormatting.RED));
            level.m_5594_(null, context.m_8083_(), SoundEvents.f_12209_.m_203334_(), 
                SoundSource.PLAYERS, 1.0F, 0.5F);
            return InteractionResult.FAIL;
        }
    }
    
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, 
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237110_("item.customvirtualvein.vein_restorer.tooltip", restoreAmount)
            .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("item.customvirtualvein.vein_restorer.usage")
            .m_130940_(ChatFormatting.DARK_GRAY));
        super.m_7373_(stack, level, tooltip, flag);
    }
}
