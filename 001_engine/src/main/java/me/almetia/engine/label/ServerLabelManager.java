/*
 * Keeps server-side world labels and turns each one into a screen payload for players. Stored
 * labels go into an ordered id map through worldShowLabel, are pushed to everyone online, replayed
 * to each joining player and dropped with worldHide; show sends a one-off label to one player
 * without storing it. Every showing path goes through sendLabel, which measures the label with
 * heightFor, lays it out with buildContent using the same line and gap sizes, and sends a
 * ShowScreenPayload. Joiners receive stored labels only after init has run.
 */
package me.almetia.engine.label;

import java.util.LinkedHashMap;
import java.util.Map;

import me.almetia.engine.screen.ScreenContent;
import me.almetia.engine.screen.ScreenDef;
import me.almetia.engine.screen.ServerScreenManager;
import me.almetia.engine.screen.packet.ShowScreenPayload;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

/**
 * Registry of every label put in the world, sent again on join so late
 * joiners see them until the server stops. The server builds each label
 * as screen content and sends it to the players.
 */
public final class ServerLabelManager {

    private ServerLabelManager() {}

    /**
     * Sizes are in the same world units as a label's width; FONT_LINE_HEIGHT is multiplied by a
     * line's scale, so a title at 0.028 is 9 × 0.028 = 0.252 tall.
     */
    private static final float HORIZONTAL_PADDING = 0.08f;
    private static final float VERTICAL_PADDING = 0.08f;
    private static final float BORDER_THICKNESS = 0.045f;
    private static final float MIN_HEIGHT = 0.35f;
    private static final float FONT_LINE_HEIGHT = 9.0f;

    /** Default scales used by the simple legacy title/subtitle API. */
    private static float titleScale    = 0.028f;
    private static final float SUB_SCALE = 0.018f;

    /**
     * Two independent counters. Ids from show() run from 5000 to 5999 and then wrap, so they never
     * reach the ids from nextWorldId(), which start at 6000.
     */
    private static int nextId      = 5000;
    private static int nextWorldId = 6000;

    public static int nextWorldId() {
        return nextWorldId++;
    }

    /**
     * The dimension is kept as the ResourceKey's string form, the same form show builds from the
     * player's level, so both paths fill ScreenDef alike.
     */
    private record Entry(String dimension, Vec3 pos, Vec3 normal, WorldLabel label) {}

    /**
     * Keyed by label id; the linked map replays labels to joiners in the order their ids were
     * first stored, and storing an existing id again keeps its place.
     */
    private static final Map<Integer, Entry> worldLabels = new LinkedHashMap<>();

    private static boolean initialized = false;

    /**
     * Registering the JOIN listener a second time would send every stored label twice to each
     * joiner. Stored labels are forgotten when the server stops, so a later server start in the
     * same process begins empty.
     */
    public static void init() {
        if (initialized) return;
        initialized = true;
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> worldLabels.clear());
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            for (Map.Entry<Integer, Entry> e : worldLabels.entrySet()) {
                sendLabel(player, e.getKey(), e.getValue());
            }
        });
    }

    /** Simple title/subtitle variant; the dimension type argument is not used. */
    public static void worldShowLabel(MinecraftServer server, DimensionType dimension,
                                      int id, ResourceKey<Level> location,
                                      Vec3 pos, Vec3 normal,
                                      String title, String subtitle, boolean transparent,
                                      boolean border) {
        WorldLabel label = legacyLabel(title, subtitle, transparent, border);
        worldShowLabel(server, location, id, pos, normal, label);
    }

    public static void worldShowLabel(MinecraftServer server, ResourceKey<Level> location,
                                      int id, Vec3 pos, Vec3 normal,
                                      WorldLabel label) {
        Entry entry = new Entry(location.toString(), pos, normal, label);
        // An existing id is overwritten, so calling again with the same id updates the label both
        // for players online now and for later joiners.
        worldLabels.put(id, entry);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            sendLabel(p, id, entry);
        }
    }

    public static void worldHide(MinecraftServer server, int id) {
        // Hide packets go out only for stored ids, so labels from show() are not hidden here;
        // hide(player, id) handles those.
        if (worldLabels.remove(id) != null) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                ServerScreenManager.hide(p, id);
            }
        }
    }

    /** Send a simple title/subtitle world screen to one player. */
    public static int show(ServerPlayer player, Vec3 pos, Vec3 normal, String title, String subtitle,
                           boolean transparent, boolean border) {
        int id = nextId;
        // After 5999 the counter goes back to 5000, even if a label sent with that id is still
        // showing.
        nextId = id == 5999 ? 5000 : id + 1;
        String dim = player.level().dimension().toString();
        // The entry is not stored, so a player who rejoins does not receive this label again.
        sendLabel(player, id, new Entry(dim, pos, normal, legacyLabel(title, subtitle, transparent, border)));
        return id;
    }

    public static void hide(ServerPlayer player, int id) {
        ServerScreenManager.hide(player, id);
    }

    public static void setTitleScale(float scale) { titleScale = scale; }

    private static void sendLabel(ServerPlayer player, int id, Entry e) {
        WorldLabel label = e.label();
        float h = heightFor(label);
        ScreenContent content = buildContent(label, h);
        ScreenDef def = new ScreenDef(id, e.dimension(), e.pos(), e.normal(), label.width, h);
        ServerPlayNetworking.send(player, new ShowScreenPayload(def, content));
    }

    private static ScreenContent buildContent(WorldLabel label, float h) {
        ScreenContent.Builder b = ScreenContent.builder().background(label.backgroundArgb);

        // A border colour of 0 means no border, which is what noBorder sets. Thickness is divided
        // by width and height so the frame is equally thick in world units on every side; width
        // 2.7 gives bw ≈ 0.0167 and height 0.629 gives bh ≈ 0.0715. The side bars start at bh and
        // span 1 − 2·bh so they do not overlap the top and bottom bars.
        if (label.borderArgb != 0) {
            float bw = BORDER_THICKNESS / label.width;
            float bh = BORDER_THICKNESS / h;
            b.rect(0.0f, 0.0f, 1.0f, bh, label.borderArgb)
                    .rect(0.0f, 1.0f - bh, 1.0f, bh, label.borderArgb)
                    .rect(0.0f, bh, bw, 1.0f - 2.0f * bh, label.borderArgb)
                    .rect(1.0f - bw, bh, bw, 1.0f - 2.0f * bh, label.borderArgb);
        }

        // y advances in world units by the same steps heightFor adds, so the last line ends
        // VERTICAL_PADDING above the bottom unless MIN_HEIGHT raised the height; dividing by h
        // turns each y into the 0–1 fraction the other coordinates use.
        float y = VERTICAL_PADDING;
        for (int i = 0; i < label.lines.size(); i++) {
            WorldLabel.Line line = label.lines.get(i);
            b.textCentered(0.5f, y / h, line.text(), line.argbColor(), line.scale(), line.shadow());
            y += lineHeight(line);
            if (i < label.lines.size() - 1) {
                y += gapAfter(line);
            }
        }
        return b.build();
    }

    private static WorldLabel legacyLabel(String title, String subtitle, boolean transparent, boolean border) {
        // The hologram's preset width 3.3 is replaced by 2.7, so both styles come out equally wide
        // here.
        WorldLabel.Builder builder = transparent ? WorldLabel.hologram().width(2.7f) : WorldLabel.panel();
        if (border) builder.border(0xCCAA33FF); else builder.noBorder();
        // Uses the adjustable titleScale instead of the fixed scale of WorldLabel's header, so
        // setTitleScale affects only labels built here after the call.
        builder.row(title, 0xFFFFFFFF, titleScale, true, WorldLabel.RowKind.HEADER);
        if (subtitle != null && !subtitle.isBlank()) {
            builder.row(subtitle, 0xFFCCCCCC, SUB_SCALE, false, WorldLabel.RowKind.SUBHEADER);
        }
        return builder.build();
    }

    private static float heightFor(WorldLabel label) {
        if (label.lines.isEmpty()) return MIN_HEIGHT;
        // Padding top and bottom, plus each line and the gaps between lines, with no gap after the
        // last. A title at 0.028 and a subtitle at 0.018 give 0.16 + 0.252 + 0.055 + 0.162 =
        // 0.629; the title alone gives 0.412, both above MIN_HEIGHT.
        float h = VERTICAL_PADDING * 2.0f;
        for (int i = 0; i < label.lines.size(); i++) {
            WorldLabel.Line line = label.lines.get(i);
            h += lineHeight(line);
            if (i < label.lines.size() - 1) h += gapAfter(line);
        }
        return Math.max(MIN_HEIGHT, h);
    }

    private static float lineHeight(WorldLabel.Line line) {
        return FONT_LINE_HEIGHT * line.scale();
    }

    private static float gapAfter(WorldLabel.Line line) {
        // A switch expression over the enum must cover every RowKind, so a new kind needs a gap
        // here before the code compiles.
        return switch (line.kind()) {
            case HEADER -> 0.055f;
            case SUBHEADER -> 0.04f;
            case TEXT -> 0.026f;
        };
    }
}
