/*
 * Gives each player one bedrock-walled room at a random spot in a configured world, with a sign
 * inside naming the owner. The /bb command handler reads messages and coordinates from config.yml.
 * It calls createBase to check for space, build the walls, place the sign and record the base
 * under the player's name. It calls removeBase to clear the same box again. Base records live in
 * customConfig, which getCustomConfig loads on first use and saveCustomConfig writes after each
 * change and on disable. Three event handlers guard and describe the "[Base]" signs, and onEnable
 * registers them and prepares the data file.
 */
package me.Drarotra.bedrockbase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Cancellable is implemented here, but the handlers cancel through the event objects passed to
 * them, not through this class's isCancelled and setCancelled.
 */
public class bedrockbase extends JavaPlugin implements Listener, Cancellable {
	/**
	 * Base records keyed by player name, with the keys hasBase, width, height, lenght, x, y and z;
	 * null until getCustomConfig first runs.
	 */
	private FileConfiguration customConfig = null;
	/**
	 * Set by whichever of reloadCustomConfig or saveDefaultConfig runs first, and that method's
	 * file name then holds for later loads and saves.
	 */
	private File customConfigFile = null;

	String help = "&2------------------[BedRockBase]------------------" + "\n" + "&2Developed by ExampleDev on Bukkit"
			+ "\n" + "&2/bb" + "  -  &1help" + "\n" + "&2/bb create" + "  -  &1creates a Base" + "\n" + "&2/bb remove"
			+ "  -  &1Removes a Base" + "\n" + "&2/bb home" + " - &1Teleport to your Base" + "\n"
			+ "&4[Admin Commands]---------------" + "\n" + "&2/bb a_tpbase [Player]" + "  -  &1Teleports to Players Base"
			+ "\n" + "&2/bb a_remove [Player]" + "  -  &1Removes the base of a Player";

	/**
	 * Translated once, when the plugin object is built; sent for /bb with no arguments.
	 */
	String help2 = ChatColor.translateAlternateColorCodes('&', help);

	public void reloadCustomConfig() {
		if (customConfigFile == null) {
			customConfigFile = new File(getDataFolder(), "playerdb.yml");
		}
		// Reads the file fresh, so any records changed in memory and not yet saved are replaced.
		customConfig = YamlConfiguration.loadConfiguration(customConfigFile);

		// Look for defaults in the jar
		InputStream defConfigStream = this.getResource("customConfig.yml");
		if (defConfigStream != null) {
			YamlConfiguration defConfig = YamlConfiguration
					.loadConfiguration(defConfigStream);
			// Defaults answer reads of keys that the loaded file lacks.
			customConfig.setDefaults(defConfig);
		}
	}

	public FileConfiguration getCustomConfig() {
		if (customConfig == null) {
			reloadCustomConfig();
		}
		return customConfig;
	}

	public void saveCustomConfig() {
		// Returns without writing when nothing was ever loaded, so an empty object never
		// overwrites the file.
		if (customConfig == null || customConfigFile == null) {
			return;
		}
		try {
			getCustomConfig().save(customConfigFile);
		} catch (IOException ex) {
			// The exception is only logged; the records stay in memory and the next save tries
			// again.
			System.out.println("[BedrockBase] Fatal Save Error!");
		}
	}

	/**
	 * Overrides the JavaPlugin method of the same name; if it runs before reloadCustomConfig,
	 * later loads and saves use customConfig.yml rather than playerdb.yml.
	 */
	public void saveDefaultConfig() {
		if (customConfigFile == null) {
			customConfigFile = new File(getDataFolder(), "customConfig.yml");
		}
		if (!customConfigFile.exists()) {
			this.saveResource("customConfig.yml", false);
		}
	}
	@Override
	public void onEnable() {
		// Copying defaults and then saving writes the bundled keys into config.yml, so the
		// getString and getInt calls for messages, sizes and coordinates find values.
		getConfig().options().copyDefaults(true);
		saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		File players=new File(getDataFolder(),"playerdb.yml");
		// An empty playerdb.yml loads as an empty configuration, so every player reads as having
		// no base.
		if(!players.exists()){
			try {
				players.createNewFile();
				} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Loading must come before the save, because saveCustomConfig returns early while
		// customConfig is still null.
		getCustomConfig();
		saveCustomConfig();
		System.out.println("[BedrockBase] Successful loaded all Bases and Player Files!");
	}

	@EventHandler
	public void onBlockBreak(BlockBreakEvent event) {
		String msg_prefix = ChatColor.translateAlternateColorCodes('&',
				this.getConfig().getString("prefix"));
		String msg_noremove = ChatColor.translateAlternateColorCodes('&',
				this.getConfig().getString("noremove"));
		Player p = event.getPlayer();
		Block bl = event.getBlock();
		if (bl.getState() instanceof Sign) {
			Sign sg = (Sign) bl.getState();
			// This match is case-sensitive and finds "[Base]" anywhere on the first line, while
			// onPlayerInteract needs an exact match that ignores case.
			if (sg.getLine(0).contains("[Base]")) {
				if (p.hasPermission("bedrockbase.admin")) {
					p.sendMessage(msg_prefix + ChatColor.YELLOW
							+ "You removed the Identification-Sign of this Base!");
				} else {
					p.sendMessage(msg_prefix + msg_noremove);
					// Non-admins keep the sign standing; admins break it and only get a notice.
					event.setCancelled(true);
				}
			}
		}

	}

	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Only right clicks on a block get through, so the clicked block below exists.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
			Block block = event.getClickedBlock();
			if (block.getState() instanceof Sign) {
				Sign sign = (Sign) block.getState();
				// The third line holds the owner name that createBase writes.
				if (sign.getLine(0).equalsIgnoreCase("[Base]")
						&& sign.getLine(1).equalsIgnoreCase("Owner:")) {
					String msg_prefix = ChatColor.translateAlternateColorCodes(
							'&', this.getConfig().getString("prefix"));
					String msg_basename = ChatColor.translateAlternateColorCodes(
							'&', this.getConfig().getString("basename"));
						Player p = event.getPlayer();
						p.sendMessage(msg_prefix + msg_basename + ChatColor.BOLD
								+ " " + sign.getLine(2));
				}
			}

		}
	}

	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		String msg_prefix = ChatColor.translateAlternateColorCodes('&',
				this.getConfig().getString("prefix"));
		String msg_illegalsigntext = ChatColor.translateAlternateColorCodes(
				'&', this.getConfig().getString("illegalsigntext"));
		Player p = e.getPlayer();
		// Blanking the first line for non-admins, in any letter case as onPlayerInteract reads it,
		// means only createBase or an admin can make a sign that onPlayerInteract treats as a base sign.
		if (e.getLine(0).toLowerCase().contains("[base]")) {
			if (p.hasPermission("bedrockbase.admin")) {
				p.sendMessage(msg_prefix
						+ "It's not recommenced to put \"[Base]\" on a Sign!");
			} else {
				// The replaced line is what ends up on the sign, so the "[Base]" text never
				// appears.
				e.setLine(0, "._._.");
				p.sendMessage(msg_prefix + msg_illegalsigntext);
			}
		}

	}
	
	

	@Override
	public void onDisable() {
		System.out.println("[BedrockBase] Saving ...");
		// Without this save, record changes made since the last save would be lost on shutdown.
		saveCustomConfig();
		System.out.println("[BedrockBase] Successful saved all Bases and Player Files!");
	}

	public boolean onCommand(CommandSender sender, Command cmd,
			String commandlabel, String[] args) {
		// Every message is read and translated on each call, whatever subcommand runs.
		String msg_prefix = ChatColor.translateAlternateColorCodes('&',
				this.getConfig().getString("prefix"));
		String msg_nospace = ChatColor.translateAlternateColorCodes('&',
				this.getConfig().getString("nospace"));
		String msg_noperms = ChatColor.translateAlternateColorCodes('&',
				this.getConfig().getString("noperms"));
		String msg_newbase = ChatColor.translateAlternateColorCodes('&',
				this.getConfig().getString("newbase"));
		String msg_nobase = ChatColor.translateAlternateColorCodes('&',
				this.getConfig().getString("nobase"));
		String msg_reallyremove = ChatColor.translateAlternateColorCodes('&',
				this.getConfig().getString("reallyremove"));
		String msg_removed = ChatColor.translateAlternateColorCodes('&',
				this.getConfig().getString("removed"));
		String msg_nopermsorbase = ChatColor.translateAlternateColorCodes('&',
				this.getConfig().getString("nopermsorbase"));


		if (cmd.getName().equalsIgnoreCase("bb")) {
			// Console senders get a plain message, and the method falls through to return false.
			if (!(sender instanceof Player)) {
				sender.sendMessage("You have to be a Player");
			} else {
				Player p = (Player) sender;
				if (args.length == 0) {
					p.sendMessage(help2);
					return true;
				}
				if (args[0].equalsIgnoreCase("create")) {
					// getBoolean gives false for a name with no record, so a new player counts as
					// baseless.
					if (getCustomConfig().getBoolean(p.getName() + ".hasBase") == false) {
						int y = this.getConfig().getInt("yaxis");
						int x1 = this.getConfig().getInt("random.x.from");
						int x2 = this.getConfig().getInt("random.x.to");
						int z1 = this.getConfig().getInt("random.z.from");
						int z2 = this.getConfig().getInt("random.z.to");
						// Picks an integer uniformly from x1 to x2 inclusive, in either order.
						// With x1=100 and x2=104, the span is 5 and -0.5 + 5*random lies in [-0.5,
						// 4.5). Rounding that gives 0 to 4, so the result is 100 to 104.
						int x_mix = Math.min(x1, x2) + (int) Math.round(-.5 + (1 + Math.abs(x1-x2)) * Math.random());
						int z_mix = Math.min(z1, z2) + (int) Math.round(-.5 + (1 + Math.abs(z1-z2)) * Math.random());
						Location l = new Location(
								Bukkit.getWorld(getConfig().getString("world")),
								x_mix, y, z_mix);
						World w = Bukkit.getWorld(getConfig().getString("world"));
						// The highest tier the player holds wins, because size3 is tested before
						// size2 and size1.
						if (p.hasPermission("bedrockbase.create.size3")) {
							createBase(getConfig().getInt("sizes.size3.width"),
									getConfig().getInt("sizes.size3.height"),
									getConfig().getInt("sizes.size3.lenght"), l,
									w, p, msg_prefix
											+ msg_nospace, msg_prefix
											+ msg_newbase);
							return true;
						} else if (p.hasPermission("bedrockbase.create.size2")) {
							createBase(getConfig().getInt("sizes.size2.width"),
									getConfig().getInt("sizes.size2.height"),
									getConfig().getInt("sizes.size2.lenght"), l,
									w, p, msg_prefix
											+ msg_nospace, msg_prefix
											+ msg_newbase);
							return true;
						} else if (p.hasPermission("bedrockbase.create.size1")) {
							createBase(getConfig().getInt("sizes.size1.width"),
									getConfig().getInt("sizes.size1.height"),
									getConfig().getInt("sizes.size1.lenght"), l,
									w, p, msg_prefix
											+ msg_nospace, msg_prefix
											+ msg_newbase);
							return true;
						} else {
							p.sendMessage(msg_prefix + msg_noperms);
							return true;
						}

					} else {
						p.sendMessage(msg_prefix + msg_nopermsorbase);
						return true;
					}
				}else if (args[0].equalsIgnoreCase("home")){
					if(p.hasPermission("bedrockbase.home")){
						if(getCustomConfig().getBoolean(p.getName() + ".hasBase")){
							// Lands the player one block above the floor at the room's middle.
							// With x=100 and width=9, the player arrives at x 104, the block where
							// createBase put the sign.
							int x=getCustomConfig().getInt(p.getName()+".x")+(getCustomConfig().getInt(p.getName()+".width"))/2;
							int y=getCustomConfig().getInt(p.getName()+".y")+1;
							int z=getCustomConfig().getInt(p.getName()+".z")+(getCustomConfig().getInt(p.getName()+".lenght"))/2;
							Location loc = new Location(Bukkit.getWorld(getConfig().getString("world")), x, y, z);
						p.teleport(loc);
						}else{
							p.sendMessage(msg_prefix+msg_nobase);
						}
						return true;
					}else{
						p.sendMessage(msg_prefix+msg_noperms);
					}
					return true;
				}else if (args[0].equalsIgnoreCase("a_tpbase")){
					// Any count other than one name shows the usage line; a named player with no
					// base drops out of every branch to return false.
					if(args.length==2){
						if(p.hasPermission("bedrockbase.admin")){
							if(getCustomConfig().getBoolean(args[1]+".hasBase")){
								int x=getCustomConfig().getInt(args[1]+".x")+(getCustomConfig().getInt(args[1]+".width"))/2;
								int y=getCustomConfig().getInt(args[1]+".y")+1;
								int z=getCustomConfig().getInt(args[1]+".z")+(getCustomConfig().getInt(args[1]+".lenght"))/2;
								Location loc = new Location(Bukkit.getWorld(getConfig().getString("world")), x, y, z);
								p.teleport(loc);
								p.sendMessage(msg_prefix+ChatColor.YELLOW+"Sucessfully teleportet to "+args[1]);
								return true;
							}
						}else{
							p.sendMessage(msg_prefix+msg_noperms);
							return true;
						}
					}else{
						p.sendMessage(msg_prefix+ChatColor.YELLOW+"Do /bb a_tpbase [Playername]");
						return true;
					}
				}else if (args[0].equalsIgnoreCase("remove")) {
					if (p.hasPermission("bedrockbase.remove")) {
						// This only prompts; the base is cleared by removeaccept, which checks the
						// permission again.
						p.sendMessage(msg_prefix+msg_reallyremove);
						return true;
					}else{
						p.sendMessage(msg_prefix+msg_noperms);
						return true;
					}
				}else  if(args[0].equalsIgnoreCase("removeaccept")){
					if (p.hasPermission("bedrockbase.remove")) {
						if(getCustomConfig().getBoolean(p.getName()+".hasBase")){
							// The stored x, y and z are the corner that createBase built from,
							// which removeBase also expects.
							Location loc=new Location(Bukkit.getWorld(getConfig().getString("world")),
									getCustomConfig().getInt(p.getName()+".x"),
									getCustomConfig().getInt(p.getName()+".y"),
									getCustomConfig().getInt(p.getName()+".z"));
							removeBase(getCustomConfig().getInt(p.getName()+".width"),
									getCustomConfig().getInt(p.getName()+".height"),
									getCustomConfig().getInt(p.getName()+".lenght"),
									loc,Bukkit.getWorld(getConfig().getString("world")));
							// Only hasBase is reset; the other keys stay until the next createBase
							// overwrites them.
							getCustomConfig().set(p.getName()+".hasBase", false);
							saveCustomConfig();
							p.sendMessage(msg_prefix+msg_removed);
							return true;
						}else{
							p.sendMessage(msg_prefix+msg_nobase);
							return true;
						}
					}else{
						p.sendMessage(msg_prefix+msg_noperms);
						return true;
					}
				}else if(args[0].equalsIgnoreCase("a_remove")){
					if(p.hasPermission("bedrockbase.admin")){
						// Returning here keeps args[1] from being read when no name was given.
						if(args.length==1){
							p.sendMessage(msg_prefix+"Do /a_remove [Player]");
							return true;
						}
						if(getCustomConfig().getBoolean(args[1]+".hasBase")){
							Location loc=new Location(Bukkit.getWorld(getConfig().getString("world")),
									getCustomConfig().getInt(args[1]+".x"),
									getCustomConfig().getInt(args[1]+".y"),
									getCustomConfig().getInt(args[1]+".z"));
							removeBase(getCustomConfig().getInt(args[1]+".width"),
									getCustomConfig().getInt(args[1]+".height"),
									getCustomConfig().getInt(args[1]+".lenght"),
									loc,Bukkit.getWorld(getConfig().getString("world")));
							getCustomConfig().set(args[1]+".hasBase", false);
							saveCustomConfig();
							// getPlayer returns null for a player who is offline, so only an
							// online owner is told.
							Player owner = Bukkit.getPlayer(args[1]);
							if(owner != null){
								owner.sendMessage(msg_prefix+msg_removed);
							}
							p.sendMessage(msg_prefix+msg_removed);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public void removeBase(int width, int height, int lenght, Location loc,
			World world) {
		// Clears the same box that createBase scans. For width 4, height 3 and lenght 4, that is
		// x+0 to x+4, y+0 to y+4 and z+0 to z+4, 125 blocks in all, covering the floor, the roof
		// at height+1 and the walls at +width and +lenght. The two outer setType calls hit blocks
		// that the inner loop clears too.
		for (int t = 0; t < height + 2; t++) {
			Block bl = world.getBlockAt((int) loc.getX(), (int) loc.getY() + t,
					(int) loc.getZ());
			bl.setType(Material.AIR);
			for (int i = 0; i < width + 1; i++) {
				Block bl3 = world.getBlockAt((int) loc.getX() + i,
						(int) loc.getY() + t, (int) loc.getZ());
				bl3.setType(Material.AIR);
				for (int z = 0; z < lenght + 1; z++) {
					Block bl2 = world.getBlockAt((int) loc.getX() + i,
							(int) loc.getY() + t, (int) loc.getZ() + z);
					bl2.setType(Material.AIR);
				}
			}
		}
	}

	public void createBase(int width, int height, int lenght, Location loc,
			World world, Player p, String msg_nospace, String msg_newbase) {
		// Stays 0 when the whole box is air; any solid block sets it to 1.
		int np = 0;
		// Scans a width + 1 by lenght + 1 by height + 2 block starting at the corner, the block the
		// base fills and removeBase clears; any non-air block there cancels the build and sends the
		// no-space message instead.
		for (int t = 0; t < height + 2; t++) {
			Block bl = world.getBlockAt((int) loc.getX(), (int) loc.getY() + t,
					(int) loc.getZ());
			if (bl.getType() != Material.AIR) {
				np = 1;
			}
			for (int i = 0; i < width + 1; i++) {
				Block bl3 = world.getBlockAt((int) loc.getX() + i,
						(int) loc.getY() + t, (int) loc.getZ());
				if (bl3.getType() != Material.AIR) {
					np = 1;
				}
				for (int z = 0; z < lenght + 1; z++) {
					Block bl2 = world.getBlockAt((int) loc.getX() + i,
							(int) loc.getY() + t, (int) loc.getZ() + z);
					if (bl2.getType() != Material.AIR) {
						np = 1;
					}
				}
			}
		}
		if (np == 1) {
			p.sendMessage(msg_nospace);
		} else if (np == 0) {
			// Floor of width by lenght blocks at the corner's y; the walls at +width and +lenght
			// close the far edges.
			for (int i = 0; i < width; i++) {
				Block bl = world.getBlockAt((int) loc.getX() + i,
						(int) loc.getY(), (int) loc.getZ());
				bl.setType(Material.BEDROCK);
				for (int z = 0; z < lenght; z++) {
					Block bl2 = world.getBlockAt((int) loc.getX() + i,
							(int) loc.getY(), (int) loc.getZ() + z);
					bl2.setType(Material.BEDROCK);
				}
			}
			// Roof at y + height + 1, which leaves height air blocks between floor and roof.
			for (int i = 0; i < width; i++) {
				Block bl = world.getBlockAt((int) loc.getX() + i,
						(int) loc.getY() + height + 1, (int) loc.getZ());
				bl.setType(Material.BEDROCK);
				for (int z = 0; z < lenght; z++) {
					Block bl2 = world.getBlockAt((int) loc.getX() + i,
							(int) loc.getY() + height + 1, (int) loc.getZ() + z);
					bl2.setType(Material.BEDROCK);
				}
			}
			// Wall along the corner's z, running from the floor up to just under the roof.
			for (int z = 0; z < height + 1; z++) {
				for (int i = 0; i < width; i++) {
					Block bl = world.getBlockAt((int) loc.getX() + i,
							(int) loc.getY() + z, (int) loc.getZ());
					bl.setType(Material.BEDROCK);
				}
			}
			// Opposite wall at z + lenght.
			for (int z = 0; z < height + 1; z++) {
				for (int i = 0; i < width; i++) {
					Block bl = world.getBlockAt((int) loc.getX() + i,
							(int) loc.getY() + z, (int) loc.getZ()
									+ lenght);
					bl.setType(Material.BEDROCK);
				}
			}
			// This wall at x + width runs lenght + 1 blocks, filling the corner column where the z
			// + lenght wall stops at width - 1.
			for (int z = 0; z < height + 1; z++) {
				for (int i = 0; i < lenght + 1; i++) {
					Block bl = world.getBlockAt((int) loc.getX() + width,
							(int) loc.getY() + z, (int) loc.getZ() + i);
					bl.setType(Material.BEDROCK);
				}
			}
			// Wall along the corner's x.
			for (int z = 0; z < height + 1; z++) {
				for (int i = 0; i < lenght; i++) {
					Block bl = world.getBlockAt((int) loc.getX(),
							(int) loc.getY() + z, (int) loc.getZ() + i);
					bl.setType(Material.BEDROCK);
				}
			}
			p.sendMessage(msg_newbase);
			// Integer division: a width of 5 gives 2, so the sign stands two blocks in from the
			// corner, one block above the floor, the same spot /bb home computes.
			Location loc2 = new Location(world, loc.getX() + width / 2,
					loc.getY() + 1, loc.getZ() + lenght / 2);
			p.teleport(loc2);
			Block block = world.getBlockAt(loc2);
			// The player is moved first and the sign is then placed in that same block;
			// sign.update commits the text lines to the world.
			block.setType(Material.SIGN_POST);
			Sign sign = (Sign) block
					.getState();
			sign.setLine(0, "[Base]");
			sign.setLine(1, "Owner:");
			sign.setLine(2, p.getName());
			sign.update();
			// The record is written under the player's name and saved right away, so hasBase is
			// set before any later /bb create check.
			getCustomConfig().createSection(p.getName());
			getCustomConfig().set(p.getName()+".hasBase", true);
			getCustomConfig().set(p.getName()+".height", height);
			getCustomConfig().set(p.getName()+".width", width);
			getCustomConfig().set(p.getName()+".lenght", lenght);
			// Location coordinates are stored as doubles; /bb home and removal read them back with
			// getInt.
			getCustomConfig().set(p.getName()+".x", loc.getX());
			getCustomConfig().set(p.getName()+".y", loc.getY());
			getCustomConfig().set(p.getName()+".z", loc.getZ());
			saveCustomConfig();
		}
	}
	@Override
	public boolean isCancelled(){
		return false;	
	}
	@Override
	public void setCancelled(boolean cancel){
		
	}
}
