// Stand-in for MBD2's registry events: each kind records what mods register into a static map by id.
package com.lowdragmc.mbd2.common.event;

import java.util.LinkedHashMap;
import java.util.Map;

import com.lowdragmc.lowdraglib.gui.editor.annotation.LDLRegister;
import com.lowdragmc.mbd2.common.trait.TraitDefinition;

import net.minecraftforge.eventbus.api.Event;

public class MBDRegistryEvent extends Event {

    public static class RecipeCapability extends MBDRegistryEvent {
        public static final Map<String, com.lowdragmc.mbd2.api.capability.recipe.RecipeCapability<?>> REGISTERED = new LinkedHashMap<>();

        public void register(String id, com.lowdragmc.mbd2.api.capability.recipe.RecipeCapability<?> capability) {
            REGISTERED.put(id, capability);
        }
    }

    public static class RecipeCondition extends MBDRegistryEvent {
        public static final Map<String, Class<? extends com.lowdragmc.mbd2.api.recipe.RecipeCondition>> REGISTERED = new LinkedHashMap<>();

        public void register(String id, Class<? extends com.lowdragmc.mbd2.api.recipe.RecipeCondition> condition) {
            REGISTERED.put(id, condition);
        }
    }

    public static class TraitType extends MBDRegistryEvent {
        public static final Map<String, Class<? extends TraitDefinition>> REGISTERED = new LinkedHashMap<>();

        /** The id is the class's @LDLRegister name. */
        public void register(Class<? extends TraitDefinition> definition) {
            LDLRegister annotation = definition.getAnnotation(LDLRegister.class);
            if (annotation == null) throw new IllegalArgumentException(definition + " has no @LDLRegister");
            REGISTERED.put(annotation.name(), definition);
        }
    }
}
