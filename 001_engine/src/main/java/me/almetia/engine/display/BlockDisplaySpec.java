package me.almetia.engine.display;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Visual spec for an in-world block/item display.
 *
 * <p>Rotation + bob are applied client-side at render time based on elapsed
 * time since the display was created — they're deterministic, so no per-tick
 * server packets are needed.
 */
public record BlockDisplaySpec(
  float rotationDegreesPerSecond,
  float bobAmplitude,
  float bobPeriodSeconds,
  float scale
) {
  /** 45°/sec spin, tiny bob, 1× scale. */
  public static final BlockDisplaySpec HOVER = new BlockDisplaySpec(45f, 0.15f, 2.0f, 1.0f);

  /** Fast spin, 1.5× scale. */
  public static final BlockDisplaySpec FAST = new BlockDisplaySpec(180f, 0.25f, 1.5f, 1.5f);

  /** Static, no animation. */
  public static final BlockDisplaySpec STILL = new BlockDisplaySpec(0f, 0f, 1.0f, 1.0f);

  /**
   * Writes four floats (16 bytes) in component order. read must consume them in exactly this
   * order.
   */
  public void write(FriendlyByteBuf buf) {
    buf.writeFloat(rotationDegreesPerSecond);
    buf.writeFloat(bobAmplitude);
    buf.writeFloat(bobPeriodSeconds);
    buf.writeFloat(scale);
  }

  /**
   * Argument order matches write: rotation, bob amplitude, bob period, scale. Reordering either
   * method alone garbles every field.
   */
  public static BlockDisplaySpec read(FriendlyByteBuf buf) {
    return new BlockDisplaySpec(
      buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat()
    );
  }
}
