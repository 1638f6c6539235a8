// Stand-in of the Vault plug-in (stubs/vault): the economy service.
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
	double getBalance(Player player);

	void withdrawPlayer(Player player, double amount);
}
