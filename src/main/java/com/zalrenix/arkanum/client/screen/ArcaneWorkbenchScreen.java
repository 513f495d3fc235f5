package com.zalrenix.arkanum.client.screen;

import com.zalrenix.arkanum.menu.ArcaneWorkbenchMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Tela do workbench arcano: fundo do grimório, rótulo da varinha e uma
 * mensagem de status com o custo em mana da receita atual.
 */
public class ArcaneWorkbenchScreen extends AbstractContainerScreen<ArcaneWorkbenchMenu> {

    /**
     * The texture is 352 by 352 and is drawn into this 176 by 176 area, so it is shown at half
     * scale. The label at y 84 sits below the status line at y 72.
     */
    public ArcaneWorkbenchScreen(ArcaneWorkbenchMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 176;
        this.f_97731_ = 84;
        this.f_97729_ = 5;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // The call before super draws under the container and its slots. The call after runs once
        // they are drawn, so it lands on top.
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        GrimoireStyle.draw(g, GrimoireStyle.WORKBENCH, f_97735_, f_97736_, f_97726_, f_97727_,
                0, 0, 352, 352, 352, 352);

        // rótulo da varinha, alinhado à direita em x = 130
        String wand = Component.m_237115_("arkanum.workbench.wand").getString();
        // Subtracting the text width makes the label end at x 130 whatever the translation's
        // length.
        g.m_280056_(f_96547_, wand, f_97735_ + 130 - f_96547_.m_92895_(wand), f_97736_ + 66, 0xFF8C7AA0, false);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, GrimoireStyle.TITLE, true);
        g.m_280614_(f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0xFFB9A6CF, false);

        // mensagem de status conforme o estado informado pelo menu
        int status = this.f_97732_.getStatus();
        int cost = this.f_97732_.getManaCost();
        String text;
        int color;
        // STATUS_NONE or any unlisted value leaves the text empty, and then nothing is drawn.
        switch (status) {
            case ArcaneWorkbenchMenu.STATUS_OK -> {
                text = cost > 0
                        ? Component.m_237110_("arkanum.workbench.mana", cost).getString()
                        : Component.m_237115_("arkanum.workbench.ready").getString();
                color = 0xFF7FB2FF;
            }
            case ArcaneWorkbenchMenu.STATUS_RESEARCH ->
                { text = Component.m_237115_("arkanum.workbench.unknown").getString(); color = GrimoireStyle.RED; }
            case ArcaneWorkbenchMenu.STATUS_MANA ->
                { text = Component.m_237110_("arkanum.workbench.no_mana", cost).getString(); color = GrimoireStyle.RED; }
            case ArcaneWorkbenchMenu.STATUS_WAND ->
                { text = Component.m_237110_("arkanum.workbench.need_wand", cost).getString(); color = 0xFFD0A060; }
            default ->
                { text = ""; color = 0; }
        }
        if (!text.isEmpty()) {
            // o texto vai direto sobre o grimório, sem caixa, cortado em 160px
            // The text starts at x 8 and is cut to 160 px, so it ends by x 168 inside the 176-wide
            // background.
            g.m_280056_(f_96547_, f_96547_.m_92834_(text, 160), 8, 72, color, true);
        }
    }
}
