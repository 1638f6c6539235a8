package org.dallarex.bukkit.guimaker;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class VaultHandler {
	private static VaultHandler instance;
	public static VaultHandler getInstance() {
		if(instance == null)
			instance = new VaultHandler();
		return instance;
	}
	/**
	 * Vault's economy as the server's services manager provides it, or null when none is registered.
	 */
	public Economy getEconomyHandler() {
		return Bukkit.getServicesManager().load(Economy.class);
	}
	/**
	 * %money becomes the player's balance; without an economy the text is left as it is.
	 */
	public static String placeholder(String text, Player p) {
		Economy eco = getInstance().getEconomyHandler();
		if(eco == null)
			return text;
		return text.replace("%money", String.valueOf(eco.getBalance(p)));
	}
}
