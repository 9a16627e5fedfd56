/*
 * Common initializer that registers every custom play payload type with its stream codec, then
 * initializes the screen, label and block-display managers. Payload types are registered first so
 * the later set-up steps and the client entry point attach receivers to types that already exist.
 */
package me.almetia.engine;

import me.almetia.engine.display.WorldBlockDisplay;
import me.almetia.engine.display.packet.HideBlockDisplayPayload;
import me.almetia.engine.display.packet.ShowBlockDisplayPayload;
import me.almetia.engine.label.ServerLabelManager;
import me.almetia.engine.label.packet.HideLabelPayload;
import me.almetia.engine.label.packet.ShowLabelPayload;
import me.almetia.engine.screen.ServerScreenManager;
import me.almetia.engine.screen.packet.ButtonClickPayload;
import me.almetia.engine.screen.packet.HideScreenPayload;
import me.almetia.engine.screen.packet.ShowScreenPayload;
import me.almetia.engine.screen.packet.TextInputChangePayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EngineRenderMod implements ModInitializer {

    /**
     * Also used as the logger name.
     */
    public static final String MOD_ID = "zlex-render";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Must run before the receiver set-up below, because Fabric networking rejects a receiver
        // for a payload type that has not been registered.
        registerPayloadTypes();
        ServerScreenManager.registerReceiver();
        ServerLabelManager.init();
        WorldBlockDisplay.init();
        LOGGER.info("Engine Render initialised.");
    }

    /**
     * Clientbound types travel from server to client and carry show and hide for screens, labels
     * and block displays. Serverbound types travel the other way.
     */
    private static void registerPayloadTypes() {
        // Screen
        PayloadTypeRegistry.clientboundPlay()
                .register(ShowScreenPayload.TYPE, ShowScreenPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay()
                .register(HideScreenPayload.TYPE, HideScreenPayload.STREAM_CODEC);
        // These two are the only client-to-server payloads, carrying button clicks and text-input
        // changes; each pairs its type with the codec that writes and reads it.
        PayloadTypeRegistry.serverboundPlay()
                .register(ButtonClickPayload.TYPE, ButtonClickPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay()
                .register(TextInputChangePayload.TYPE, TextInputChangePayload.STREAM_CODEC);
        // Label
        PayloadTypeRegistry.clientboundPlay()
                .register(ShowLabelPayload.TYPE, ShowLabelPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay()
                .register(HideLabelPayload.TYPE, HideLabelPayload.STREAM_CODEC);
        // Block display
        PayloadTypeRegistry.clientboundPlay()
                .register(ShowBlockDisplayPayload.TYPE, ShowBlockDisplayPayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay()
                .register(HideBlockDisplayPayload.TYPE, HideBlockDisplayPayload.STREAM_CODEC);
    }
}
