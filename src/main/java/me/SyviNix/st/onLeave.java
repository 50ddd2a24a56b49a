/*
 * When a player quits, any stored request of theirs is deleted and players with claim permission
 * are told about it. If the leaver was paired, the partner's stored request is also deleted, the
 * partner is notified, and both map entries are cleared, leaving the partner with InTicket false.
 */
package me.SyviNix.st;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class onLeave implements Listener {
	
	@EventHandler
	public void OnLeave(PlayerQuitEvent e) {
		
		Player player = e.getPlayer();
		
		// Each claim-permitted player gets the notice at most once, and only when a request is
		// stored under the leaver's name.
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.hasPermission("tickets.claim")) {
				
				for(String key : Main.ticketConfig.getConfigurationSection("tickets").getKeys(false)) {
					if (key.equals(player.getName())) {
						p.sendMessage("§b " + player.getName() + "§5 went offline and his ticket was §cremoved!");
					}
				}
			}
		}
		// The leaver's request is deleted whether or not it was claimed.
		Main.ticketConfig.removeKey("tickets." + player.getName());
		Main.ticketConfig.saveConfig();
		
		if (onChat.InTicket.get(player.getName()) == true) {
			
			String target = onChat.NewChannel.get(player.getName());
			
			// When a staff member leaves, the partner is the requester, so their open request is
			// removed instead of being left claimed by an absent player.
			if (Main.ticketConfig.getConfigurationSection("tickets." + target).getKeys(false).size() != 0) {
				Main.ticketConfig.removeKey("tickets." + target);
				Bukkit.getPlayer(target).sendMessage("§cThe ticket was cancelled because the partner left the game!");
				Main.ticketConfig.saveConfig();
			}
			// The partner keeps an InTicket entry set to false, so their later == true checks
			// still have a value.
			onChat.InTicket.put(target, false);
			onChat.NewChannel.remove(target);
			onChat.InTicket.remove(player.getName());
			onChat.NewChannel.remove(player.getName());
		} else {
			onChat.InTicket.remove(player.getName());
			onChat.NewChannel.remove(player.getName());
		}
		onChat.InTicket.remove(player.getName());
	}
}
