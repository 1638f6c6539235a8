// Stand-in of the Bukkit API (stubs/bukkit): an item stack. getItemMeta() gives a copy of its meta, so a
// change stays only once setItemMeta() writes it back; a copy or clone copies the meta too. It is written as type, amount, damage, display
// name, lore and skull owner.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.configuration.serialization.SerializableAs;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

@SerializableAs("ItemStack")
public class ItemStack implements ConfigurationSerializable, Cloneable {
	private final Material type;
	private int amount;
	private short damage;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this(type, amount, (short) 0);
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public ItemStack(ItemStack stack) {
		this(stack.type, stack.amount, stack.damage);
		if (stack.meta != null)
			meta = stack.meta.clone();
	}

	public Material getType() {
		return type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return damage;
	}

	public void setDurability(short durability) {
		damage = durability;
	}

	public ItemMeta getItemMeta() {
		if (meta == null)
			meta = type == Material.SKULL_ITEM ? new SkullMeta() : type == Material.WRITTEN_BOOK ? new BookMeta() : new ItemMeta();
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}

	/** The same item, whatever the amount. */
	public boolean isSimilar(ItemStack stack) {
		return stack != null && type == stack.type && damage == stack.damage && getItemMeta().equals(stack.getItemMeta());
	}

	@Override
	public ItemStack clone() {
		return new ItemStack(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, amount, damage, getItemMeta());
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		// Unlike Bukkit, which writes amount and damage only when not default and nests meta under
		// its own key, this always writes amount and damage and puts name, lore and skull owner at
		// the top level.
		map.put("type", type.name());
		map.put("amount", amount);
		map.put("damage", (int) damage);
		ItemMeta m = getItemMeta();
		if (m.getDisplayName() != null)
			map.put("name", m.getDisplayName());
		if (m.getLore() != null)
			map.put("lore", m.getLore());
		if (m instanceof SkullMeta && ((SkullMeta) m).getOwner() != null)
			map.put("skull-owner", ((SkullMeta) m).getOwner());
		return map;
	}

	public static ItemStack deserialize(Map<String, Object> map) {
		ItemStack item = new ItemStack(Material.valueOf(String.valueOf(map.get("type"))),
				map.containsKey("amount") ? ((Number) map.get("amount")).intValue() : 1,
				map.containsKey("damage") ? ((Number) map.get("damage")).shortValue() : 0);
		ItemMeta m = item.getItemMeta();
		m.setDisplayName((String) map.get("name"));
		if (map.get("lore") instanceof List) {
			List<String> lore = new ArrayList<>();
			for (Object o : (List<?>) map.get("lore"))
				lore.add(String.valueOf(o));
			m.setLore(lore);
		}
		if (m instanceof SkullMeta)
			((SkullMeta) m).setOwner((String) map.get("skull-owner"));
		item.setItemMeta(m);
		return item;
	}
}
