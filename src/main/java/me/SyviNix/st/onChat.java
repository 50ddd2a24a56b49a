/*
 * Turns the chat of paired players into a private two-person channel. InTicket says whether a
 * player is currently paired, and NewChannel gives each paired player's partner; Main and the
 * other listeners both read and write these two maps.
 */
package me.SyviNix.st;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class onChat implements Listener {
	
	public static HashMap<String, Boolean> InTicket = new HashMap<String, Boolean>();
	public static HashMap<String, String> NewChannel = new HashMap<String, String>();
	
	@EventHandler
	public static void OnChat(AsyncPlayerChatEvent e) {
		
		Player player = e.getPlayer();
		
		if (InTicket.containsKey(player.getName())) {
			if (InTicket.get(player.getName()) == true) {
				
				// Cancelling stops the normal broadcast, so the message is echoed only to the
				// sender and their partner.
				e.setCancelled(true);
				
				Player cPartner = Bukkit.getPlayer(NewChannel.get(player.getName()));
				
				player.sendMessage("[§aTicket§f] §3" + player.getName() + "§f: §7" + e.getMessage());
				cPartner.sendMessage("[§aTicket§f] §3" + player.getName() + "§f: §7" + e.getMessage());
			}
		}
	}
}
