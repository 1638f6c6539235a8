// Stand-in of the Bukkit API (stubs/bukkit): an event that a listener can cancel.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}
