/*
 * Defines a two-block desk whose FOOT and HEAD halves are kept paired the way vanilla beds are.
 * Placement first checks the HEAD cell. The FOOT is then set, and the server places a matching
 * HEAD beside it. Neighbour updates turn either half into air once its partner is missing or
 * mismatched, and breaking in creative clears the partner first. Right-clicking opens a client
 * screen and, on the server, sets a player flag and plays a sound. The static near(Player) scans
 * the blocks around a player for any instance of this class.
 */
package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.client.ClientHooks;
import com.zalrenix.arkanum.player.PlayerDataEvents;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

/**
 * Manuscriptorium — grande scrivania di studio, 2 blocchi, HORIZONTAL_FACING.
 * Le due metà (PART=FOOT e PART=HEAD) restano accoppiate come quelle di un letto.
 * near(Player) indica se una scrivania è vicina al giocatore.
 */
public class ResearchTableBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<BedPart> PART = BlockStateProperties.f_61391_;

    /**
     * Horizontal radius in blocks used by near(Player); the vertical reach there is fixed at 2 up
     * and down.
     */
    public static final int RANGE = 5;

    // Ripiano rialzato sopra un pedestallo.
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(0, 11, 0, 16, 14, 16),
            Block.m_49796_(1, 0, 1, 15, 11, 15));

    public ResearchTableBlock(BlockBehaviour.Properties props) {
        super(props);
        // Every new state starts as a north-facing FOOT; placement replaces FACING, and only
        // m_6402_ creates a HEAD.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(PART, BedPart.FOOT));
    }

    /**
     * Registers FACING and PART; without this, the property reads and writes elsewhere in the
     * class would fail because the states would not carry them.
     */
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(FACING, PART);
    }

    /** Direzione in cui si trova la metà HEAD rispetto alla FOOT. */
    public static Direction toHead(Direction facingIfFoot) {
        // Placement, pairing, creative breaking and near-partner lookup all go through this, so
        // changing it moves the HEAD for new desks and breaks the pairing of existing ones.
        return facingIfFoot.m_122428_();
    }

    @Nullable @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Facing is the opposite of the direction taken from the context, and the HEAD cell is the
        // clicked position's neighbour in toHead of that facing.
        Direction facing = ctx.m_8125_().m_122424_();
        BlockPos headPos = ctx.m_8083_().m_121945_(toHead(facing));
        Level level = ctx.m_43725_();
        // The HEAD cell must be replaceable for this placement and inside the world border;
        // returning null cancels the placement, so no lone FOOT is left behind.
        if (level.m_8055_(headPos).m_60629_(ctx) && level.m_6857_().m_61937_(headPos)) {
            return m_49966_().m_61124_(FACING, facing).m_61124_(PART, BedPart.FOOT);
        }
        return null; // metà testa fuori mondo o occupata
    }

    @Override public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Only the server places the HEAD, copying FACING from the FOOT; flag 3 sends the change
        // to clients and notifies neighbours.
        if (!level.f_46443_) {
            level.m_7731_(pos.m_121945_(toHead(state.m_61143_(FACING))), state.m_61124_(PART, BedPart.HEAD), 3);
            // Aggiorna le forme dei vicini della FOOT appena piazzata.
            state.m_60701_(level, pos, 3);
        }
    }

    /**
     * Each half looks only toward its partner: FOOT toward toHead(facing), HEAD the opposite way.
     * If that neighbour is not this block, has the same PART, or faces another way, the half
     * becomes air, so removing either half removes the other. Updates from any other direction
     * fall through to the default.
     */
    @Override public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Tiene accoppiate le due metà, come il letto vanilla.
        Direction partDir = (state.m_61143_(PART) == BedPart.FOOT) ? toHead(state.m_61143_(FACING))
                : toHead(state.m_61143_(FACING)).m_122424_();
        if (dir == partDir) {
            boolean ok = neighbor.m_60713_(this) && neighbor.m_61143_(PART) != state.m_61143_(PART)
                    && neighbor.m_61143_(FACING) == state.m_61143_(FACING);
            return ok ? state : Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, dir, neighbor, level, pos, neighborPos);
    }

    @Override public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Only creative players on the server take this path; others rely on the pairing check in
        // m_7417_ to remove the partner.
        if (!level.f_46443_ && player.m_7500_()) {
            // In creativa togli PRIMA la metà compagna, così non viene droppata.
            Direction partDir = (state.m_61143_(PART) == BedPart.FOOT) ? toHead(state.m_61143_(FACING))
                    : toHead(state.m_61143_(FACING)).m_122424_();
            BlockPos other = pos.m_121945_(partDir);
            if (level.m_8055_(other).m_60713_(this)) {
                // Flag 35 is the usual 3 plus the 32 bit, which suppresses drops for this removal.
                level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
            }
        }
        // The default handling still runs for the clicked half in every case.
        super.m_5707_(level, pos, state, player);
    }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Both halves and every facing share one shape, which works because every box is symmetric
        // in x and z.
        return SHAPE;
    }

    @Override public BlockState m_6843_(BlockState state, Rotation rot) {
        // Only FACING turns and PART is kept; since toHead follows FACING, the HEAD offset turns
        // with it.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override public BlockState m_6943_(BlockState state, Mirror mirror) {
        if (mirror == Mirror.NONE) return state;
        // With any real mirror a HEAD comes back as a FOOT and a FOOT as a HEAD, after its facing
        // is mirrored; Mirror.NONE returns early so PART is not flipped.
        BlockState m = state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
        // Mirroring inverte il lato della testa.
        return m.m_61124_(PART, m.m_61143_(PART) == BedPart.HEAD ? BedPart.FOOT : BedPart.HEAD);
    }

    // === Interazione: apre il Manuscriptorium (GUI client) ===
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The client opens the screen while the server records the flag and plays the sound, so a
        // single click does each side's share once.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openResearchTable());
        } else if (player instanceof ServerPlayer sp) {
            // Sets the "grimoire" flag for this player through PlayerDataEvents; the sound is
            // played with a null player, so the clicker hears it too.
            PlayerDataEvents.flag(sp, "grimoire");
            level.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 1.0f, 0.9f);
        }
        // The result depends only on which side runs, so the click counts as handled on both
        // sides.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    // === Ambient ===
    @Override public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (state.m_61143_(PART) != BedPart.HEAD) return; // particelle solo sulla HEAD
        // On HEAD states, a 1-in-5 roll per call spawns one particle. Its x and z stray at most
        // 0.25 from the centre, since a random value in [0,1) has 0.5 taken off and is then
        // halved. It starts 1.1 above the block base and moves up at speed 0.1.
        if (random.m_188503_(5) == 0) {
            level.m_7106_(ParticleTypes.f_123809_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.5, pos.m_123342_() + 1.10,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.5, 0, 0.1, 0);
        }
    }

    /** Vero se c'è una scrivania nel raggio (cubo ±RANGE × ±2 verticale). */
    public static boolean near(Player p) {
        BlockPos c = p.m_20183_();
        // With RANGE 5 this box is 11 by 5 by 11, 605 positions around the player's block
        // position. It returns true at the first desk found and false only after checking them
        // all.
        for (BlockPos q : BlockPos.m_121940_(c.m_7918_(-RANGE, -2, -RANGE), c.m_7918_(RANGE, 2, RANGE))) {
            if (p.m_9236_().m_8055_(q).m_60734_() instanceof ResearchTableBlock) return true;
        }
        return false;
    }
}
