package net.minecraftforge.fml.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Stand-in for the loader's config handling: reads each registered config from its file in the
 * config folder, writing a missing one with the defaults, and reads a changed file again.
 */
public class ConfigTracker {
    private final Path configDir;
    private final Map<ModConfig, IEventBus> modBuses = new LinkedHashMap<>();
    private final Map<ModConfig, String> contentRead = new LinkedHashMap<>();

    public ConfigTracker(Path configDir) {
        this.configDir = configDir;
    }

    public void load(ModConfig config, IEventBus modBus) throws IOException {
        modBuses.put(config, modBus);
        read(config);
        modBus.post(new ModConfigEvent.Loading(config));
    }

    /** Reads again each config whose file has changed on disk since it was read. */
    public void reloadChanged() throws IOException {
        for (Map.Entry<ModConfig, IEventBus> entry : modBuses.entrySet()) {
            ModConfig config = entry.getKey();
            String content = Files.readString(configDir.resolve(config.getFileName()));
            if (!content.equals(contentRead.get(config))) {
                apply(config, content);
                entry.getValue().post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    private void read(ModConfig config) throws IOException {
        Path file = configDir.resolve(config.getFileName());
        if (Files.notExists(file)) {
            Files.createDirectories(configDir);
            Files.writeString(file, new TomlWriter().writeToString(config.getSpec().defaults()));
        }
        apply(config, Files.readString(file));
    }

    private void apply(ModConfig config, String content) {
        config.getSpec().setConfig(new TomlParser().parse(content));
        contentRead.put(config, content);
    }
}
