// Stand-in for the Bukkit API: registers @EventHandler methods and calls them, LOWEST to MONITOR,
// skipping ignoreCancelled handlers once an event is cancelled; knows which plugins are enabled.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler settings) {
    }

    private final List<Handler> handlers = new ArrayList<>();
    private final Set<String> enabled = new HashSet<>();

    /**
     * plugin is ignored here; Bukkit throws when it is not enabled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, settings));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.settings().priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || handler.settings().ignoreCancelled() && event.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException exception) {
                // Rethrown here, ending the call; Bukkit logs a failing handler and goes on to the
                // rest.
                throw new IllegalStateException("Event handler failed: " + handler.method(), exception);
            }
        }
    }

    public boolean isPluginEnabled(String name) {
        return enabled.contains(name);
    }

    public void setEnabled(String name, boolean value) {
        if (value) {
            enabled.add(name);
        } else {
            enabled.remove(name);
        }
    }
}
