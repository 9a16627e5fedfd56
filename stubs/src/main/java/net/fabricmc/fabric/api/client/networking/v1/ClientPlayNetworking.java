// Stand-in for the host: client side of mod payloads.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {}

    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        // Checks only the local payload registry, whereas Fabric asks whether the connected server
        // accepts the type.
        return PayloadTypeRegistry.serverboundPlay().contains(type);
    }

    /** Encodes and decodes the payload toward the integrated server, as the client's player. */
    public static void send(CustomPacketPayload payload) {
        // Delivers at once, on this thread, to the integrated server, whereas Fabric's send writes
        // a packet to the connected server.
        CustomPacketPayload received = PayloadTypeRegistry.serverboundPlay().transmit(payload);
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer sender = mc.getSingleplayerServer().getPlayerList().getPlayer(mc.player.getUUID());
        if (sender != null) ServerPlayNetworking.receive(received, sender);
    }

    /** Hands a payload that arrived from the server to its client receiver. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type().id());
        if (handler == null) return;
        Minecraft mc = Minecraft.getInstance();
        handler.receive(payload, new Context() {
            @Override public Minecraft client() { return mc; }
            @Override public LocalPlayer player() { return mc.player; }
        });
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        Minecraft client();

        LocalPlayer player();
    }
}
