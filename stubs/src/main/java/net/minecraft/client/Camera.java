// Stand-in for Minecraft's Camera (the game is not served here): only what the mod calls.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float yRot;

    public Vec3 m_90583_() { return position; }
    public float m_90590_() { return yRot; }
    public void set(Vec3 position, float yRot) { this.position = position; this.yRot = yRot; }
}
