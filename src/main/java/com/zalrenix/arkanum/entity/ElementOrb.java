package com.zalrenix.arkanum.entity;

import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.item.WandItem;
import com.zalrenix.arkanum.registry.ModEntities;
import com.zalrenix.arkanum.spell.ParticleHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The <b>Orb of Essence</b> — a small floating entity carrying elemental mana of one aspect.
 *
 * <ul>
 *   <li>While a player pulls it and holds a wand with room for mana, it accelerates toward the wand tip.
 *       Close enough to the tip, it adds its mana to that wand and disappears.</li>
 *   <li>Without a puller it drifts gently and fades shortly after; it also fades once {@link #LIFETIME} is reached.</li>
 * </ul>
 *
 * <b>Sizes</b> 1–3 give 6, 14 and 30 base mana.
 */
public class ElementOrb extends Entity {
  /**
   * Synced keys are registered once per class; their defaults are set in m_8097_.
   */
  private static final EntityDataAccessor<String> ASPECT = SynchedEntityData.m_135353_(ElementOrb.class, EntityDataSerializers.f_135030_);
  private static final EntityDataAccessor<Integer> SIZE  = SynchedEntityData.m_135353_(ElementOrb.class, EntityDataSerializers.f_135028_);
  /** id of the player attracting this orb; NO_PULLER (-1) means idle. */
  private static final EntityDataAccessor<Integer> PULLER = SynchedEntityData.m_135353_(ElementOrb.class, EntityDataSerializers.f_135028_);
  /** True while the orb homes to its puller; a wand in either hand can then absorb it. */
  private static final EntityDataAccessor<Boolean> HOMING = SynchedEntityData.m_135353_(ElementOrb.class, EntityDataSerializers.f_135035_);

  /**
   * Sentinel for "no puller"; the default, every reset and the despawn check all use this value.
   */
  private static final int NO_PULLER = -1;
  /** Lifetime ticks — after this the orb fades. */
  public static final int LIFETIME = 3600;
  /** radius (blocks) for pulling orbs toward a wielder. */
  public static final int PULL_RANGE = 7;

  private int age;
  /**
   * Neither this nor PULLER is written to the tag, so a reloaded orb starts idle.
   */
  private int pullTicks; // ticks the current pull persists without being renewed

  public ElementOrb(EntityType<? extends ElementOrb> type, Level level) {
    super(type, level);
    this.f_19794_ = true;
  }

  // ---- commands -------------------------------------------------------------

  /** Spawn an orb of {@code aspect}/{@code size} at a world position with an initial motion. */
  public static ElementOrb spawn(ServerLevel level, Vec3 pos, String aspect, int size, Vec3 motion) {
    ElementOrb o = ModEntities.ELEMENT_ORB.get().m_20615_(level);
    // The factory may yield null; callers must handle a null return.
    if (o == null) return null;
    o.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    // Same "magie" fallback as the defaults and the load path.
    o.f_19804_.m_135381_(ASPECT, aspect == null ? "magie" : aspect);
    // Size is clamped to 1–3, e.g. 0 becomes 1 and 5 becomes 3.
    o.f_19804_.m_135381_(SIZE, Math.max(1, Math.min(3, size)));
    o.m_20256_(motion);
    level.m_7967_(o);
    return o;
  }

  @Override
  protected void m_8097_() {
    this.f_19804_.m_135372_(ASPECT, "magie");
    this.f_19804_.m_135372_(SIZE, 1);
    this.f_19804_.m_135372_(PULLER, NO_PULLER);
    this.f_19804_.m_135372_(HOMING, false);
  }

  /** Subscribe this orb to a player's magnetic pull for a few ticks. */
  public void pullBy(Player p) {
    // Only extends the timer, so a pull never cuts short a 200-tick homeTo; HOMING is left
    // unchanged.
    this.pullTicks = Math.max(this.pullTicks, 4);
    if (this.f_19804_.m_135370_(PULLER) != p.m_19879_()) this.f_19804_.m_135381_(PULLER, p.m_19879_());
  }
  /** Mark this orb as actively homing toward a player. */
  public void homeTo(Player p) { this.pullTicks = 200; this.f_19804_.m_135381_(PULLER, p.m_19879_()); this.f_19804_.m_135381_(HOMING, true); }
  /** True iff this orb is currently homing toward {@code p}. */
  public boolean isHomingTo(Player p) { return this.f_19804_.m_135370_(HOMING) && this.f_19804_.m_135370_(PULLER) == p.m_19879_(); }

  public String aspect() { return this.f_19804_.m_135370_(ASPECT); }
  public int size() { return this.f_19804_.m_135370_(SIZE); }

  public int color() { return ParticleHelper.elementColor(aspect(), this.m_9236_().f_46443_); }

  /** Base mana of this orb, scaled by the wand's absorb factor when absorbed. */
  public float mana() { return size() == 1 ? 6f : size() == 2 ? 14f : 30f; }

  /**
   * Can the wand in this stack absorb mana at all? It must be a wand with more than half a point of room.
   */
  private static boolean hungry(ItemStack s, Player p) {
    // Needs more than 0.5 of room, e.g. at capacity 100, mana 99.4 qualifies and 99.6 does not.
    return s.m_41720_() instanceof WandItem w && WandItem.getMana(s) < w.capacity(s, p) - 0.5f;
  }

  // ---- gameplay ---------------------------------------------------------------

  /** Pick the wand to absorb into: the item in use first; while homing, a wand in either hand. */
  private ItemStack wandOf(Player p) {
    ItemStack use = p.m_21211_(); // item in use (e.g. currently channeling the wand pose)
    // The item in use counts only while it is actually in use; hand wands count only while homing.
    if (p.m_6117_() && hungry(use, p)) return use;
    if (this.f_19804_.m_135370_(HOMING)) {
      for (InteractionHand h : InteractionHand.values()) {
        if (hungry(p.m_21120_(h), p)) return p.m_21120_(h);
      }
    }
    // An empty stack means no wand to fly to, so the orb drifts.
    return ItemStack.f_41583_;
  }

  @Override
  public void m_8119_() {
    super.m_8119_();
    this.age++;
    Vec3 v = this.m_20184_();
    Player target = null;

    // ---- pull-tick decay (server only): the pull ends unless it is renewed.
    if (!this.m_9236_().f_46443_) {
      // Decay runs only on the server; clients just read the synced PULLER. After pullBy's 4
      // ticks, the reset happens on the 5th tick unless renewed.
      if (this.pullTicks > 0) this.pullTicks--;
      else if (this.f_19804_.m_135370_(PULLER) != NO_PULLER) {
        this.f_19804_.m_135381_(PULLER, NO_PULLER);
        this.f_19804_.m_135381_(HOMING, false);
      }
    }

    // ---- find the puller.
    int pid = this.f_19804_.m_135370_(PULLER);
    // If the id no longer resolves to a Player, target stays null and the orb drifts.
    if (pid != NO_PULLER && this.m_9236_().m_6815_(pid) instanceof Player p) target = p;
    final ItemStack wand = target == null ? ItemStack.f_41583_ : wandOf(target);

    if (!wand.m_41619_()) {
      // home toward the tip of whichever wand we're attracted to.
      Vec3 tip = WandItem.tipPosition(target);
      Vec3 to = tip.m_82546_(this.m_20182_());
      double d = to.m_82553_();
      // Old velocity is damped to 75% plus a pull toward the tip of 0.06 + 0.35/max(0.5, d), e.g.
      // 0.11 at 7 blocks, 0.41 at 1 block, and at most 0.76 up close.
      v = v.m_82490_(0.75).m_82549_(to.m_82541_().m_82490_(Math.min(0.8, 0.06 + 0.35 / Math.max(0.5, d))));
      // Absorption happens only on the server; returning skips movement and the despawn check.
      if (!this.m_9236_().f_46443_ && d < 0.8) { absorb(target, wand); return; }
    } else {
      // no wand to fly to: drift gently.
      v = v.m_82490_(0.90).m_82520_(Math.sin(this.age * 0.05 + this.m_19879_()) * 0.0020,
                                    Math.sin(this.age * 0.10 + this.m_19879_()) * 0.0040,
                                    Math.cos(this.age * 0.05 + this.m_19879_()) * 0.0020);
    }
    this.m_20256_(v);
    this.m_6034_(this.m_20185_() + v.f_82479_, this.m_20186_() + v.f_82480_, this.m_20189_() + v.f_82481_);

    if (this.m_9236_().f_46443_) {
      // client: ambient particles; trail toward a held wand.
      if (this.f_19796_.m_188503_(3) == 0)
        this.m_9236_().m_7106_(ParticleHelper.dust(this.color(), 0.6f + 0.2f * this.size()),
            this.m_20185_() + (this.f_19796_.m_188500_()-0.5)*0.3, this.m_20186_() + (this.f_19796_.m_188500_()-0.5)*0.3,
            this.m_20189_() + (this.f_19796_.m_188500_()-0.5)*0.3, 0, 0, 0);
      if (!wand.m_41619_()) {
        Vec3 tip = WandItem.tipPosition(target);
        for (int i = 0; i < 3; i++) {
          double k = this.f_19796_.m_188500_();
          Vec3 q = this.m_20182_().m_82549_(tip.m_82546_(this.m_20182_()).m_82490_(k));
          this.m_9236_().m_7106_(ParticleHelper.dust(this.color(), 0.5f), q.f_82479_, q.f_82480_, q.f_82481_, 0,0,0);
        }
      }
      // Clients stop here, so only the server removes the orb. An unpulled orb gets a 20-tick
      // grace before fading.
      return;
    }

    // server: despawn if released or aged out.
    if (this.age > LIFETIME || (this.age > 20 && this.f_19804_.m_135370_(PULLER) == NO_PULLER)) {
      ((ServerLevel)this.m_9236_()).m_8767_(ParticleHelper.dust(this.color(), 0.8f), this.m_20185_(), this.m_20186_(), this.m_20189_(), 6, 0.15,0.15,0.15, 0.01);
      this.m_146870_();
    }
  }

  private void absorb(Player p, ItemStack wandStack) {
    if (wandStack.m_41720_() instanceof WandItem w) {
      // A size-2 orb with an absorb factor of 1.5 gives 14 × 1.5 = 21.
      float gained = this.mana() * w.absorbFactor(wandStack, p);
      WandItem.addMana(wandStack, gained, p);
      ServerLevel sl = (ServerLevel) this.m_9236_();
      sl.m_8767_(ParticleHelper.dust(this.color(), 1.2f), this.m_20185_(), this.m_20186_(), this.m_20189_(), 10, 0.15, 0.15, 0.15, 0.02);
      sl.m_8767_(ParticleTypes.f_123809_, p.m_20185_(), p.m_20186_() + 1.2, p.m_20189_(), 8, 0.3, 0.3, 0.3, 0.4);
      sl.m_5594_(null, p.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 0.5f, 1.4f + 0.2f * this.size());
      if (p instanceof ServerPlayer sp)
        sp.m_5661_(ModLang.tr("msg.wand.absorbed", ModLang.f0(gained),
            ModLang.f0(WandItem.getMana(wandStack)), ModLang.f0(w.capacity(wandStack, p))).m_130940_(ChatFormatting.AQUA), true);
      // The orb is removed right after the mana is added, so it is counted once.
      this.m_146870_();
    }
  }

  // ---- entity plumbing -----------------------------------------------------------

  @Override public boolean m_142391_() { return false; }
  @Override public boolean m_6087_() { return false; }
  @Override public boolean m_6094_() { return false; }
  @Override protected void m_7378_(CompoundTag tag) {
    this.f_19804_.m_135381_(ASPECT, tag.m_128461_("Aspect").isEmpty() ? "magie" : tag.m_128461_("Aspect"));
    // Raised to at least 1, so a zero or missing value loads as size 1.
    this.f_19804_.m_135381_(SIZE, Math.max(1, tag.m_128451_("Size")));
    // Age is restored so the lifetime keeps counting across reloads.
    this.age = tag.m_128451_("Age");
  }
  @Override protected void m_7380_(CompoundTag tag) {
    tag.m_128359_("Aspect", this.aspect());
    tag.m_128405_("Size", this.size());
    tag.m_128405_("Age", this.age);
  }
  /** Renders within 64 blocks (squared distance below 4096). */
  @Override public boolean m_6783_(double distance) { return distance < 4096; }
  @Override public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
}
