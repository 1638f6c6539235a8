// Stand-in of the Bukkit API (stubs/bukkit): a command, with its usage.
package org.bukkit.command;

public class Command {
	private final String usage;

	protected Command(String usage) {
		this.usage = usage;
	}

	public String getUsage() {
		return usage;
	}
}
