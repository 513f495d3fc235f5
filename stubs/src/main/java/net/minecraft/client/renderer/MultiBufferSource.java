// Stand-in for Minecraft's MultiBufferSource (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder builder;

        public BufferSource(BufferBuilder builder) { this.builder = builder; }

        @Override public VertexConsumer m_6299_(RenderType type) { return builder; }
    }
}
