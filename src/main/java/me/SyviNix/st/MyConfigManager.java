package me.SyviNix.st;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Hands out the YAML files in the plugin's data folder.
 */
public class MyConfigManager {
	
	private JavaPlugin plugin;
	
	public MyConfigManager(JavaPlugin plugin) {
		this.plugin = plugin;
	}
	
	// The file is loaded when present; where it is missing, the first saveConfig makes it.
	public MyConfig getNewConfig(String fileName) {
		return new MyConfig(new File(plugin.getDataFolder(), fileName));
	}
}
