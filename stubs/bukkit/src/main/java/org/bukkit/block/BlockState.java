// Stand-in of the Bukkit API (stubs/bukkit): a block's state; a container's state holds its live inventory.
package org.bukkit.block;

public class BlockState {
	public boolean update(boolean force, boolean applyPhysics) {
		return true;
	}
}
