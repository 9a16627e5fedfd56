// Stand-in for the host: the player's inventory screen on the server; counts the syncs it sends.
package net.minecraft.world.inventory;

public class InventoryMenu {
    private int broadcasts;

    /** Sends changed slots to the client. */
    public void broadcastChanges() { broadcasts++; }

    public int broadcasts() { return broadcasts; }
}
