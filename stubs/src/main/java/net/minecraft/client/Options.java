// Stand-in for Minecraft's Options (the game is not served here): only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * Key bindings and camera type keep fixed defaults here, whereas the game's Options loads them
 * from its options file.
 */
public class Options {
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 32, "key.categories.movement");
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 340, "key.categories.movement");
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, 341, "key.categories.movement");
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, 69, "key.categories.inventory");
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { return cameraType; }
    public void setCameraType(CameraType type) { this.cameraType = type; }
}
