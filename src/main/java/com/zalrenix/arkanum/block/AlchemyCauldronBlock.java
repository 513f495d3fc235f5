/*
 * Alchemy cauldron block whose click handler drives an AlchemyCauldronBlockEntity. The handler
 * tests the held item in a fixed order: water bucket, empty bucket, empty hand, filled phial,
 * empty phial. Only after those, and only while the cauldron is boiling, does it try a recipe
 * match and then dissolve the item into essentia. Each branch reports through action-bar messages,
 * and emptying raises the player's instability by the amount of essentia lost. The block returns a
 * ticker that calls serverTick only when f_46443_ is false, and m_214162_ spawns steam and dust
 * coloured by the dominant aspect.
 */
package com.zalrenix.arkanum.block;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.blockentity.AlchemyCauldronBlockEntity;
import com.zalrenix.arkanum.item.EssentiaPhialItem;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModBlockEntities;
import com.zalrenix.arkanum.spell.ParticleHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class AlchemyCauldronBlock extends BaseEntityBlock {

    /**
     * A full cube combined with an inner box (2 to 14 across, 4 to 16 high) through
     * BooleanOp.f_82685_. m_5940_ returns this shape, while m_6079_ returns the plain full cube.
     */
    private static final VoxelShape SHAPE = Shapes.m_83113_(
            Shapes.m_83144_(),
            Block.m_49796_(2, 4, 2, 14, 16, 14),
            BooleanOp.f_82685_);

    public AlchemyCauldronBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    public VoxelShape m_6079_(BlockState state, BlockGetter level, BlockPos pos) {
        return Shapes.m_83144_();
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new AlchemyCauldronBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker is returned when f_46443_ is set; otherwise the ticker is attached only if the
        // type is this mod's cauldron type.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.ALCHEMY_CAULDRON.get(),
                (tickLevel, tickState, tickPos, tickBe) ->
                        AlchemyCauldronBlockEntity.serverTick(tickLevel, tickState, tickPos, tickBe));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // When f_46443_ is set, the method returns before the ServerPlayer cast below, so the cast
        // runs only when that flag is false.
        if (!(level.m_7702_(pos) instanceof AlchemyCauldronBlockEntity be)) return InteractionResult.PASS;
        if (level.f_46443_) return InteractionResult.SUCCESS;

        var sp = (ServerPlayer) player;
        ItemStack held = player.m_21120_(hand);

        // Wassereimer: Topf mit Wasser füllen
        if (held.m_150930_(Items.f_42447_)) {
            // Filling a cauldron that already holds water changes nothing but still consumes the
            // click. When the abilities flag f_35937_ is set, the bucket is not swapped.
            if (!be.hasWater()) {
                be.setWater(true);
                if (!player.m_150110_().f_35937_) {
                    player.m_21008_(hand, new ItemStack(Items.f_42446_));
                }
                level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 1f, 1f);
            }
            return InteractionResult.CONSUME;
        }
        // Leerer Eimer: Wasser schöpfen und den Topf dabei leeren
        if (held.m_150930_(Items.f_42446_) && be.hasWater()) {
            // Scooping water clears the essentia too, through emptyCauldron, which also adds
            // instability.
            emptyCauldron(be, sp, level, pos);
            if (!player.m_150110_().f_35937_) {
                // One empty bucket is used up. The water bucket replaces the held stack if that
                // stack is now empty; otherwise it goes to the inventory, or is dropped when the
                // inventory has no room.
                held.m_41774_(1);
                ItemStack water = new ItemStack(Items.f_42447_);
                if (held.m_41619_()) player.m_21008_(hand, water);
                else if (!player.m_150109_().m_36054_(water)) player.m_36176_(water, false);
            }
            level.m_5594_(null, pos, SoundEvents.f_11781_, SoundSource.BLOCKS, 1f, 1f);
            return InteractionResult.CONSUME;
        }

        // Leere Hand: Shift leert den Topf (erhöht die Instabilität),
        // sonst wird der Inhalt bzw. das Fehlende angezeigt.
        if (held.m_41619_()) {
            // Sneaking with an empty hand empties the cauldron whether or not it holds water or
            // essentia.
            if (player.m_6144_()) {
                emptyCauldron(be, sp, level, pos);
                level.m_5594_(null, pos, SoundEvents.f_11778_, SoundSource.BLOCKS, 1f, 0.7f);
            } else if (be.hasWater() && be.isHeated()) {
                sp.m_5661_(be.contentsMessage(), true); // reiner Inspektions-Status
            } else {
                sp.m_5661_(ModLang.tr(!be.hasWater() ? "msg.alchemy.need_water" : "msg.alchemy.need_heat"), true);
            }
            return InteractionResult.CONSUME;
        }

        // Gefüllte Essentia-Phiole in den Topf gießen
        if (held.m_41720_() instanceof EssentiaPhialItem && EssentiaPhialItem.aspect(held) != null) {
            int amt = EssentiaPhialItem.amount(held);
            // The phial is poured only when water is present and the new total stays within
            // CAPACITY. A phial that would overflow stays full, and the player gets
            // msg.alchemy.full instead.
            if (be.hasWater() && be.essentia().total() + amt <= AlchemyCauldronBlockEntity.CAPACITY) {
                be.essentia().add(EssentiaPhialItem.aspect(held), amt);
                be.onEssentiaChanged();
                // The empty phial is made before the stack shrinks; it goes to the inventory or is
                // dropped. No f_35937_ check happens here, so the filled phial is always used up.
                ItemStack empty = new ItemStack(held.m_41720_());
                held.m_41774_(1);
                if (!player.m_150109_().m_36054_(empty)) player.m_36176_(empty, false);
                level.m_5594_(null, pos, SoundEvents.f_11769_, SoundSource.BLOCKS, 1f, 1f);
                return InteractionResult.CONSUME;
            }
            sp.m_5661_(ModLang.tr(!be.hasWater() ? "msg.alchemy.need_water" : "msg.alchemy.full"), true);
            return InteractionResult.CONSUME;
        }
        // Leere Phiole mit 8 Einheiten des vorherrschenden Aspekts füllen
        if (held.m_41720_() instanceof EssentiaPhialItem && EssentiaPhialItem.aspect(held) == null) {
            String aspect = be.essentia().dominant();
            // Only the dominant aspect is drawn from, and only when it holds at least AMOUNT. A
            // cauldron whose essentia is spread thinly over several aspects can still refuse.
            if (aspect == null || be.essentia().get(aspect) < EssentiaPhialItem.AMOUNT) {
                sp.m_5661_(ModLang.tr("msg.alchemy.phial_empty"), true);
                return InteractionResult.CONSUME;
            }
            be.essentia().remove(aspect, EssentiaPhialItem.AMOUNT);
            be.onEssentiaChanged();
            ItemStack filled = EssentiaPhialItem.filled(held.m_41720_(), aspect, EssentiaPhialItem.AMOUNT);
            held.m_41774_(1);
            if (!player.m_150109_().m_36054_(filled)) player.m_36176_(filled, false);
            level.m_5594_(null, pos, SoundEvents.f_11770_, SoundSource.BLOCKS, 1f, 1f);
            return InteractionResult.CONSUME;
        }

        // Alles Weitere braucht einen kochenden Topf
        if (!be.isBoiling()) {
            sp.m_5661_(ModLang.tr(!be.hasWater() ? "msg.alchemy.need_water" : "msg.alchemy.need_heat")
                            .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        // Passendes Rezept? → brauen (Shift: bis zu 64)
        var match = be.match(held, sp);
        // A match is first checked for a research lock, then for missing aspects, and only then
        // crafted: up to 64 times while sneaking, otherwise once. A message here appears only when
        // more than one result was made.
        if (match != null) {
            int made;
            if (match.locked())
                sp.m_5661_(ModLang.tr("msg.alchemy.locked",
                                Component.m_237115_(
                                        "arkanum.research." + match.recipe().research()))
                        .m_130940_(ChatFormatting.GOLD), true);
            else if (!match.missing().isEmpty())
                sp.m_5661_(ModLang.tr("msg.alchemy.missing",
                                match.recipe().result().m_41786_(),
                                AlchemyCauldronBlockEntity.aspectList(match.missing()))
                        .m_130940_(ChatFormatting.RED), true);
            else if ((made = be.craft(match.recipe(), held, sp,
                    player.m_6144_() ? 64 : 1)) > 1)
                sp.m_5661_(ModLang.tr("msg.alchemy.crafted_n", made,
                        match.recipe().result().m_41786_()).m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            return InteractionResult.CONSUME;
        }
        // A full cauldron refuses any further item before the dissolve loop starts.
        if (be.essentia().total() >= AlchemyCauldronBlockEntity.CAPACITY) {
            sp.m_5661_(ModLang.tr("msg.alchemy.full").m_130940_(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        // Beliebiges Item: in den Topf werfen und auflösen (Shift: Stapel).
        // Was sich nicht auflösen lässt, wird nicht verbraucht.
        int n = player.m_6144_() ? held.m_41613_() : 1;
        int done = 0;
        // The loop also stops when the stack runs out or the cauldron reaches CAPACITY in the
        // middle of a sneak stack.
        for (int i = 0; i < n && !held.m_41619_()
                && be.essentia().total() < AlchemyCauldronBlockEntity.CAPACITY; i++) {
            // The crafting remainder is read before the stack shrinks.
            ItemStack remainder = held.getCraftingRemainingItem();
            // dissolve receives a one-item stack from m_255036_(1). A false result ends the loop
            // without using up that item.
            if (!be.dissolve(held.m_255036_(1), player)) break;
            done++;
            // With f_35937_ set, the loop dissolves once and uses up nothing.
            if (player.m_150110_().f_35937_) break;
            held.m_41774_(1);
            // Each insert or drop gets its own copy of the remainder, because the same remainder
            // stack is reused on every pass.
            if (!remainder.m_41619_() && !player.m_150109_().m_36054_(remainder.m_41777_()))
                player.m_36176_(remainder.m_41777_(), false);
        }
        if (done == 0)
            sp.m_5661_(ModLang.tr("msg.alchemy.no_aspects").m_130940_(ChatFormatting.GRAY), true);
        return InteractionResult.CONSUME;
    }

    /**
     * Clears essentia and water and always sends msg.alchemy.emptied. Instability and the sync
     * happen only when there was essentia.
     */
    private static void emptyCauldron(AlchemyCauldronBlockEntity be,
                                      ServerPlayer sp,
                                      Level level, BlockPos pos) {
        int total = be.essentia().total();
        be.essentia().clear();
        be.setWater(false);
        if (total > 0) {
            ArcanePlayerData.get(sp)
                    .ifPresent(d -> d.addInstability(total / 40f));
            PlayerDataEvents.sync(sp);
        }
        sp.m_5661_(ModLang.tr("msg.alchemy.emptied"), true);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        if (!(level.m_7702_(pos) instanceof AlchemyCauldronBlockEntity be) || !be.isBoiling()) return;
        // Kochender Topf: leichter Dampf + in der Brühe treibender Essentia-Staub.
        String dom = be.essentia().dominant();
        // With no dominant aspect, the dust uses the fixed colour 0x3F76E4.
        int color = dom != null ? ParticleHelper.elementColor(dom, true) : 0x3F76E4;
        for (int i = 0; i < 2; i++)
            level.m_7106_(ParticleTypes.f_123772_,
                    pos.m_123341_() + 0.25 + random.m_188500_() * 0.5, pos.m_123342_() + 0.95,
                    pos.m_123343_() + 0.25 + random.m_188500_() * 0.5, 0, 0.02, 0);
        // A dust particle is added only when m_188503_(3) returns 0.
        if (random.m_188503_(3) == 0)
            level.m_7106_(ParticleHelper.dust(color, 0.8f),
                    pos.m_123341_() + 0.3 + random.m_188500_() * 0.4, pos.m_123342_() + 1.0,
                    pos.m_123343_() + 0.3 + random.m_188500_() * 0.4, 0, 0.03, 0);
    }
}
