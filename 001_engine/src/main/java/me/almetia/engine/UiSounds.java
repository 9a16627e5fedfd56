/*
 * Plays short non-positional UI sounds through the client sound manager. click and clickFail use
 * the button click at pitch 1.0 and 0.5. clickSuccess plays an orb pickup at pitch 1.0 and volume
 * 0.5. screenOpen plays the toast-in sound at pitch 1.2, and screenClose the toast-out sound at
 * pitch 1.0, both at volume 0.8.
 */
package me.almetia.engine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

@Environment(EnvType.CLIENT)
public final class UiSounds {
  private UiSounds() {}

  public static void click() {
    Minecraft.getInstance().getSoundManager().play(
      SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
  }

  public static void clickSuccess() {
    Minecraft.getInstance().getSoundManager().play(
      SimpleSoundInstance.forUI(SoundEvents.EXPERIENCE_ORB_PICKUP, 1.0F, 0.5F));
  }

  public static void clickFail() {
    Minecraft.getInstance().getSoundManager().play(
      SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 0.5F));
  }

  public static void screenOpen() {
    Minecraft.getInstance().getSoundManager().play(
      SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_IN, 1.2F, 0.8F));
  }

  public static void screenClose() {
    Minecraft.getInstance().getSoundManager().play(
      SimpleSoundInstance.forUI(SoundEvents.UI_TOAST_OUT, 1.0F, 0.8F));
  }
}
