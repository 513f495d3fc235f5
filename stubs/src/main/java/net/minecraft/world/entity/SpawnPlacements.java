// Stand-in for Minecraft's SpawnPlacements (the game is not served here): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;

public class SpawnPlacements {
    public enum Type { ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA }

    private record Data(Type type, net.minecraft.world.level.levelgen.Heightmap.Types heightmap, SpawnPredicate<?> predicate) {}
    private static final java.util.Map<EntityType<?>, Data> DATA_BY_TYPE = new java.util.HashMap<>();
    /** Filled from Forge's SpawnPlacementRegisterEvent. */
    public static void register(EntityType<?> type, Type placement, net.minecraft.world.level.levelgen.Heightmap.Types heightmap, SpawnPredicate<?> predicate) { DATA_BY_TYPE.put(type, new Data(placement, heightmap, predicate)); }
    /** The type's spawn rule at pos (true for a type without one). */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean m_217074_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        Data d = DATA_BY_TYPE.get(type);
        return d == null || ((SpawnPredicate<T>) d.predicate()).m_217080_(type, level, reason, pos, random);
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }
}
