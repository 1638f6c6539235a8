// Stand-in of the UserInterfaceAPI plug-in (stubs/userinterfaceapi): an item of a menu, with its slot (-1: the
// next free one) and what a click on it runs. Each setter returns the slot.
package org.dallarex.api.userinterface;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemSlot extends ItemStack {
	private int slot = -1;
	private ItemEvent executor;

	public ItemSlot(Material type) {
		super(type);
	}

	public ItemSlot(Material type, int amount) {
		super(type, amount);
	}

	public ItemSlot(Material type, int amount, short damage) {
		super(type, amount, damage);
	}

	public ItemSlot(ItemStack item) {
		super(item);
	}

	public ItemSlot name(String name) {
		getItemMeta().setDisplayName(Str.c(name));
		return this;
	}

	public ItemSlot lore(String... lore) {
		List<String> lines = new ArrayList<>();
		for (String line : lore)
			lines.add(Str.c(line));
		getItemMeta().setLore(lines);
		return this;
	}

	public ItemSlot setSlot(int slot) {
		this.slot = slot;
		return this;
	}

	public int getSlot() {
		return slot;
	}

	public ItemSlot setExecutor(ItemEvent executor) {
		this.executor = executor;
		return this;
	}

	public ItemEvent getExecutor() {
		return executor;
	}

	public ItemSlot meta(Consumer<ItemMeta> edit) {
		edit.accept(getItemMeta());
		return this;
	}

	public ItemSlot bookmeta(Consumer<BookMeta> edit) {
		if (getItemMeta() instanceof BookMeta)
			edit.accept((BookMeta) getItemMeta());
		return this;
	}

	public ItemSlot skullmeta(Consumer<SkullMeta> edit) {
		if (getItemMeta() instanceof SkullMeta)
			edit.accept((SkullMeta) getItemMeta());
		return this;
	}

	@Override
	public ItemSlot clone() {
		return new ItemSlot(this).setSlot(slot).setExecutor(executor);
	}

	/** Two slots are the same when their items and their slot indexes are. */
	@Override
	public boolean equals(Object o) {
		return super.equals(o) && (!(o instanceof ItemSlot) || ((ItemSlot) o).slot == slot);
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + slot;
	}
}
