/*
 * Defines a two-block desk whose states carry a horizontal FACING and a PART of FOOT or HEAD, with
 * toHead and footPos mapping between the two halves. tryConvert turns a single chest and a
 * horizontally adjacent table block into a foot and head pair. On the server it first checks
 * research and wand mana, and it spends CONVERT_MANA unless the player's f_35937_ ability is set.
 * Afterwards each half watches its partner in m_7417_. Only the foot holds a SpellDeskBlockEntity,
 * and a click on either half opens the client screen at the foot's position.
 */
package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.blockentity.SpellDeskBlockEntity;
import com.zalrenix.arkanum.client.ClientHooks;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModBlocks;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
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
 * Schreibpult — zweiteiliger Block aus Fuß- und Kopf-Segment.
 * Entsteht aus Truhe + Werkbank nebeneinander ({@link #tryConvert}).
 */
public class SpellDeskBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<BedPart> PART = BlockStateProperties.f_61391_;
    /**
     * Mana taken from the chosen wand stack in tryConvert, and the amount passed to the no-mana
     * message.
     */
    public static final int CONVERT_MANA = 10;

    /**
     * Same shape for both halves and every facing: a full-width plate from height 11 to 14 over a
     * body inset by one unit on each side from 0 to 11.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(0, 11, 0, 16, 14, 16),
            Block.m_49796_(1, 0, 1, 15, 11, 15));

    public SpellDeskBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state is a north-facing FOOT; tryConvert always sets both properties
        // explicitly, so this only matters for placements made elsewhere.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH).m_61124_(PART, BedPart.FOOT));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Every state in this class is built from these two properties, so both must be declared
        // here for the m_61124_ and m_61143_ calls on them to work.
        builder.m_61104_(FACING, PART);
    }

    /** Richtung vom Fuß- zum Kopf-Segment. */
    public static Direction toHead(Direction facing) {
        // This is the single mapping from foot to head, shared by footPos, tryConvert, m_7417_ and
        // m_5707_; changing it moves the head for every desk and breaks existing pairs.
        return facing.m_122428_();
    }

    /** Position des Fuß-Segments eines beliebigen Teils. */
    public static BlockPos footPos(BlockState state, BlockPos pos) {
        // A FOOT position is returned unchanged; for HEAD it steps one block opposite
        // toHead(facing). The result is only right when the given state really sits at pos.
        return state.m_61143_(PART) == BedPart.FOOT ? pos
                : pos.m_121945_(toHead(state.m_61143_(FACING)).m_122424_());
    }

    /* ---------- Zustandswandel: Truhe + Werkbank → Schreibpult ---------- */

    public static boolean tryConvert(Level level, BlockPos clicked, Player player) {
        // Finds which of the two block kinds was clicked, then searches the four horizontal
        // neighbours for the other kind.
        BlockState clickedState = level.m_8055_(clicked);
        BlockPos chest = null;
        BlockPos table = null;
        if (clickedState.m_60713_(Blocks.f_50087_)) {
            chest = clicked;
            // If several neighbours match, the last match in Direction.Plane.HORIZONTAL order
            // wins.
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                if (level.m_8055_(clicked.m_121945_(dir)).m_60713_(Blocks.f_50091_)) {
                    table = clicked.m_121945_(dir);
                }
            }
        } else if (clickedState.m_60713_(Blocks.f_50091_)) {
            table = clicked;
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                if (level.m_8055_(clicked.m_121945_(dir)).m_60713_(Blocks.f_50087_)) {
                    chest = clicked.m_121945_(dir);
                }
            }
        }
        // Returns false only here and for a non-single chest; every later outcome returns true,
        // including refusals for missing research or mana.
        if (chest == null || table == null) return false;
        // Doppeltruhen nicht wandeln.
        if (level.m_8055_(chest).m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) return false;
        // The client only confirms the pair; all checks, costs and world changes run on the
        // server.
        if (level.f_46443_) return true;

        // Research is checked only for a ServerPlayer, and missing player data counts as not
        // researched through orElse(false).
        if (player instanceof ServerPlayer sp
                && !ArcanePlayerData.get(sp).map(d -> d.hasResearch("schreibpult")).orElse(false)) {
            player.m_5661_(ModLang.tr("msg.desk.need_research").m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        ItemStackHolder wand = new ItemStackHolder(player);
        // Players with f_35937_ set skip both this check and the later cost. Everyone else needs
        // at least CONVERT_MANA on the stack picked by ItemStackHolder.
        if (!player.m_150110_().f_35937_ && WandItem.getMana(wand.stack) < CONVERT_MANA) {
            player.m_5661_(ModLang.tr("msg.wand.no_mana", CONVERT_MANA).m_130940_(ChatFormatting.BLUE), true);
            return true;
        }

        // Ausrichtung quer zur Achse Tisch→Truhe, zur Seite des Spielers hin.
        Direction tableToChest = Direction.m_122372_(chest.m_123341_() - table.m_123341_(), 0, chest.m_123343_() - table.m_123343_());
        Direction head = tableToChest.m_122427_();
        Direction foot = head.m_122424_();
        // dx and dz are the player's offset from the table's centre, and each dot product measures
        // how far the player stands along head or foot. Because foot is opposite head, footDot
        // equals -headDot, so this is a sign test with ties going to head. Example: if head has an
        // x step of 1 and the player stands at dx = 2, then headDot = 2 and footDot = -2, so
        // facing = head.
        double dx = player.m_20185_() - (table.m_123341_() + 0.5);
        double dz = player.m_20189_() - (table.m_123343_() + 0.5);
        double headDot = head.m_122429_() * dx + head.m_122431_() * dz;
        double footDot = foot.m_122429_() * dx + foot.m_122431_() * dz;
        Direction facing = headDot >= footDot ? head : foot; // Ausrichtung zeigt zum Spieler
        // The block one step from the table in toHead(facing) becomes the head: if that block is
        // the chest, the table is the foot, otherwise the chest is. This keeps the pair consistent
        // with footPos for the chosen facing.
        BlockPos footPos = table.m_121945_(toHead(facing)).equals(chest) ? table : chest;
        BlockPos headPos = footPos.equals(table) ? chest : table;

        // Truhen-Inhalt fallen lassen, Tisch wird zum Segment.
        if (level.m_7702_(chest) instanceof ChestBlockEntity be) {
            Containers.m_19002_(level, chest, be);
            be.m_6211_();
        }
        if (!player.m_150110_().f_35937_) {
            // The cost is taken only after every check has passed, and from the same stack the
            // check read.
            WandItem.setMana(wand.stack, WandItem.getMana(wand.stack) - CONVERT_MANA);
        }
        BlockState body = ModBlocks.SPELL_DESK.get().m_49966_().m_61124_(FACING, facing);
        // The foot is placed before the head, so when the head goes in, its partner position
        // already holds a matching FOOT state.
        level.m_7731_(footPos, body.m_61124_(PART, BedPart.FOOT), 2);
        level.m_7731_(headPos, body.m_61124_(PART, BedPart.HEAD), 3);
        level.m_6289_(footPos, ModBlocks.SPELL_DESK.get());
        level.m_5594_(null, footPos, SoundEvents.f_11887_, SoundSource.BLOCKS, 1.0F, 0.9F);
        // Particles need the ServerLevel cast; both halves get the same two bursts at different
        // heights.
        if (level instanceof ServerLevel sl) {
            for (BlockPos part : new BlockPos[]{footPos, headPos}) {
                sl.m_8767_(ParticleTypes.f_123809_, part.m_123341_() + 0.5, part.m_123342_() + 1.1, part.m_123343_() + 0.5,
                        30, 0.4, 0.3, 0.4, 0.6);
                sl.m_8767_(ParticleTypes.f_123771_, part.m_123341_() + 0.5, part.m_123342_() + 0.8, part.m_123343_() + 0.5,
                        8, 0.3, 0.2, 0.3, 0.02);
            }
        }
        // Records the "spell_desk" flag only for a ServerPlayer, after the conversion has
        // succeeded.
        if (player instanceof ServerPlayer sp) PlayerDataEvents.flag(sp, "spell_desk");
        return true;
    }

    /**
     * Takes the main-hand stack if its item is a WandItem, otherwise the off-hand stack whatever
     * it holds; the mana check and the cost both use this one stack.
     */
    private static final class ItemStackHolder {
        final ItemStack stack;
        ItemStackHolder(Player p) {
            ItemStack main = p.m_21205_();
            stack = main.m_41720_() instanceof WandItem ? main : p.m_21206_();
        }
    }

    /* ---------- Mehrblock-Verhalten ---------- */

    @Override
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighbor,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // other points from this half to its partner: toward the head for FOOT, away from it for
        // HEAD.
        Direction other = state.m_61143_(PART) == BedPart.FOOT
                ? toHead(state.m_61143_(FACING)) : toHead(state.m_61143_(FACING)).m_122424_();
        if (dir == other) {
            // The partner must be this block with the opposite PART and the same FACING; otherwise
            // this half becomes the default state of Blocks.f_50016_. Updates from any other
            // direction fall through to the superclass.
            boolean ok = neighbor.m_60713_(this) && neighbor.m_61143_(PART) != state.m_61143_(PART)
                    && neighbor.m_61143_(FACING) == state.m_61143_(FACING);
            return ok ? state : Blocks.f_50016_.m_49966_();
        }
        return super.m_7417_(state, dir, neighbor, level, pos, neighborPos);
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Runs only on the server and only when m_7500_ is true; the partner half is replaced
        // directly before the normal handling of this half.
        if (!level.f_46443_ && player.m_7500_()) {
            Direction other = state.m_61143_(PART) == BedPart.FOOT
                    ? toHead(state.m_61143_(FACING)) : toHead(state.m_61143_(FACING)).m_122424_();
            BlockPos otherPos = pos.m_121945_(other);
            // The partner spot is checked to be this block first, so an unrelated block there is
            // left alone.
            if (level.m_8055_(otherPos).m_60713_(this)) {
                level.m_7731_(otherPos, Blocks.f_50016_.m_49966_(), 35);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation changes only FACING; PART stays, so the foot keeps its place.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirror.NONE returns early so nothing is swapped; any other mirror also flips PART on top
        // of the mirrored facing.
        if (mirror == Mirror.NONE) return state;
        BlockState mirrored = state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
        // Fuß und Kopf tauschen.
        return mirrored.m_61124_(PART, mirrored.m_61143_(PART) == BedPart.HEAD ? BedPart.FOOT : BedPart.HEAD);
    }

    /* ---------- Interaktion ---------- */

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Either half resolves to the foot, the only half with a block entity, so the screen
        // always gets the foot's position.
        BlockPos foot = footPos(state, pos);
        // Client öffnet die Oberfläche am Fuß-Segment, Server spielt den Klang.
        if (level.f_46443_) {
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openSpellDesk(foot));
        } else {
            level.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 1.0F, 1.1F);
        }
        // The result depends only on which side runs; neither the hand nor the held item is
        // checked.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Emits at most one particle per call, 1.15 above the base, with x and z spread around the
        // centre by a factor of 0.6.
        if (random.m_188503_(4) == 0) {
            level.m_7106_(ParticleTypes.f_123809_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.6,
                    pos.m_123342_() + 1.15,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.6,
                    0, 0.08, 0);
        }
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The HEAD half returns null, which is why interaction routes through footPos.
        return state.m_61143_(PART) == BedPart.FOOT ? new SpellDeskBlockEntity(pos, state) : null;
    }
}
