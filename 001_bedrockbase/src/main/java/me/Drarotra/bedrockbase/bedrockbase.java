/*
 * Bukkit plugin that gives each player one hollow bedrock box, called a base, at a random spot,
 * and lets players teleport to it or remove it. Base records live in a separate YAML file,
 * playerdb.yml in the plugin data folder, held in customConfig and loaded lazily through
 * getCustomConfig. Messages, the world name, the y level, the random ranges and the sizes come
 * from the main config. onCommand dispatches the /bb subcommands, which read and write player
 * entries keyed by player name; createBase scans, builds and records a base, and removeBase clears
 * the same box. Every change to a record is followed by saveCustomConfig, and onDisable saves once
 * more.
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
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class bedrockbase extends JavaPlugin implements Listener {
	
	/**
	 * In-memory copy of the player record file; stays null until getCustomConfig or
	 * reloadCustomConfig first runs, which is why saveCustomConfig checks it.
	 */
	private FileConfiguration customConfig = null;
	/**
	 * File the records are saved to; whichever of reloadCustomConfig and saveDefaultConfig runs
	 * first decides it, since each only fills it while it is null.
	 */
	private File customConfigFile = null;
	String help = "&2------------------[BedRockBase]------------------\n&2Developed by BlockForge on Bukkit\n&2/bb  -  &1help\n&2/bb create  -  &1creates a Base\n&2/bb remove  -  &1Removes a Base\n&2/bb home  - &1Teleport to your Base\n&4[Admin Commands]---------------\n&2/bb a_tpbase [Player]  -  &1Teleports to Players Base\n&2/bb a_remove [Player]  -  &1Removes the base of a Player";
	/**
	 * Colour codes are translated once, when the plugin instance is built, rather than on every
	 * /bb call.
	 */
	String help2 = ChatColor.translateAlternateColorCodes('&', help);

	/**
	 * Rereads the record file from disk into a new object, dropping any unsaved in-memory changes,
	 * and attaches defaults from the jar resource customConfig.yml when it is packaged.
	 */
	public void reloadCustomConfig() {
	    if (customConfigFile == null) {
	    customConfigFile = new File(getDataFolder(), "playerdb.yml");
	    }
	    customConfig = YamlConfiguration.loadConfiguration(customConfigFile);

	    // Look for defaults in the jar
	    InputStream defConfigStream = this.getResource("customConfig.yml");
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	        customConfig.setDefaults(defConfig);
	    }
	}
	/**
	 * Lazy accessor; code should go through this rather than the field so the file is loaded on
	 * first use.
	 */
	public FileConfiguration getCustomConfig() {
	    if (customConfig == null) {
	        this.reloadCustomConfig();
	    }
	    return customConfig;
	}
	/**
	 * Does nothing before the first load; an I/O failure only prints a console line, so the
	 * changes stay in memory until a later save succeeds.
	 */
	public void saveCustomConfig() {
	    if (customConfig == null || customConfigFile == null) {
	    return;
	    }
	    try {
	        getCustomConfig().save(customConfigFile);
	    } catch (IOException ex) {
	        System.out.println("[BedrockBase] Fatal Save Error!");
	    }
	}
	/**
	 * Replaces JavaPlugin's config.yml copy: it copies the jar's customConfig.yml into the data
	 * folder only when the target file does not exist yet.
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
	public void onEnable(){
		// Copying defaults before saveConfig writes the keys bundled in the jar's config.yml into
		// the data folder copy, so the lookups in onCommand find values.
		getConfig().options().copyDefaults(true);
		this.saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		// An empty playerdb.yml is created on first start so the load below has a file to read; a
		// creation failure is only printed.
		File players = new File(getDataFolder() , "playerdb.yml");
			if(!players.exists()){
				try {
					players.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			// Loading and then saving right away also sets customConfigFile, so later
			// saveCustomConfig calls are not skipped.
			getCustomConfig();
			this.saveCustomConfig();	
			System.out.println("[BedrockBase] Successful loaded all Bases and Player Files!");
	}
	@Override
	public void onDisable(){
		System.out.println("[BedrockBase] Saving ...");
		this.saveCustomConfig();
		System.out.println("[BedrockBase] Successful saved all Bases and Player Files!");
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandlabel,String[] args) {
		// Each message is read from the main config and coloured on every command; the subcommands
		// put msg_prefix in front of it.
		String msg_prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));
		String msg_nospace = ChatColor.translateAlternateColorCodes('&', getConfig().getString("nospace"));
		String msg_noperms = ChatColor.translateAlternateColorCodes('&', getConfig().getString("noperms"));
		String msg_newbase = ChatColor.translateAlternateColorCodes('&', getConfig().getString("newbase"));
		String msg_nobase = ChatColor.translateAlternateColorCodes('&', getConfig().getString("nobase"));
		String msg_reallyremove = ChatColor.translateAlternateColorCodes('&', getConfig().getString("reallyremove"));
		String msg_removed = ChatColor.translateAlternateColorCodes('&', getConfig().getString("removed"));		
		// Only /bb is handled; other commands, and any branch below that ends without its own
		// return, reach the final return false.
		if(cmd.getName().equalsIgnoreCase("bb")){ 
			// Console and other non-player senders get a note and then fall through to return
			// false.
			if(!(sender instanceof Player)){
				sender.sendMessage("You have to be a Player");
			} else{
				Player p = (Player) sender;
				if(args.length == 0){
					p.sendMessage(help2);
					return true;
				}
				// A player who already has a base gets no message and falls through to return
				// false; a name with no record reads hasBase as false.
				if (args[0].equalsIgnoreCase("create")){
					FileConfiguration bcdb = this.getCustomConfig();
					if(bcdb.getBoolean(p.getName() + ".hasBase") == false){ 
							int y = getConfig().getInt("yaxis");
							int x1 = getConfig().getInt("random.x.from");
							int x2 = getConfig().getInt("random.x.to");
							int z1 = getConfig().getInt("random.z.from");
							int z2 = getConfig().getInt("random.z.to"); 
							// Picks a whole number from min to max inclusive: with from 0 and to
							// 10 the product lies in [0, 11), minus 0.5 gives [-0.5, 10.5), and
							// Math.round maps that onto 0 to 10 with equal chance for each. The
							// order of from and to does not matter.
							int x_mix = Math.min(x1, x2) + (int) Math.round (-0.5+(1 + Math.abs(x1 - x2)) * Math.random());
							int z_mix = Math.min(z1, z2) + (int) Math.round (-0.5+(1 + Math.abs(z1 - z2)) * Math.random());
							// Only x and z are random; every base starts at the configured yaxis.
							Location l = new Location(Bukkit.getWorld(getConfig().getString("world")), x_mix, y, z_mix);
							World w = Bukkit.getWorld(getConfig().getString("world"));
								// Permissions are tried from size3 down, so a player holding
								// several gets the largest size; the size keys use the spelling
								// lenght.
								if(p.hasPermission("bedrockbase.create.size3")){
										createBase(getConfig().getInt("sizes.size3.width"), getConfig().getInt("sizes.size3.height"), getConfig().getInt("sizes.size3.lenght"), l, w, p, msg_prefix+msg_nospace, msg_prefix+msg_newbase);	
										return true;
								} else if(p.hasPermission("bedrockbase.create.size2")){
										createBase(getConfig().getInt("sizes.size2.width"), getConfig().getInt("sizes.size2.height"), getConfig().getInt("sizes.size2.lenght"), l, w, p, msg_prefix+msg_nospace, msg_prefix+msg_newbase);	
										return true;
								} else if(p.hasPermission("bedrockbase.create.size1")){
										createBase(getConfig().getInt("sizes.size1.width"), getConfig().getInt("sizes.size1.height"), getConfig().getInt("sizes.size1.lenght"), l, w, p, msg_prefix+msg_nospace, msg_prefix+msg_newbase);	
										return true;
								} 
								// Reached only when the player holds none of the three size
								// permissions.
								p.sendMessage(msg_prefix+msg_noperms);
							return true;
					}   
				} else if (args[0].equalsIgnoreCase("home")){
						if(p.hasPermission("bedrockbase.home")){
							FileConfiguration bcdb = this.getCustomConfig();
							if(bcdb.getBoolean(p.getName() + ".hasBase") == true){
							// Goes to the middle of the stored box, one block above its floor;
							// with x 100 and width 5, integer division gives 100 + 2 = 102, the
							// same spot createBase sends the owner to.
							int x = (bcdb.getInt(p.getName() + ".x") + (bcdb.getInt(p.getName() + ".width")/2));
							int y = (bcdb.getInt(p.getName() + ".y") + 1);
							int z = (bcdb.getInt(p.getName() + ".z") + (bcdb.getInt(p.getName() + ".lenght")/2));
							Location loc = new Location(Bukkit.getWorld(getConfig().getString("world")), x, y, z);
							p.teleport(loc);
							return true;
							} else {
							p.sendMessage(msg_prefix+msg_nobase);
							return true;
							}
						} else {
							p.sendMessage(msg_prefix+msg_noperms);
							return true;
						}
				} else if (args[0].equalsIgnoreCase("a_tpbase")){
					FileConfiguration bcdb = this.getCustomConfig();
					// The argument count is checked before the admin permission, so anyone sees
					// the usage line; an admin naming a player without a base gets no reply and
					// falls through to return false.
					if(args.length != 2){
						p.sendMessage(msg_prefix+ChatColor.YELLOW+"Do /bb a_tpbase [Playername]");
						return true;
					} else {		
						if(p.hasPermission("bedrockbase.admin")){
							if(bcdb.getBoolean(args[1] + ".hasBase") == true){
								int x = (bcdb.getInt(args[1] + ".x") + (bcdb.getInt(args[1] + ".width")/2));
								int y = (bcdb.getInt(args[1] + ".y") + 1);
								int z = (bcdb.getInt(args[1] + ".z") + (bcdb.getInt(args[1] + ".lenght")/2));
								Location loc = new Location(Bukkit.getWorld(getConfig().getString("world")), x, y, z);
								p.teleport(loc);
								p.sendMessage(msg_prefix+ChatColor.YELLOW+"Sucessfully teleportet to " + args[1]);
								return true;
							}
						} else {
							p.sendMessage(msg_prefix+msg_noperms);
							return true;
						}
					}
				} else if (args[0].equalsIgnoreCase("remove")){
						if(p.hasPermission("bedrockbase.remove")){
							p.sendMessage(msg_prefix+msg_reallyremove);
							return true;
						} else {
							p.sendMessage(msg_prefix+msg_noperms);
							return true;
						}
					} else if (args[0].equalsIgnoreCase("removeaccept")){
						if(p.hasPermission("bedrockbase.remove")){
							FileConfiguration bcdb = this.getCustomConfig();
							// Clears the recorded box and sets hasBase to false; the size and
							// coordinate keys stay in the file until createBase replaces the
							// section.
							if(bcdb.getBoolean(p.getName() + ".hasBase") == true){
								Location loc = new Location(Bukkit.getWorld(getConfig().getString("world")), bcdb.getInt(p.getName() + ".x"), bcdb.getInt(p.getName() + ".y"), bcdb.getInt(p.getName() + ".z"));
								removeBase(bcdb.getInt(p.getName() + ".width"), bcdb.getInt(p.getName() + ".height"), bcdb.getInt(p.getName() + ".lenght"), loc, Bukkit.getWorld(getConfig().getString("world")));
								bcdb.set(p.getName() + ".hasBase", false);	
								this.saveCustomConfig();
								p.sendMessage(msg_prefix+msg_removed);
								return true;
							} else {
								p.sendMessage(msg_prefix+msg_nobase);
								return true;
							}
						} else {
							p.sendMessage(msg_prefix+msg_noperms);
							return true;
						}
					} else if (args[0].equalsIgnoreCase("a_remove")){
						if(p.hasPermission("bedrockbase.admin")){
							// With a single argument only the usage line is sent; a sender without
							// the admin permission, or a target without a base, gets no reply and
							// falls through to return false.
							if(args.length == 1){
								p.sendMessage(msg_prefix+"Do /a_remove [Player]");
								return true;
							} else {
								FileConfiguration bcdb = this.getCustomConfig();
								if(bcdb.getBoolean(args[1] + ".hasBase") == true){
									Location loc;
									loc = new Location(Bukkit.getWorld(getConfig().getString("world")), bcdb.getInt(args[1] + ".x"), bcdb.getInt(args[1] + ".y"), bcdb.getInt(args[1] + ".z"));
								
									removeBase(bcdb.getInt(args[1] + ".width"), bcdb.getInt(args[1] + ".height"), bcdb.getInt(args[1] + ".lenght"), loc, Bukkit.getWorld(getConfig().getString("world")));
									bcdb.set(args[1] + ".hasBase", false);	
									this.saveCustomConfig();
									// the owner is only notified when online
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
		}
		return false;
	}
	 /**
	  * Sets every block in the width+1 by height+2 by lenght+1 box starting at loc to air, the
	  * same box createBase scans and fills, so anything placed inside the base goes too.
	  */
	 public void removeBase(int width, int height, int lenght, Location loc, World world){//just make all bedrock air, because the create command is only possible at places with no block
		 for (int t = 0; t < height+2; t++){
			 Block bl;
			bl = world.getBlockAt((int) loc.getX(), (int)  loc.getY()+t,(int)  loc.getZ());
			bl.setType(Material.AIR);					
			for (int i = 0; i < width+1; i++){
				Block bl3;
				bl3 = world.getBlockAt((int) loc.getX()+i, (int) loc.getY()+t, (int) loc.getZ());
				bl3.setType(Material.AIR);
				for (int z = 0; z < lenght+1; z++){
					Block bl2;
					bl2 = world.getBlockAt((int) loc.getX()+i, (int) loc.getY()+t, (int) loc.getZ() + z);
					bl2.setType(Material.AIR);	
				}
			}
		}
	}	
	 /**
	  * Builds the shell only when the whole box is air, then teleports the player inside and
	  * records the base; on an occupied spot it only sends msg_nospace and stores nothing, so
	  * create can be run again for a new random spot.
	  */
	 @SuppressWarnings("deprecation")
	public void createBase(int width, int height, int lenght, Location loc,World world,Player p, String msg_nospace, String msg_newbase){
		 int np = 0; 
		 
			// Any block that is not air in the width+1 by height+2 by lenght+1 box starting at loc,
			// the box the base fills and removeBase clears, marks the spot as taken. np stays 0 when
			// it is free and becomes 1 otherwise.
			for (int t = 0; t < height+2; t++){
				Block bl;
				bl = world.getBlockAt((int) loc.getX(), (int)  loc.getY()+t,(int)  loc.getZ());
						if (bl.getType() != Material.AIR){
							np = 1;
						}						
					for (int i = 0; i < width+1; i++){
						Block bl3;
						bl3 = world.getBlockAt((int) loc.getX()+i, (int) loc.getY()+t, (int) loc.getZ());
						if (bl3.getType() != Material.AIR){
							np = 1;
						}
						for (int z = 0; z < lenght+1; z++){
							Block bl2;
							bl2 = world.getBlockAt((int) loc.getX()+i, (int) loc.getY()+t, (int) loc.getZ() + z);
							if (bl2.getType() != Material.AIR){
								np = 1;
							}	
						}
					}
				}
				// The shell spans x from loc to loc+width, z from loc to loc+lenght and y from loc
				// to loc+height+1; for width 5, height 3 and lenght 5 that is a 6 by 5 by 6 box
				// with a 4 by 3 by 4 air interior.
				if(np == 0){
							//Fundament
							for (int i = 0; i < width; i++){
								Block bl;
								bl = world.getBlockAt((int) loc.getX()+i, (int) loc.getY(), (int) loc.getZ());
								bl.setType(Material.BEDROCK);
										for (int z = 0; z < lenght; z++){
	   
											Block bl2;
											bl2 = world.getBlockAt((int) loc.getX()+i, (int) loc.getY(), (int) loc.getZ() + z);
											bl2.setType(Material.BEDROCK);
										}
									}
							//Plafond
							for (int i = 0; i < width; i++){
								Block bl;
								bl = world.getBlockAt((int) loc.getX()+i, (int) loc.getY()+height+1, (int) loc.getZ());
								bl.setType(Material.BEDROCK);
										for (int z = 0; z < lenght; z++){
	   
											Block bl2;
											bl2 = world.getBlockAt((int) loc.getX()+i, (int) loc.getY()+height+1, (int) loc.getZ() + z);
											bl2.setType(Material.BEDROCK);
										}
									}
							//Z-AXIS X
							for (int z = 0;z < height+1; z++){
								for (int i = 0; i < width; i++){
									Block axis;
									axis = world.getBlockAt((int) loc.getX()+i, (int) loc.getY()+z, (int) loc.getZ());
									axis.setType(Material.BEDROCK);
								}
							}
							//Z-AXIS X2
							for (int z = 0;z < height+1; z++){
								for (int i = 0; i < width; i++){
									Block axis;
									axis = world.getBlockAt((int) loc.getX()+i, (int) loc.getY()+z, (int) loc.getZ()+lenght);
									axis.setType(Material.BEDROCK);
								}
							}
							//Z-AXIS Z
							for (int z = 0;z < height+1; z++){
								for (int i = 0; i < lenght+1; i++){
									Block axis;
									axis = world.getBlockAt((int) loc.getX()+width, (int) loc.getY()+z, (int) loc.getZ()+i);
									axis.setType(Material.BEDROCK);
								}
							}
							//Z-AXIS Z2
							for (int z = 0;z < height+1; z++){
								for (int i = 0; i < lenght; i++){
									Block axis;
									axis = world.getBlockAt((int) loc.getX(), (int) loc.getY()+z, (int) loc.getZ()+i);
									axis.setType(Material.BEDROCK);
								}
							}
							p.sendMessage(msg_newbase);	
							// Stands the player on the floor in the middle; width/2 is integer
							// division, so width 5 gives an offset of 2, inside the interior range
							// 1 to 4.
							Location loc2 = new Location(world, loc.getX() + width/2, loc.getY() + 1, loc.getZ() + lenght/2);
							p.teleport(loc2);
							FileConfiguration bcdb = this.getCustomConfig();
							// createSection replaces any older section for this name, so keys from
							// a previous record are dropped before the new ones are set; the
							// coordinates are stored as the doubles from loc and read back later
							// with getInt.
							bcdb.createSection(p.getName());
							bcdb.set(p.getName() + ".hasBase", true);	
							bcdb.set(p.getName() + ".height", height);	
							bcdb.set(p.getName() + ".width", width);	
							bcdb.set(p.getName() + ".lenght", lenght);	
							bcdb.set(p.getName() + ".x", loc.getX());
							bcdb.set(p.getName() + ".y", loc.getY());
							bcdb.set(p.getName() + ".z", loc.getZ());
							this.saveCustomConfig();	
						} else if (np == 1){
							p.sendMessage(msg_nospace);
						}				
	}
}
