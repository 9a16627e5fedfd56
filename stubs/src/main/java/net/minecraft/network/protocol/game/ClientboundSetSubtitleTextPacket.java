// Stand-in for the host: sets the subtitle shown with the next title.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(Component text) implements Packet<Object> {
    @Override public String describe() { return "subtitle " + text.getString(); }
}
