// Stand-in for the Minecraft server (not its code): one world, the online players and the plug-in manager, and a
// console host that loads one plug-in jar, enables it, runs the lines typed on standard input and disables it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final World world = new World();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;

	/** Reads plugin.yml from the loader, creates its main class with the data folder pluginsFolder/name, and enables it. */
	@SuppressWarnings("unchecked")
	public Server(ClassLoader loader, File pluginsFolder) throws ReflectiveOperationException {
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		Bukkit.setServer(this);
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setDataFolder(new File(pluginsFolder, (String) description.get("name")));
		// Only onEnable is called here; a real Bukkit server calls onLoad on the plug-in before
		// enabling it.
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return "world".equals(name) ? world : null;
	}

	/**
	 * Only an exact name matches here, whereas Bukkit's getPlayer(String) also falls back to a
	 * case-insensitive prefix match.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	private Player player(String name) {
		return players.computeIfAbsent(name, key -> new Player(key, new Location(world, 0, 0, 0)));
	}

	private Block block(String[] words, int first) {
		return world.getBlockAt(Integer.parseInt(words[first]), Integer.parseInt(words[first + 1]), Integer.parseInt(words[first + 2]));
	}

	/** Runs one console line; false for stop. */
	public boolean run(String line) {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "grant":
			player(words[1]).addPermission(words[2]);
			break;
		case "as":
			CommandSender sender = words[1].equals("console") ? () -> "console" : player(words[1]);
			Map<String, Object> command = commands.get(words[2]);
			if (command == null) {
				sender.sendMessage("Unknown command: " + words[2]);
			} else if (!plugin.onCommand(sender, new Command(words[2]), words[2], Arrays.copyOfRange(words, 3, words.length))) {
				// The usage text is sent as written, whereas Bukkit replaces <command> in it with
				// the label used.
				sender.sendMessage(String.valueOf(command.get("usage")));
			}
			break;
		case "break":
			BlockBreakEvent breaking = new BlockBreakEvent(block(words, 2), player(words[1]));
			pluginManager.callEvent(breaking);
			if (!breaking.isCancelled()) {
				breaking.getBlock().setType(Material.AIR);
			}
			break;
		case "click":
			pluginManager.callEvent(new PlayerInteractEvent(player(words[1]), Action.RIGHT_CLICK_BLOCK, block(words, 2)));
			break;
		case "sign":
			Block placed = block(words, 2);
			placed.setType(Material.SIGN_POST);
			String text = String.join(" ", Arrays.copyOfRange(words, 5, words.length));
			SignChangeEvent change = new SignChangeEvent(placed, player(words[1]), new String[] {text, "", "", ""});
			pluginManager.callEvent(change);
			if (!change.isCancelled()) {
				Sign sign = (Sign) placed.getState();
				for (int i = 0; i < 4; i++) {
					sign.setLine(i, change.getLine(i));
				}
				sign.update();
			}
			break;
		case "block":
			Block shown = block(words, 1);
			BlockState state = shown.getState();
			System.out.println(shown.getType() + (state instanceof Sign ? " " + String.join(" | ", ((Sign) state).getLines()) : ""));
			break;
		case "where":
			System.out.println(words[1] + " is at " + player(words[1]).getLocation());
			break;
		case "stop":
			return false;
		case "":
			break;
		default:
			System.out.println("Unknown line: " + line);
		}
		return true;
	}

	public void stop() {
		plugin.onDisable();
	}

	/** java -jar stand-in-server.jar PLUGIN.jar, from the folder that holds plugins/. */
	public static void main(String[] args) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader());
		Server server = new Server(loader, new File("plugins"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				if (!server.run(line)) {
					break;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.stop();
	}
}
