/*
 * Defines a machine trait that has a configurable number of output item slots and fluid tanks,
 * creates a VeinTrait bound to a machine, and builds that trait's UI. createTraitUITemplate lays
 * out a label, a near-square slot grid and a row of tanks beside the grid. Each widget gets an id
 * made from uiPrefixName() plus a suffix and an index. initTraitUI later finds those widgets by
 * matching their ids against patterns, then binds them to the VeinTrait's item storage, fluid
 * tanks and info text. The template and the binding step must therefore use the same prefix and id
 * suffixes. Slots and tanks are wired as outputs only: players can take items and drain tanks by
 * clicking, but cannot put items in or fill tanks.
 */
package com.example.examplemod.mbd.vein;

import com.lowdragmc.lowdraglib.gui.editor.annotation.Configurable;
import com.lowdragmc.lowdraglib.gui.editor.annotation.LDLRegister;
import com.lowdragmc.lowdraglib.gui.editor.annotation.NumberRange;
import com.lowdragmc.lowdraglib.gui.texture.IGuiTexture;
import com.lowdragmc.lowdraglib.gui.texture.ItemStackTexture;
import com.lowdragmc.lowdraglib.gui.texture.ResourceTexture;
import com.lowdragmc.lowdraglib.gui.widget.LabelWidget;
import com.lowdragmc.lowdraglib.gui.widget.SlotWidget;
import com.lowdragmc.lowdraglib.gui.widget.TankWidget;
import com.lowdragmc.lowdraglib.gui.widget.WidgetGroup;
import com.lowdragmc.lowdraglib.jei.IngredientIO;
import com.lowdragmc.lowdraglib.utils.Position;
import com.lowdragmc.lowdraglib.utils.Size;
import com.lowdragmc.mbd2.common.machine.MBDMachine;
import com.lowdragmc.mbd2.common.trait.ITrait;
import com.lowdragmc.mbd2.common.trait.IUIProviderTrait;
import com.lowdragmc.mbd2.common.trait.TraitDefinition;
import com.lowdragmc.mbd2.utils.WidgetUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

@LDLRegister(name = "vein_trait", group = "trait_definition")
public class VeinTraitDefinition extends TraitDefinition implements IUIProviderTrait {

    /**
     * slotSize has a minimum of 1, which keeps columns at 1 or more so the divisions in the layout
     * below never divide by zero.
     */
    @Configurable(name = "config.definition.trait.vein.slot_size", tips = "config.definition.trait.vein.slot_size.tooltip")
    @NumberRange(range = {1, 9})
    private int slotSize = 1;

    /**
     * When tankSize is 0, the tank loop in createTraitUITemplate does not run, so the UI has slots
     * only.
     */
    @Configurable(name = "config.definition.trait.vein.tank_size", tips = "config.definition.trait.vein.tank_size.tooltip")
    @NumberRange(range = {0, 4})
    private int tankSize = 1;

    @Configurable(name = "config.definition.trait.vein.tank_capacity")
    @NumberRange(range = {1000, 1000000})
    private int tankCapacity = 16000;

    public int getSlotSize() {
        return slotSize;
    }

    /**
     * The setters do not clamp to the NumberRange bounds, so values set here can fall outside the
     * ranges the editor allows.
     */
    public void setSlotSize(int slotSize) {
        this.slotSize = slotSize;
    }

    public int getTankSize() {
        return tankSize;
    }

    public void setTankSize(int tankSize) {
        this.tankSize = tankSize;
    }

    public int getTankCapacity() {
        return tankCapacity;
    }

    public void setTankCapacity(int tankCapacity) {
        this.tankCapacity = tankCapacity;
    }

    @Override
    public VeinTrait createTrait(MBDMachine machine) {
        // Each call returns a new trait that holds both the machine and this definition.
        return new VeinTrait(machine, this);
    }

    @Override
    public IGuiTexture getIcon() {
        return new ItemStackTexture(new Item[]{Items.f_42385_});
    }

    @Override
    public void createTraitUITemplate(WidgetGroup ui) {
        String prefix = uiPrefixName();

        // The label starts with a fixed preview text. For a VeinTrait, initTraitUI replaces it
        // with a supplier of live vein info.
        LabelWidget infoLabel = new LabelWidget(5, 5, Component.m_237115_("customvirtualvein.vein.ui.preview").getString());
        infoLabel.setTextColor(-1);
        infoLabel.setId(prefix + "_info");
        ui.addWidget(infoLabel);

        // Slots form a near-square grid: slotSize 5 gives 3 columns, so slots sit in
        // 3 columns over 2 rows at 18 px spacing.
        int columns = (int) Math.ceil(Math.sqrt(slotSize));
        for (int i = 0; i < slotSize; i++) {
            SlotWidget slotWidget = new SlotWidget();
            // Slot i goes to column i % columns and row i / columns. For example, slot 4 with 3
            // columns lands at x = 5 + 1*18 = 23 and y = 20 + 1*18 = 38.
            slotWidget.setSelfPosition(new Position(5 + (i % columns) * 18, 20 + (i / columns) * 18));
            slotWidget.initTemplate();
            // The trailing index in this id is what initTraitUI reads back to choose the storage
            // slot.
            slotWidget.setId(prefix + "_slot_" + i);
            ui.addWidget(slotWidget);
        }

        // Tanks are as tall as the slot grid: slotSize 5 in 3 columns gives 2 rows, so each tank
        // is 36 px tall.
        int slotRows = (int) Math.ceil((double) slotSize / columns);
        // Tanks start 5 px right of the grid: 3 columns give 5 + 54 + 5 = 64.
        int tankStartX = 5 + columns * 18 + 5;
        for (int i = 0; i < tankSize; i++) {
            TankWidget tankWidget = new TankWidget();
            tankWidget.initTemplate();
            // All tanks share the grid's top edge at y 20 and sit 20 px apart. With 3 columns,
            // tank 1 starts at x = 64 + 20 = 84.
            tankWidget.setSelfPosition(new Position(tankStartX + i * 20, 20));
            tankWidget.setSize(new Size(18, slotRows * 18));
            tankWidget.setOverlay(new ResourceTexture("mbd2:textures/gui/fluid_tank_overlay.png"));
            // As with the slots, the index suffix maps this widget to a fluid tank array position
            // when the UI is bound.
            tankWidget.setId(prefix + "_tank_" + i);
            tankWidget.setShowAmount(false);
            ui.addWidget(tankWidget);
        }
    }

    @Override
    public void initTraitUI(ITrait trait, WidgetGroup group) {
        // Traits of any other type are ignored, which leaves the template widgets unbound.
        if (trait instanceof VeinTrait veinTrait) {
            String prefix = uiPrefixName();

            // The patterns are anchored with ^ and $, so ids that only contain the prefix do not
            // match. The supplier asks the trait for its text each time the label reads it, not
            // once at bind time.
            WidgetUtils.widgetByIdForEach(group, "^%s_info$".formatted(prefix), LabelWidget.class,
                    label -> label.setTextSupplier(() -> veinTrait.getVeinInfoText().getString()));

            WidgetUtils.widgetByIdForEach(group, "^%s_slot_[0-9]+$".formatted(prefix), SlotWidget.class, slotWidget -> {
                int index = WidgetUtils.widgetIdIndex(slotWidget);
                // A widget index at or beyond the storage's slot count is skipped. This covers a
                // template that was built with more slots than the trait's storage holds, and a
                // negative index returned for an id it cannot parse.
                if (index >= 0 && index < veinTrait.getStorage().getSlots()) {
                    slotWidget.setHandlerSlot(veinTrait.getStorage(), index);
                    // Marks the slot as an output for recipe-viewer ingredient display, then
                    // allows taking items and blocks inserting them.
                    slotWidget.setIngredientIO(IngredientIO.OUTPUT);
                    slotWidget.setCanTakeItems(true);
                    slotWidget.setCanPutItems(false);
                }
            });

            WidgetUtils.widgetByIdForEach(group, "^%s_tank_[0-9]+$".formatted(prefix), TankWidget.class, tankWidget -> {
                int index = WidgetUtils.widgetIdIndex(tankWidget);
                // Same bounds check as for slots, but against the length of the fluid storage
                // array. Tanks without a matching storage stay unbound.
                if (index >= 0 && index < veinTrait.getFluidStorages().length) {
                    tankWidget.setFluidTank(veinTrait.getFluidStorages()[index]);
                    tankWidget.setIngredientIO(IngredientIO.OUTPUT);
                    tankWidget.setAllowClickDrained(true);
                    tankWidget.setAllowClickFilled(false);
                }
            });
        }
    }
}
