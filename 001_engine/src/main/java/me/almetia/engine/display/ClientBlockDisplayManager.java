/*
 * Holds the client's block displays keyed by id. Show and hide packets from the server add and
 * remove them, and they are drawn each frame for the current dimension. Both receivers hand their
 * work to the client's main thread via execute before touching the map. registerReceivers must run
 * before those packets arrive; hideAll clears every display at once.
 */
package me.almetia.engine.display;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import me.almetia.engine.display.packet.HideBlockDisplayPayload;
import me.almetia.engine.display.packet.ShowBlockDisplayPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.phys.Vec3;

@Environment(EnvType.CLIENT)
public final class ClientBlockDisplayManager {
  /**
   * Insertion order is kept, so displays render in the order they were first shown. Re-putting an
   * existing id keeps its original position.
   */
  private static final Map<Integer, ClientBlockDisplay> displays = new LinkedHashMap<>();

  private ClientBlockDisplayManager() {}

  public static void registerReceivers() {
    ClientPlayNetworking.registerGlobalReceiver(ShowBlockDisplayPayload.TYPE, (payload, ctx) ->
      ctx.client().execute(() -> {
        ClientBlockDisplay existing = displays.get(payload.id());
        // Idempotent: drop duplicate show packets whose fields all match so we
        // don't rebuild the item render state or restart the spin/bob animation.
        if (existing != null
          && existing.itemId.equals(payload.itemId())
          && existing.pos.equals(payload.pos())
          && existing.spec.equals(payload.spec())
          && existing.dimension.equals(payload.dimension())) {
          return;
        }
        // If any field differs for an existing id, the display is replaced, which resets its clock
        // and render state.
        displays.put(payload.id(), new ClientBlockDisplay(
          payload.id(), payload.dimension(), payload.pos(), payload.itemId(), payload.spec()
        ));
      })
    );
    // Removing an id that is not present does nothing, so repeated hide packets have no effect.
    ClientPlayNetworking.registerGlobalReceiver(HideBlockDisplayPayload.TYPE, (payload, ctx) ->
      ctx.client().execute(() -> displays.remove(payload.id()))
    );
  }

  /** True if any displays are currently active. */
  public static boolean hasDisplays() { return !displays.isEmpty(); }

  /**
   * Returns the live values view, so later show and hide packets are reflected in it.
   */
  public static Collection<ClientBlockDisplay> all() { return displays.values(); }

  /** Clear all. */
  public static void hideAll() { displays.clear(); }

  /** Render all displays in the current dimension. */
  public static void renderAll(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camPos) {
    if (displays.isEmpty() || Minecraft.getInstance().level == null) return;
    // Displays store their dimension as the string form of the level's ResourceKey, the same form
    // the server sends. Displays from other dimensions stay in the map and draw again once the
    // player returns.
    String currentDim = Minecraft.getInstance().level.dimension().toString();
    for (ClientBlockDisplay d : displays.values()) {
      if (!d.dimension.equals(currentDim)) continue;
      d.render(poseStack, collector, camPos);
    }
  }
}
