package org.bukkit.plugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's PluginManager (an interface there): loads, enables and disables plug-ins,
 * and hands events to their {@link EventHandler} methods by priority.
 */
public class PluginManager {

    /** One {@link EventHandler} method of a registered listener. */
    private record Handler(Listener listener, Method method, EventHandler settings) { }

    private final Server server;
    private final File pluginsFolder;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    /** Reads plugin.yml through the loader, makes its main class and enables it. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws ReflectiveOperationException, IOException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new FileNotFoundException("plugin.yml");
            }
            description = new Yaml().load(in);
        }
        Class<?> main = Class.forName((String) description.get("main"), true, loader);
        return enablePlugin((JavaPlugin) main.getDeclaredConstructor().newInstance(), description);
    }

    /** Gives the plug-in its name, data folder and commands from the description, then enables it. */
    public JavaPlugin enablePlugin(JavaPlugin plugin, Map<String, Object> description) {
        String name = (String) description.get("name");
        plugin.init(server, description, new File(pluginsFolder, name));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Disables every plug-in, the last loaded first. */
    public void disablePlugins() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            plugins.get(i).onDisable();
        }
        // Handlers stay registered here; Bukkit unregisters a disabled plug-in's listeners.
        plugins.clear();
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods count here; Bukkit also takes the class's own non-public handler
        // methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler settings = method.getAnnotation(EventHandler.class);
            if (settings != null && method.getParameterCount() == 1) {
                // A listener class need not be public, so its handlers are opened up.
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, settings));
            }
        }
        // A stable sort keeps registration order among handlers of one priority.
        handlers.sort(Comparator.comparing(h -> h.settings().priority()));
    }

    /** Runs the handlers that take this event, LOWEST to MONITOR. */
    public void callEvent(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            if (handler.settings().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
