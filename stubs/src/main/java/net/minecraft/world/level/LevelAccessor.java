// Stand-in for Minecraft's LevelAccessor (the game is not served here): only what the mod calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.ticks.LevelTickAccess;

public interface LevelAccessor extends LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    boolean m_7471_(BlockPos pos, boolean moving);
    boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker);
    boolean m_7967_(Entity entity);
    void m_186460_(BlockPos pos, Block block, int delay);
    LevelTickAccess<Block> m_183326_();
    RandomSource m_213780_();
    @Nullable MinecraftServer m_7654_();
    void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz);
    void m_46796_(int type, BlockPos pos, int data);
    void m_6289_(BlockPos pos, Block block);
    DifficultyInstance m_6436_(BlockPos pos);
    Difficulty m_46791_();
    <T extends Entity> List<T> m_45976_(Class<T> type, AABB box);
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);
    List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter);
    @Nullable Player m_5788_(double x, double y, double z, double distance, @Nullable Predicate<Entity> filter);
    @Nullable Player m_46003_(UUID id);
}
