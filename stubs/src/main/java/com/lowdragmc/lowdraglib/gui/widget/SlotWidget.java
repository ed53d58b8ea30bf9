// Stand-in for LDLib's item slot widget: bound to one slot of an item handler.
package com.lowdragmc.lowdraglib.gui.widget;

import com.lowdragmc.lowdraglib.jei.IngredientIO;
import com.lowdragmc.lowdraglib.misc.ItemStackTransfer;
import com.lowdragmc.lowdraglib.utils.Size;

/**
 * Only records the handler, slot index, ingredient direction and take/put flags; unlike LDLib's
 * SlotWidget, it draws nothing and moves no items.
 */
public class SlotWidget extends Widget {
    private ItemStackTransfer handler;
    private int index = -1;
    private IngredientIO ingredientIO;
    private boolean canTakeItems = true;
    private boolean canPutItems = true;

    public void initTemplate() {
        setSize(new Size(18, 18));
    }

    public void setHandlerSlot(ItemStackTransfer handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    public void setIngredientIO(IngredientIO ingredientIO) {
        this.ingredientIO = ingredientIO;
    }

    public void setCanTakeItems(boolean canTakeItems) {
        this.canTakeItems = canTakeItems;
    }

    public void setCanPutItems(boolean canPutItems) {
        this.canPutItems = canPutItems;
    }

    public ItemStackTransfer getHandler() {
        return handler;
    }

    public int getIndex() {
        return index;
    }

    public IngredientIO getIngredientIO() {
        return ingredientIO;
    }

    public boolean canTakeItems() {
        return canTakeItems;
    }

    public boolean canPutItems() {
        return canPutItems;
    }
}
