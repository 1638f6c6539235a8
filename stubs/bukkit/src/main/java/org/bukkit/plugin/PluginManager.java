// Stand-in of the Bukkit API (stubs/bukkit): loads the plug-in jars as a server does, enables them after the
// plug-ins they depend on, disables them in reverse order, and hands events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

/**
 * A class here; in Bukkit PluginManager is an interface, implemented by SimplePluginManager.
 */
public class PluginManager {
	private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<>();
	private final List<PluginClassLoader> loaders = new CopyOnWriteArrayList<>();

	public Plugin[] getPlugins() {
		return plugins.toArray(new Plugin[0]);
	}

	public Plugin getPlugin(String name) {
		for (Plugin p : plugins)
			if (p.getName().equals(name))
				return p;
		return null;
	}

	public boolean isPluginEnabled(String name) {
		Plugin p = getPlugin(name);
		return p != null && p.isEnabled();
	}

	public void loadPlugins(File dir) {
		File[] jars = dir.listFiles((d, n) -> n.endsWith(".jar"));
		if (jars == null)
			return;
		Arrays.sort(jars);
		Map<PluginDescriptionFile, File> found = new LinkedHashMap<>();
		for (File jar : jars) {
			try (JarFile j = new JarFile(jar)) {
				if (j.getJarEntry("plugin.yml") == null)
					throw new IllegalStateException("Jar does not contain plugin.yml");
				found.put(new PluginDescriptionFile(j.getInputStream(j.getJarEntry("plugin.yml"))), jar);
			} catch (Exception e) {
				log(Level.SEVERE, "Could not load '" + jar + "'", e);
			}
		}
		List<PluginDescriptionFile> pending = new ArrayList<>(found.keySet());
		while (!pending.isEmpty()) {
			PluginDescriptionFile next = pending.get(0);
			for (PluginDescriptionFile d : pending) {
				if (pending.stream().noneMatch(o -> d.getDepend().contains(o.getName()) || d.getSoftDepend().contains(o.getName()))) {
					next = d;
					break;
				}
			}
			pending.remove(next);
			load(next, found.get(next), dir);
		}
	}

	private void load(PluginDescriptionFile d, File jar, File dir) {
		for (String dep : d.getDepend()) {
			if (getPlugin(dep) == null) {
				log(Level.SEVERE, "Could not load '" + jar + "': Unknown dependency " + dep, null);
				return;
			}
		}
		PluginClassLoader loader = null;
		try {
			loader = new PluginClassLoader(jar, getClass().getClassLoader(), d, new File(dir, d.getName()), loaders);
			loaders.add(loader);
			plugins.add((JavaPlugin) Class.forName(d.getMain(), true, loader).getDeclaredConstructor().newInstance());
		} catch (Throwable t) {
			loaders.remove(loader);
			log(Level.SEVERE, "Could not load '" + jar + "' in folder '" + dir + "'", t);
		}
	}

	public void enablePlugins() {
		for (JavaPlugin p : plugins) {
			log(Level.INFO, "[" + p.getName() + "] Enabling " + p.getName() + " v" + p.getDescription().getVersion(), null);
			Bukkit.getServer().registerCommands(p);
			try {
				// No PluginEnableEvent is fired after enabling, unlike Bukkit.
				p.setEnabled(true);
			} catch (Throwable t) {
				log(Level.SEVERE, "Error occurred while enabling " + p.getName(), t);
			}
		}
	}

	public void disablePlugins() {
		for (int i = plugins.size() - 1; i >= 0; i--) {
			JavaPlugin p = plugins.get(i);
			if (!p.isEnabled())
				continue;
			log(Level.INFO, "[" + p.getName() + "] Disabling " + p.getName() + " v" + p.getDescription().getVersion(), null);
			callEvent(new PluginDisableEvent(p));
			try {
				p.setEnabled(false);
			} catch (Throwable t) {
				log(Level.SEVERE, "Error occurred while disabling " + p.getName(), t);
			}
			// Only listeners are dropped here; Bukkit also cancels the plug-in's tasks and
			// unregisters its services.
			HandlerList.unregisterAll(p);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned, unlike Bukkit, which also takes the class's own private
		// ones; nor must the plug-in be enabled, where Bukkit throws IllegalPluginAccessException.
		for (Method m : listener.getClass().getMethods()) {
			EventHandler h = m.getAnnotation(EventHandler.class);
			if (h == null || m.getParameterCount() != 1)
				continue;
			Class<?> type = m.getParameterTypes()[0];
			m.setAccessible(true);
			// ignoreCancelled is always false here, unlike Bukkit, which reads it from
			// @EventHandler.
			handlers(type).register(new RegisteredListener(listener, (l, e) -> {
				if (type.isInstance(e))
					m.invoke(l, e);
			}, h.priority(), plugin, false));
		}
	}

	/** A listener that throws is logged with its throwable, and the others still run. */
	public void callEvent(Event event) {
		for (RegisteredListener r : handlers(event.getClass()).getRegisteredListeners()) {
			try {
				r.callEvent(event);
			} catch (Throwable t) {
				log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + r.getPlugin().getName(),
						t instanceof InvocationTargetException ? t.getCause() : t);
			}
		}
	}

	private static HandlerList handlers(Class<?> event) {
		try {
			return (HandlerList) event.getMethod("getHandlerList").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(event + " has no handler list", e);
		}
	}

	private static void log(Level level, String message, Throwable t) {
		Bukkit.getServer().getLogger().log(level, message, t);
	}
}
