// Stand-in for the Bukkit API (not Bukkit's code): one block of a world; a sign post also holds four lines.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private Material type = Material.AIR;
	String[] lines = {"", "", "", ""};

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		lines = new String[] {"", "", "", ""};
	}

	public BlockState getState() {
		return type == Material.SIGN_POST ? new Sign(this) : new BlockState();
	}
}
