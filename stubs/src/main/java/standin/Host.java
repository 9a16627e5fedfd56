// Stand-in for the host: loads the mods, runs the integrated server and the client, and takes a player's actions.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.trim.ArmorTrim;
import net.minecraft.world.item.equipment.trim.TrimMaterials;
import net.minecraft.world.item.equipment.trim.TrimPatterns;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Host {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    /** Mod ids the host itself provides. */
    private static final Set<String> HOST_IDS = Set.of("minecraft", "fabricloader", "fabric-api", "fabric", "java");
    private static final Vec3 SPAWN = new Vec3(0, 64, 0);

    private static Host instance;
    private static final List<String> OUTPUT = new ArrayList<>();
    private static boolean echo;

    private final Minecraft client = new Minecraft();
    private MinecraftServer server;
    private String localName;

    private Host() {}

    /** Loads the mods once per process, then starts the integrated server. */
    public static synchronized Host launch() {
        if (instance == null) {
            instance = new Host();
            instance.loadMods();
            instance.startServer();
        }
        return instance;
    }

    // ---- Output -------------------------------------------------------------

    /** Prints one line of what a player sees, e.g. "[chat to Alice] hello". */
    public static void print(String kind, String to, String text) {
        String line = "[" + kind + (to != null ? " to " + to : "") + "] " + text;
        synchronized (OUTPUT) {
            OUTPUT.add(line);
        }
        if (echo) System.out.println(line);
    }

    public static List<String> output() {
        synchronized (OUTPUT) {
            return new ArrayList<>(OUTPUT);
        }
    }

    public static void clearOutput() {
        synchronized (OUTPUT) {
            OUTPUT.clear();
        }
    }

    // ---- Mod loading --------------------------------------------------------

    private record Mod(String id, List<String> main, List<String> client, Set<String> depends) {}

    private void loadMods() {
        List<Mod> found = new ArrayList<>();
        try {
            Enumeration<URL> urls = Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json");
            for (URL url : Collections.list(urls)) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    JsonObject eps = json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject();
                    // Only dependency ids are read; Fabric Loader also checks the version ranges
                    // given as their values, which are ignored here.
                    Set<String> deps = json.has("depends") ? json.getAsJsonObject("depends").keySet() : Set.of();
                    found.add(new Mod(json.get("id").getAsString(), entrypoints(eps, "main"), entrypoints(eps, "client"), deps));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
        List<Mod> ordered = orderByDepends(found);
        for (Mod mod : ordered) {
            for (String cls : mod.main()) ((ModInitializer) instantiate(cls)).onInitialize();
        }
        for (Mod mod : ordered) {
            for (String cls : mod.client()) ((ClientModInitializer) instantiate(cls)).onInitializeClient();
        }
        LOGGER.info("Loaded {} mod(s): {}", ordered.size(), ordered.stream().map(Mod::id).toList());
    }

    private static List<String> entrypoints(JsonObject eps, String name) {
        List<String> out = new ArrayList<>();
        if (eps.has(name)) {
            for (JsonElement e : eps.getAsJsonArray(name)) {
                // For an object entry only value is read, so a language adapter named there is
                // ignored, unlike Fabric Loader, which uses it.
                out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
            }
        }
        return out;
    }

    /** A mod comes after every mod it depends on; a missing dependency stops the start. */
    private static List<Mod> orderByDepends(List<Mod> mods) {
        Map<String, Mod> byId = new LinkedHashMap<>();
        mods.stream().sorted((a, b) -> a.id().compareTo(b.id())).forEach(m -> byId.put(m.id(), m));
        for (Mod m : byId.values()) {
            for (String dep : m.depends()) {
                if (!byId.containsKey(dep) && !HOST_IDS.contains(dep)) {
                    throw new IllegalStateException("Mod " + m.id() + " requires " + dep + ", which is missing");
                }
            }
        }
        List<Mod> ordered = new ArrayList<>();
        while (ordered.size() < byId.size()) {
            Mod next = byId.values().stream()
                    .filter(m -> !ordered.contains(m))
                    .filter(m -> m.depends().stream().allMatch(d -> HOST_IDS.contains(d)
                            || ordered.stream().anyMatch(o -> o.id().equals(d))))
                    .findFirst()
                    .orElseThrow(() -> new IllegalStateException("Mods depend on each other in a circle"));
            ordered.add(next);
        }
        return ordered;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    // ---- Server -------------------------------------------------------------

    private void startServer() {
        server = new MinecraftServer();
        client.setSingleplayerServer(server);
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                new CommandBuildContext(), Commands.CommandSelection.INTEGRATED);
        // SERVER_STARTING, which Fabric fires before this event, is not fired here.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        // A running server ticks before anyone can join.
        server.tickServer();
    }

    public MinecraftServer server() { return server; }
    public Minecraft client() { return client; }

    public ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new IllegalArgumentException("No player " + name + " is online");
        return p;
    }

    /** NAME connects in the overworld at 0 64 0; the first to join is this client's player. */
    public ServerPlayer join(String name) {
        if (server.getPlayerList().getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already online");
        if (localName == null) localName = name;
        boolean local = name.equals(localName);
        ServerLevel level = server.overworld();
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(level, name, uuid);
        p.setPos(SPAWN);
        p.connection = new ServerGamePacketListenerImpl(p, local);
        level.addFreshEntity(p);
        server.getPlayerList().add(p);
        if (local) {
            client.level = new ClientLevel(level.dimension());
            client.player = new LocalPlayer(client.level, name, uuid);
            syncClient();
        }
        print("join", null, name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(p.connection, payload -> ServerPlayNetworking.send(p, payload), server);
        return p;
    }

    public void leave(String name) {
        ServerPlayer p = player(name);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(p.connection, server);
        p.stopRiding();
        p.level().removeEntity(p);
        server.getPlayerList().remove(p);
        if (p.connection.isLocal()) {
            client.player = null;
            client.level = null;
        }
        print("leave", null, name + " left the game");
    }

    public void command(String name, String command) {
        server.getCommands().performPrefixedCommand(player(name).createCommandSourceStack(), command);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }

    /** NAME right-clicks the air with the item in that hotbar slot (null: the selected one). */
    public InteractionResult use(String name, Integer slot) {
        ServerPlayer p = player(name);
        if (slot != null) p.getInventory().setSelectedSlot(slot);
        String held = p.getItemInHand(InteractionHand.MAIN_HAND).toString();
        // Only the Fabric callback runs; the item's own use is not called when the callback
        // passes, unlike the game.
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(p, p.level(), InteractionHand.MAIN_HAND);
        print("use", name, held + ": " + result);
        return result;
    }

    public void hurt(String name) {
        ServerPlayer p = player(name);
        p.hurtServer(p.level(), new DamageSource("generic"), 1.0f);
    }

    public void kill(String name) {
        player(name).setHealth(0);
    }

    /** A new ServerPlayer object for the same player, at the world spawn. */
    public ServerPlayer respawn(String name) {
        ServerPlayer old = player(name);
        ServerLevel spawn = server.overworld();
        ServerPlayer neo = new ServerPlayer(spawn, name, old.getUUID());
        // Always 0 64 0 here, whatever bed or respawn anchor the player has set, which the game
        // would use.
        neo.setPos(SPAWN);
        neo.copyRespawnState(old);
        old.stopRiding();
        old.level().removeEntity(old);
        neo.connection = old.connection;
        neo.connection.player = neo;
        server.getPlayerList().replace(old, neo);
        spawn.addFreshEntity(neo);
        print("respawn", null, name + " respawned");
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, neo, false);
        return neo;
    }

    /** A villager in DIM wearing ITEM on its legs, with that enchantment and trim. */
    public Villager villager(String dim, String item, String enchantment, int level, String material, String pattern) {
        ServerLevel lvl = server.getLevel(dimension(dim));
        Villager v = new Villager(EntityType.VILLAGER, lvl);
        v.setPos(SPAWN);
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(item)));
        if (enchantment != null) {
            stack.set(DataComponents.ENCHANTMENTS, new ItemEnchantments.Mutable(ItemEnchantments.EMPTY)
                    .set(Enchantments.holder(ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(enchantment))), level)
                    .toImmutable());
        }
        if (material != null) {
            stack.set(DataComponents.TRIM, new ArmorTrim(
                    TrimMaterials.holder(ResourceKey.create(Registries.TRIM_MATERIAL, Identifier.parse(material))),
                    TrimPatterns.holder(ResourceKey.create(Registries.TRIM_PATTERN, Identifier.parse(pattern)))));
        }
        v.setItemSlot(EquipmentSlot.LEGS, stack);
        lvl.addFreshEntity(v);
        print("villager", null, "in " + lvl.dimension().identifier() + " wearing " + stack);
        return v;
    }

    private static ResourceKey<Level> dimension(String name) {
        return switch (name) {
            case "overworld" -> Level.OVERWORLD;
            case "nether", "the_nether" -> Level.NETHER;
            case "end", "the_end" -> Level.END;
            default -> throw new IllegalArgumentException("Unknown dimension " + name);
        };
    }

    public void stop() {
        // Only the stopping event fires; Fabric also fires SERVER_STOPPED once the server has shut
        // down, which never happens here.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        for (ServerPlayer p : List.copyOf(server.getPlayerList().getPlayers())) leave(p.getScoreboardName());
        print("stop", null, "server stopped");
    }

    // ---- Client -------------------------------------------------------------

    private ServerPlayer localServerPlayer() {
        if (client.player == null) throw new IllegalStateException("This client's player is not in a world");
        return server.getPlayerList().getPlayer(client.player.getUUID());
    }

    /** The client takes the level, position and look the server has for its player. */
    private void syncClient() {
        ServerPlayer sp = localServerPlayer();
        if (!client.level.dimension().equals(sp.level().dimension())) client.level = new ClientLevel(sp.level().dimension());
        client.level.setGameTime(sp.level().getGameTime());
        client.player.syncFrom(sp, client.level);
        client.gameRenderer.getMainCamera().setup(sp.getEyePosition(), sp.getYRot(), sp.getXRot());
    }

    /** The client's player turns to look at the point. */
    public void look(double x, double y, double z) {
        ServerPlayer sp = localServerPlayer();
        Vec3 d = new Vec3(x, y, z).subtract(sp.getEyePosition());
        sp.setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        sp.setXRot((float) -Math.toDegrees(Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
        syncClient();
    }

    /** The client draws one frame: the world-render event gets a recording collector. */
    public List<Frame.Drawn> frame() {
        List<Frame.Drawn> drawn = draw();
        for (Frame.Drawn d : drawn) print("frame", null, d.toString());
        return drawn;
    }

    private List<Frame.Drawn> draw() {
        syncClient();
        PoseStack poseStack = new PoseStack();
        Frame frame = new Frame(client.gameRenderer.getMainCamera().position());
        // Only the after-entities stage fires; the game also renders the world and fires the other
        // world render stages around it.
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(
                new WorldRenderEvents.WorldRenderContext(poseStack, frame, client.gameRenderer.getMainCamera()));
        if (!poseStack.isEmpty()) throw new IllegalStateException("Pose stack not emptied by the frame");
        return frame.drawn();
    }

    /** The client's left click, after the frame it sees; true when a mod consumed it. */
    public boolean click() {
        draw();
        // When no mod consumes the click, only "attack" is printed; the game would go on to attack
        // the target or start breaking a block.
        boolean used = ClientPreAttackCallback.EVENT.invoker().onClientPlayerPreAttack(client, client.player, 1);
        print("click", null, used ? "used" : "attack");
        return used;
    }

    public void type(String text) {
        for (char c : text.toCharArray()) openScreen().charTyped(c);
    }

    public void key(int code) {
        openScreen().keyPressed(new KeyEvent(code, 0, 0));
    }

    /** Presses the button with that label on the open GUI screen. */
    public void press(String label) {
        for (AbstractWidget w : openScreen().children()) {
            if (w instanceof Button b && b.getMessage().getString().equals(label)) {
                b.onPress();
                return;
            }
        }
        throw new IllegalArgumentException("No button " + label + " on the open screen");
    }

    private net.minecraft.client.gui.screens.Screen openScreen() {
        if (client.screen == null) throw new IllegalStateException("No GUI screen is open");
        return client.screen;
    }

    // ---- Looking around ----------------------------------------------------

    public void inv(String name) {
        ServerPlayer p = player(name);
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.isEmpty()) continue;
            CustomData data = s.get(DataComponents.CUSTOM_DATA);
            CompoundTag tag = data == null ? new CompoundTag() : data.copyTag();
            print("inv", name, "slot " + i + ": " + s + " \"" + s.getHoverName().getString() + "\" " + tag);
        }
    }

    public void block(int x, int y, int z, String dim) {
        ServerLevel level = server.getLevel(dimension(dim == null ? "overworld" : dim));
        print("block", null, x + " " + y + " " + z + " " + level.getBlockState(new BlockPos(x, y, z)));
    }

    // ---- The console --------------------------------------------------------

    /** Reads one action a line from standard input, until stop or the end of input. */
    public static void main(String[] args) throws IOException {
        echo = true;
        Host host = launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("stop")) break;
            try {
                host.run(line);
            } catch (RuntimeException e) {
                print("error", null, e.getMessage());
            }
        }
        host.stop();
    }

    /** One console action. */
    public void run(String line) {
        String[] a = line.split(" ");
        int n = a.length;
        if (n >= 2 && a[1].startsWith("/")) {
            command(a[0], line.substring(a[0].length() + 1));
            return;
        }
        switch (a[0]) {
            case "join" -> join(a[1]);
            case "leave" -> leave(a[1]);
            case "tick" -> tick(n > 1 ? Integer.parseInt(a[1]) : 1);
            case "use" -> use(a[1], n > 2 ? Integer.valueOf(a[2]) : null);
            case "hurt" -> hurt(a[1]);
            case "kill" -> kill(a[1]);
            case "respawn" -> respawn(a[1]);
            case "villager" -> {
                boolean enchanted = n >= 5 && a[4].matches("\\d+");
                boolean trimmed = n == 7 || (n == 5 && !enchanted);
                villager(a[1], a[2], enchanted ? a[3] : null, enchanted ? Integer.parseInt(a[4]) : 0,
                        trimmed ? a[n - 2] : null, trimmed ? a[n - 1] : null);
            }
            case "look" -> look(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "frame" -> frame();
            case "click" -> click();
            case "type" -> type(line.substring(5));
            case "key" -> key(Integer.parseInt(a[1]));
            case "press" -> press(line.substring(6));
            case "inv" -> inv(a[1]);
            case "block" -> block(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), n > 4 ? a[4] : null);
            default -> throw new IllegalArgumentException("Unknown action: " + line);
        }
    }
}
