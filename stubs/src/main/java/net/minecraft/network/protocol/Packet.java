// Stand-in for the host: a vanilla packet sent to a player's client.
package net.minecraft.network.protocol;

public interface Packet<T> {
    /** One line saying what the client shows for it. */
    String describe();
}
