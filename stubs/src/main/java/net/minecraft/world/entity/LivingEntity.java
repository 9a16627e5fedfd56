// Stand-in for the host: an entity with health, equipment and death.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health;
    private boolean dead;
    private DamageSource lastDamageSource = DamageSource.GENERIC;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    /**
     * Max health is fixed at 20 here, while Minecraft reads the max-health attribute.
     */
    public float getMaxHealth() { return 20.0f; }
    public float getHealth() { return health; }
    public boolean isDeadOrDying() { return health <= 0; }

    @Override public boolean isAlive() { return super.isAlive() && health > 0; }

    /** Health reaching 0 kills the entity once: AFTER_DEATH fires. */
    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(health, getMaxHealth()));
        // Minecraft's setHealth does not call die, but here reaching 0 does so once, with the last
        // damage source.
        if (this.health <= 0 && !dead) {
            dead = true;
            die(lastDamageSource);
        }
    }

    public void heal(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    /** A hit: health drops by the amount, then AFTER_DAMAGE fires. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerable() || dead) return false;
        lastDamageSource = source;
        // The event fires here before health drops, with no armour reduction, whereas Fabric fires
        // it after the damage is applied.
        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, amount, amount, false);
        setHealth(health - amount);
        return true;
    }

    protected void die(DamageSource source) {
        if (!level.isClientSide()) ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
}
