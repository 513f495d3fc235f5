package com.zalrenix.arkanum.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.zalrenix.arkanum.ModLang;
import com.zalrenix.arkanum.entity.BroomEntity;
import com.zalrenix.arkanum.network.ModNetwork;
import com.zalrenix.arkanum.network.ServerActionPacket;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client-side broom controls and camera/FOV effects. */
@Mod.EventBusSubscriber(modid = "arkanum", value = Dist.CLIENT)
public final class BroomClientEvents {

    private BroomClientEvents() {}

    /** Players whose pose stack was pushed in Pre and still needs popping in Post. */
    private static final java.util.WeakHashMap<net.minecraft.world.entity.player.Player, Boolean> PUSHED =
            new java.util.WeakHashMap<>();

    /**
     * Accepts null so callers can pass the local player before it exists. Any vehicle other than a
     * BroomEntity counts as no broom.
     */
    private static BroomEntity broomOf(net.minecraft.world.entity.player.Player p) {
        return p != null && p.m_20202_() instanceof BroomEntity b ? b : null;
    }

    /**
     * Riding state from the previous END tick, so the mount hint shows only on the tick riding
     * starts. It is static and nothing here clears it on logout.
     */
    private static boolean wasRiding;

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        // Both phases fire each tick, so this work runs only at END to avoid doing it twice.
        if (e.phase != TickEvent.Phase.END) return;
        var mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        if (p == null) return;

        BroomEntity broom = broomOf(p);
        // Dismount presses are sent to the server only while on a broom.
        while (ClientSetup.BROOM_DISMOUNT.m_90859_()) {
            if (broom != null) ModNetwork.toServer(ServerActionPacket.broomDismount());
        }
        while (ClientSetup.BROOM_TRICK.m_90859_()) {
            // With no broom, each press is skipped. Below the required tier, each press shows the
            // tier message instead.
            if (broom == null) continue;
            if (!BroomEntity.canTrick(broom.tier())) {
                mc.f_91065_.m_93063_(ModLang.tr("msg.broom.trick_tier"), false);
                continue;
            }
            // Sideways input picks the trick type.
            int type = p.f_108618_.f_108566_ > 0.1f ? BroomEntity.TRICK_ROLL_LEFT : p.f_108618_.f_108566_ < -0.1f ? BroomEntity.TRICK_ROLL_RIGHT : BroomEntity.TRICK_LOOP;
            // Sideways input above 0.1 picks type 2, below -0.1 picks type 3, otherwise 1. The
            // sound plays only when startTrickLocal accepts the trick.
            if (broom.startTrickLocal(p, type, 0)) {
                p.m_5496_(SoundEvents.f_11886_, 0.4f, 1.6f);
            }
        }

        if (broom != null && !wasRiding) {
            mc.f_91065_.m_93063_(ModLang.tr("msg.broom.mounted",
                    ClientSetup.BROOM_DISMOUNT.m_90863_(),
                    mc.f_91066_.f_92089_.m_90863_(),
                    mc.f_91066_.f_92090_.m_90863_()), false);
        }
        // Set after the mount check so the check above still sees the previous tick.
        wasRiding = broom != null;
    }

    @SubscribeEvent
    public static void onCamera(ViewportEvent.ComputeCameraAngles e) {
        Minecraft mc = Minecraft.m_91087_();
        BroomEntity b = broomOf(mc.f_91074_);
        // Only first person gets the view motion. Other camera modes show the leaned rider model
        // from onRenderPre.
        if (b == null || mc.f_91066_.m_92176_() != CameraType.FIRST_PERSON) return;
        // Bank roll plus a gentle bob, interpolated with the partial tick.
        float pt = (float) e.getPartialTick();
        float age = b.f_19797_ + pt;
        float bank = Mth.m_14179_(pt, b.bankO, b.bank);
        // Bank reaches the view at 45%. The bob adds at most 0.6 degrees of roll and 0.35 degrees
        // of pitch.
        e.setRoll(e.getRoll() + bank * 0.45f + Mth.m_14031_(age * 0.09f) * 0.6f);
        e.setPitch(e.getPitch() + Mth.m_14031_(age * 0.11f) * 0.35f);
        // Trick: spin the first-person view too.
        float t = b.trickProgress(pt);
        // Trick motion applies only while trickProgress is at least 0.
        if (t >= 0) {
            float deg = b.trickCameraDeg(pt);
            if (BroomEntity.isLoop(b.trickType())) {
                e.setPitch(e.getPitch() - deg);   // loops turn the view over the pitch axis
            } else {
                // Type 2 rolls the view negative, the same sign as the rider pose. The broom
                // renderer uses the opposite sign for the same type.
                e.setRoll(e.getRoll() + (b.trickType() == BroomEntity.TRICK_ROLL_LEFT ? -deg : deg));
            }
        }
    }

    @SubscribeEvent
    public static void onFov(ComputeFovModifierEvent e) {
        BroomEntity b = broomOf(e.getPlayer());
        if (b == null) return;
        // The speed ratio is capped at 1.3, so the FOV widens by at most 1 + 0.14 * 1.3 = 1.182
        // times.
        double sp = Math.min(1.3, b.m_20184_().m_82553_() / BroomEntity.maxSpeed(b.tier()));
        // Multiplies the current modifier so other FOV effects still stack.
        e.setNewFovModifier(e.getNewFovModifier() * (float) (1.0 + 0.14 * sp));
    }

    /** Full turn in degrees for a trick progress t in [0, 1]. */
    public static float trickDeg(float t) {
        // For example, t = 0.25 gives 90 degrees.
        return 360f * t;
    }

    /**
     * Ride pose: leans the rider model with the broom's pitch and bank
     * around a pivot above the feet and applies trick rotations. The
     * pushed pose is popped again in onRenderPost.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = false)
    public static void onRenderPre(net.minecraftforge.client.event.RenderPlayerEvent.Pre e) {
        // LOWEST priority with receiveCanceled=false means this runs last and not on a cancelled
        // Pre. Other handlers' pose changes are already applied.
        BroomEntity b = broomOf(e.getEntity());
        if (b == null) return;
        float pt = e.getPartialTick();
        PoseStack pose = e.getPoseStack();
        pose.m_85836_();
        // Marks the player so Post pops only what was pushed here. Weak keys let players that
        // never reach Post be dropped.
        PUSHED.put(e.getEntity(), Boolean.TRUE);

        // Undo the yaw, lean and bank in the broom's frame, then restore the yaw.
        float yaw = Mth.m_14189_(pt, b.f_19859_, b.m_146908_());
        float pitch = Mth.m_14179_(pt, b.pitchVisO, b.pitchVis); // same channel as the broom
        float bank = Mth.m_14179_(pt, b.bankO, b.bank);
        double pivot = 0.55;
        // Every rotation sits between this translate and the reverse one below, so the body turns
        // about a point 0.55 above the feet.
        pose.m_85837_(0.0, pivot, 0.0);
        // Yaw is removed first so lean, bank and trick act in the broom's frame. The last rotation
        // puts it back.
        pose.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        // Lean is 18 - 0.6 * pitch: pitch 0 gives 18 degrees, and pitch 30 gives 0.
        pose.m_252781_(Axis.f_252529_.m_252977_(18f - pitch * 0.6f)); // forward lean
        pose.m_252781_(Axis.f_252403_.m_252977_(bank * 0.8f));
        float t = b.trickProgress(pt);
        if (t >= 0) {
            float deg = b.trickTurnDeg(pt);
            if (BroomEntity.isLoop(b.trickType())) {
                // Loop: pitch turn, offset by the start angle which fades out as the trick ends.
                float k = 0.4f * (1 - t);
                // k falls from 0.4 at t = 0 to 0 at t = 1. For example, t = 0.5 with start 40
                // takes 0.2 * 40 = 8 degrees off deg.
                pose.m_252781_(Axis.f_252529_.m_252977_(-(deg - Math.signum(deg) * b.trickStartDeg() * k)));
            } else {
                pose.m_252781_(Axis.f_252403_.m_252977_(b.trickType() == BroomEntity.TRICK_ROLL_LEFT ? -deg : deg));
            }
        }
        pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
        pose.m_85837_(0.0, -pivot, 0.0);
    }

    /** Pops the pose pushed in onRenderPre. */
    @SubscribeEvent
    public static void onRenderPost(net.minecraftforge.client.event.RenderPlayerEvent.Post e) {
        // Pops only if Pre pushed for this player. This keeps the stack balanced even if the
        // player mounted or dismounted between Pre and Post.
        if (PUSHED.remove(e.getEntity()) != null) e.getPoseStack().m_85849_();
    }
}
