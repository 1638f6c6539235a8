/*
 * Passes text through PlaceholderAPI only while that plugin is enabled, and otherwise returns it
 * unchanged, so the plugin stays optional.
 */
package org.dallarex.bukkit.guimaker;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlaceholderAPISupport {

  public static String replace(Player p, String text) {
    if (isEnabled()) {
      text = PlaceholderAPI.setPlaceholders(p, text);
    }
    return text;
  }

  public static boolean isEnabled() {
    return Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI");
  }

}
