// Stand-in for the host: the sounds the mods play.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent UI_BUTTON_CLICK = of("ui.button.click");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = of("entity.experience_orb.pickup");
    public static final SoundEvent UI_TOAST_IN = of("ui.toast.in");
    public static final SoundEvent UI_TOAST_OUT = of("ui.toast.out");

    /**
     * Unlike Minecraft's SoundEvents, these sounds are not put into the sound event registry.
     */
    private static SoundEvent of(String path) { return new SoundEvent(Identifier.withDefaultNamespace(path)); }
}
