// Stand-in for Minecraft's BlockRenderDispatcher (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.state.BlockState;

public class BlockRenderDispatcher {
    private final ModelBlockRenderer modelRenderer = new ModelBlockRenderer();

    public ModelBlockRenderer m_110937_() { return modelRenderer; }
    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {}
}
