package me.SyviNix.st;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file of the plugin, read into a YamlConfiguration and written back by saveConfig.
 */
public class MyConfig {
	
	private File file;
	private YamlConfiguration config;
	
	public MyConfig(File file) {
		this.file = file;
		this.config = YamlConfiguration.loadConfiguration(file);
	}
	
	public void saveConfig() {
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Gives an empty section where nothing stands at the path, so callers can count its keys.
	public ConfigurationSection getConfigurationSection(String path) {
		ConfigurationSection section = config.getConfigurationSection(path);
		return section != null ? section : new YamlConfiguration();
	}
	
	public void removeKey(String path) {
		config.set(path, null);
	}
	
	public ConfigurationSection createSection(String path) {
		return config.createSection(path);
	}
	
	public void set(String path, Object value) {
		config.set(path, value);
	}
	
	public Object get(String path) {
		return config.get(path);
	}
	
	// Gives the text of whatever stands at the path, a section included, and null where nothing does.
	public String getString(String path) {
		return config.getString(path);
	}
	
	public boolean getBoolean(String path) {
		return config.getBoolean(path);
	}
}
