/*
 * Waits for a player and summons the boss picked by the block's boss state. Placing the seal
 * schedules a check every 20 ticks. Each check looks for a nearby player who is not a spectator or
 * in creative. If it finds one and the difficulty is not peaceful, awaken replaces the seal,
 * spawns the boss, starts its intro and tells players nearby. Otherwise the seal puts out
 * occasional particles and schedules the next check. Random ticks restart the checks only when no
 * tick is pending.
 */
package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.entity.Archmage;
import com.zalrenix.arkanum.entity.BoneCentipede;
import com.zalrenix.arkanum.entity.BossAnimated;
import com.zalrenix.arkanum.entity.CrystalColossus;
import com.zalrenix.arkanum.entity.RuneLich;
import com.zalrenix.arkanum.registry.ModEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * The Guardian Seal. Placed on the floor of a boss room, it is inert until a player steps near,
 * at which point it raises the boss in place and the seal itself is replaced.
 *
 * <p>The boss type - and so which mob spawns - comes purely from the seal's {@code boss} blockstate.
 * One seal block serves all four boss types.</p>
 */
public class GuardianSealBlock extends Block {

    /** Which boss this seal summons - encoded in the blockstate. */
    public enum Boss implements StringRepresentable {
        /**
         * Each id is the blockstate value and the suffix of the chat key, so awakening a LICH seal
         * sends "msg.boss.awaken.rune_lich".
         */
        COLOSSUS("crystal_colossus"),
        LICH("rune_lich"),
        ARCHMAGE("archmage"),
        BONE_WYRM("bone_centipede");

        public final String id;

        Boss(String id) { this.id = id; }

        @Override
        public String m_7912_() { return id; }

        /** The entity type this boss summons. */
        EntityType<? extends Mob> type() {
            // The switch covers every constant, so adding a boss without a case here will not
            // compile.
            return switch (this) {
                case COLOSSUS -> ModEntities.CRYSTAL_COLOSSUS.get();
                case LICH -> ModEntities.RUNE_LICH.get();
                case ARCHMAGE -> ModEntities.ARCHMAGE.get();
                case BONE_WYRM -> ModEntities.BONE_CENTIPEDE.get();
            };
        }
    }

    public static final EnumProperty<Boss> BOSS = EnumProperty.m_61587_("boss", Boss.class);

    public GuardianSealBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state is COLOSSUS, so a seal placed without an explicit boss value summons
        // the colossus.
        m_49959_(f_49792_.m_61090_().m_61124_(BOSS, Boss.COLOSSUS));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BOSS);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.m_6807_(state, level, pos, old, moved);
        // Only the server schedules checks. The client never polls for players.
        if (!level.f_46443_) level.m_186460_(pos, this, 20);
    }

    @Override
    public boolean m_6724_(BlockState state) { return true; }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A check is added only when none is pending, so random ticks never stack up extra checks.
        if (!level.m_183326_().m_183582_(pos, this)) level.m_186460_(pos, this, 20);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The search is a sphere of radius 10 around the block centre, and the filter skips
        // spectators and creative players.
        Player near = level.m_5788_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 10.0,
                e -> e instanceof Player p && !p.m_5833_() && !p.m_7500_());
        // On peaceful the seal keeps waiting instead of being used up by a boss that could not
        // stay.
        if (near != null && level.m_46791_() != Difficulty.PEACEFUL) {
            awaken(state.m_61143_(BOSS), level, pos);
        } else {
            // One tick in four shows particles, which is about once every 80 ticks on average.
            if (random.m_188503_(4) == 0) {
                level.m_8767_(ParticleTypes.f_123809_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2,
                        pos.m_123343_() + 0.5, 6, 0.3, 0.3, 0.3, 0.3);
            }
            level.m_186460_(pos, this, 20); // keep just one tick per seal, guaranteed
        }
    }

    /** Consume the seal and raise its boss. */
    public static void awaken(Boss boss, ServerLevel level, BlockPos pos) {
        // The seal is replaced before the mob is created, so it is gone even if creation returns
        // null below.
        level.m_7731_(pos, Blocks.f_50737_.m_49966_(), 3);

        Mob mob = boss.type().m_20615_(level);
        // With a null mob the seal is already removed and nothing spawns.
        if (mob == null) return;
        // The centipede spawns high above the seal; the other bosses spawn just on top of it.
        double spawnY = switch (boss) {
            // For a seal at y=64, the centipede appears at y=72 and the other bosses at y=65.
            case BONE_WYRM -> pos.m_123342_() + 8;
            case LICH, COLOSSUS, ARCHMAGE -> pos.m_123342_() + 1;
        };
        mob.m_7678_(pos.m_123341_() + 0.5, spawnY, pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360f, 0f);
        // The centipede and archmage get the seal position as their home.
        if (mob instanceof BoneCentipede wyrm) wyrm.setHome(pos);
        if (mob instanceof Archmage mage) mage.setHome(pos);
        // Spawn finalization runs before the mob is added, using the STRUCTURE spawn type and no
        // group data or tag.
        ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(pos),
                MobSpawnType.STRUCTURE, null, null);
        // The boss is marked persistent so it does not despawn while players are away.
        mob.m_21530_();
        level.m_7967_(mob);

        // The intro starts only after the mob is in the level. Other mob types skip it.
        if (mob instanceof BossAnimated animated) {
            if (animated instanceof CrystalColossus c) c.startIntro();
            else if (animated instanceof RuneLich l) l.startIntro();
            else if (animated instanceof Archmage a) a.startIntro();
            else if (animated instanceof BoneCentipede b) b.startIntro();
        }

        level.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.HOSTILE, 1.5f,
                boss == Boss.COLOSSUS || boss == Boss.BONE_WYRM ? 0.6f : 1.0f);
        level.m_8767_(
                boss == Boss.COLOSSUS ? ParticleTypes.f_175827_
                        : boss == Boss.ARCHMAGE ? ParticleTypes.f_123809_ : ParticleTypes.f_123746_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 1.5, pos.m_123343_() + 0.5, 120, 1.2, 1.5, 1.2, 0.1);

        // The seal's block box is grown by 40 on every side, giving an 81-block cube of players
        // who get the message.
        for (ServerPlayer sp : level.m_45976_(ServerPlayer.class, new AABB(pos).m_82400_(40.0))) {
            sp.m_5661_(ModLang.tr("msg.boss.awaken." + boss.id)
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC), false);
        }
    }
}
