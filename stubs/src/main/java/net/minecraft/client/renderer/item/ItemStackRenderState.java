// Stand-in for the host: a resolved item model, ready to submit each frame.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Holds one stack and its context; submit skips an empty stack.
 */
public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;
    private ItemDisplayContext context = ItemDisplayContext.NONE;

    public void clear() { stack = ItemStack.EMPTY; }

    public void set(ItemStack stack, ItemDisplayContext context) {
        this.stack = stack;
        this.context = context;
    }

    public boolean isEmpty() { return stack.isEmpty(); }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int tint) {
        if (!isEmpty()) collector.submitItem(poseStack, stack, context, light, overlay, tint);
    }
}
