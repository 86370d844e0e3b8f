// Stand-in for the Minecraft server (not its code): one world, the online players and the plug-in manager.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final World world = new World();
	private final Map<String, Player> players = new HashMap<>();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return "world".equals(name) ? world : null;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}
}
