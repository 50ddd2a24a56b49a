// Stand-in for the Bukkit API (stubs/, see README): an online player of the stand-in server, whose
// messages and teleports are printed to the server's output.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Collection;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	
	private final String name;
	private final Collection<String> permissions;
	private final PrintStream out;
	private Location location;
	
	public Player(String name, Collection<String> permissions, Location location, PrintStream out) {
		this.name = name;
		this.permissions = permissions;
		this.location = location;
		this.out = out;
	}
	
	public String getName() {
		return name;
	}
	
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}
	
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}
	
	public Location getLocation() {
		return location;
	}
	
	public void teleport(Location to) {
		location = to;
		out.println(name + " teleported to " + to.getX() + " " + to.getY() + " " + to.getZ());
	}
}
