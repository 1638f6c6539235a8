// Stand-in of the Bukkit API (stubs/bukkit): a loaded plug-in.
package org.bukkit.plugin;

public interface Plugin {
	String getName();

	PluginDescriptionFile getDescription();

	boolean isEnabled();
}
