package me.almetia.sabocraft;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import me.almetia.engine.screen.ScreenId;
import me.almetia.engine.screen.packet.ButtonClickPayload;
import me.almetia.sabocraft.game.SaboFlow;
import me.almetia.sabocraft.game.SaboGame;
import me.almetia.sabocraft.game.SaboGame.Phase;
import me.almetia.sabocraft.game.SaboGame.Role;
import me.almetia.sabocraft.game.SaboVoting;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import standin.Frame;
import standin.Host;

/** Steps the sabocraft tests share: who is online, who has which role, what reached whom. */
final class Play {
    private Play() {}

    /** Exactly these players online (the first to join is the client's player), none dead; output cleared. */
    static void online(String... names) {
        Host host = Host.launch();
        List<String> want = List.of(names);
        for (ServerPlayer p : List.copyOf(host.server().getPlayerList().getPlayers())) {
            if (!want.contains(p.getScoreboardName())) host.leave(p.getScoreboardName());
        }
        for (String n : names) {
            ServerPlayer p = host.server().getPlayerList().getPlayerByName(n);
            if (p == null) host.join(n);
            else if (p.isDeadOrDying()) host.respawn(n);
        }
        Host.clearOutput();
    }

    /** No round running: the current one, if any, ended. */
    static void noRound() {
        if (SaboGame.current() != null) SaboFlow.endGame(Host.launch().server(), "reset");
    }

    static UUID id(String name) {
        return Host.launch().player(name).getUUID();
    }

    static List<String> names(Role role) {
        SaboGame g = SaboGame.current();
        return g.roles.keySet().stream().filter(u -> g.roles.get(u) == role)
                .map(u -> g.displayName(u, Host.launch().server())).toList();
    }

    /** What reached NAME of that kind ("chat", "title", "feedback", ...), in order. */
    static List<String> seen(String kind, String name) {
        String prefix = "[" + kind + " to " + name + "] ";
        return Host.output().stream().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length())).toList();
    }

    static void saw(String line) {
        assertTrue(Host.output().contains(line), () -> "missing: " + line + "\nin: " + String.join("\n", Host.output()));
    }

    static String block(int x, int y, int z) {
        return Host.launch().server().overworld().getBlockState(new BlockPos(x, y, z)).toString();
    }

    static void until(Phase phase) {
        for (int i = 0; i < 2000 && SaboGame.current().phase != phase; i++) Host.launch().tick(1);
        assertEquals(phase, SaboGame.current().phase);
    }

    static List<String> texts(List<Frame.Drawn> frame) {
        return frame.stream().filter(d -> d.kind().equals("text")).map(d -> d.what().substring(1, d.what().length() - 1)).toList();
    }

    /** VOTER's client sends the click on the button of TARGET (a name, a raw button id, or null for SKIP). */
    static void vote(String voter, String target) {
        Host host = Host.launch();
        String button = target == null ? SaboVoting.SKIP_BUTTON_ID
                : host.server().getPlayerList().getPlayerByName(target) != null
                        ? SaboVoting.VOTE_BUTTON_PREFIX + id(target) : target;
        ServerPlayNetworking.receive(new ButtonClickPayload(ScreenId.of("sabocraft", "final-vote"), button), host.player(voter));
        host.tick(1);
    }
}
