// Stand-in for Minecraft's Abilities (the game is not served here): only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    boolean mayBuild = true;

    CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128379_("flying", f_35935_); t.m_128379_("mayfly", f_35936_);
        t.m_128379_("instabuild", f_35937_); t.m_128379_("mayBuild", mayBuild);
        return t;
    }
    void load(CompoundTag t) {
        f_35935_ = t.m_128471_("flying"); f_35936_ = t.m_128471_("mayfly");
        f_35937_ = t.m_128471_("instabuild"); if (t.m_128441_("mayBuild")) mayBuild = t.m_128471_("mayBuild");
    }
}
