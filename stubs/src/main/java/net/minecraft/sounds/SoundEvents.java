// Stand-in for Minecraft's sound list: the sounds the mod plays, named by what they are for here.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final Holder<SoundEvent> f_12209_ = Holder.direct(sound("note.bass"));
    public static final Holder<SoundEvent> f_12490_ = Holder.direct(sound("note.hat"));
    public static final SoundEvent f_11772_ = sound("restore");
    public static final SoundEvent f_11871_ = sound("ding");
    public static final SoundEvent f_11736_ = sound("scan");
    public static final SoundEvent f_11738_ = sound("scan_done");

    private static SoundEvent sound(String name) {
        return new SoundEvent(new ResourceLocation("minecraft", name));
    }
}
