/*
 * Server-side registry and sender for in-world screens. Per-player screens go straight to one
 * player, with ids cycling through 1000 to 1999. World screens are stored, sent to every player
 * whose client can receive them, and replayed to players as they join. Button clicks and text
 * input from clients are routed to handlers registered by screen id. registerReceiver must be
 * called for the join replay, the clearing on stop and this routing to happen at all.
 */
package me.almetia.engine.screen;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import me.almetia.engine.screen.packet.ButtonClickPayload;
import me.almetia.engine.screen.packet.HideScreenPayload;
import me.almetia.engine.screen.packet.ShowScreenPayload;
import me.almetia.engine.screen.packet.TextInputChangePayload;
import me.almetia.engine.screen.placement.ScreenPlacement;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class ServerScreenManager {

    private static int nextId = 1000;

    /**
     * Handlers are keyed by screen id; registering again for the same id replaces the earlier
     * handler.
     */
    private static final Map<Integer, BiConsumer<ServerPlayer, String>> buttonHandlers =
            new HashMap<>();
    private static final Map<Integer, TextInputHandler> textInputHandlers =
            new HashMap<>();

    private record WorldEntry(String dimension, Vec3 center, Vec3 normal,
            float width, float height, ScreenContent content) {}

    /**
     * Insertion-ordered, so joining players get world screens in the order they were first shown;
     * re-showing an existing id keeps its original place.
     */
    private static final Map<Integer, WorldEntry> worldScreens = new LinkedHashMap<>();
    /**
     * World ids start at 2000 and only grow, separate from the counter used for per-player
     * screens.
     */
    private static int nextWorldId = 2000;

    private static boolean receiverRegistered = false;

    private ServerScreenManager() {
    }

    public static int show(ServerPlayer player, Vec3 center, Vec3 normal,
            float width, float height, ScreenContent content) {
        int id = nextId;
        // Wraps after 1999: that id is returned once and the next call gets 1000 again, so an id
        // that is still shown can be handed out again.
        nextId = id == 1999 ? 1000 : id + 1;
        showWithId(player, id, center, normal, width, height, content);
        return id;
    }

    public static int show(ServerPlayer player, ScreenPlacement place,
            float width, float height, ScreenContent content) {
        return show(player, place.center(), place.normal(), width, height, content);
    }

    public static void showWithId(ServerPlayer player, int id, Vec3 center, Vec3 normal,
            float width, float height, ScreenContent content) {
        // Uses the same ResourceKey string form as worldShow, so both paths label the dimension
        // alike.
        String dimension = player.level().dimension().toString();
        ScreenDef def = new ScreenDef(id, dimension, center, normal, width, height);
        ServerPlayNetworking.send(player, new ShowScreenPayload(def, content));
    }

    public static void showWithId(ServerPlayer player, int id, ScreenPlacement place,
            float width, float height, ScreenContent content) {
        showWithId(player, id, place.center(), place.normal(), width, height, content);
    }

    public static void hide(ServerPlayer player, int id) {
        ServerPlayNetworking.send(player, new HideScreenPayload(id));
    }

    public static void worldShow(MinecraftServer server,
            ResourceKey<Level> dimension, int id, Vec3 center, Vec3 normal,
            float width, float height, ScreenContent content) {
        WorldEntry entry = new WorldEntry(dimension.toString(), center, normal,
                width, height, content);
        // Storing the entry before sending lets players who join after this call get it replayed;
        // an existing id is replaced.
        worldScreens.put(id, entry);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            sendWorld(p, id, entry);
        }
    }

    public static void worldHide(MinecraftServer server, int id) {
        // Only a stored id triggers a hide broadcast; unknown ids and per-player ids are ignored
        // here.
        if (worldScreens.remove(id) != null) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                if (ServerPlayNetworking.canSend(p, HideScreenPayload.TYPE)) {
                    ServerPlayNetworking.send(p, new HideScreenPayload(id));
                }
            }
        }
    }

    private static void sendWorld(ServerPlayer p, int id, WorldEntry e) {
        // Players whose client can't receive the show payload are skipped.
        if (!ServerPlayNetworking.canSend(p, ShowScreenPayload.TYPE)) return;
        ScreenDef def = new ScreenDef(id, e.dimension, e.center, e.normal, e.width, e.height);
        ServerPlayNetworking.send(p, new ShowScreenPayload(def, e.content));
    }

    public static int nextWorldId() {
        // Returns the current value, then advances it, so the calls yield 2000, 2001 and so on.
        return nextWorldId++;
    }

    public static void onButton(int screenId, BiConsumer<ServerPlayer, String> handler) {
        buttonHandlers.put(screenId, handler);
    }

    public static void onTextInput(int screenId, TextInputHandler handler) {
        textInputHandlers.put(screenId, handler);
    }

    public static void registerReceiver() {
        // The guard makes repeat calls do nothing, so listeners and receivers are never registered
        // twice.
        if (receiverRegistered) return;
        receiverRegistered = true;

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            // Each joining player gets every stored world screen, which covers screens shown
            // before they connected.
            for (var e : worldScreens.entrySet()) {
                sendWorld(player, e.getKey(), e.getValue());
            }
        });

        // The maps are static, so clearing on stop keeps stored screens from carrying over to a
        // later server in the same process.
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> worldScreens.clear());

        ServerPlayNetworking.registerGlobalReceiver(ButtonClickPayload.TYPE,
                (payload, context) -> {
                    ServerPlayer player = context.player();
                    BiConsumer<ServerPlayer, String> handler =
                            buttonHandlers.get(payload.screenId());
                    // Clicks for ids without a handler are dropped.
                    if (handler != null) {
                        // The handler is queued as a task on the server rather than run inside the
                        // packet callback.
                        context.server().execute(() ->
                                handler.accept(player, payload.buttonId()));
                    }
                });

        ServerPlayNetworking.registerGlobalReceiver(TextInputChangePayload.TYPE,
                (payload, context) -> {
                    ServerPlayer player = context.player();
                    TextInputHandler handler =
                            textInputHandlers.get(payload.screenId());
                    // Input for ids without a handler is dropped; otherwise the handler is queued
                    // on the server in the same way as clicks.
                    if (handler != null) {
                        context.server().execute(() ->
                                handler.accept(player, payload.fieldId(), payload.value()));
                    }
                });
    }

    @FunctionalInterface
    public interface TextInputHandler {
        void accept(ServerPlayer player, String fieldId, String value);
    }
}
