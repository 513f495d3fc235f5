// Stand-in for Forge's ModelEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public abstract class ModelEvent extends Event {
    protected ModelEvent() {}

    public static class RegisterAdditional extends ModelEvent {
        private final Set<ResourceLocation> models;

        public RegisterAdditional(Set<ResourceLocation> models) { this.models = models; }
        public RegisterAdditional() { this(new LinkedHashSet<>()); }

        public void register(ResourceLocation model) { models.add(model); }
        public Set<ResourceLocation> models() { return models; }
    }
}
