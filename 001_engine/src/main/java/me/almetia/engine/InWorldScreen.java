/*
 * Base for a flat rectangular screen placed in the world. Subclasses supply render and onClick.
 * The constructor fixes an orthonormal frame of normal, right and up, centred at center and sized
 * by width and height. The shorter constructor picks right from the normal via deriveRight.
 * hoveredUv holds whatever value was last passed to setHoveredUv.
 */
package me.almetia.engine;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

@Environment(EnvType.CLIENT)
public abstract class InWorldScreen {
  public final Vec3 center;
  public final Vec3 normal;
  public final Vec3 right;
  public final Vec3 up;
  public final float width;
  public final float height;
  public final int backgroundColor;

  // Empty until set via setHoveredUv.
  private Optional<Vec2> hoveredUv = Optional.empty();

  public Optional<Vec2> getHoveredUv() { return hoveredUv; }
  public void setHoveredUv(Optional<Vec2> uv) { this.hoveredUv = uv; }

  protected InWorldScreen(Vec3 center, Vec3 normal, Vec3 right, Vec3 up, float width, float height, int backgroundColor) {
    this.center = center;
    this.normal = normal.normalize();
    this.right = right.normalize();
    // up is recomputed as normal × right, so the up argument to either constructor does not reach
    // this field. For example, normal (0,0,1) and right (1,0,0) give up (0,1,0).
    this.up = this.normal.cross(this.right).normalize();
    this.width = width;
    this.height = height;
    this.backgroundColor = backgroundColor;
  }

  protected InWorldScreen(Vec3 center, Vec3 normal, Vec3 up, float width, float height, int backgroundColor) {
    this(center, normal, deriveRight(normal), up, width, height, backgroundColor);
  }

  public abstract void render(PoseStack poseStack, SubmitNodeCollector collector);

  /** Called with the clicked position on the screen surface. */
  public abstract void onClick(float u, float v);

  public static Vec3 deriveRight(Vec3 normal) {
    Vec3 w = new Vec3(0, 1, 0);
    // A near-vertical normal is almost parallel to world up (0,1,0) and would give a near-zero
    // cross product, so +Z is used instead once |normal·up| exceeds 0.999.
    if (Math.abs(normal.dot(w)) > 0.999) w = new Vec3(0, 0, 1);
    // For example, normal (0,0,1) gives (0,1,0)×(0,0,1) = (1,0,0).
    return w.cross(normal).normalize();
  }
}
