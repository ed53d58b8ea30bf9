// Stand-in for Forge's event bus: a Class registers its static @SubscribeEvent methods, an object its instance ones.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public interface IEventBus {
    void register(Object target);

    boolean post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            record Listener(Object target, Method method) {}

            private final List<Listener> listeners = new ArrayList<>();

            @Override
            public void register(Object target) {
                Class<?> type = target instanceof Class<?> c ? c : target.getClass();
                for (Method method : type.getDeclaredMethods()) {
                    boolean wanted = target instanceof Class<?> == Modifier.isStatic(method.getModifiers());
                    // A malformed or wrongly static @SubscribeEvent method is skipped silently
                    // here, where Forge's bus throws.
                    if (wanted && method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                            && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                        method.setAccessible(true);
                        listeners.add(new Listener(target instanceof Class<?> ? null : target, method));
                    }
                }
            }

            @Override
            public boolean post(Event event) {
                for (Listener listener : List.copyOf(listeners)) {
                    if (!listener.method.getParameterTypes()[0].isInstance(event)) continue;
                    try {
                        listener.method.invoke(listener.target, event);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
                // Always false, unlike Forge, whose post returns true when a cancelable event was
                // cancelled; this stub has no cancelling.
                return false;
            }
        };
    }
}
