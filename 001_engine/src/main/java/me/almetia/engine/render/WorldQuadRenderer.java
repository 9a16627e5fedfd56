package me.almetia.engine.render;

import com.mojang.blaze3d.vertex.PoseStack;

import me.almetia.engine.InWorldGuiManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * World-space drawing shared by screens and labels: the per-frame hook and the screen-local pose.
 */
@Environment(EnvType.CLIENT)
public final class WorldQuadRenderer {
    private WorldQuadRenderer() {}

    /** Same untextured, lit quad type as ClientScreen's rects. */
    private static final RenderType BACKGROUND_QUAD = RenderType.create(
            "in_world_background_quad",
            RenderSetup.builder(RenderPipelines.TEXT_BACKGROUND).useLightmap().createRenderSetup()
    );

    private static boolean registered = false;

    /** Hooks the world-render event so every frame draws all displays, screens and labels. */
    public static void register() {
        if (registered) return;
        registered = true;
        WorldRenderEvents.AFTER_ENTITIES.register(context -> InWorldGuiManager.renderAll(
                context.matrices(), context.commandQueue(), context.camera().position()));
    }

    /**
     * Pushes a pose at center − camPos whose local x and y axes are right and up, and whose z is
     * right × up, the side the screen faces. The caller pops it.
     */
    public static void pushScreenLocalPose(PoseStack poseStack, Vec3 camPos, Vec3 center, Vec3 right, Vec3 up) {
        Vec3 facing = right.cross(up);
        poseStack.pushPose();
        poseStack.translate(center.x - camPos.x, center.y - camPos.y, center.z - camPos.z);
        // joml takes the matrix column by column, so each axis is one column.
        poseStack.mulPose(new Matrix4f(
                (float) right.x, (float) right.y, (float) right.z, 0f,
                (float) up.x, (float) up.y, (float) up.z, 0f,
                (float) facing.x, (float) facing.y, (float) facing.z, 0f,
                0f, 0f, 0f, 1f));
    }

    /** One width × height quad centred on center in the screen-local frame, at full brightness. */
    public static void submitColoredQuad(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camPos,
                                         Vec3 center, Vec3 right, Vec3 up, float width, float height,
                                         float r, float g, float b, float a) {
        pushScreenLocalPose(poseStack, camPos, center, right, up);
        var pose = poseStack.last().copy();
        float hw = width / 2f;
        float hh = height / 2f;
        int ri = Math.round(r * 255f), gi = Math.round(g * 255f), bi = Math.round(b * 255f), ai = Math.round(a * 255f);
        int light = 15728880;
        collector.submitCustomGeometry(poseStack, BACKGROUND_QUAD, (entry, consumer) -> {
            consumer.addVertex(pose, -hw, -hh, 0f).setColor(ri, gi, bi, ai).setLight(light);
            consumer.addVertex(pose, hw, -hh, 0f).setColor(ri, gi, bi, ai).setLight(light);
            consumer.addVertex(pose, hw, hh, 0f).setColor(ri, gi, bi, ai).setLight(light);
            consumer.addVertex(pose, -hw, hh, 0f).setColor(ri, gi, bi, ai).setLight(light);
        });
        poseStack.popPose();
    }
}
