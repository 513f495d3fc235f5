// Stand-in for Forge's GenericEvent (the game is not served here): only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

public class GenericEvent<T> extends Event {
    private final Class<T> type;
    public GenericEvent(Class<T> type) { this.type = type; }
    public Type getGenericType() { return type; }
}
