// Stand-in of the Bukkit API (stubs/bukkit): the player, with the inventory view that is open for them.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends CommandSender, InventoryHolder {
	@Override
	PlayerInventory getInventory();

	InventoryView getOpenInventory();

	void openInventory(Inventory inventory);

	void closeInventory();

	boolean performCommand(String command);

	double getHealth();

	int getFoodLevel();

	Spigot spigot();

	interface Spigot {
		void sendMessage(BaseComponent component);
	}
}
