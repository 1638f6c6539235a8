// Stand-in of the Bukkit API (stubs/bukkit): hands an event to a listener.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface EventExecutor {
	void execute(Listener listener, Event event) throws Exception;
}
