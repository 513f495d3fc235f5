// Stand-in for Minecraft's PreparableReloadListener (the game is not served here): only what the mod calls.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    void reloadNow(ResourceManager manager);
    default String getName() { return getClass().getSimpleName(); }
}
