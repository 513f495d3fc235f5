// Stand-in for Minecraft's Sheets (the game is not served here): only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class Sheets {
    private static final RenderType SOLID_BLOCK_SHEET = new RenderType("entity_solid", new ResourceLocation("minecraft", "textures/atlas/blocks.png")) {};

    public static RenderType m_110790_() { return SOLID_BLOCK_SHEET; }
}
