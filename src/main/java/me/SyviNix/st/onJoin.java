/*
 * When a player joins, they are marked as not paired, and if any stored request is still
 * unclaimed, a player with claim permission is told that there are requests waiting.
 */
package me.SyviNix.st;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class onJoin implements Listener {
	
	@EventHandler
	public void OnJoin(PlayerJoinEvent e) {
		
		Player player =  e.getPlayer();
		
		// Later == true checks on InTicket unbox the stored value, so every online player needs an
		// entry.
		onChat.InTicket.put(player.getName(), false);
		
		if (Main.ticketConfig.getConfigurationSection("tickets").getKeys(false).size() != 0) {
			// For example, with three stored requests of which one is claimed, ticketCount ends at
			// 2 and the notice is sent.
			Integer ticketCount = 0;
			for (String key : Main.ticketConfig.getConfigurationSection("tickets").getKeys(false)) {
				if(Main.ticketConfig.getBoolean("tickets." + key + ".claimed") == false) {
					ticketCount++;
				}
			}
			
			if (ticketCount > 0 && player.hasPermission("tickets.claim")) {
				player.sendMessage("§5=================================");
				player.sendMessage("§6There are new tickets to claim!");
				player.sendMessage("§5=================================");
			}
		}
	}
}
