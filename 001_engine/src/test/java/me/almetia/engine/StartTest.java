/*
 * Launches a Host from the engine's mod metadata and checks, in one test, what its entrypoints
 * register. This covers the payload channels in both directions, the replay of world labels and
 * block displays to a joining player, drawing, and a button click reaching its server handler.
 */
package me.almetia.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import me.almetia.engine.display.*;
import me.almetia.engine.display.packet.*;
import me.almetia.engine.label.*;
import me.almetia.engine.label.packet.*;
import me.almetia.engine.screen.*;
import me.almetia.engine.screen.packet.*;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

/** E1: the host loads the engine from its fabric.mod.json; what its entrypoints register is joined. */
class StartTest {

    @Test
    void screenIsDrawnAndClickReachesServer() {
        Host host = Host.launch();
        Vec3 n = new Vec3(0, 0, -1);
        // Shown before Alice joins: the label and block-display JOIN listeners replay them to her.
        ServerLabelManager.worldShowLabel(host.server(), Level.OVERWORLD, 1, new Vec3(0, 70, 9), n,
                WorldLabel.panel().text("W").build());
        WorldBlockDisplay.worldShow(host.server(), Level.OVERWORLD, 2, new Vec3(2, 64, 2), Items.STONE,
                BlockDisplaySpec.STILL);
        ServerPlayer alice = host.join("Alice");
        // canSend is true only for a channel the other side registered, so Alice's client must
        // know every show and hide type.
        for (var type : List.of(ShowScreenPayload.TYPE, HideScreenPayload.TYPE, ShowLabelPayload.TYPE,
                HideLabelPayload.TYPE, ShowBlockDisplayPayload.TYPE, HideBlockDisplayPayload.TYPE)) {
            assertTrue(ServerPlayNetworking.canSend(alice, type), type.id().toString());
        }
        // The server must likewise accept the two payloads that the client sends.
        assertTrue(ClientPlayNetworking.canSend(ButtonClickPayload.TYPE));
        assertTrue(ClientPlayNetworking.canSend(TextInputChangePayload.TYPE));

        List<String> clicks = new ArrayList<>();
        int id = ServerScreenManager.show(alice, new Vec3(0, 65.62, 3), n, 2, 1,
                ScreenContent.builder().button(0, 0, 1, 1, "go", "GO").build());
        ServerScreenManager.onButton(id, (p, b) -> clicks.add(b));
        String drawn = host.frame().toString();
        // The frame must hold the button label, the replayed label's text and the stone display.
        for (String s : List.of("text \"GO\"", "text \"W\"", "item minecraft:stone")) assertTrue(drawn.contains(s), drawn);
        assertTrue(host.click());
        // The click handler runs only after a tick.
        host.tick(1);
        assertEquals(List.of("go"), clicks);
    }
}
