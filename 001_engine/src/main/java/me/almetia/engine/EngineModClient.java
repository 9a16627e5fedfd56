package me.almetia.engine;

import me.almetia.engine.display.ClientBlockDisplayManager;
import me.almetia.engine.label.packet.HideLabelPayload;
import me.almetia.engine.label.packet.ShowLabelPayload;
import me.almetia.engine.render.WorldQuadRenderer;
import me.almetia.engine.screen.packet.HideScreenPayload;
import me.almetia.engine.screen.packet.ShowScreenPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;

/**
 * Client entry point for the Engine mod.
 *
 * <ul>
 *   <li>{@link WorldQuadRenderer} — world-space rendering</li>
 *   <li>Screen receivers — forward in-world GUI packets to {@link ClientScreenManager}</li>
 *   <li>Label receivers  — forward label packets to {@link ClientLabelManager}</li>
 * </ul>
 */
public final class EngineModClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {

        // Registered before any receiver can deliver screens or labels to draw.
        WorldQuadRenderer.register();
        // A left click goes to the in-world screens first and is consumed when one takes it.
        ClientPreAttackCallback.EVENT.register(
                (client, player, clickCount) -> InWorldGuiManager.handleClick(0));

        // ── Screen ────────────────────────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(ShowScreenPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(
                        () -> ClientScreenManager.show(payload.def(), payload.content())
                ));

        ClientPlayNetworking.registerGlobalReceiver(HideScreenPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(
                        () -> ClientScreenManager.hide(payload.screenId())
                ));

        // ── Label ─────────────────────────────────────────────────────────────
        ClientPlayNetworking.registerGlobalReceiver(ShowLabelPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(
                        () -> ClientLabelManager.show(payload.def(), payload.label())
                ));

        ClientPlayNetworking.registerGlobalReceiver(HideLabelPayload.TYPE,
                (payload, ctx) -> ctx.client().execute(
                        () -> ClientLabelManager.hide(payload.labelId())
                ));

        // ── Block display ─────────────────────────────────────────────────────
        ClientBlockDisplayManager.registerReceivers();
    }
}
