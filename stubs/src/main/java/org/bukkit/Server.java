// Stand-in for the Minecraft server (stubs/, see README), the host's part only: it loads the plugin
// that plugin.yml on the classpath names, keeps the online players, hands their commands, chat, joins
// and leaves to the plugin, and prints what they receive. main reads console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	
	private final File pluginsFolder;
	private final PrintStream out;
	private final Map<String, Object> description;
	private final Map<String, Player> players = new LinkedHashMap<>();
	private PluginManager pluginManager;
	private JavaPlugin plugin;
	
	public static void main(String[] args) throws IOException {
		Server server = new Server(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		String line;
		do {
			line = in.readLine();
		} while (server.console(line == null ? "stop" : line));
	}
	
	/** Reads plugin.yml and enables the plugin, with its data folder in pluginsFolder. */
	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		Bukkit.setServer(this);
		enable();
	}
	
	private void enable() {
		String name = (String) description.get("name");
		pluginManager = new PluginManager();
		try {
			plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Could not load " + name, e);
		}
		plugin.init(this, new File(pluginsFolder, name), new Logger(name, null) {
			@Override
			public void info(String message) {
				out.println("[" + name + "] " + message);
			}
		});
		plugin.onEnable();
	}
	
	/** Runs one console line (see README); false once the server has stopped. */
	public boolean console(String line) {
		String[] words = line.trim().split(" +");
		Player player = words.length > 1 ? players.get(words[1]) : null;
		switch (words[0]) {
		case "join":
			player = new Player(words[1], Arrays.asList(words).subList(2, words.length), new Location(0, 64, 0), out);
			players.put(player.getName(), player);
			// Bukkit broadcasts a joined-the-game line to the players here, and a left-the-game
			// line on quit; this stub prints neither.
			pluginManager.callEvent(new PlayerJoinEvent(player));
			break;
		case "tp":
			player.teleport(new Location(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			break;
		case "chat":
			chat(player, line.trim().split(" +", 3)[2]);
			break;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player));
			players.remove(player.getName());
			break;
		case "reload":
			plugin.onDisable();
			enable();
			break;
		case "stop":
			plugin.onDisable();
			return false;
		default:
			out.println("Unknown console command: " + line);
		}
		return true;
	}
	
	private void chat(Player player, String text) {
		if (text.startsWith("/")) {
			String[] words = text.substring(1).split(" +");
			if (((Map<?, ?>) description.get("commands")).containsKey(words[0])) {
				// Bukkit first checks any permission that plugin.yml sets for the command, and
				// sends the usage text when onCommand returns false; this stub does neither.
				plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
			} else {
				player.sendMessage("Unknown command.");
			}
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			for (Player p : players.values()) {
				p.sendMessage("<" + player.getName() + "> " + text);
			}
		}
	}
	
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	
	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}
	
	public Player getPlayer(String name) {
		return players.get(name);
	}
}
