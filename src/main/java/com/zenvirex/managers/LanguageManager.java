package com.zenvirex.managers;

import com.zenvirex.ZenviRex;
import com.zenvirex.utils.ColorUtils;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Owns messages.yml: every text the plugin sends, looked up by dotted key.
 */
public class LanguageManager {

    private final ZenviRex plugin;
    private final File file;
    private FileConfiguration messages;

    public LanguageManager(ZenviRex plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "messages.yml");
    }

    public void load() {
        if (!file.exists()) {
            // Copies the bundled default file only when none exists, keeping user edits.
            plugin.saveResource("messages.yml", false);
        }
        // A broken messages.yml loads as empty, so every get then returns its key.
        messages = YamlConfiguration.loadConfiguration(file);
    }

    public void reload() {
        load();
    }

    /**
     * Returns the coloured message under the key, with each {@code {name}} replaced by the value
     * that follows that name in the placeholder pairs; a key the file lacks returns the key itself.
     */
    public String get(String key, String... placeholders) {
        String message = messages.getString(key);
        if (message == null) {
            return key;
        }
        // Colours are applied before the values go in, so a region name is shown as typed.
        message = ColorUtils.colorize(message);
        // Pairs go name then value, and an odd name left at the end is ignored. ("region", "mine")
        // turns {region} into mine, and a value holding a later {name} is replaced again.
        for (int i = 0; i + 1 < placeholders.length; i += 2) {
            message = message.replace("{" + placeholders[i] + "}", placeholders[i + 1]);
        }
        return message;
    }
}
