package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Bukkit's plug-in manager: events go to the @EventHandler methods that take them. */
public class PluginManager {
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class)) {
                handlers.put(m, listener);
            }
        }
    }

    /**
     * Ignores EventHandler priority and ignoreCancelled; handlers run in registration order, and
     * failures are only printed.
     */
    public void callEvent(Object event) {
        handlers.forEach((m, listener) -> {
            if (m.getParameterTypes()[0].isInstance(event)) {
                try {
                    m.invoke(listener, event);
                } catch (ReflectiveOperationException e) {
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + m.getName() + ": " + e.getCause());
                }
            }
        });
    }
}
