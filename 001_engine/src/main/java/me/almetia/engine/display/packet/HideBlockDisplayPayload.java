/*
 * Carries the int id of a block display for the client to remove, under the
 * zlex-engine:hide_block_display payload type; the codec writes that single int and the private
 * buffer constructor reads it back, so both sides must keep this one-field layout.
 */
package me.almetia.engine.display.packet;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record HideBlockDisplayPayload(int id) implements CustomPacketPayload {

    public static final Type<HideBlockDisplayPayload> TYPE = new Type<>(Identifier.parse("zlex-engine:hide_block_display"));

    public static final StreamCodec<RegistryFriendlyByteBuf, HideBlockDisplayPayload> STREAM_CODEC =
        CustomPacketPayload.codec(HideBlockDisplayPayload::write, HideBlockDisplayPayload::new);

    private HideBlockDisplayPayload(RegistryFriendlyByteBuf buf) {
        this(buf.readInt());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(id);
    }

    @Override public Type<HideBlockDisplayPayload> type() { return TYPE; }
}
