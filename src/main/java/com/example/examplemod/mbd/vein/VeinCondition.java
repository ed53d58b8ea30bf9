/*
 * Recipe condition that lets an MBD2 recipe run only where its machine sits on a vein that still
 * has stock. It finds the vein type for the machine's block position and the belt for its chunk in
 * the level's VeinWorldSavedData. It passes when the type is not EMPTY and the belt's combined
 * resource total is above zero.
 */
package com.example.examplemod.mbd.vein;

import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.gui.texture.ResourceTexture;
import com.lowdragmc.mbd2.api.recipe.MBDRecipe;
import com.lowdragmc.mbd2.api.recipe.RecipeCondition;
import com.lowdragmc.mbd2.api.recipe.RecipeLogic;

import javax.annotation.Nonnull;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ChunkPos;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VeinCondition extends RecipeCondition {

    private static final Logger LOGGER = LoggerFactory.getLogger(VeinCondition.class);

    public VeinCondition() {}

    public IGuiTexture getIcon() {
        return new ResourceTexture("customvirtualvein:textures/gui/condition/vein_condition.png");
    }

    /**
     * The same string that MBDRegistration registers this class under.
     */
    public String getType() {
        return "vein_condition";
    }

    public Component getTooltips() {
        return Component.m_237115_("customvirtualvein.vein.condition.tooltip");
    }

    /**
     * Passes only when the machine has a level, sits in a chunk with a non-EMPTY vein, and that
     * chunk's belt has ore, fluid or block amounts left. Logs at info on every call.
     */
    public boolean test(@Nonnull MBDRecipe recipe, @Nonnull RecipeLogic recipeLogic) {
        LOGGER.info("VeinCondition.test() called!");
        
        // Check if level is null
        if (recipeLogic.getMachine().getLevel() == null) {
            LOGGER.info("VeinCondition: level is null, returning false");
            return false;
        }

        BlockPos pos = recipeLogic.getMachine().getPos();
        VeinWorldSavedData worldData = VeinWorldSavedData.get(recipeLogic.getMachine().getLevel());
        VeinType type = worldData.getVeinAt(pos);
        LOGGER.info("VeinCondition: pos={}, type={}", pos, type.getName());

        if (type == VeinType.EMPTY) {
            LOGGER.info("VeinCondition: no vein, returning false");
            return false;
        }

        // The type comes from the block position but the belt from its chunk. A chunk that has a
        // type but no belt fails the check.
        VeinBelt belt = worldData.getBeltAt(new ChunkPos(pos));
        // The ore and fluid totals only feed the log line; the result rests on the combined total,
        // which also counts blocks.
        int totalOre = belt != null ? belt.getTotalOreAmount() : 0;
        int totalFluid = belt != null ? belt.getTotalFluidAmount() : 0;
        int totalResources = belt != null ? belt.getTotalResourceAmount() : 0;
        
        boolean result = belt != null && totalResources > 0;
        LOGGER.info("VeinCondition: belt ore={}, fluid={}, total={}, result={}", 
            totalOre, totalFluid, totalResources, result);
        return result;
    }
}
