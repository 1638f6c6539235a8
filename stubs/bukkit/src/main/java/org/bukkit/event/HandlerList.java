// Stand-in of the Bukkit API (stubs/bukkit): the listeners of one kind of event. A listener may unregister
// itself while the event runs.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {
	private static final List<HandlerList> allLists = new CopyOnWriteArrayList<>();
	private final List<RegisteredListener> listeners = new CopyOnWriteArrayList<>();

	public HandlerList() {
		allLists.add(this);
	}

	public void register(RegisteredListener listener) {
		listeners.add(listener);
	}

	public void unregister(Listener listener) {
		listeners.removeIf(r -> r.getListener() == listener);
	}

	public static void unregisterAll(Plugin plugin) {
		for (HandlerList h : allLists)
			h.listeners.removeIf(r -> r.getPlugin() == plugin);
	}

	public List<RegisteredListener> getRegisteredListeners() {
		List<RegisteredListener> sorted = new ArrayList<>(listeners);
		sorted.sort(Comparator.comparing(RegisteredListener::getPriority));
		return sorted;
	}
}
