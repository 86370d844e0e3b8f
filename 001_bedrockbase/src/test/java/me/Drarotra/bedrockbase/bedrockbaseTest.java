package me.Drarotra.bedrockbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each job of the plug-in, loaded by the stand-in server from this module's plugin.yml and config.yml. */
public class bedrockbaseTest {
	/**
	 * Taken when the class loads, before any test redirects output, so restoreConsole can put the
	 * real stream back.
	 */
	private static final PrintStream CONSOLE = System.out;
	/**
	 * Server.run prints a command's declared usage when onCommand returns false, so the tests read
	 * this prefix as that outcome.
	 */
	private static final String USAGE = "/bb [create|";

	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		// Auto-flush is on, so every println reaches the buffer before the test reads it.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		// The constructor already enables the plug-in, so whatever onEnable prints is in the
		// buffer when a test body begins.
		server = new Server(getClass().getClassLoader(), plugins.getRoot());
	}

	@After
	public void restoreConsole() {
		System.setOut(CONSOLE);
	}

	/** Starts again; with a config, an admin's config.yml is put in the data folder first. */
	private void restart(String config) throws Exception {
		// onDisable runs before the new server is built, so the plug-in can write out its state
		// first.
		server.stop();
		if (config != null) {
			Files.write(file("config.yml").toPath(), config.getBytes("UTF-8"));
		}
		// The buffer is wrapped again but not cleared, so old text stays until the next run().
		start();
	}

	private String run(String... lines) throws Exception {
		// Cleared first, so the returned text is only what these lines printed.
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString("UTF-8");
	}

	private File file(String name) {
		return new File(plugins.getRoot(), "BedrockBase/" + name);
	}

	private FileConfiguration playerdb() {
		return YamlConfiguration.loadConfiguration(file("playerdb.yml"));
	}

	private Material at(FileConfiguration db, String name, int dx, int dy, int dz) {
		// Offsets count from the stored corner: for a base at 3 100 -2, dx 4, dy 0, dz 4 gives the
		// block at 7 100 2.
		return Bukkit.getWorld("world").getBlockAt(db.getInt(name + ".x") + dx, db.getInt(name + ".y") + dy, db.getInt(name + ".z") + dz).getType();
	}

	private void assertAtCentre(String player, String owner) {
		FileConfiguration db = playerdb();
		Location location = Bukkit.getPlayer(player).getLocation();
		// Integer division picks the middle column: width 5 gives x + 2 and width 9 gives x + 4.
		// The zero delta demands an exact match, and y is one above the stored corner.
		assertEquals(db.getInt(owner + ".x") + db.getInt(owner + ".width") / 2, location.getX(), 0);
		assertEquals(db.getInt(owner + ".y") + 1, location.getY(), 0);
		assertEquals(db.getInt(owner + ".z") + db.getInt(owner + ".lenght") / 2, location.getZ(), 0);
	}

	@Test
	public void startWritesEveryDefaultAndThePlayerDatabase() throws Exception {
		// No run() has cleared the buffer yet, so it still holds what onEnable printed.
		assertTrue(out.toString("UTF-8").contains("Successful loaded all Bases"));
		FileConfiguration written = YamlConfiguration.loadConfiguration(file("config.yml"));
		assertEquals(5, written.getInt("sizes.size1.lenght"));
		assertEquals(1000, written.getInt("random.z.to"));
		assertEquals("&aThe base has been removed.", written.getString("removed"));
		assertTrue(file("playerdb.yml").exists());
	}

	@Test
	public void helpForPlayersOnlyTheConsoleIsRefused() throws Exception {
		assertTrue(run("as Alex bb").contains("/bb a_remove [Player]"));
		String console = run("as console bb create");
		assertTrue(console.contains("[console] You have to be a Player"));
		assertTrue(console.contains(USAGE));
	}

	@Test
	public void createBuildsABedrockBoxAtARandomSpotAndTeleports() throws Exception {
		run("grant Alex bedrockbase.create.size1", "as Alex bb create");
		FileConfiguration db = playerdb();
		assertTrue(db.getBoolean("Alex.hasBase"));
		assertEquals(5, db.getInt("Alex.width"));
		assertEquals(100, db.getInt("Alex.y"));
		assertTrue(Math.abs(db.getInt("Alex.x")) <= 1000 && Math.abs(db.getInt("Alex.z")) <= 1000);
		// Floor corners at offsets 0 and 4 and the roof at height 4 must be bedrock. At height 3,
		// the cells at offsets 0 and 5 on each axis must be bedrock and the centre air.
		assertEquals(Material.BEDROCK, at(db, "Alex", 0, 0, 0));
		assertEquals(Material.BEDROCK, at(db, "Alex", 4, 0, 4));
		assertEquals(Material.BEDROCK, at(db, "Alex", 2, 4, 2));
		assertEquals(Material.BEDROCK, at(db, "Alex", 0, 3, 2));
		assertEquals(Material.BEDROCK, at(db, "Alex", 5, 3, 2));
		assertEquals(Material.BEDROCK, at(db, "Alex", 2, 3, 0));
		assertEquals(Material.BEDROCK, at(db, "Alex", 2, 3, 5));
		assertEquals(Material.AIR, at(db, "Alex", 2, 3, 2));
		assertAtCentre("Alex", "Alex");
	}

	@Test
	public void createNeedsASizePermissionTakesTheLargestAndOnlyOnce() throws Exception {
		assertTrue(run("as Alex bb create").contains("You have no permission"));
		assertNull(playerdb().getString("Alex"));
		run("grant Alex bedrockbase.create.size1", "grant Alex bedrockbase.create.size3", "as Alex bb create");
		// With size1 and size3 both granted, a width of 9 shows the larger size was used.
		assertEquals(9, playerdb().getInt("Alex.width"));
		// A second create ends with onCommand returning false.
		assertTrue(run("as Alex bb create").contains(USAGE));
	}

	@Test
	public void createWhereABlockIsInTheWayBuildsNothing() throws Exception {
		// Pinning both ranges to one value fixes the corner at 3 100 -2, so the test knows where
		// the box will go.
		restart("random:\n  x: {from: 3, to: 3}\n  z: {from: -2, to: -2}\n");
		// 8 104 3 is the far corner of the roof layer of a size1 base at 3 100 -2.
		assertTrue(run("sign Carl 8 104 3 x", "grant Alex bedrockbase.create.size1", "as Alex bb create").contains("There is no space"));
		assertEquals(Material.SIGN_POST, Bukkit.getWorld("world").getBlockAt(8, 104, 3).getType());
		// Once the sign is broken the spot is free, and Alex's base is built there.
		run("break Carl 8 104 3", "as Alex bb create");
		String bob = run("grant Bob bedrockbase.create.size2", "as Bob bb create");
		assertTrue(bob.contains("There is no space"));
		assertNull(playerdb().getString("Bob"));
		// 10 100 4 lies past Alex's box, which reaches only x 8 and z 3. Air there shows that no
		// bedrock of Bob's was placed.
		assertEquals(Material.AIR, Bukkit.getWorld("world").getBlockAt(3 + 7, 100, -2 + 6).getType());
		// Bob still stands at 0 0 0, where grant created him, so no teleport happened.
		assertEquals(0, Bukkit.getPlayer("Bob").getLocation().getY(), 0);
	}

	@Test
	public void aBaseOutlastsAStopAndHomeLeadsBackToIt() throws Exception {
		run("grant Alex bedrockbase.create.size2", "as Alex bb create");
		restart(null);
		// The new server made Alex afresh at 0 0 0, so reaching the centre proves the base came
		// back from disk.
		run("grant Alex bedrockbase.home", "as Alex bb home");
		assertTrue(playerdb().getBoolean("Alex.hasBase"));
		assertAtCentre("Alex", "Alex");
	}

	@Test
	public void homeNeedsItsPermissionAndABase() throws Exception {
		assertTrue(run("as Alex bb home").contains("You have no permission"));
		assertTrue(run("grant Alex bedrockbase.home", "as Alex bb home").contains("You have no base"));
	}

	@Test
	public void adminTeleportsToAnotherPlayersBase() throws Exception {
		run("grant Alex bedrockbase.create.size1", "as Alex bb create");
		assertTrue(run("as Bob bb a_tpbase").contains("Do /bb a_tpbase [Playername]"));
		assertTrue(run("as Bob bb a_tpbase Alex").contains("You have no permission"));
		assertTrue(run("grant Bob bedrockbase.admin", "as Bob bb a_tpbase Alex").contains("Sucessfully teleportet to Alex"));
		assertAtCentre("Bob", "Alex");
		// Carl has neither a base nor a player, and the command falls back to the usage text.
		assertTrue(run("as Bob bb a_tpbase Carl").contains(USAGE));
	}

	@Test
	public void removeAsksFirstAndRemoveacceptClearsTheBase() throws Exception {
		run("grant Alex bedrockbase.create.size1", "as Alex bb create");
		assertTrue(run("as Alex bb remove").contains("You have no permission"));
		assertTrue(run("as Alex bb removeaccept").contains("You have no permission"));
		run("grant Alex bedrockbase.remove");
		// remove only asks; hasBase stays true until removeaccept.
		assertTrue(run("as Alex bb remove").contains("Do you really want to remove"));
		assertTrue(playerdb().getBoolean("Alex.hasBase"));
		assertTrue(run("as Alex bb removeaccept").contains("The base has been removed"));
		FileConfiguration db = playerdb();
		assertFalse(db.getBoolean("Alex.hasBase"));
		assertEquals(Material.AIR, at(db, "Alex", 0, 0, 0));
		assertEquals(Material.AIR, at(db, "Alex", 2, 4, 2));
		assertEquals(Material.AIR, at(db, "Alex", 5, 3, 2));
		assertTrue(run("as Alex bb removeaccept").contains("You have no base"));
	}

	@Test
	public void adminRemovesABaseAndTellsItsOwner() throws Exception {
		run("grant Alex bedrockbase.create.size1", "as Alex bb create");
		assertTrue(run("as Bob bb a_remove Alex").contains(USAGE));
		run("grant Bob bedrockbase.admin");
		assertTrue(run("as Bob bb a_remove").contains("Do /a_remove [Player]"));
		String removed = run("as Bob bb a_remove Alex");
		// Both owner and admin receive a message, each printed under their own bracketed name.
		assertTrue(removed.contains("[Alex] ") && removed.contains("[Bob] "));
		FileConfiguration db = playerdb();
		assertFalse(db.getBoolean("Alex.hasBase"));
		assertEquals(Material.AIR, at(db, "Alex", 2, 3, 5));
		assertTrue(run("as Bob bb a_remove Alex").contains(USAGE));
	}

	@Test
	public void adminRemovesTheBaseOfAnOfflineOwner() throws Exception {
		run("grant Alex bedrockbase.create.size1", "as Alex bb create");
		// Alex is not among the restarted server's players, so the removal targets an offline
		// owner.
		restart(null);
		assertTrue(run("grant Bob bedrockbase.admin", "as Bob bb a_remove Alex").contains("[Bob] "));
		assertFalse(playerdb().getBoolean("Alex.hasBase"));
	}
}
