// Stand-in for the host: a recording SubmitNodeCollector; keeps each text, quad and item of one frame with its world position.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class Frame implements SubmitNodeCollector {
    /** One thing drawn: kind is text, quad, image or item; vertices are in world space. */
    public record Drawn(String kind, String what, int color, Vec3 at, List<Vec3> vertices, Matrix4f pose) {
        @Override public String toString() {
            return String.format(Locale.ROOT, "%s %s#%08X at %s %s %s", kind, what.isEmpty() ? "" : what + " ", color,
                    num(at.x), num(at.y), num(at.z));
        }
    }

    private final Vec3 camPos;
    private final List<Drawn> drawn = new ArrayList<>();

    public Frame(Vec3 camPos) {
        this.camPos = camPos;
    }

    public List<Drawn> drawn() { return drawn; }

    private Vec3 world(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformPosition(x, y, z, new Vector3f());
        return new Vec3(v.x + camPos.x, v.y + camPos.y, v.z + camPos.z);
    }

    /**
     * Keeps only the text, colour and position; shadow, display mode, light, background and
     * outline are ignored, where the game draws them.
     */
    @Override
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                           Font.DisplayMode mode, int lightCoords, int color, int backgroundColor, int outlineColor) {
        Matrix4f pose = new Matrix4f(poseStack.last().pose());
        Vec3 at = world(pose, x, y, 0);
        drawn.add(new Drawn("text", "\"" + text.text() + "\"", color, at, List.of(at), pose));
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        List<Vec3> vertices = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                vertices.add(world(pose.pose(), x, y, z));
                colors.add(0xFFFFFFFF);
                return this;
            }
            @Override public VertexConsumer setColor(int r, int g, int b, int a) {
                colors.set(colors.size() - 1, a << 24 | r << 16 | g << 8 | b);
                return this;
            }
            // UV and light are dropped, where the game passes them on to the vertex buffer.
            @Override public VertexConsumer setUv(float u, float v) { return this; }
            @Override public VertexConsumer setLight(int packedLight) { return this; }
        });
        String kind = renderType.setup().textures().isEmpty() ? "quad" : "image";
        String what = kind.equals("image") ? renderType.setup().textures().values().iterator().next().toString() : "";
        for (int i = 0; i + 3 < vertices.size(); i += 4) {
            List<Vec3> quad = List.copyOf(vertices.subList(i, i + 4));
            Vec3 c = quad.get(0).add(quad.get(1)).add(quad.get(2)).add(quad.get(3)).scale(0.25);
            String size = String.format(Locale.ROOT, "%s x %s", num(quad.get(0).distanceTo(quad.get(1))),
                    num(quad.get(1).distanceTo(quad.get(2))));
            drawn.add(new Drawn(kind, (what + " " + size).trim(), colors.get(i), c, quad,
                    new Matrix4f(poseStack.last().pose())));
        }
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemStack stack, ItemDisplayContext context, int lightCoords,
                           int overlayCoords, int tint) {
        Matrix4f pose = new Matrix4f(poseStack.last().pose());
        Vec3 centre = world(pose, 0.5f, 0.5f, 0.5f);
        drawn.add(new Drawn("item", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString(), tint, centre,
                List.of(centre), pose));
    }

    static String num(double v) {
        String s = String.format(Locale.ROOT, "%.2f", v);
        s = s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
        return s.equals("-0") ? "0" : s;
    }
}
