// Stand-in for Forge 47 (not Forge's code): an event bus. register(Class) takes the class's static
// @SubscribeEvent methods, register(object) the object's non-static ones.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls each listener of the event's type in order, until one cancels it; tells whether it was cancelled. */
    boolean post(Event event);
}
