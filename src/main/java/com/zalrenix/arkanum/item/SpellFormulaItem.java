/*
 * Turns a stack carrying a spell id in its "Spell" tag into a one-time unlock of that spell for
 * the player. create() writes the id. spell() reads it back for the display name and for use. On
 * use, the server checks the player's data and the server's spell definitions, then records the
 * spell at level 1, syncs to the client and consumes the item.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.data.DefinitionStore;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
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

import org.jetbrains.annotations.Nullable;

/** Spruchformel: Rechtsklick schaltet den gespeicherten Zauber dauerhaft frei. */
public class SpellFormulaItem extends Item {

    public SpellFormulaItem(Properties props) { super(props); }

    /**
     * Entry point for making formulas; the id is stored unchecked and is validated only when used.
     */
    public static ItemStack create(String spell) {
        ItemStack s = new ItemStack(ModItems.SPELL_FORMULA.get());
        s.m_41784_().m_128359_("Spell", spell);
        return s;
    }

    /**
     * Returns the empty string for untagged stacks, which the name and use paths treat as "no
     * spell".
     */
    public static String spell(ItemStack s) { return s.m_41782_() ? s.m_41783_().m_128461_("Spell") : ""; }

    /**
     * Every formula renders with the enchantment glint.
     */
    @Override public boolean m_5812_(ItemStack s) { return true; }

    @Override
    public Component m_7626_(ItemStack s) {
        String id = spell(s);
        // Untagged formulas keep the plain item name; tagged ones embed the localised spell name.
        return id.isEmpty() ? super.m_7626_(s) : ModLang.tr("item.spell_formula.named", ModLang.spell(id));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(player instanceof ServerPlayer sp)) return InteractionResultHolder.m_19090_(stack);
        String id = spell(stack);
        ArcanePlayerData d = ArcanePlayerData.get(sp).orElse(null);
        // Fails silently when player data is absent, the stack has no id, or the id is not a known
        // server spell, so stale ids are never learned.
        if (d == null || id.isEmpty() || !DefinitionStore.SERVER.spells.containsKey(id))
            return InteractionResultHolder.m_19100_(stack);
        if (d.knowsSpell(id)) {
            sp.m_5661_(ModLang.tr("msg.formula.known", ModLang.spell(id)).m_130940_(ChatFormatting.GRAY), true);
            // An already known spell is reported but the stack is kept, because the early return
            // skips the shrink below.
            return InteractionResultHolder.m_19100_(stack);
        }
        d.setSpellLevel(id, 1);
        // Only fills an empty selection, so a spell the player already chose is never replaced.
        if (d.getSelectedSpell().isEmpty()) d.setSelectedSpell(id);
        d.addFlag("learned:" + id);
        // Syncs after level, selection and flag are all set, so the client receives the finished
        // state in one go.
        PlayerDataEvents.sync(sp);
        sp.m_5661_(ModLang.tr("msg.research.spell_learned", ModLang.spell(id))
            .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_11887_, SoundSource.PLAYERS, 1f, 1.2f);
        ((ServerLevel) level).m_8767_(ParticleTypes.f_123809_,
            sp.m_20185_(), sp.m_20186_() + 1.2, sp.m_20189_(), 40, 0.4, 0.6, 0.4, 0.8);
        // Creative players keep the formula.
        if (!sp.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(ModLang.tr("tip.formula.use").m_130940_(ChatFormatting.AQUA));
    }
}
