package me.almetia.engine.display;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.almetia.engine.display.packet.HideBlockDisplayPayload;
import me.almetia.engine.display.packet.ShowBlockDisplayPayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side manager for in-world block/item displays.
 *
 * <p>Two delivery modes:
 * <ul>
 *   <li><b>Per-player:</b> {@link #show} / {@link #hide} target a single player.
 *       Other players don't see the display.</li>
 *   <li><b>World-stuck:</b> {@link #worldShow} / {@link #worldHide} broadcast to
 *       all connected players. Players who join later receive the display on
 *       JOIN until it is hidden or the server stops.</li>
 * </ul>
 *
 * <p>Use this (rather than custom client packets) for quick visual moments —
 * no client-side @Environment annotations needed in your gameplay code.
 */
public final class WorldBlockDisplay {
  private WorldBlockDisplay() {}

  /**
   * Neither counter is reset. Per-player ids wrap from 9999 back to 9000, so they never reach the
   * world range and one is reused after 1000 calls. Ids passed directly to showWithId or worldShow
   * are not checked against either counter.
   */
  private static int nextId = 9000;
  // Reserved range for world-stuck displays that must not collide with sequential IDs
  // used by transient per-player displays. Auto-allocated via nextWorldId().
  private static int nextWorldId = 10000;

  /**
   * Allocate a fresh ID in the world-display space (10000+). Use when you need a
   * stable ID for {@link #worldShow} / {@link #worldHide} pairs that won't collide
   * with IDs allocated by {@link #show} (which stay within 9000–9999).
   */
  public static int nextWorldId() { return nextWorldId++; }

  // World-stuck displays we've broadcast — re-sent to players on JOIN while alive.
  private record Entry(String dimension, Vec3 pos, Identifier itemId, BlockDisplaySpec spec) {}
  /**
   * Insertion-ordered, so joining players receive world displays in first-shown order. Re-showing
   * an id overwrites the entry but keeps its place.
   */
  private static final Map<Integer, Entry> worldDisplays = new LinkedHashMap<>();

  // Per-player tracked IDs — dropped on DISCONNECT.
  private static final Map<UUID, Set<Integer>> ownedByPlayer = new HashMap<>();

  private static boolean initialized = false;

  /** Register the show/hide payload types on the client-bound play channel. */
  public static void registerPayloads() {
    PayloadTypeRegistry.clientboundPlay().register(
      ShowBlockDisplayPayload.TYPE, ShowBlockDisplayPayload.STREAM_CODEC);
    PayloadTypeRegistry.clientboundPlay().register(
      HideBlockDisplayPayload.TYPE, HideBlockDisplayPayload.STREAM_CODEC);
  }

  public static void init() {
    // Guards against registering the listeners twice. A second registration would replay every
    // world display twice on each join.
    if (initialized) return;
    initialized = true;
    ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
      ServerPlayer player = handler.getPlayer();
      // Replays only world-stuck displays. Per-player displays are not resent on join.
      for (Map.Entry<Integer, Entry> e : worldDisplays.entrySet()) {
        sendShow(player, e.getKey(), e.getValue());
      }
    });
    ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
      ownedByPlayer.remove(handler.getPlayer().getUUID())
    );
    // Clears state so a later server start in the same process begins empty. The id counters are
    // not reset.
    ServerLifecycleEvents.SERVER_STOPPING.register(s -> {
      worldDisplays.clear();
      ownedByPlayer.clear();
    });
  }

  // ---- Per-player display ---------------------------------------------------

  /** Show a block/item display at <code>pos</code> for one player only. */
  public static void showWithId(ServerPlayer player, int id, Vec3 pos,
                                Item item, BlockDisplaySpec spec) {
    // If the client can't receive the payload, nothing is sent and the id is not tracked.
    if (!ServerPlayNetworking.canSend(player, ShowBlockDisplayPayload.TYPE)) return;
    Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
    // Uses the player's current dimension, so the display only renders while the player's client
    // is in that level.
    String dimension = player.level().dimension().toString();
    ServerPlayNetworking.send(player,
      new ShowBlockDisplayPayload(id, dimension, pos, itemId, spec));
    ownedByPlayer.computeIfAbsent(player.getUUID(), k -> new HashSet<>()).add(id);
  }

  /** Convenience: show a block (resolved to its item, barrier if it has none). */
  public static void showWithId(ServerPlayer player, int id, Vec3 pos,
                                Block block, BlockDisplaySpec spec) {
    showWithId(player, id, pos, blockToItem(block), spec);
  }

  /** Show using an existing ItemStack's item. */
  public static void showWithId(ServerPlayer player, int id, Vec3 pos,
                                ItemStack stack, BlockDisplaySpec spec) {
    showWithId(player, id, pos, stack.getItem(), spec);
  }

  /** Show a block/item display at <code>pos</code> for a single player. Returns the display ID. */
  public static int show(ServerPlayer player, Vec3 pos, Item item,
                         BlockDisplaySpec spec) {
    // The id is consumed even if the send is skipped.
    int id = nextId;
    nextId = id == 9999 ? 9000 : id + 1;
    showWithId(player, id, pos, item, spec);
    return id;
  }

  /** Convenience: show a block (resolved to its item, barrier if it has none). */
  public static int show(ServerPlayer player, Vec3 pos, Block block,
                         BlockDisplaySpec spec) {
    return show(player, pos, blockToItem(block), spec);
  }

  public static void hide(ServerPlayer player, int id) {
    if (!ServerPlayNetworking.canSend(player, HideBlockDisplayPayload.TYPE)) return;
    ServerPlayNetworking.send(player, new HideBlockDisplayPayload(id));
    // The id stays tracked if the hide packet couldn't be sent.
    Set<Integer> owned = ownedByPlayer.get(player.getUUID());
    if (owned != null) owned.remove(id);
  }

  // ---- World-stuck display (broadcast to all connected players) -------------

  /** Show a display that is re-sent to joining players until {@link #worldHide}. */
  public static void worldShow(MinecraftServer server, ResourceKey<Level> dimension, int id,
                               Vec3 pos, Item item, BlockDisplaySpec spec) {
    Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
    Entry entry = new Entry(dimension.toString(), pos, itemId, spec);
    // Stored before broadcasting, so players who join later still receive it. A repeat with
    // identical fields is dropped by clients, while changed fields replace the display.
    worldDisplays.put(id, entry);
    for (ServerPlayer p : server.getPlayerList().getPlayers()) {
      sendShow(p, id, entry);
    }
  }

  /** Convenience: resolve block to its item, barrier if it has none. */
  public static void worldShow(MinecraftServer server, ResourceKey<Level> dimension, int id,
                               Vec3 pos, Block block, BlockDisplaySpec spec) {
    worldShow(server, dimension, id, pos, blockToItem(block), spec);
  }

  /** Hide a world-stuck display. Also sent to all connected players. */
  public static void worldHide(MinecraftServer server, int id) {
    // Only ids stored by worldShow are hidden. An unknown or per-player id sends nothing.
    if (worldDisplays.remove(id) == null) return;
    for (ServerPlayer p : server.getPlayerList().getPlayers()) {
      if (ServerPlayNetworking.canSend(p, HideBlockDisplayPayload.TYPE)) {
        ServerPlayNetworking.send(p, new HideBlockDisplayPayload(id));
      }
    }
  }

  // ---- Internals -------------------------------------------------------

  private static void sendShow(ServerPlayer player, int id, Entry e) {
    // Players whose client can't receive the payload are skipped.
    if (!ServerPlayNetworking.canSend(player, ShowBlockDisplayPayload.TYPE)) return;
    ServerPlayNetworking.send(player,
      new ShowBlockDisplayPayload(id, e.dimension(), e.pos(), e.itemId(), e.spec()));
  }

  private static Item blockToItem(Block block) {
    // Blocks without an item form return air here and are shown as a barrier.
    Item item = block.asItem();
    if (item == Items.AIR) item = Items.BARRIER;
    return item;
  }
}
