/*
 * Reading a lost page runs on the server. It finds which numbered lore flags the player lacks,
 * then grants one at random along with knowledge and an auto-research check. When none are left it
 * grants only a little knowledge. The page is then consumed and the player's data synced.
 */
package com.zalrenix.arkanum.item;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.player.ArcanePlayerData;
import com.zalrenix.arkanum.player.PlayerDataEvents;
import com.zalrenix.arkanum.research.ResearchManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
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

/** A lost page: reading it reveals a random lore page the player does not know yet, plus knowledge. */
public class LostPageItem extends Item {

    /**
     * Pages are numbered 1 to LORE_PAGES and tracked as flags lore:1 up to lore:12, so changing
     * this constant changes which flags are checked.
     */
    public static final int LORE_PAGES = 12;

    public LostPageItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        ServerPlayer sp = (ServerPlayer) player;
        ArcanePlayerData data = ArcanePlayerData.get(sp).orElse(null);
        // Without player data nothing happens and the page is kept.
        if (data == null) return InteractionResultHolder.m_19098_(stack);
        List<Integer> missing = new ArrayList<>();
        // Collects the unknown page numbers in ascending order.
        for (int i = 1; i <= LORE_PAGES; i++) {
            if (!data.hasFlag("lore:" + i)) missing.add(i);
        }
        // When every page is already known, reading still gives 2 knowledge but sets no flag.
        if (missing.isEmpty()) {
            data.addKnowledge(2);
            sp.m_5661_(ModLang.tr("msg.page.nothing_new").m_130940_(ChatFormatting.GRAY), true);
        } else {
            // Picks uniformly among the missing pages. If the player knows 1 to 10, missing is
            // [11, 12], so the random index bounded by 2 selects page 11 or 12. A new page gives 3
            // knowledge, one more than a repeat.
            int page = missing.get(level.f_46441_.m_188503_(missing.size()));
            data.addFlag("lore:" + page);
            data.addKnowledge(3);
            sp.m_5661_(ModLang.tr("msg.page.fragment", page)
                    .m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.ITALIC), false);
            // Auto research is checked only in this branch, after the new flag and knowledge are
            // recorded.
            ResearchManager.checkAutoResearch(sp, data);
        }
        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_11713_,
                SoundSource.PLAYERS, 1f, 0.8f);
        // The page is consumed in both branches unless f_35937_ is set, and the data is synced
        // after either branch.
        if (!sp.m_150110_().f_35937_) stack.m_41774_(1);
        PlayerDataEvents.sync(sp);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        tip.add(ModLang.tr("tip.lost_page").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
    }
}
