// Stand-in of the bStats metrics class (stubs/metrics), compiled into the GUIMaker jar: it collects and sends
// nothing, as the metrics server can't be reached from here.
package org.dallarex.bukkit.guimaker;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
	public Metrics(JavaPlugin plugin) {
	}
}
