// Stand-in for Minecraft's FoxModel (the game is not served here): only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.Fox;

public class FoxModel<T extends Fox> extends HierarchicalModel<T> {
    private final ModelPart root;

    public FoxModel(ModelPart root) { this.root = root; }

    @Override public ModelPart m_142109_() { return root; }
    @Override public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}
}
