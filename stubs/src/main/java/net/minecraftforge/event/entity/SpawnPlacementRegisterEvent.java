// Stand-in for Forge's SpawnPlacementRegisterEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    public enum Operation { OR, AND, REPLACE }
    public record Entry(EntityType<?> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<?> predicate, Operation operation) {}
    private final List<Entry> entries = new ArrayList<>();
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // The operation is only stored, never used to merge with an earlier predicate as Forge
        // does.
        entries.add(new Entry(entityType, placementType, heightmap, predicate, operation));
        SpawnPlacements.register(entityType, placementType, heightmap, predicate);
    }
    public List<Entry> getEntries() { return Collections.unmodifiableList(entries); }
}
