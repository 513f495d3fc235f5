// Stand-in for Minecraft's HoglinModel (the game is not served here): only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.hoglin.HoglinBase;

public class HoglinModel<T extends Mob & HoglinBase> extends HierarchicalModel<T> {
    private final ModelPart root;

    public HoglinModel(ModelPart root) { this.root = root; }

    @Override public ModelPart m_142109_() { return root; }
    @Override public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}
}
