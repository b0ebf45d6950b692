// Stand-in for Forge 47 (not Forge's code): the event bus. TypeTools finds a lambda listener's
// event type, as Forge's bus does.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> action) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics) continue;
            // Nothing checks that the method takes exactly one Event parameter; Forge throws
            // IllegalArgumentException otherwise.
            listeners.add(new Listener(m.getParameterTypes()[0], e -> {
                try {
                    m.invoke(statics ? null : target, e);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause() instanceof RuntimeException re ? re : new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(TypeResolver.resolveRawArgument(Consumer.class, listener.getClass()), (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in registration order here; Forge orders them by EventPriority and still
        // calls those that receive cancelled events.
        for (Listener l : listeners) {
            if (event.isCanceled()) break;
            if (l.type().isInstance(event)) l.action().accept(event);
        }
        return event.isCanceled();
    }
}
