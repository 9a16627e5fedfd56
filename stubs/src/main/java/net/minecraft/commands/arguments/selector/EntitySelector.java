// Stand-in for the host: a parsed player selector (@a, @s, @p or a name).
package net.minecraft.commands.arguments.selector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public record EntitySelector(String text) {
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
        switch (text) {
            case "@a" -> { return new ArrayList<>(all); }
            case "@s" -> { return source.getPlayer() == null ? List.of() : List.of(source.getPlayer()); }
            case "@p" -> {
                return all.stream()
                        .min(Comparator.comparingDouble(p -> p.position().distanceTo(source.getPosition())))
                        .map(List::of).orElse(List.of());
            }
            // A plain word is looked up only as a player name; vanilla selectors also resolve UUID
            // strings.
            default -> {
                ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(text);
                return p == null ? List.of() : List.of(p);
            }
        }
    }
}
