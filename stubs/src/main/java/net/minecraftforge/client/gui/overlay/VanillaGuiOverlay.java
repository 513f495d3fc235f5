// Stand-in for Forge's VanillaGuiOverlay (the game is not served here): only what the mod calls.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    CROSSHAIR("crosshair"), HOTBAR("hotbar");

    private final ResourceLocation id;

    VanillaGuiOverlay(String id) { this.id = new ResourceLocation("minecraft", id); }

    public ResourceLocation id() { return id; }
}
