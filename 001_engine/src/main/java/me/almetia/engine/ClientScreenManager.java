package me.almetia.engine;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import me.almetia.engine.math.RayCastUtil;
import me.almetia.engine.screen.ScreenContent;
import me.almetia.engine.screen.ScreenDef;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side state store for all active in-world screens.
 *
 * <p>{@link #renderAll(PoseStack, SubmitNodeCollector, Vec3)} handles both hover
 * detection and rendering of every screen in the current dimension.
 */
@Environment(EnvType.CLIENT)
public final class ClientScreenManager {

    private ClientScreenManager() {}

    /**
     * Insertion-ordered by screen id. handleClick picks the first hovered screen in this order,
     * and replacing an id keeps its position.
     */
    private static final Map<Integer, ClientScreen> screens = new LinkedHashMap<>();

    // ── State ─────────────────────────────────────────────────────────────────

    /**
     * Show a screen, or — if one with the same id already exists and its geometry
     * hasn't changed — replace only its content in-place. Otherwise a fresh
     * {@link ClientScreen} is created; the open sound plays only when no screen
     * with that id existed before.
     */
    public static void show(ScreenDef def, ScreenContent content) {
        ClientScreen existing = screens.get(def.id);
        // Geometry is compared exactly. Any change in dimension, center, normal or size builds a
        // new ClientScreen, which also drops its hover state.
        if (existing != null && sameGeometry(existing, def)) {
            // Same geometry — just swap content.
            existing.updateContent(content);
        } else {
            screens.put(def.id, new ClientScreen(def.id, def, content));
            // The open sound plays only for a new id, not when an existing screen's geometry
            // changes.
            if (existing == null) UiSounds.screenOpen();
        }
    }

    private static boolean sameGeometry(ClientScreen s, ScreenDef def) {
        return s.dimension.equals(def.dimension)
                && s.center.equals(def.center)
                && s.normal.equals(def.normal)
                && s.width  == def.width
                && s.height == def.height;
    }

    public static void hide(int screenId) {
        // The close sound plays only if something was actually removed.
        if (screens.remove(screenId) != null) UiSounds.screenClose();
    }

    public static void hideAll() {
        // One close sound, whatever the number of screens removed.
        if (!screens.isEmpty()) { screens.clear(); UiSounds.screenClose(); }
    }

    public static boolean hasScreens() { return !screens.isEmpty(); }

    /**
     * Returns the map's live values view, not a snapshot.
     */
    public static Collection<ClientScreen> all() { return screens.values(); }

    // ── Per-frame rendering ───────────────────────────────────────────────────

    public static void renderAll(PoseStack poseStack, SubmitNodeCollector collector, Vec3 camPos) {
        // Skip entirely if we're not in a world.
        if (Minecraft.getInstance().level == null) return;
        // Must match the string form stored in ScreenDef.dimension for screens to render.
        String currentDim = Minecraft.getInstance().level.dimension().toString();

        for (ClientScreen screen : screens.values()) {
            // Don't render screens from other dimensions.
            if (!screen.dimension.equals(currentDim)) {
                // Clears the hover state so a screen left behind in another dimension keeps no
                // stale highlight or clickable UV.
                screen.setHoveredUv(Optional.empty());
                continue;
            }

            // Update hover before rendering.
            if (screen.isInteractive()) {
                updateHover(screen, camPos);
            } else {
                screen.setHoveredUv(Optional.empty());
            }

            // Render quad + children.
            InWorldGuiManager.renderScreen(screen, poseStack, collector, camPos);
        }
    }

    private static void updateHover(ClientScreen screen, Vec3 camPos) {
        var mc = Minecraft.getInstance();
        if (mc.player == null) { screen.setHoveredUv(Optional.empty()); return; }

        // The ray starts at the camera position but uses the player's look direction.
        Vec3 dir = mc.player.getLookAngle();
        screen.setHoveredUv(RayCastUtil.cast(
                camPos, dir,
                screen.center, screen.normal, screen.right, screen.up,
                screen.width, screen.height
        ));
    }

    // ── Click ─────────────────────────────────────────────────────────────────

    /**
     * Handles a mouse click. Returns {@code true} if a screen handled the click.
     */
    public static boolean handleClick(int button) {
        // Other buttons return false, so the click is not consumed.
        if (button != 0) return false;  // left-click only
        String currentDim = Minecraft.getInstance().level != null
                ? Minecraft.getInstance().level.dimension().toString() : "";
        for (ClientScreen screen : screens.values()) {
            if (!screen.isInteractive()) continue;
            if (!screen.dimension.equals(currentDim)) continue;
            // Uses the UV computed during the last renderAll rather than casting a fresh ray.
            Optional<Vec2> uv = screen.getHoveredUv();
            if (uv.isPresent()) {
                screen.onClick(uv.get().x, uv.get().y);
                // The click sound and the true return happen whenever the screen is hovered, even
                // if no element was hit.
                UiSounds.click();
                return true;
            }
        }
        return false;
    }
}
