// Stand-in for the host: called once a frame, after the world is drawn.
package net.fabricmc.fabric.api.client.rendering.v1;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.SubmitNodeCollector;

public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(l -> ctx -> l.forEach(c -> c.afterEntities(ctx)));

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }

    /** What a frame hands its listeners: its pose stack, its submit collector and the camera. */
    public record WorldRenderContext(PoseStack matrices, SubmitNodeCollector commandQueue, Camera camera) {}
}
