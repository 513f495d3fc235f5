/*
 * Spawns short-lived, non-physical marker entities that carry a spell visual's parameters to
 * clients through synced entity data. The static spawners create the entity from its registered
 * type, place it, write kind, color, size and life (and for beams an end offset), then add it to
 * the server level. Clients read the same values through the getters. On the server the entity
 * counts its own ticks and discards itself once it has outlived its life value. Nothing is stored
 * in the entity tag, so the synced fields are the only state.
 */
package com.zalrenix.arkanum.spell;

import com.zalrenix.arkanum.registry.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Invisible networked marker entity carrying a spell visual (beam, bolt, ring,
 * circle, sigil, spikes). The server despawns it once `life` ticks have elapsed.
 */
public class SpellFx extends Entity {
    /**
     * Values written into KIND: beam() picks BEAM or BOLT, sigil() picks SIGIL, and RING, CIRCLE
     * and SPIKES can only be set through spawn()'s kind argument.
     */
    public static final int BEAM = 0, BOLT = 1, RING = 2, CIRCLE = 3, SIGIL = 4, SPIKES = 5;

    private static final EntityDataAccessor<Integer> KIND =
            SynchedEntityData.m_135353_(SpellFx.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> COLOR =
            SynchedEntityData.m_135353_(SpellFx.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFE =
            SynchedEntityData.m_135353_(SpellFx.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SIZE =
            SynchedEntityData.m_135353_(SpellFx.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> EX =
            SynchedEntityData.m_135353_(SpellFx.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> EY =
            SynchedEntityData.m_135353_(SpellFx.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> EZ =
            SynchedEntityData.m_135353_(SpellFx.class, EntityDataSerializers.f_135029_);

    public SpellFx(EntityType<? extends SpellFx> type, Level level) {
        super(type, level);
        this.f_19794_ = true; // visual only, never physics-simulated
    }

    @Override
    protected void m_8097_() {
        // Defaults hold until a spawner overwrites them: kind BEAM, life 10 ticks, size 1 and a
        // zero end offset.
        this.f_19804_.m_135372_(KIND, 0);
        this.f_19804_.m_135372_(COLOR, 0xB57EDC);
        this.f_19804_.m_135372_(LIFE, 10);
        this.f_19804_.m_135372_(SIZE, 1f);
        this.f_19804_.m_135372_(EX, 0f);
        this.f_19804_.m_135372_(EY, 0f);
        this.f_19804_.m_135372_(EZ, 0f);
    }

    public int kind() { return this.f_19804_.m_135370_(KIND); }
    public int color() { return this.f_19804_.m_135370_(COLOR); }
    public int life() { return this.f_19804_.m_135370_(LIFE); }
    public float size() { return this.f_19804_.m_135370_(SIZE); }
    /**
     * The end point is an offset from the entity position, not a world position, because beam()
     * stores to minus from.
     */
    public Vec3 end() {
        return new Vec3(this.f_19804_.m_135370_(EX), this.f_19804_.m_135370_(EY), this.f_19804_.m_135370_(EZ));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server discards the entity, and it checks after the parent tick. The test is
        // strict, so with life 10 the entity is removed on the first tick where the counter
        // exceeds 10.
        if (!this.m_9236_().f_46443_ && this.f_19797_ > this.life()) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public boolean m_6094_() { return false; }

    /**
     * The argument is a squared distance, so the 128-block limit is compared as 16384.
     */
    @Override
    public boolean m_6783_(double distSq) { return distSq < 128 * 128; }

    /**
     * No fields are read from or written to the tag. Kind, color, size, life and end exist only in
     * the synced data.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public boolean m_142391_() { return false; }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    // === spawners ===

    public static SpellFx spawn(ServerLevel level, int kind, Vec3 pos, int color, float size, int life) {
        // Creation can yield null. spawn() passes that null to its caller, while beam() and
        // sigil() just return.
        SpellFx fx = ModEntities.SPELL_FX.get().m_20615_(level);
        if (fx == null) return null;
        // Position only, with the default rotation. sigil() instead uses the call that also sets
        // yaw and pitch, so its orientation is carried along.
        fx.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        fx.f_19804_.m_135381_(KIND, kind);
        fx.f_19804_.m_135381_(COLOR, color);
        fx.f_19804_.m_135381_(SIZE, size);
        fx.f_19804_.m_135381_(LIFE, life);
        level.m_7967_(fx);
        return fx;
    }

    public static void beam(ServerLevel level, Vec3 from, Vec3 to, int color, float width, int life, boolean bolt) {
        SpellFx fx = ModEntities.SPELL_FX.get().m_20615_(level);
        if (fx == null) return;
        fx.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        // Example: from (10, 64, 10) to (13, 64, 14) stores the end offset (3, 0, 4), narrowed to
        // floats.
        Vec3 d = to.m_82546_(from);
        fx.f_19804_.m_135381_(KIND, bolt ? BOLT : BEAM);
        fx.f_19804_.m_135381_(COLOR, color);
        fx.f_19804_.m_135381_(SIZE, width);
        fx.f_19804_.m_135381_(LIFE, life);
        fx.f_19804_.m_135381_(EX, (float) d.f_82479_);
        fx.f_19804_.m_135381_(EY, (float) d.f_82480_);
        fx.f_19804_.m_135381_(EZ, (float) d.f_82481_);
        level.m_7967_(fx);
    }

    public static void sigil(ServerLevel level, Vec3 pos, float yaw, float pitch, int color, float size, int life) {
        SpellFx fx = ModEntities.SPELL_FX.get().m_20615_(level);
        if (fx == null) return;
        fx.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, pitch);
        fx.f_19804_.m_135381_(KIND, SIGIL);
        fx.f_19804_.m_135381_(COLOR, color);
        fx.f_19804_.m_135381_(SIZE, size);
        fx.f_19804_.m_135381_(LIFE, life);
        level.m_7967_(fx);
    }
}
