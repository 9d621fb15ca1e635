// Stand-in for a Minecraft server's plug-in manager: loading from plugin.yml in dependency order, events, permissions.
package standin.server;

import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.Level;
import java.util.stream.Stream;

import org.bukkit.event.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPluginLoader;

public class StandInPluginManager implements PluginManager {
    private final StandInServer server;
    private final JavaPluginLoader loader;
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();
    private final Map<String, Plugin> lookup = new ConcurrentHashMap<>();

    StandInPluginManager(StandInServer server) {
        this.server = server;
        this.loader = new JavaPluginLoader(server);
    }

    /** A plug-in to load: its plugin.yml, its jar (null on the class path) and the class loader of its classes. */
    static final class Source {
        final PluginDescriptionFile description;
        final File file;
        final ClassLoader classLoader;

        Source(byte[] pluginYml, File file, ClassLoader classLoader) {
            this.description = new PluginDescriptionFile(new ByteArrayInputStream(pluginYml));
            this.file = file;
            this.classLoader = classLoader;
        }
    }

    /** Instantiates all plug-ins in dependency order (depend, and softdepend when present), then calls onLoad for each. */
    void load(List<Source> sources, File pluginsFolder) {
        Map<String, Source> pending = new LinkedHashMap<>();
        sources.forEach(s -> pending.putIfAbsent(s.description.getName().toLowerCase(Locale.ROOT), s));
        while (pending.values().removeIf(s -> {
            boolean missing = !s.description.getDepend().stream().allMatch(d -> pending.containsKey(d.toLowerCase(Locale.ROOT)));
            if (missing) {
                server.getLogger().severe("Could not load '" + s.description.getName() + "': missing dependency " + s.description.getDepend());
            }
            return missing;
        })) {
            // dropping a plug-in may leave another without its dependency
        }
        while (!pending.isEmpty()) {
            Source next = pending.values().stream().filter(s -> Stream.concat(s.description.getDepend().stream(), s.description.getSoftDepend().stream())
                    .map(d -> d.toLowerCase(Locale.ROOT)).noneMatch(pending::containsKey)).findFirst().orElse(pending.values().iterator().next());
            pending.remove(next.description.getName().toLowerCase(Locale.ROOT));
            try {
                Plugin p = loader.loadPlugin(next.description, new File(pluginsFolder, next.description.getName()), next.file, next.classLoader);
                plugins.add(p);
                lookup.put(p.getName().toLowerCase(Locale.ROOT), p);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Could not load '" + next.description.getName() + "'", ex);
            }
        }
        for (Plugin p : plugins) {
            try {
                p.getLogger().info("Loading " + p.getDescription().getFullName());
                p.onLoad();
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, ex.getMessage() + " initializing " + p.getDescription().getFullName(), ex);
            }
        }
    }

    void enablePlugins() {
        plugins.forEach(this::enablePlugin);
    }

    void disablePlugins() {
        List<Plugin> reverse = new ArrayList<>(plugins);
        Collections.reverse(reverse);
        reverse.forEach(this::disablePlugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        return lookup.get(name.replace(' ', '_').toLowerCase(Locale.ROOT));
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        loader.enablePlugin(plugin);
    }

    /** Fires PluginDisableEvent, calls onDisable, and drops the plug-in's tasks, listeners and channels. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            loader.disablePlugin(plugin);
            server.getScheduler().cancelTasks(plugin);
            HandlerList.unregisterAll(plugin);
            server.getMessenger().unregisterIncomingPluginChannel(plugin);
            server.getMessenger().unregisterOutgoingPluginChannel(plugin);
        }
    }

    /** Calls the event's handlers of enabled plug-ins by priority; a handler's exception is logged. */
    @Override
    public void callEvent(Event event) {
        for (RegisteredListener rl : event.getHandlers().getRegisteredListeners()) {
            if (!rl.getPlugin().isEnabled()) {
                continue;
            }
            try {
                rl.callEvent(event);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + rl.getPlugin().getDescription().getFullName(), ex);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        Set<Method> methods = new HashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic()) {
                continue;
            }
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \""
                        + m.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            m.setAccessible(true);
            handlerList(m.getParameterTypes()[0]).register(new RegisteredListener(listener, m, eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    /** The HandlerList of the event class or of the nearest superclass that declares getHandlerList(). */
    private static HandlerList handlerList(Class<?> type) {
        for (Class<?> c = type; c != null && Event.class.isAssignableFrom(c); c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("getHandlerList");
                m.setAccessible(true);
                return (HandlerList) m.invoke(null);
            } catch (NoSuchMethodException e) {
                // look at the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("Unable to find handler list for event " + type.getName()
                + ". Static getHandlerList method required!");
    }
}
