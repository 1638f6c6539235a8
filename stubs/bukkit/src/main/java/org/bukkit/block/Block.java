// Stand-in of the Bukkit API (stubs/bukkit): a block of the world, with its state.
package org.bukkit.block;

public class Block {
	private final BlockState state;

	public Block(BlockState state) {
		this.state = state;
	}

	public BlockState getState() {
		return state;
	}
}
