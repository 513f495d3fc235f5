// Stand-in for Minecraft's Animal (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.animal;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
    private int inLove;
    @Nullable private UUID loveCause;
    protected Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }
    /**
     * Every item gives false in this stub, while the game's animal takes wheat as its food.
     */
    public boolean m_6898_(ItemStack stack) { return false; }
    @Override public InteractionResult m_6071_(Player player, InteractionHand hand) { return super.m_6071_(player, hand); }
    public boolean m_7848_(Animal other) { return other != this && other.getClass() == this.getClass() && this.inLove > 0 && other.inLove > 0; }
    public boolean m_5957_() { return this.inLove <= 0; }
    public void m_27595_(@Nullable Player player) { this.inLove = 600; if (player != null) this.loveCause = player.m_20148_(); }
    public void m_27594_() { this.inLove = 0; }
    public boolean m_27593_() { return this.inLove > 0; }
    @Override public void m_8119_() { super.m_8119_(); if (m_146764_() != 0) inLove = 0; if (inLove > 0) inLove--; }
    /** The child of the two (getBreedOffspring) appears as a baby here; both parents wait 6000 ticks. */
    public void m_27563_(ServerLevel level, Animal partner) {
        AgeableMob child = m_142606_(level, partner);
        if (child == null) return;
        child.m_146762_(-24000);
        child.m_7678_(m_20185_(), m_20186_(), m_20189_(), 0.0F, 0.0F);
        m_146762_(6000); partner.m_146762_(6000);
        m_27594_(); partner.m_27594_();
        // No experience is dropped here, unlike the game, which also spawns orbs when two animals
        // breed.
        level.m_7967_(child);
    }
}
