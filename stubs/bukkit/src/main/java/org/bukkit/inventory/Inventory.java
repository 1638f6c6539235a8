// Stand-in of the Bukkit API (stubs/bukkit): slots of items; an item put in is stored as a copy, as a server does.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
	private final InventoryHolder holder;
	private final InventoryType type;
	private final String title;
	private final ItemStack[] items;

	public Inventory(InventoryHolder holder, int size, String title) {
		this(holder, InventoryType.CHEST, size, title);
	}

	public Inventory(InventoryHolder holder, InventoryType type, int size, String title) {
		this.holder = holder;
		this.type = type;
		this.title = title;
		this.items = new ItemStack[size];
	}

	public InventoryType getType() {
		return type;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public String getTitle() {
		return title;
	}

	public int getSize() {
		return items.length;
	}

	public ItemStack getItem(int index) {
		return items[index];
	}

	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR ? null : new ItemStack(item);
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	/** Fills the stacks of the same item first, then empty slots; what doesn't fit is dropped. */
	public void addItem(ItemStack... add) {
		for (ItemStack item : add) {
			int left = item.getAmount(), max = item.getType().getMaxStackSize();
			for (int pass = 0; pass < 2; pass++) {
				for (int i = 0; i < items.length && left > 0; i++) {
					if (pass == 0 ? items[i] == null || !items[i].isSimilar(item) : items[i] != null)
						continue;
					if (items[i] == null) {
						items[i] = new ItemStack(item);
						items[i].setAmount(0);
					}
					// Caps only at the material's stack size; Bukkit also caps at the inventory's
					// maximum stack size.
					int n = Math.min(left, max - items[i].getAmount());
					items[i].setAmount(items[i].getAmount() + n);
					left -= n;
				}
			}
		}
	}

	/**
	 * Bukkit returns a map of what could not be removed; this one returns nothing and ignores any
	 * shortfall.
	 */
	public void removeItem(ItemStack... remove) {
		for (ItemStack item : remove) {
			int left = item.getAmount();
			for (int i = 0; i < items.length && left > 0; i++) {
				if (items[i] == null || !items[i].isSimilar(item))
					continue;
				int n = Math.min(left, items[i].getAmount());
				left -= n;
				if (n == items[i].getAmount())
					items[i] = null;
				else
					items[i].setAmount(items[i].getAmount() - n);
			}
		}
	}

	public boolean containsAtLeast(ItemStack item, int amount) {
		for (ItemStack i : items)
			if (i != null && i.isSimilar(item))
				amount -= i.getAmount();
		return amount <= 0;
	}
}
