// Stand-in of the Bukkit API (stubs/bukkit): a class whose @EventHandler methods receive events.
package org.bukkit.event;

public interface Listener {
}
