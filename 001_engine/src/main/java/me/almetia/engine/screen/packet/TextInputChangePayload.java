/*
 * Network payload carrying a new string value for one text field, addressed by screen id and field
 * id. The codec pairs the private write, which emits the int and then two strings, with the
 * private buffer constructor that reads them back in that order.
 */
package me.almetia.engine.screen.packet;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * A new value for a text-input field in a screen.
 */
public record TextInputChangePayload(int screenId, String fieldId, String value) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<TextInputChangePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("zlex-engine:text_input_change"));

    public static final StreamCodec<RegistryFriendlyByteBuf, TextInputChangePayload> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.write(buf),
                    TextInputChangePayload::new);

    private TextInputChangePayload(RegistryFriendlyByteBuf buf) {
        // Left-to-right evaluation reads fieldId before value. Swapping the writeUtf calls in
        // write without swapping here would silently exchange the two strings.
        this(buf.readInt(), buf.readUtf(), buf.readUtf());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(screenId);
        buf.writeUtf(fieldId);
        buf.writeUtf(value);
    }

    @Override
    public Type<TextInputChangePayload> type() {
        return TYPE;
    }
}
