// Stand-in for the Bukkit API (stubs/, see README): the static entry to the running Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;

public final class Bukkit {
	
	private static Server server;
	
	static void setServer(Server running) {
		server = running;
	}
	
	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}
	
	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}
}
