/*
 * Lets a player pick a structure kind and, inside the Arkanum dimension, find the nearest one of
 * that kind, reporting its distance and an eight-way direction. The chosen kind lives in the
 * stack's "Target" tag. target() reads it, and both the use handler and the tooltip rely on it.
 * All work runs on the server player; other callers just pass.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.world.ArkanumDimension;
import com.zalrenix.arkanum.world.ArkanumStructures;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Kompass, der die nächste Struktur des gewählten Ziels sucht
 *  – Richtung + Distanz, plus Partikelpfad.
 *  Shift + Rechtsklick: Ziel durchschalten. */
public class RuneCompassItem extends Item {

    /**
     * Ordered clockwise from east in 45° steps, matching the index computed from atan2 with +x as
     * east and +z as south.
     */
    private static final String[] DIRS = {"e","se","s","sw","w","nw","n","ne"};

    public RuneCompassItem(Properties props) { super(props); }

    /**
     * Falls back to RUNE_TOWER when the stack has no tag or the stored id matches no kind, so
     * callers never receive null.
     */
    public static ArkanumStructures.Kind target(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        ArkanumStructures.Kind k = tag == null ? null : ArkanumStructures.Kind.byId(tag.m_128461_("Target"));
        return k != null ? k : ArkanumStructures.Kind.RUNE_TOWER;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19090_(stack);
        ArkanumStructures.Kind kind = target(stack);

        if (player.m_6144_()) {
            // Cycles to the next kind by ordinal and wraps from the last kind back to the first;
            // no search and no cooldown happen on this branch.
            kind = ArkanumStructures.Kind.values()[(kind.ordinal() + 1) % ArkanumStructures.Kind.values().length];
            stack.m_41784_().m_128359_("Target", kind.id);
            sp.m_5661_(ModLang.tr("msg.compass.target", ModLang.tr("structure." + kind.id)).m_130940_(ChatFormatting.AQUA), true);
            level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12490_.m_203334_(), SoundSource.PLAYERS, 0.5f, 1.4f);
            return InteractionResultHolder.m_19090_(stack);
        }

        // Searching is refused outside the Arkanum dimension, and the level is cast to ServerLevel
        // only after this check.
        if (!ArkanumDimension.isArkanum(level)) {
            sp.m_5661_(ModLang.tr("msg.compass.wrong_dimension").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19100_(stack);
        }

        BlockPos found = ArkanumStructures.nearest(level, ((ServerLevel) level).m_7328_(), kind, sp.m_20183_(), 6);
        if (found == null) {
            sp.m_5661_(ModLang.tr("msg.compass.none", ModLang.tr("structure." + kind.id)).m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // Measures to the centre of the found block, horizontally only, so height differences do
        // not affect distance or direction.
        double dx = found.m_123341_() + 0.5 - sp.m_20185_(), dz = found.m_123343_() + 0.5 - sp.m_20189_();
        // Truncated, e.g. dx 3, dz 4 gives exactly 5, while 5.9 shows as 5.
        int dist = (int) Math.sqrt(dx * dx + dz * dz);
        // Degrees divided by 45 and rounded give an octant, and floorMod folds negatives. Example:
        // dx 0, dz -10 gives -90°, then -2, then 6, which is "n"; dx 10, dz 10 gives 45°, then 1,
        // which is "se".
        int dir = Math.floorMod(Math.round(Math.toDegrees(Math.atan2(dz, dx)) / 45.0), 8);
        sp.m_5661_(ModLang.tr("msg.compass.result", ModLang.tr("structure." + kind.id), dist,
            ModLang.tr("dir." + DIRS[dir])).m_130940_(ChatFormatting.LIGHT_PURPLE), true);

        // Partikelpfad in Zielrichtung
        Vec3 d = new Vec3(dx, 0, dz).m_82541_();
        // The trail starts just below eye level and places 14 points 0.6 apart, about 8.4 blocks
        // along the normalised horizontal direction, sent only to this player.
        Vec3 start = sp.m_146892_().m_82492_(0, 0.4, 0);
        for (int i = 1; i <= 14; i++) {
            Vec3 p = start.m_82549_(d.m_82490_(i * 0.6));
            ((ServerLevel) level).m_8624_(sp, new DustParticleOptions(new Vector3f(0.7f, 0.45f, 1f), 1.2f),
                true, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.02, 0.02, 0.02, 0);
        }
        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 1.5f);
        // The 20-tick cooldown is set only after a successful search; failed searches and target
        // switches leave the item usable at once.
        sp.m_36335_().m_41524_(this, 20);
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // Shows the current target, including the RUNE_TOWER fallback for untagged stacks.
        tip.add(ModLang.tr("tip.compass.target", ModLang.tr("structure." + target(stack).id)).m_130940_(ChatFormatting.AQUA));
        tip.add(ModLang.tr("tip.compass.use").m_130940_(ChatFormatting.GRAY));
        tip.add(ModLang.tr("tip.compass.switch").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
