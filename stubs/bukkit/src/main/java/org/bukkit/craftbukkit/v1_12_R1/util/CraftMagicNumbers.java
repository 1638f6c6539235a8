// Stand-in of the server's item table (stubs/bukkit): the item form of a material, null for one without (AIR).
package org.bukkit.craftbukkit.v1_12_R1.util;

import org.bukkit.Material;

public final class CraftMagicNumbers {
	public static Object getItem(Material material) {
		return material == Material.AIR ? null : material;
	}
}
