// Stand-in for the Bukkit API (stubs/, see README): a configuration kept in a YAML file, read and
// written with SnakeYAML. A Location is stored as a map marked "==: org.bukkit.Location".
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {
	
	private static final String TYPE = "==";
	
	/** Loads the file, or gives an empty configuration where it is missing. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try {
				Object root = new Yaml().load(Files.readString(file.toPath()));
				if (root instanceof Map) {
					read(config, (Map<?, ?>) root);
				}
			} catch (IOException e) {
				// Bukkit's loadConfiguration logs a read error and still returns the
				// configuration; this stub throws instead.
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}
	
	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.writeString(file.toPath(), new Yaml(options).dump(write(this)));
	}
	
	private static void read(ConfigurationSection section, Map<?, ?> map) {
		for (Map.Entry<?, ?> entry : map.entrySet()) {
			String key = String.valueOf(entry.getKey());
			if (!(entry.getValue() instanceof Map)) {
				section.set(key, entry.getValue());
				continue;
			}
			Map<?, ?> value = (Map<?, ?>) entry.getValue();
			if (Location.class.getName().equals(value.get(TYPE))) {
				section.set(key, new Location(number(value, "x"), number(value, "y"), number(value, "z")));
			} else {
				read(section.createSection(key), value);
			}
		}
	}
	
	private static double number(Map<?, ?> map, String key) {
		return ((Number) map.get(key)).doubleValue();
	}
	
	private static Object write(Object value) {
		if (value instanceof ConfigurationSection) {
			ConfigurationSection section = (ConfigurationSection) value;
			Map<String, Object> map = new LinkedHashMap<>();
			for (String key : section.getKeys(false)) {
				map.put(key, write(section.get(key)));
			}
			return map;
		}
		if (value instanceof Location) {
			Location location = (Location) value;
			// Bukkit also stores the world, yaw and pitch of a Location; this stub keeps only x, y
			// and z.
			return Map.of(TYPE, Location.class.getName(), "x", location.getX(), "y", location.getY(), "z", location.getZ());
		}
		return value;
	}
}
