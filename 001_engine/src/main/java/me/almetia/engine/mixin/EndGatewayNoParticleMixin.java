/*
 * Cancels the end gateway block's animateTick at its head, so none of the block's random client
 * display effects, such as particles, run; the injected handler ignores all of its arguments.
 */
package me.almetia.engine.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EndGatewayBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EndGatewayBlock.class)
public class EndGatewayNoParticleMixin {
    @Inject(method = "animateTick", at = @At("HEAD"), cancellable = true)
    private void noParticles(BlockState state, Level level, BlockPos pos, RandomSource random, CallbackInfo ci) {
        ci.cancel();
    }
}
