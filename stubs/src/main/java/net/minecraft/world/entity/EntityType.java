// Stand-in for the host: the kind of an entity, with its eye height.
package net.minecraft.world.entity;

public final class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>("player", 1.62f);
    public static final EntityType<net.minecraft.world.entity.decoration.ArmorStand> ARMOR_STAND = new EntityType<>("armor_stand", 1.7775f);
    public static final EntityType<net.minecraft.world.entity.npc.villager.Villager> VILLAGER = new EntityType<>("villager", 1.62f);

    private final String name;
    private final float eyeHeight;

    private EntityType(String name, float eyeHeight) {
        this.name = name;
        this.eyeHeight = eyeHeight;
    }

    public float eyeHeight() { return eyeHeight; }

    /**
     * This gives minecraft:<name>, while Minecraft's EntityType.toString gives the translation
     * key, such as entity.minecraft.player.
     */
    @Override public String toString() { return "minecraft:" + name; }
}
