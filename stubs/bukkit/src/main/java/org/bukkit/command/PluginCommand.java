// Stand-in of the Bukkit API (stubs/bukkit): a command of a plug-in's plugin.yml; the plug-in runs it until
// another executor is set.
package org.bukkit.command;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Runs the executor, or else the plug-in, without Bukkit's enabled and permission checks, and
 * always returns true, where Bukkit returns the executor's result.
 */
public class PluginCommand extends Command {
	private final Plugin plugin;
	private CommandExecutor executor;

	public PluginCommand(String usage, Plugin plugin) {
		super(usage);
		this.plugin = plugin;
		this.executor = (CommandExecutor) plugin;
	}

	public Plugin getPlugin() {
		return plugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor == null ? (CommandExecutor) plugin : executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		try {
			if (!executor.onCommand(sender, this, label, args)) {
				for (String line : getUsage().replace("<command>", label).split("\n"))
					sender.sendMessage(line);
			}
		} catch (Throwable t) {
			Bukkit.getServer().getLogger().log(Level.SEVERE,
					"Unhandled exception executing command '" + label + "' in plugin " + plugin.getName(), t);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
		return true;
	}
}
