// Stand-in for MBD2's recipe capability: a named kind of recipe content with its editor and viewer hooks.
package com.lowdragmc.mbd2.api.capability.recipe;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.lowdragmc.lowdraglib.gui.editor.configurator.ConfiguratorGroup;
import com.lowdragmc.lowdraglib.gui.widget.Widget;
import com.lowdragmc.lowdraglib.jei.IngredientIO;
import com.lowdragmc.mbd2.api.recipe.content.Content;
import com.lowdragmc.mbd2.api.recipe.content.IContentSerializer;

import net.minecraft.network.chat.Component;

public abstract class RecipeCapability<T> {
    public final String name;
    public final IContentSerializer<T> serializer;

    protected RecipeCapability(String name, IContentSerializer<T> serializer) {
        this.name = name;
        this.serializer = serializer;
    }

    public abstract T createDefaultContent();

    public abstract Widget createPreviewWidget(T content);

    public abstract Widget createXEITemplate();

    public abstract void bindXEIWidget(Widget widget, Content content, IngredientIO ingredientIO);

    public abstract void createContentConfigurator(ConfiguratorGroup father, Supplier<T> supplier, Consumer<T> onUpdate);

    public abstract Component getLeftErrorInfo(List<T> left);
}
