// Stand-in for Minecraft's NBT list of tags of one type.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> items = new ArrayList<>();

    public boolean add(Tag tag) {
        // A mismatched type returns false here; Minecraft's ListTag throws
        // UnsupportedOperationException instead.
        if (!items.isEmpty() && items.get(0).getId() != tag.getId()) return false;
        return items.add(tag);
    }

    public int size() { return items.size(); }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    byte getElementType() { return items.isEmpty() ? 0 : items.get(0).getId(); }

    @Override
    public byte getId() { return 9; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : items) copy.items.add(tag.copy());
        return copy;
    }
}
