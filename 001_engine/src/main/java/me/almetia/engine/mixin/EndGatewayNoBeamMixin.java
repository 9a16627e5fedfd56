/*
 * Forces the end gateway block entity's isSpawning check to return false from its very start, so
 * callers never see a spawning gateway.
 */
package me.almetia.engine.mixin;

import net.minecraft.world.level.block.entity.TheEndGatewayBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TheEndGatewayBlockEntity.class)
public class EndGatewayNoBeamMixin {
    @Inject(method = "isSpawning", at = @At("HEAD"), cancellable = true)
    private void noBeam(CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(false);
    }
}
