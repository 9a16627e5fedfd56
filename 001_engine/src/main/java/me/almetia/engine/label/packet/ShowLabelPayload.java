/*
 * Carries a label definition together with one placed label as a custom network payload, encoded
 * as the LabelDef bytes followed directly by the WorldLabel bytes.
 */
package me.almetia.engine.label.packet;

import me.almetia.engine.label.LabelDef;
import me.almetia.engine.label.WorldLabel;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ShowLabelPayload(LabelDef def, WorldLabel label) implements CustomPacketPayload {

    public static final Type<ShowLabelPayload> TYPE =
            new Type<>(Identifier.parse("zlex-engine:show_label"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShowLabelPayload> STREAM_CODEC =
            CustomPacketPayload.codec(ShowLabelPayload::write, ShowLabelPayload::new);

    private ShowLabelPayload(RegistryFriendlyByteBuf buf) {
        // Reads def before label; this order must match write, since each part reads its own
        // fields straight off the shared buffer.
        this(LabelDef.read(buf), WorldLabel.read(buf));
    }

    private void write(RegistryFriendlyByteBuf buf) {
        def.write(buf);
        label.write(buf);
    }

    @Override
    public Type<ShowLabelPayload> type() {
        return TYPE;
    }
}
