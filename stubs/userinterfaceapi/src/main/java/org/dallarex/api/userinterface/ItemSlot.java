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
		return meta(m -> m.setDisplayName(Str.c(name)));
	}

	public ItemSlot lore(String... lore) {
		List<String> lines = new ArrayList<>();
		for (String line : lore)
			lines.add(Str.c(line));
		return meta(m -> m.setLore(lines));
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

	/** Edits a copy of the item's meta and writes it back. */
	public ItemSlot meta(Consumer<ItemMeta> edit) {
		ItemMeta m = getItemMeta();
		edit.accept(m);
		setItemMeta(m);
		return this;
	}

	public ItemSlot bookmeta(Consumer<BookMeta> edit) {
		return meta(m -> {
			if (m instanceof BookMeta)
				edit.accept((BookMeta) m);
		});
	}

	public ItemSlot skullmeta(Consumer<SkullMeta> edit) {
		return meta(m -> {
			if (m instanceof SkullMeta)
				edit.accept((SkullMeta) m);
		});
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
