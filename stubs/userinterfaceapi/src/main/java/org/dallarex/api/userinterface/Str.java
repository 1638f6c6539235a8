// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): text with & colour codes translated.
package org.dallarex.api.userinterface;

import org.bukkit.ChatColor;

public class Str {
	public static String c(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}
}
