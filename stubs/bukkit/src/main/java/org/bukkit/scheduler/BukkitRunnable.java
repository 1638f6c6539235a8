// Stand-in of the Bukkit API (stubs/bukkit): a task for the server's scheduler, at 20 ticks a second.
package org.bukkit.scheduler;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	public void runTaskLaterAsynchronously(Plugin plugin, long delay) {
		Bukkit.getServer().getScheduler().schedule(() -> {
			try {
				run();
			} catch (Throwable t) {
				Bukkit.getServer().getLogger().log(Level.WARNING, "Plugin " + plugin.getName() + " generated an exception while executing task", t);
			}
		}, delay * 50, TimeUnit.MILLISECONDS);
	}
}
