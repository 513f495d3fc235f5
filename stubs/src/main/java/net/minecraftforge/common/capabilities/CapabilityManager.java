// Stand-in for Forge's CapabilityManager (the game is not served here): only what the mod calls.
package net.minecraftforge.common.capabilities;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registering only sets a flag here, while Forge's capability also runs its registration listeners
 * then.
 */
public enum CapabilityManager {
    INSTANCE;
    private final Map<String, Capability<?>> providers = new LinkedHashMap<>();

    public static <T> Capability<T> get(CapabilityToken<T> type) { return INSTANCE.get(type.getType(), false); }

    @SuppressWarnings("unchecked")
    synchronized <T> Capability<T> get(String realName, boolean registering) {
        Capability<T> cap = (Capability<T>) providers.computeIfAbsent(realName.intern(), Capability::new);
        if (registering) {
            if (cap.isRegistered()) throw new IllegalStateException("Cannot register a capability implementation multiple times : " + realName);
            cap.markRegistered();
        }
        return cap;
    }
}
