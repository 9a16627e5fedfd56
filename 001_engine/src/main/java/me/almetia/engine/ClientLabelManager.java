package me.almetia.engine;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.LinkedHashMap;
import java.util.Map;

import me.almetia.engine.label.LabelDef;
import me.almetia.engine.label.WorldLabel;
import me.almetia.engine.render.WorldQuadRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Holds active label state on the client and renders every visible label
 * every frame.
 */
@Environment(EnvType.CLIENT)
public final class ClientLabelManager {

    private ClientLabelManager() {}

    /**
     * The dimension and position are copied from the def. A label is drawn only while its
     * dimension string equals the current level's dimension string.
     */
    private record Entry(String dimension, Vec3 pos, WorldLabel label) {}

    /**
     * Keyed by label id. Iteration order is render order. Re-showing an existing id replaces the
     * entry but keeps its original place in that order.
     */
    private static final Map<Integer, Entry> labels = new LinkedHashMap<>();

    // ── State ─────────────────────────────────────────────────────────────────

    public static void show(LabelDef def, WorldLabel label) {
        labels.put(def.id, new Entry(def.dimension, def.position, label));
    }

    public static void hide(int id) {
        // An id that isn't shown is a no-op.
        labels.remove(id);
    }

    public static void hideAll() {
        labels.clear();
    }

    public static boolean hasLabels() {
        return !labels.isEmpty();
    }

    // ── Rendering ─────────────────────────────────────────────────────────────

    public static void renderAll(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camPos) {
        // Returns before touching the Minecraft instance, so frames without labels cost nothing.
        if (labels.isEmpty()) return;

        Minecraft mc    = Minecraft.getInstance();
        Camera    camera = mc.gameRenderer.getMainCamera();
        Font      font   = mc.font;

        // Billboard axes.
        var  look = camera.forwardVector();
        // Length of the look vector projected onto the horizontal plane. The clamp avoids dividing
        // by zero when looking straight up or down.
        float hLen = (float) Math.sqrt(look.x() * look.x() + look.z() * look.z());
        if (hLen < 0.001f) hLen = 0.001f;

        // Horizontal vector perpendicular to the look direction, with billUp fixed to world +Y.
        // Labels turn to face the camera sideways but never tilt. Example: look (0.6, 0, 0.8)
        // gives hLen 1 and right (-0.8, 0, 0.6).
        Vec3 billRight = new Vec3(-look.z() / hLen, 0,   look.x() / hLen);
        Vec3 billUp    = new Vec3(0, 1, 0);

        String currentDim = mc.level.dimension().toString();

        for (Entry e : labels.values()) {
            if (!e.dimension().equals(currentDim)) continue;
            renderLabel(e.pos(), e.label(), poseStack, collector, camPos, billRight, billUp, font);
        }
    }

    private static void renderLabel(Vec3 pos, WorldLabel label,
                                    PoseStack poseStack, SubmitNodeCollector collector,
                                    Vec3 camPos, Vec3 billRight, Vec3 billUp, Font font) {

        // This pushes a pose that is popped once after all lines. Each line nests its own push/pop
        // inside it.
        WorldQuadRenderer.pushScreenLocalPose(poseStack, camPos, pos, billRight, billUp);

        for (int i = 0; i < label.lines.size(); i++) {
            WorldLabel.Line line = label.lines.get(i);

            var visual = Component.literal(line.text()).getVisualOrderText();
            float renderedWidth = font.width(line.text()) * line.scale();
            // Centres the line horizontally on the label position, using the width after scaling.
            float localX = -(renderedWidth / 2f);
            // The top of line i sits this far above the local origin. The block's bottom edge is
            // therefore at y = 0, and the first line is the highest.
            float localY = heightFromLineToBottom(label, i, font);

            poseStack.pushPose();
            poseStack.translate(localX, localY, 0.02f);
            // Flip Y (same reason as ClientScreen) and apply the line scale.
            poseStack.scale(line.scale(), -line.scale(), line.scale());

            collector.submitText(poseStack, 0, 0, visual,
                    line.shadow(),
                    Font.DisplayMode.POLYGON_OFFSET,
                    15728880,
                    line.argbColor(),
                    label.backgroundArgb,
                    0 /* outlineColor: 0 = no outline */
            );
            poseStack.popPose();
        }

        poseStack.popPose();
    }

    /**
     * Returns the world-unit distance from the TOP of line {@code lineIndex}
     * to the BOTTOM of the entire label block.
     */
    private static float heightFromLineToBottom(WorldLabel label, int lineIndex, Font font) {
        // Example with lineHeight 9: two TEXT lines at scale 0.02 give index 0 = 0.18 + 0.026 +
        // 0.18 = 0.386 and index 1 = 0.18. No gap is added below the last line.
        float height = 0f;
        for (int i = lineIndex; i < label.lines.size(); i++) {
            WorldLabel.Line line = label.lines.get(i);
            height += font.lineHeight * line.scale();
            if (i < label.lines.size() - 1) {
                // Extra spacing after the line depends on its kind.
                height += gapAfter(line);
            }
        }
        return height;
    }

    private static float gapAfter(WorldLabel.Line line) {
        // The gap is in world units and is not multiplied by the line scale. Because the switch
        // expression covers every kind, adding a kind without a case will not compile.
        return switch (line.kind()) {
            case HEADER     -> 0.055f;
            case SUBHEADER  -> 0.040f;
            case TEXT       -> 0.026f;
        };
    }
}
