// Stand-in for the host: the pipelines the mods name.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class RenderPipelines {
    private RenderPipelines() {}

    public static final RenderPipeline TEXT = new RenderPipeline("text");
    public static final RenderPipeline TEXT_BACKGROUND = new RenderPipeline("text_background");
}
