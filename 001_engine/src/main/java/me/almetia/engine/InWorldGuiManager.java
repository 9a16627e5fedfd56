/*
 * Client-side entry point for in-world GUI drawing and clicks. renderAll draws block displays,
 * then screens, then labels, passing each the same pose stack, collector and camera position.
 * handleClick forwards a mouse button to ClientScreenManager. renderScreen submits a screen's
 * background as a coloured quad across its plane, then calls the screen's own render.
 */
package me.almetia.engine;

import com.mojang.blaze3d.vertex.PoseStack;

import me.almetia.engine.display.ClientBlockDisplayManager;
import me.almetia.engine.render.WorldQuadRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.phys.Vec3;

@Environment(EnvType.CLIENT)
public final class InWorldGuiManager {
  private InWorldGuiManager() {}

  /** Renders every active display + screen + label. */
  public static void renderAll(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camPos) {
    ClientBlockDisplayManager.renderAll(poseStack, collector, camPos);
    ClientScreenManager.renderAll(poseStack, collector, camPos);
    ClientLabelManager.renderAll(poseStack, collector, camPos);
  }

  /** Passes the click to ClientScreenManager and returns its result. */
  public static boolean handleClick(int button) {
    return ClientScreenManager.handleClick(button);
  }

  /**
   * The background quad is submitted before screen.render, so the screen's own content is
   * submitted after it.
   */
  static void renderScreen(InWorldScreen screen, PoseStack poseStack, SubmitNodeCollector collector, Vec3 camPos) {
    // backgroundColor is packed ARGB: alpha in bits 24–31, red in 16–23, green in 8–15 and blue in
    // 0–7, each scaled to 0..1. For example, 0x80FF0000 gives a≈0.502, r=1, g=0, b=0. The unsigned
    // shift keeps alpha non-negative.
    int c = screen.backgroundColor;
    float a = ((c >>> 24) & 0xff) / 255f;
    float r = ((c >>> 16) & 0xff) / 255f;
    float g = ((c >>> 8) & 0xff) / 255f;
    float b = (c & 0xff) / 255f;
    WorldQuadRenderer.submitColoredQuad(
      poseStack, collector, camPos,
      screen.center, screen.right, screen.up, screen.width, screen.height,
      r, g, b, a
    );
    screen.render(poseStack, collector);
  }
}
