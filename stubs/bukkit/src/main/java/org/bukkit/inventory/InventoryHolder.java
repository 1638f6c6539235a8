// Stand-in of the Bukkit API (stubs/bukkit): what owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
