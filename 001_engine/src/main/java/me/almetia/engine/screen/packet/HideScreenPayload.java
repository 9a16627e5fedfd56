/*
 * Network payload naming a screen to hide by its int id. The codec's encoder calls the private
 * write and its decoder calls the private buffer constructor, each handling a single int.
 */
package me.almetia.engine.screen.packet;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Hides the screen with the given id.
 */
public record HideScreenPayload(int screenId) implements CustomPacketPayload {

    /**
     * Each payload here uses its own identifier in the same namespace, and that identifier is what
     * selects which STREAM_CODEC decodes an incoming packet.
     */
    public static final CustomPacketPayload.Type<HideScreenPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("zlex-engine:hide_screen"));

    public static final StreamCodec<RegistryFriendlyByteBuf, HideScreenPayload> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.write(buf),
                    HideScreenPayload::new);

    private HideScreenPayload(RegistryFriendlyByteBuf buf) {
        this(buf.readInt());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(screenId);
    }

    @Override
    public Type<HideScreenPayload> type() {
        return TYPE;
    }
}
