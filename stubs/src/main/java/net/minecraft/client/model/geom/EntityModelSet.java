// Stand-in for Minecraft's EntityModelSet (the game is not served here): only what the mod calls.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public EntityModelSet() {}
    public EntityModelSet(Map<ModelLayerLocation, Supplier<LayerDefinition>> definitions) { definitions.forEach((k, v) -> roots.put(k, v.get())); }

    public void register(ModelLayerLocation location, LayerDefinition definition) { roots.put(location, definition); }

    public ModelPart bakeLayer(ModelLayerLocation location) {
        LayerDefinition def = roots.get(location);
        if (def != null) return def.bakeRoot();
        // Minecraft throws for any unregistered layer; this stub returns an empty part for the
        // minecraft namespace.
        if ("minecraft".equals(location.getModel().m_135827_())) return new ModelPart(java.util.List.of(), java.util.Map.of());
        throw new IllegalArgumentException("No model for layer " + location);
    }
}
