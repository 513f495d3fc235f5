// Stand-in for Forge's RegisterKeyMappingsEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> keys = new ArrayList<>();

    public RegisterKeyMappingsEvent() {}

    public void register(KeyMapping key) { keys.add(key); }
    public List<KeyMapping> keys() { return keys; }
}
