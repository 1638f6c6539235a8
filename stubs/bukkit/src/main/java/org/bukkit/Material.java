// Stand-in of the Bukkit API (stubs/bukkit): the materials the plug-ins name, with their stack sizes.
package org.bukkit;

public enum Material {
	AIR, ANVIL, APPLE, ARROW, BEACON, BOOK, BOOKSHELF, CHEST, COMMAND, COMMAND_MINECART(1), EMERALD, ENDER_CHEST,
	EYE_OF_ENDER, GOLDEN_APPLE, INK_SACK, IRON_INGOT, NAME_TAG, NETHER_STAR, PAPER, REDSTONE, REDSTONE_BLOCK,
	SKULL_ITEM, STAINED_CLAY, STAINED_GLASS_PANE, STONE_BUTTON, TNT, WOOD_BUTTON, WRITTEN_BOOK(16);

	private final int maxStack;

	Material() {
		this(64);
	}

	Material(int maxStack) {
		this.maxStack = maxStack;
	}

	public int getMaxStackSize() {
		return maxStack;
	}
}
