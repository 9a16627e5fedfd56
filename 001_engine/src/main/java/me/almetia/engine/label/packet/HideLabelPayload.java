/*
 * Carries a single label id as a custom network payload; the codec writes it with write and
 * rebuilds the record through the private buffer constructor, so both sides handle exactly one
 * four-byte int.
 */
package me.almetia.engine.label.packet;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record HideLabelPayload(int labelId) implements CustomPacketPayload {

    public static final Type<HideLabelPayload> TYPE =
            new Type<>(Identifier.parse("zlex-engine:hide_label"));

    public static final StreamCodec<RegistryFriendlyByteBuf, HideLabelPayload> STREAM_CODEC =
            CustomPacketPayload.codec(HideLabelPayload::write, HideLabelPayload::new);

    private HideLabelPayload(RegistryFriendlyByteBuf buf) {
        this(buf.readInt());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(labelId);
    }

    @Override
    public Type<HideLabelPayload> type() {
        return TYPE;
    }
}
