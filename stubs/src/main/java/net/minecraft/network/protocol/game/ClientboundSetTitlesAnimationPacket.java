// Stand-in for the host: the fade-in, stay and fade-out ticks of titles.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<Object> {
    @Override public String describe() { return "title-times " + fadeIn + " " + stay + " " + fadeOut; }
}
