// Stand-in for Minecraft's ResourceManager (the game is not served here): only what the mod calls.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation location);
    Map<ResourceLocation, Resource> listResources(String directory, Predicate<ResourceLocation> filter);
}
