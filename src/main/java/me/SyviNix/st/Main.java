/*
 * Runs a help-request system: a player files a request with /ticket create, staff list and claim
 * it, and the two players are then joined in a private chat until a staff member runs /close.
 * Requests are stored in tickets.yml under "tickets.<playerName>" with subject, reason, location,
 * claimed and claimedby keys, and the static ticketConfig is shared with the three listeners. The
 * pairing lives in two static maps in onChat: InTicket marks who is in a private chat and
 * NewChannel maps each partner to the other. Claim sets both maps, and close or a quit clears
 * them.
 */
package me.SyviNix.st;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	public static MyConfigManager manager;
	/**
	 * Read by the listeners as well as the commands; it is assigned in onEnable, so it is null
	 * until the plugin has enabled.
	 */
	public static MyConfig ticketConfig;
	public static MyConfig dConfig;
	
	@Override
	public void onEnable() {
		getLogger().info("Server Tickets has been enabled!");
		getServer().getPluginManager().registerEvents(new onChat(), this);
		getServer().getPluginManager().registerEvents(new onJoin(), this);
		getServer().getPluginManager().registerEvents(new onLeave(), this);
		
		manager = new MyConfigManager(this);
		ticketConfig = manager.getNewConfig("tickets.yml");
		ticketConfig.saveConfig();
		
		// Gives each online player an InTicket entry so the later get(...) == true checks have a
		// Boolean to unbox, then drops any request they still had stored and asks them to file a
		// new one.
		for (Player p : Bukkit.getOnlinePlayers()) {
			onChat.InTicket.put(p.getName(), false);
			
			if (ticketConfig.getConfigurationSection("tickets." + p.getName()).getKeys(false).size() !=  0) {
				ticketConfig.removeKey("tickets." + p.getName());
				p.sendMessage("§cYour ticket was removed when the server reloaded!");
				p.sendMessage("§cPlease create a new ticket!");
				ticketConfig.saveConfig();
			}
		}
		
		// In Bukkit, createSection replaces whatever is at the path with an empty section, so this
		// also clears the requests of offline players and leaves a "tickets" section for later
		// getConfigurationSection("tickets") calls to find.
		ticketConfig.createSection("tickets");
		ticketConfig.saveConfig();
	
	}
	
	public void onDisable() {
		getLogger().info("Server Tickets has been disabled!");
		
		// Performs the same clearing as onEnable, so no request survives a disable and enable
		// cycle.
		for (Player p : Bukkit.getOnlinePlayers()) {
			onChat.InTicket.put(p.getName(), false);
			
			if (ticketConfig.getConfigurationSection("tickets." + p.getName()).getKeys(false).size() !=  0) {
				ticketConfig.removeKey("tickets." + p.getName());
				p.sendMessage("§cYour ticket was removed when the server reloaded!");
				p.sendMessage("§cPlease create a new ticket!");
				ticketConfig.saveConfig();
			}
		}
		
		ticketConfig.createSection("tickets");
		ticketConfig.saveConfig();
		
	}
	
	/**
	 * Serves both /ticket and /close. For /ticket the subcommand is chosen by argument count: none
	 * shows help, one handles list and teleport, two handle claim and info, and more than two
	 * handle create. It always returns true, so Bukkit never prints the command's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player player = (Player) sender;
		
		if (cmd.getName().equalsIgnoreCase("ticket")) {
			
			// The help menu shows only the lines for subcommands the sender holds the permission
			// for.
			if (args.length == 0) {
				if (player.hasPermission("tickets.help")) {
					player.sendMessage("§5===========================");
					player.sendMessage("§6/ticket: §aShow this menu");
					if (player.hasPermission("tickets.create")) {
						player.sendMessage("§6/ticket create <subject> <reason ...>: §aCreate new ticket");
					}
					if (player.hasPermission("tickets.info")) {
						player.sendMessage("§6/ticket info: §aShow ticket info");						
					}
					if (player.hasPermission("tickets.claim")) {
						player.sendMessage("§6/ticket claim <user>: §aClaim a ticket");
					}
					if (player.hasPermission("tickets.teleport")) {
						player.sendMessage("§6/ticket teleport: §aTeleport to ticket location");						
					}
					if (player.hasPermission("tickets.close")) {
						player.sendMessage("§6/close: §aClose your current ticket");						
					}
					if (player.hasPermission("tickets.list")) {
						player.sendMessage("§6/ticket list: §aList of all open tickets");						
					}
					player.sendMessage("§5===========================");
				} else {
					player.sendMessage("§cYou don't have permission to that command!");
				}
			}
			
			if (args.length == 2) {
				
				if (args[0].equalsIgnoreCase("claim")) {
					if (player.hasPermission("tickets.claim")) {
						String user = args[1];
						Player target = Bukkit.getPlayer(user);
						
						// Any value stored under tickets.<user> counts as an existing request, and
						// a request whose claimed flag is already true is refused.
						if (ticketConfig.getString("tickets." + user) != null) {
							
							if (ticketConfig.getBoolean("tickets." + user + ".claimed") == false) {
								
								String subject = ticketConfig.getString("tickets." + target.getName() + ".subject");
								String reason = ticketConfig.getString("tickets." + target.getName() + ".reason");
								
								player.sendMessage("");
								player.sendMessage("§5===================================");
								player.sendMessage("§6 You are assisting " + target.getName());
								player.sendMessage("");
								player.sendMessage("§6Subject: §a" + subject);
								player.sendMessage("§6Reason: §a" + reason);
								player.sendMessage("§5===================================");
								player.sendMessage("");
								
								target.sendMessage("");
								target.sendMessage("§5===================================");
								target.sendMessage("§b" + player.getName() + " §6is now assisting you!");
								target.sendMessage("§5===================================");
								target.sendMessage("");
								
								// Recording the claimer and setting claimed to true keeps the
								// request out of /ticket list and the join notice, and makes any
								// later claim of it fail.
								ticketConfig.set("tickets." + user + ".claimedby", player.getName());
								ticketConfig.set("tickets." + user + ".claimed", true);
								ticketConfig.saveConfig();
								
								// The pairing is stored in both directions, so chat from either
								// side reaches the other player, and /close or a quit from either
								// side can find the partner.
								onChat.InTicket.put(user, true);
								onChat.InTicket.put(player.getName(), true);
								onChat.NewChannel.put(player.getName(), user);
								onChat.NewChannel.put(user, player.getName());
								
							} else {
								player.sendMessage("§cThe ticket is already claimed by someone else!");
							}
						} else {
							player.sendMessage("§cThe ticket doesn't exist!");
						}
						
					} else {
						player.sendMessage("§cYou don't have permission to that command!");
					}
				}
				
				if (args[0].equalsIgnoreCase("info")) {
					if (player.hasPermission("tickets.info")) {
						
						String target = args[1];
						
						// Nothing is sent when the named player has no stored keys.
						if (ticketConfig.getConfigurationSection("tickets." + target).getKeys(false).size() !=  0) {
							
							String subject = ticketConfig.getString("tickets." + target + ".subject");
							String reason = ticketConfig.getString("tickets." + target + ".reason");
							
							player.sendMessage("");
							player.sendMessage("§5===================================");
							player.sendMessage("§6Subject: §a" + subject);
							player.sendMessage("§6Reason: §a" + reason);
							player.sendMessage("§5===================================");
							player.sendMessage("");
						}
					} else {
						player.sendMessage("§cYou don't have permission to that command!");
					}
				}
			}
			
			if (args.length > 2) {
				
				if (args[0].equalsIgnoreCase("create")) {
					if (player.hasPermission("tickets.create")) {
						
						// A player can hold only one request at a time; a second create is refused
						// until the first is removed.
						if (ticketConfig.getString("tickets." + player.getName()) == null) {
							
							ticketConfig.createSection("tickets." + player.getName());
							// Example: "/ticket create Grief my house burned" gives subject
							// "Grief" and reason "my house burned". The loop joins everything from
							// args[1] onward, then the subject is stripped once from the front.
							ticketConfig.set("tickets." + player.getName() + ".subject", args[1]);
							
							StringBuilder sb = new StringBuilder();
							for (int i = 1; i < args.length; i++) {
								sb.append(args[i]).append(" ");
							}
							
							// Because args.length > 2, the reason always keeps at least one word
							// after the subject is stripped.
							String reason = sb.toString().trim().substring(args[1].length()).trim();
							
							ticketConfig.set("tickets." + player.getName() + ".reason", reason);
							// The Location is stored as a serialized config value, and teleport
							// reads it back with a cast to Location.
							ticketConfig.set("tickets." + player.getName() + ".location", player.getLocation());
							ticketConfig.set("tickets." + player.getName() + ".claimed", false);
							ticketConfig.saveConfig();
							
							player.sendMessage("§aYou created a new ticket! A staffmember will help you soon.");
							
							// Every online player who can claim requests is told a new one exists,
							// whether or not they are already in a ticket.
							for (Player p : Bukkit.getOnlinePlayers()) {
								if (p.hasPermission("tickets.claim")) {
									p.sendMessage("§5=================================");
									p.sendMessage("§6A new ticket has been submitted!");
									p.sendMessage("§5=================================");
								}
							}
						} else {
							player.sendMessage("§cYou already got a ticket!");
						}
					} else {
						player.sendMessage("§cYou don't have permission to that command!");
					}
				}
			}
			
			if (args.length == 1) {
				
				if (args[0].equalsIgnoreCase("list")) {
					if (player.hasPermission("tickets.list")) {
						try {
							// An exception here, for example a missing "tickets" section, is
							// reported the same way as an empty list.
							if (ticketConfig.getConfigurationSection("tickets").getKeys(false).size() !=  0) {
								player.sendMessage("");
								player.sendMessage("§5+++++§6OPEN TICKETS§5+++++");
								
								for (String key : ticketConfig.getConfigurationSection("tickets").getKeys(false)) {
									// Only unclaimed requests are printed, so the header and
									// footer still appear when every stored request is claimed.
									if (ticketConfig.getBoolean("tickets." + key + ".claimed") == false) {
										
										String subject = ticketConfig.getString("tickets." + key + ".subject");
										player.sendMessage("§6" + key + ": " + "§a" + subject);
									}
								}
								player.sendMessage("");
								player.sendMessage("§5++++++++++++++++++++++");
							} else {
								player.sendMessage("§cThere are no tickets right now!");
							}
						} catch (Exception e) {
							player.sendMessage("§cThere are no tickets right now!");
						}
					} else {
						player.sendMessage("§cYou don't have permission to that command!");
					}
				}
				
				if (args[0].equalsIgnoreCase("teleport")) {
					if (player.hasPermission("tickets.teleport")) {
						// Teleport works only while paired and sends the player to the location
						// saved under the partner's name, which is where that partner stood when
						// they created the request.
						if (onChat.InTicket.get(player.getName()) == true) {
							
							String target = onChat.NewChannel.get(player.getName());
							
							player.teleport((Location) ticketConfig.get("tickets." + target + ".location"));
						}
					} else {
						player.sendMessage("§cYou don't have permission to that command!");
					}
				}
			}
		}
		
		if (cmd.getName().equalsIgnoreCase("close")) {
			if (player.hasPermission("tickets.close")) {
				// Closing deletes the partner's stored request and unpairs both players.
				if (onChat.InTicket.get(player.getName()) == true) {
					
					Player target = Bukkit.getPlayer(onChat.NewChannel.get(player.getName()));
					
					player.sendMessage("§cYou closed the ticket!");
					target.sendMessage("§cThe ticket is closed!");
					
					ticketConfig.removeKey("tickets." + target.getName());
					ticketConfig.saveConfig();
					
					// The partner's name is read from NewChannel before the player's own entry is
					// removed at the last step; if the removals were swapped, that lookup would
					// return null.
					onChat.InTicket.put(onChat.NewChannel.get(player.getName()), false);
					onChat.InTicket.put(player.getName(), false);
					onChat.NewChannel.remove(onChat.NewChannel.get(player.getName()));
					onChat.NewChannel.remove(player.getName());
				} else {
					player.sendMessage("§5You are not in a ticket right now!");
				}
			} else {
				player.sendMessage("§cOnly staff can close a ticket!");
			}
		}
		
		return true;
	}
}
