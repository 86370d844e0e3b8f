// Stand-in for the Bukkit API (not Bukkit's code): the block types the plug-ins use.
package org.bukkit;

public enum Material {
	AIR, BEDROCK, SIGN_POST
}
