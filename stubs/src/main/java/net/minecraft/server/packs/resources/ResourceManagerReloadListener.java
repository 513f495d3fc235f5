// Stand-in for Minecraft's ResourceManagerReloadListener (the game is not served here): only what the mod calls.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void m_6213_(ResourceManager manager);
    default void reloadNow(ResourceManager manager) { m_6213_(manager); }
}
