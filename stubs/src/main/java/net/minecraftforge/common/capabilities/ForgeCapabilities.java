// Stand-in for Forge's ForgeCapabilities (the game is not served here): only what the mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.items.IItemHandler;

public final class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = CapabilityManager.get(new CapabilityToken<>() {});
    static { CapabilityManager.INSTANCE.get(IItemHandler.class.getName(), true); }
}
