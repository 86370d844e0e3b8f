// Stand-in for the Bukkit API (not Bukkit's code): a point in the stand-in's one world, which it need not keep.
package org.bukkit;

public class Location {
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	@Override
	public String toString() {
		return x + " " + y + " " + z;
	}
}
