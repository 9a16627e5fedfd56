/*
 * Renders one flat in-world panel on the client from a list of elements (rectangles, text, images,
 * buttons and text inputs). Element positions are fractions of the panel, with u measured from the
 * left edge and v from the top. Every draw step pushes the inherited screen-local pose, converts
 * UV to local plane units centred on the panel, and submits text or custom quads at small depth
 * offsets so later layers sit in front. Hover state, set from outside through the inherited
 * hovered-UV accessor, brightens buttons and inputs. onClick turns a UV hit into a button payload
 * or a text-entry popup.
 */
package me.almetia.engine;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import me.almetia.engine.render.WorldQuadRenderer;
import me.almetia.engine.screen.ButtonElement;
import me.almetia.engine.screen.EngineTextInputScreen;
import me.almetia.engine.screen.ImageElement;
import me.almetia.engine.screen.RectElement;
import me.almetia.engine.screen.ScreenContent;
import me.almetia.engine.screen.ScreenDef;
import me.almetia.engine.screen.ScreenElement;
import me.almetia.engine.screen.TextElement;
import me.almetia.engine.screen.TextInputElement;
import me.almetia.engine.screen.packet.ButtonClickPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * Represents one in-world screen on the client side.
 * Extends {@link InWorldScreen} so it participates in ray-cast hit-testing.
 *
 * Buttons are detected by UV→element lookup. When clicked, the client
 * sends a {@link ButtonClickPayload} to the server.
 */
@Environment(EnvType.CLIENT)
public final class ClientScreen extends InWorldScreen {

    private final int screenId;
    public final String dimension;
    /**
     * Replaced wholesale by updateContent; render and onClick read whatever list is current.
     */
    private ScreenContent content;
    /**
     * True when the current content holds at least one button or text input; it gates onClick here
     * and lets callers skip hover tracking for panels that only display.
     */
    private boolean interactive;

    // ── Cached RenderTypes ────────────────────────────────────────────────────

    private static final Map<String, RenderType> texturedRenderTypes = new HashMap<>();

    /**
     * One render type for every solid-colour quad on every screen, built once from the
     * text-background pipeline with the lightmap enabled.
     */
    private static final RenderType IN_WORLD_GUI_QUAD = RenderType.create(
            "in_world_gui_quad",
            RenderSetup.builder(RenderPipelines.TEXT_BACKGROUND).useLightmap().createRenderSetup()
    );

    /**
     * The panel's up vector is always world +Y, and the background colour handed to the superclass
     * is taken from this first content.
     */
    public ClientScreen(int screenId, ScreenDef def, ScreenContent content) {
        super(def.center, def.normal, new Vec3(0, 1, 0),
                def.width, def.height, content.backgroundColor);
        this.screenId = screenId;
        this.dimension = def.dimension;
        updateContent(content);
    }

    /**
     * Only the element list and the interactive flag change here; geometry and the background
     * colour passed to the superclass stay as they were built. The scan stops at the first button
     * or text input it finds.
     */
    public void updateContent(ScreenContent content) {
        this.content = content;
        this.interactive = false;
        for (ScreenElement e : content.elements) {
            if (e instanceof ButtonElement
                    || e instanceof TextInputElement) { interactive = true; break; }
        }
    }

    // ── InWorldScreen ─────────────────────────────────────────────────────────

    public boolean isInteractive() { return interactive; }

    @Override
    public void render(PoseStack poseStack, SubmitNodeCollector collector) {
        if (content == null) return;
        Vec3 camPos = Minecraft.getInstance().gameRenderer.getMainCamera().position();

        // Rectangles get their own counter so each later rect sits 0.0001 further out: the third
        // rect (index 2) lands at 0.0052. Images draw at 0.01, button and input backgrounds at
        // 0.012 and text at 0.02, so a rect at index 50 reaches image depth. Element types not
        // listed below are skipped.
        int rectIndex = 0;
        for (ScreenElement element : content.elements) {
            if (element instanceof RectElement re) {
                float z = 0.005f + rectIndex * 0.0001f;
                renderRect(poseStack, collector, camPos, re, z);
                rectIndex++;
            } else if (element instanceof TextElement te) {
                renderText(poseStack, collector, camPos, te.x, te.y, te.text,
                        te.color, te.scale, te.shadow, te.centered);
            } else if (element instanceof ImageElement ie) {
                renderImage(poseStack, collector, camPos, ie);
            } else if (element instanceof ButtonElement be) {
                renderButton(poseStack, collector, camPos, be);
            } else if (element instanceof TextInputElement ti) {
                renderTextInput(poseStack, collector, camPos, ti);
            }
        }
    }

    // ── Text input ────────────────────────────────────────────────────────────

    private void renderTextInput(PoseStack poseStack, SubmitNodeCollector collector,
                                 Vec3 camPos, TextInputElement el) {
        WorldQuadRenderer.pushScreenLocalPose(poseStack, camPos, center, right, up);
        // An empty hovered UV means nothing on the panel is under the cursor, which counts as not
        // hovered.
        boolean hovered = getHoveredUv()
                .map(uv -> el.contains(uv.x, uv.y))
                .orElse(false);
        int bgArgb = hovered ? brighten(el.bgColor) : el.bgColor;
        submitColoredQuadFromPose(poseStack, collector,
                el.x, el.y, el.w, el.h, bgArgb, 0.012f);
        // The background pose is popped before the text, because renderText pushes its own
        // screen-local pose.
        poseStack.popPose();

        // Text — placeholder in grey while the value is empty.
        String shown = el.value.isEmpty() ? el.placeholder : el.value;
        int    color = el.value.isEmpty() ? 0xFF888888 : el.textColor;

        // Fixed text scale, independent of the field size.
        float scale = 0.018f;
        Font font = Minecraft.getInstance().font;

        // Left-aligned with a small inset, vertically centred.
        float padU  = 0.014f;
        // Centres the text vertically by moving it up half its height converted to UV: the trimmed
        // line height times scale, divided by panel height, halved. With a line height of 9, scale
        // 0.018 and height 1, that is 7.5 × 0.018 / 1 × 0.5 = 0.0675 above the field's middle.
        float textY = el.y + el.h * 0.5f - (font.lineHeight - 1.5f) * scale / height * 0.5f;
        // padU is a fraction of panel width, because renderText multiplies u by width.
        renderText(poseStack, collector, camPos, el.x + padU, textY, shown,
                color, scale, false, false);
    }

    // ── Rect ──────────────────────────────────────────────────────────────────

    private void renderRect(PoseStack poseStack, SubmitNodeCollector collector,
                             Vec3 camPos, RectElement el, float z) {
        // The z passed in comes from render's per-rect counter.
        WorldQuadRenderer.pushScreenLocalPose(poseStack, camPos, center, right, up);
        submitColoredQuad(poseStack, collector, el.x, el.y, el.w, el.h, el.color, z);
        poseStack.popPose();
    }

    // ── Text ──────────────────────────────────────────────────────────────────

    private void renderText(PoseStack poseStack, SubmitNodeCollector collector,
                             Vec3 camPos, float u, float v, String text,
                             int color, float scale, boolean shadow, boolean centered) {
        WorldQuadRenderer.pushScreenLocalPose(poseStack, camPos, center, right, up);

        // UV maps to plane units centred on the panel, with v flipped because it grows downward.
        // For example, u 0.25 on a width of 2 gives x -0.5, and v 0.1 on a height of 1 gives y
        // 0.4. The text's top-left corner lands at that point.
        float xw = (u - 0.5f) * width;
        float yw = (0.5f - v) * height;

        if (centered) {
            // Centring subtracts half the scaled glyph width, so u becomes the text's midpoint
            // rather than its left edge.
            int pixelW = Minecraft.getInstance().font.width(text);
            xw -= pixelW * scale * 0.5f;
        }

        // 0.02 puts text in front of every quad this class draws.
        poseStack.translate(xw, yw, 0.02f);
        // Flip Y: PoseStack local Y goes up but text Y goes down (same as normal GUI text).
        poseStack.scale(scale, -scale, scale);

        var visual = Component.literal(text).getVisualOrderText();
        collector.submitText(poseStack, 0, 0, visual,
                shadow,
                Font.DisplayMode.POLYGON_OFFSET,
                15728880,
                color,
                0,
                0
        );
        poseStack.popPose();
    }

    // ── Image ─────────────────────────────────────────────────────────────────

    private void renderImage(PoseStack poseStack, SubmitNodeCollector collector,
                              Vec3 camPos, ImageElement el) {
        // One render type per texture id, cached in a static map that all screens share and that
        // is never emptied here, so each distinct id is parsed and built once.
        RenderType rt = texturedRenderTypes.computeIfAbsent(el.textureId, id -> {
            RenderSetup setup = RenderSetup.builder(RenderPipelines.TEXT)
                    .withTexture("Sampler0", Identifier.parse(id))
                    .useLightmap()
                    .createRenderSetup();
            return RenderType.create("screen_image_" + id, setup);
        });

        WorldQuadRenderer.pushScreenLocalPose(poseStack, camPos, center, right, up);

        // The corners follow the same UV mapping as text: (x1, y1) is the top-left corner and (x2,
        // y2) the bottom-right.
        float x1 = (el.x - 0.5f) * width;
        float y1 = (0.5f - el.y) * height;
        float x2 = (el.x + el.w - 0.5f) * width;
        float y2 = (0.5f - (el.y + el.h)) * height;

        int light = 15728880;
        // The matrix is copied so the geometry callback uses the pose as it stands here, even
        // though the stack is popped right after submitting.
        var pose  = poseStack.last().copy();
        float z   = 0.01f;

        collector.submitCustomGeometry(poseStack, rt,
                (entry, consumer) -> {
                    // Vertices go bottom-left, bottom-right, top-right, top-left, with texture v 1
                    // at the bottom so the image appears upright. Opaque white vertex colour
                    // leaves the texture's colours unchanged.
                    consumer.addVertex(pose, x1, y2, z).setUv(0, 1).setColor(255, 255, 255, 255).setLight(light);
                    consumer.addVertex(pose, x2, y2, z).setUv(1, 1).setColor(255, 255, 255, 255).setLight(light);
                    consumer.addVertex(pose, x2, y1, z).setUv(1, 0).setColor(255, 255, 255, 255).setLight(light);
                    consumer.addVertex(pose, x1, y1, z).setUv(0, 0).setColor(255, 255, 255, 255).setLight(light);
                }
        );

        poseStack.popPose();
    }

    // ── Button ────────────────────────────────────────────────────────────────

    private void renderButton(PoseStack poseStack, SubmitNodeCollector collector,
                               Vec3 camPos, ButtonElement el) {
        WorldQuadRenderer.pushScreenLocalPose(poseStack, camPos, center, right, up);

        // Hover highlight
        boolean hovered = getHoveredUv()
                .map(uv -> el.contains(uv.x, uv.y))
                .orElse(false);
        int bgArgb = hovered ? brighten(el.bgColor) : el.bgColor;
        // At 0.012 the background sits above rects and images but below the label text.
        submitColoredQuadFromPose(poseStack, collector, el.x, el.y, el.w, el.h, bgArgb, 0.012f);
        poseStack.popPose();

        // Centered label text
        Font font = Minecraft.getInstance().font;
        float scale = 0.018f;
        int w = font.width(el.label);
        int h = font.lineHeight;
        // The label's size is turned into UV fractions so it can be centred inside the button's UV
        // box, and the height trims 1.5 pixels off the line height. Example: a 30-pixel label at
        // scale 0.018 on a panel 2 wide spans 0.27 in u. A button at x 0.3 with w 0.4 has its
        // centre at 0.5, so the label starts at 0.365.
        float uvTextWidth = (w * scale) / width;
        float uvTextHeight = (h - 1.5f) * scale / height;

        // Calculate the exact center of the button rectangle
        float buttonCenterU = el.x + (el.w * 0.5f);
        float buttonCenterV = el.y + (el.h * 0.5f);

        // Offset to the top-left corner of the text to simulate centering
        float labelX = buttonCenterU - (uvTextWidth * 0.5f);
        float labelY = buttonCenterV - (uvTextHeight * 0.5f);

        renderText(poseStack, collector, camPos, labelX, labelY, el.label, el.labelColor, scale, false, false);
    }

    // ── Click ─────────────────────────────────────────────────────────────────

    @Override
    public void onClick(float u, float v) {
        // Screens without buttons or inputs ignore clicks.
        if (!interactive) return;
        // Elements are tested in list order and the first one containing the point wins, so where
        // elements overlap the earlier one takes the click.
        for (ScreenElement el : content.elements) {
            if (el instanceof ButtonElement btn && btn.contains(u, v)) {
                // Only the screen id and button id are sent; what the press does is left to the
                // receiver of the payload.
                ClientPlayNetworking.send(new ButtonClickPayload(screenId, btn.buttonId));
                return;
            }
            if (el instanceof TextInputElement ti && ti.contains(u, v)) {
                // Opens a popup seeded with the field's current value, placeholder and maximum
                // length; the value shown on the panel is not changed here.
                Minecraft.getInstance().setScreenAndShow(
                        new EngineTextInputScreen(
                                screenId, ti.fieldId,
                                ti.popupTitle, ti.value, ti.placeholder, ti.maxLength));
                return;
            }
        }
    }

    // ── Shared colored-quad renderer ──────────────────────────────────────────

    private void submitColoredQuad(PoseStack poseStack, SubmitNodeCollector collector,
                                    float ux, float uy, float uw, float uh,
                                    int argb, float zOffset) {
        // A plain delegate; both methods draw the same quad in whatever pose is current.
        submitColoredQuadFromPose(poseStack, collector, ux, uy, uw, uh, argb, zOffset);
    }

    /**
     * Expects the caller to have pushed the screen-local pose. It converts the UV box with the
     * same mapping as text and unpacks the ARGB colour into 0 to 255 channels.
     */
    private void submitColoredQuadFromPose(PoseStack poseStack, SubmitNodeCollector collector,
                                            float ux, float uy, float uw, float uh,
                                            int argb, float zOffset) {
        float x1 = (ux - 0.5f) * width;
        float y1 = (0.5f - uy) * height;
        float x2 = (ux + uw - 0.5f) * width;
        float y2 = (0.5f - (uy + uh)) * height;

        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8)  & 0xFF;
        int b =  argb         & 0xFF;

        // Copied for the same reason as in renderImage.
        var pose  = poseStack.last().copy();
        int light = 15728880;

        collector.submitCustomGeometry(poseStack, IN_WORLD_GUI_QUAD,
                (entry, consumer) -> {
                    consumer.addVertex(pose, x1, y2, zOffset).setColor(r, g, b, a).setLight(light);
                    consumer.addVertex(pose, x2, y2, zOffset).setColor(r, g, b, a).setLight(light);
                    consumer.addVertex(pose, x2, y1, zOffset).setColor(r, g, b, a).setLight(light);
                    consumer.addVertex(pose, x1, y1, zOffset).setColor(r, g, b, a).setLight(light);
                }
        );
    }

    /**
     * Multiplies each colour channel by 1.4, truncates and caps it at 255, and keeps alpha. For
     * example, 0xFF4080C8 becomes red 89, green 179 and blue 255, since 200 × 1.4 = 280 is capped.
     */
    private static int brighten(int argb) {
        int a = (argb >>> 24) & 0xFF;
        int r = Math.min(255, (int)(((argb >>> 16) & 0xFF) * 1.4));
        int g = Math.min(255, (int)(((argb >>> 8)  & 0xFF) * 1.4));
        int b = Math.min(255, (int)( (argb         & 0xFF) * 1.4));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
