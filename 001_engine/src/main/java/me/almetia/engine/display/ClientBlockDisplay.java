/*
 * Draws a single item model at a world position, spinning about the vertical axis and bobbing up
 * and down as functions of time since construction. The render state is resolved lazily on the
 * first render that finds a level loaded, and is reused until invalidateRenderState clears it.
 * Each render pushes a pose, translates relative to the camera, scales, rotates, recentres the
 * model, submits it and pops the pose.
 */
package me.almetia.engine.display;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

/**
 * One actively-rendered block display. Owns an {@link ItemStackRenderState}
 * built once from the resolved model, then re-submitted every frame with
 * per-frame rotation + bob transformations.
 */
@Environment(EnvType.CLIENT)
public final class ClientBlockDisplay {
  public final int id;
  public final String dimension;
  public final Vec3 pos;
  public final Identifier itemId;
  public final BlockDisplaySpec spec;

  /**
   * Zero point of the animation clock. It is set in the constructor, so replacing the instance
   * restarts both spin and bob.
   */
  private final long createdNanos;
  private ItemStackRenderState renderState;

  public ClientBlockDisplay(int id, String dimension, Vec3 pos, Identifier itemId, BlockDisplaySpec spec) {
    this.id = id;
    this.dimension = dimension;
    this.pos = pos;
    this.itemId = itemId;
    this.spec = spec;
    this.createdNanos = System.nanoTime();
  }

  public void render(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camPos) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.level == null) return;

    // If the build returns null because no level is loaded, nothing is drawn this frame and the
    // build is retried on the next one.
    if (renderState == null) {
      renderState = buildRenderState();
      if (renderState == null) return;
    }

    // Lazy time: compute elapsed at render — server doesn't need to send anything
    // beyond the initial spawn packet.
    float t = (System.nanoTime() - createdNanos) / 1_000_000_000f;
    // The angle grows without bound as t grows. For example, 45°/s after 10 s gives 450°, which is
    // a full turn plus 90°.
    float rotationDeg = spec.rotationDegreesPerSecond() * t;
    float bobOffset = 0f;
    // A zero period would divide by zero, so bobbing needs both values positive. With amplitude
    // 0.15 and period 2 s, t = 0.5 s gives sin(π/2), so the offset is 0.15.
    if (spec.bobAmplitude() > 0 && spec.bobPeriodSeconds() > 0) {
      bobOffset = (float) (spec.bobAmplitude() * Math.sin(2 * Math.PI * t / spec.bobPeriodSeconds()));
    }

    poseStack.pushPose();
    // The pose is built in camera-relative space, and the bob shifts only y.
    poseStack.translate(pos.x - camPos.x, pos.y - camPos.y + bobOffset, pos.z - camPos.z);
    poseStack.scale(spec.scale(), spec.scale(), spec.scale());
    poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(rotationDeg)));
    // Center the model on the pivot
    poseStack.translate(-0.5f, -0.5f, -0.5f);

    // Block and sky light are both at level 15 in packed form (each 15<<4), so the model ignores
    // world lighting.
    int packedLight = 0x00f000f0; // full brightness
    int packedOverlay = OverlayTexture.NO_OVERLAY;
    int colorTint = 0xffffffff;
    renderState.submit(poseStack, collector, packedLight, packedOverlay, colorTint);
    poseStack.popPose();
  }

  private ItemStackRenderState buildRenderState() {
    Minecraft mc = Minecraft.getInstance();
    if (mc.level == null) return null;
    Item item = BuiltInRegistries.ITEM.getValue(itemId);
    // An id that resolves to air would draw nothing, so a barrier is shown instead.
    if (item == Items.AIR) item = Items.BARRIER;
    ItemStackRenderState state = new ItemStackRenderState();
    // Resolves the model as it would appear lying on the ground, with seed 0.
    mc.getItemModelResolver().updateForTopItem(
      state,
      new ItemStack(item),
      ItemDisplayContext.GROUND,
      mc.level,
      mc.player,
      0
    );
    return state;
  }

  /** Drops the cached render state so it is rebuilt on the next render. */
  public void invalidateRenderState() {
    renderState = null;
  }
}
