/*
 * Network payload carrying a screen definition and its content together. Encoding calls
 * ScreenDef.write and then ScreenContent.write on the same buffer, and decoding calls
 * ScreenDef.read and then ScreenContent.read. The two halves therefore sit back to back with no
 * length prefix, and each reader must consume exactly what its writer produced.
 */
package me.almetia.engine.screen.packet;

import me.almetia.engine.screen.ScreenContent;
import me.almetia.engine.screen.ScreenDef;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Carries a screen's definition and content to show.
 */
public record ShowScreenPayload(ScreenDef def, ScreenContent content) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ShowScreenPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("zlex-engine:show_screen"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShowScreenPayload> STREAM_CODEC =
            CustomPacketPayload.codec(
                    (payload, buf) -> payload.write(buf),
                    ShowScreenPayload::new);

    private ShowScreenPayload(RegistryFriendlyByteBuf buf) {
        // Left-to-right argument evaluation reads the def before the content, matching write's
        // order.
        this(ScreenDef.read(buf), ScreenContent.read(buf));
    }

    private void write(RegistryFriendlyByteBuf buf) {
        def.write(buf);
        content.write(buf);
    }

    @Override
    public Type<ShowScreenPayload> type() {
        return TYPE;
    }
}
