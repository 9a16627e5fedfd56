// Stand-in for the host: what hurt an entity.
package net.minecraft.world.damagesource;

public record DamageSource(String type) {
    public static final DamageSource GENERIC = new DamageSource("generic");
}
