// Stand-in for the host: anything in a level with a position, a rotation and riding.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean removed, noGravity, invisible, silent, invulnerable;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    /**
     * This gives the literal type id, such as minecraft:villager, where Minecraft gives a custom
     * name or the type's translated name.
     */
    public Component getName() { return Component.literal(type.toString()); }
    public String getScoreboardName() { return getName().getString(); }

    public Vec3 position() { return new Vec3(x, y, z); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getEyePosition() { return new Vec3(x, y + type.eyeHeight(), z); }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }
    /**
     * The partialTick argument is ignored here, while Minecraft interpolates the rotation across
     * the tick.
     */
    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }

    /** Rides the vehicle; with force a rider already on something else is taken off it first. */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        // Minecraft's canRide and passenger-capacity checks are not run in this stub.
        if (vehicle == this || (this.vehicle != null && !force)) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public Entity getVehicle() { return vehicle; }
    public boolean isPassenger() { return vehicle != null; }

    public boolean isAlive() { return !removed; }

    /** Removes the entity from its level; its riders get off. */
    public void discard() {
        removed = true;
        for (Entity p : List.copyOf(passengers)) p.stopRiding();
        stopRiding();
        if (level instanceof ServerLevel sl) sl.removeEntity(this);
    }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isInvisible() { return invisible; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }
}
