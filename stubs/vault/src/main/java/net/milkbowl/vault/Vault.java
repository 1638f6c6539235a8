// Stand-in of the Vault plug-in (stubs/vault): an economy kept in memory, registered with the server's services
// on enable; each player starts with the balance its config.yml sets.
package net.milkbowl.vault;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin implements Economy {
	private final Map<String, Double> balances = new ConcurrentHashMap<>();
	private double start;

	@Override
	public void onEnable() {
		saveDefaultConfig();
		start = ((Number) getConfig().get("balance")).doubleValue();
		getServer().getServicesManager().register(Economy.class, this);
	}

	@Override
	public double getBalance(Player player) {
		return balances.getOrDefault(player.getName(), start);
	}

	@Override
	public void withdrawPlayer(Player player, double amount) {
		balances.put(player.getName(), getBalance(player) - amount);
	}
}
