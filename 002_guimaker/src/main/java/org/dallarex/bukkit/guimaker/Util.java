package org.dallarex.bukkit.guimaker;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class Util {
	/**
	 * The elements of a list read from a config, as a list of T; anything but a list gives an empty
	 * list.
	 */
	public static <T> List<T> castThemOut(Object list, Class<T> type) {
		List<T> out = new ArrayList<T>();
		if(list instanceof List) {
			for(Object o : (List<?>) list)
				out.add(type.cast(o));
		}
		return out;
	}
	public static String color(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}
}
