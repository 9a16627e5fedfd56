// Stand-in for the host: a named GPU pipeline (nothing is drawn here).
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {}
