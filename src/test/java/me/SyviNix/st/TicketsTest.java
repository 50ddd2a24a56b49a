/*
 * Each test builds a fresh Server over a temporary folder, so the plugin enables with an empty
 * data folder. Everything the server logs and every message a player receives goes into one byte
 * stream. run feeds console lines that join players with the listed permissions, move them, send
 * chat or commands, make them quit or reload the plugin, and returns what those lines printed.
 * Each line a player receives starts with the player's name in brackets, and file() reads the
 * saved tickets.yml back from disk. claimed sets up the common case of an owner whose open ticket
 * a staff member has claimed.
 */
package me.SyviNix.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the plugin through the stand-in server's console. The maps in onChat are static, so every
 * test has players of its own.
 */
public class TicketsTest {
	
	/**
	 * A new folder for each test serves as the plugins folder, so file() finds the plugin's data
	 * under Tickets in it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The log and all players' messages land here in the order they are printed.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;
	
	@Before
	public void start() {
		// Building the Server also enables the plugin and makes this server the one the static
		// Bukkit calls reach.
		server = new Server(folder.getRoot(), new PrintStream(out, true, StandardCharsets.UTF_8));
	}
	
	// Runs the console lines and gives what they printed.
	private String run(String... lines) {
		// Clearing first keeps output from earlier setup calls, such as claimed, out of what this
		// call returns.
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}
	
	/**
	 * Reads the file from disk on each call, so it shows only what the plugin has saved, not what
	 * it holds in memory.
	 */
	private YamlConfiguration file() {
		return YamlConfiguration.loadConfiguration(new File(folder.getRoot(), "Tickets/tickets.yml"));
	}
	
	// The owner opens a ticket at 10 70 -4 and the staff member claims it.
	private String claimed(String owner, String staff) {
		// The tp must come before create, because the ticket keeps the owner's location from the
		// moment of creation; teleportTakesTheClaimerToTheTicket expects 10 70 -4 rather than the
		// join point 0 64 0.
		return run("join " + owner + " tickets.create", "tp " + owner + " 10 70 -4", "join " + staff + " tickets.claim tickets.teleport tickets.close",
				"chat " + owner + " /ticket create Grief my house burned", "chat " + staff + " /ticket claim " + owner);
	}
	
	@Test
	public void enableMakesAnEmptyTicketFileAndReloadRemovesTickets() {
		// Had enabling not saved a tickets section, getConfigurationSection would give null here
		// and the line would throw.
		assertTrue(file().getConfigurationSection("tickets").getKeys(false).isEmpty());
		// e1 stays online through the reload and receives the removal notice.
		assertTrue(run("join e1 tickets.create", "chat e1 /ticket create Grief my house burned", "reload").contains("[e1] §cYour ticket was removed when the server reloaded!"));
		assertNull(file().get("tickets.e1"));
	}
	
	@Test
	public void helpListsOnlyPermittedCommands() {
		// h2 lacks tickets.help, so a bare /ticket is refused. h1 sees the create line because it
		// holds tickets.create, but not the list line.
		String printed = run("join h1 tickets.help tickets.create", "chat h1 /ticket", "join h2 tickets.create", "chat h2 /ticket");
		assertTrue(printed.contains("[h1] §6/ticket create <subject> <reason ...>: §aCreate new ticket"));
		assertFalse(printed.contains("[h1] §6/ticket list"));
		assertTrue(printed.contains("[h2] §cYou don't have permission to that command!"));
	}
	
	@Test
	public void createStoresTheTicketOnceAndTellsStaff() {
		// c2 gets the notice only because it holds tickets.claim. c1's second create is refused,
		// and the file keeps the first ticket.
		String printed = run("join c1 tickets.create", "join c2 tickets.claim", "tp c1 5 70 -3", "chat c1 /ticket create lag the server has lag", "chat c1 /ticket create Grief my house burned");
		assertTrue(printed.contains("[c1] §aYou created a new ticket!"));
		assertTrue(printed.contains("[c2] §6A new ticket has been submitted!"));
		assertTrue(printed.contains("[c1] §cYou already got a ticket!"));
		YamlConfiguration file = file();
		assertEquals("lag", file.getString("tickets.c1.subject"));
		// Only the subject in front is stripped, not the same word inside the reason.
		assertEquals("the server has lag", file.getString("tickets.c1.reason"));
		// The delta of 0 asks for an exact match of the Location read back from YAML.
		assertEquals(-3, ((Location) file.get("tickets.c1.location")).getZ(), 0);
		// Compares boxed false with the stored value, so a missing key (null) would fail as well.
		assertEquals(false, file.get("tickets.c1.claimed"));
	}
	
	@Test
	public void listShowsOnlyUnclaimedTickets() {
		assertTrue(run("join l1 tickets.list", "chat l1 /ticket list").contains("[l1] §cThere are no tickets right now!"));
		// l2's ticket is claimed, so the list must leave it out.
		claimed("l2", "l3");
		String printed = run("join l4 tickets.create", "chat l4 /ticket create Lag it lags", "chat l1 /ticket list");
		assertTrue(printed.contains("[l1] §6l4: §aLag"));
		assertFalse(printed.contains("[l1] §6l2"));
	}
	
	@Test
	public void claimPairsOwnerAndStaffOnce() {
		// k3 tries a ticket that k2 already claimed, then a name that has no ticket.
		String printed = claimed("k1", "k2") + run("join k3 tickets.claim", "chat k3 /ticket claim k1", "chat k3 /ticket claim nobody");
		assertTrue(printed.contains("[k2] §6 You are assisting k1"));
		assertTrue(printed.contains("[k1] §bk2 §6is now assisting you!"));
		assertTrue(printed.contains("[k3] §cThe ticket is already claimed by someone else!"));
		assertTrue(printed.contains("[k3] §cThe ticket doesn't exist!"));
		assertTrue(file().getBoolean("tickets.k1.claimed"));
		assertEquals("k2", file().getString("tickets.k1.claimedby"));
	}
	
	@Test
	public void infoShowsSubjectAndReason() {
		String printed = run("join i1 tickets.create", "join i2 tickets.info", "chat i1 /ticket create Grief my house burned", "chat i2 /ticket info i1");
		// Subject and reason must come as two lines in a row, with nothing printed between them.
		assertTrue(printed.contains("[i2] §6Subject: §aGrief\n[i2] §6Reason: §amy house burned"));
	}
	
	@Test
	public void teleportTakesTheClaimerToTheTicket() {
		claimed("t1", "t2");
		// The bare teleport takes t2 to the ticket it claimed, printed as doubles.
		assertTrue(run("chat t2 /ticket teleport").contains("t2 teleported to 10.0 70.0 -4.0"));
	}
	
	@Test
	public void closeEndsTicketAndPair() {
		claimed("x1", "x2");
		// The steps are: x2 closes, x1 chats in public, x2 closes again with no ticket, then x1,
		// who holds only tickets.create, tries to close.
		String printed = run("chat x2 /close", "chat x1 hi", "chat x2 /close", "chat x1 /close");
		assertTrue(printed.contains("[x2] §cYou closed the ticket!"));
		assertTrue(printed.contains("[x1] §cThe ticket is closed!"));
		assertNull(file().get("tickets.x1"));
		// The public format shows that once the ticket is closed, x1's chat is delivered like
		// anyone's.
		assertTrue(printed.contains("[x2] <x1> hi"));
		assertTrue(printed.contains("[x2] §5You are not in a ticket right now!"));
		assertTrue(printed.contains("[x1] §cOnly staff can close a ticket!"));
	}
	
	@Test
	public void joiningStaffHearOfOpenTickets() {
		run("join j1 tickets.create", "chat j1 /ticket create Grief my house burned");
		// j3 has no permissions and must receive nothing at all.
		String printed = run("join j2 tickets.claim", "join j3");
		assertTrue(printed.contains("[j2] §6There are new tickets to claim!"));
		assertFalse(printed.contains("[j3]"));
	}
	
	@Test
	public void pairedChatReachesOnlyThePair() {
		claimed("p1", "p2");
		// p3 joins after the claim. It must see neither the ticket line nor a public copy of the
		// chat.
		String printed = run("join p3", "chat p1 help me");
		assertTrue(printed.contains("[p1] [§aTicket§f] §3p1§f: §7help me"));
		assertTrue(printed.contains("[p2] [§aTicket§f] §3p1§f: §7help me"));
		assertFalse(printed.contains("[p3]"));
	}
	
	@Test
	public void leavingRemovesTheLeaversTicketAndThePartners() {
		claimed("q1", "q2");
		run("join q3 tickets.create", "chat q3 /ticket create Grief my house burned");
		// A player with no ticket leaves without any offline notice.
		assertFalse(run("join q4", "quit q4").contains("went offline"));
		// q2 is still notified as staff, even while paired with q1.
		assertTrue(run("quit q3").contains("[q2] §b q3§5 went offline and his ticket was §cremoved!"));
		assertNull(file().get("tickets.q3"));
		// When the staff partner leaves, the owner's ticket is removed as well.
		assertTrue(run("quit q2").contains("[q1] §cThe ticket was cancelled because the partner left the game!"));
		assertNull(file().get("tickets.q1"));
		// With no staff online the leaver's ticket still goes, so no claim reaches an offline owner.
		assertTrue(run("join q5 tickets.create", "chat q5 /ticket create Lag it lags", "quit q5", "join q6 tickets.claim", "chat q6 /ticket claim q5").contains("[q6] §cThe ticket doesn't exist!"));
	}
}
