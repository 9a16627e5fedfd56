// Stand-in for the host: a pipeline with its textures and lightmap use.
package net.minecraft.client.renderer.rendertype;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

/**
 * Pipeline, textures by sampler and lightmap flag; createRenderSetup copies textures into an
 * unmodifiable map of unspecified order.
 */
public record RenderSetup(RenderPipeline pipeline, Map<String, Identifier> textures, boolean lightmap) {
    public static Builder builder(RenderPipeline pipeline) { return new Builder(pipeline); }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();
        private boolean lightmap;

        private Builder(RenderPipeline pipeline) { this.pipeline = pipeline; }

        public Builder withTexture(String sampler, Identifier texture) {
            textures.put(sampler, texture);
            return this;
        }

        public Builder useLightmap() {
            lightmap = true;
            return this;
        }

        public RenderSetup createRenderSetup() { return new RenderSetup(pipeline, Map.copyOf(textures), lightmap); }
    }
}
