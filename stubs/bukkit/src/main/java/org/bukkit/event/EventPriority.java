// Stand-in of the Bukkit API (stubs/bukkit): listeners run from the lowest priority up.
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL
}
