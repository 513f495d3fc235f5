// Stand-in for Forge's IEventBus (the game is not served here): only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);
    void unregister(Object target);
    <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer);
    default <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) { addListener(EventPriority.NORMAL, false, eventType, consumer); }
    boolean post(Event event);
    void start();
}
