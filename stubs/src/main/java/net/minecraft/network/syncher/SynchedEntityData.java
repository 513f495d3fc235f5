// Stand-in for Minecraft's SynchedEntityData (the game is not served here): only what the mod calls.
package net.minecraft.network.syncher;

public class SynchedEntityData {
}
