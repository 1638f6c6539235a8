// Stand-in of the Bukkit API (stubs/bukkit): the kinds of inventory, with their sizes.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST(27), DISPENSER(9), HOPPER(5), CRAFTING(5);

	private final int size;

	InventoryType(int size) {
		this.size = size;
	}

	public int getDefaultSize() {
		return size;
	}
}
