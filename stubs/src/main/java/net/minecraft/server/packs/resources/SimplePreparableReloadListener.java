// Stand-in for Minecraft's SimplePreparableReloadListener (the game is not served here): only what the mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T prepare(ResourceManager manager, ProfilerFiller profiler);
    protected abstract void m_5787_(T prepared, ResourceManager manager, ProfilerFiller profiler);
    public void reloadNow(ResourceManager manager) { m_5787_(prepare(manager, null), manager, null); }
}
