/*
 * Network payload reporting that a button was clicked, identified by a screen id and a button id
 * string. STREAM_CODEC pairs the private write method with the private buffer constructor, which
 * read the int and then the string in the order write puts them.
 */
package me.almetia.engine.screen.packet;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ButtonClickPayload(int screenId, String buttonId) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ButtonClickPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("zlex-engine:button_click"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ButtonClickPayload> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.write(buf),
                    ButtonClickPayload::new);

    /**
     * Java evaluates arguments left to right, so readInt runs before readUtf, matching write.
     */
    private ButtonClickPayload(RegistryFriendlyByteBuf buf) {
        this(buf.readInt(), buf.readUtf());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeInt(screenId);
        buf.writeUtf(buttonId);
    }

    @Override
    public Type<ButtonClickPayload> type() {
        return TYPE;
    }
}
