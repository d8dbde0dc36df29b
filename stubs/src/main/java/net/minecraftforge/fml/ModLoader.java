package net.minecraftforge.fml;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Stand-in for the mod loader, on the client side. For each class-path root holding
 * META-INF/mods.toml it reads the classes' annotations without loading them, constructs the @Mod
 * class with that mod's own bus current, registers its @Mod.EventBusSubscriber classes meant for
 * the client, reads the configs the mod registered and posts FMLCommonSetupEvent on its bus.
 */
public class ModLoader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private final ConfigTracker configTracker;

    public ModLoader(Path configDir) {
        this.configTracker = new ConfigTracker(configDir);
    }

    public ConfigTracker getConfigTracker() {
        return configTracker;
    }

    public void loadMods() throws Exception {
        Enumeration<URL> found = ClassLoader.getSystemClassLoader().getResources("META-INF/mods.toml");
        while (found.hasMoreElements()) {
            loadMod(found.nextElement().toURI());
        }
    }

    private void loadMod(URI modsToml) throws Exception {
        Path root = modsToml.getScheme().equals("jar")
                ? FileSystems.newFileSystem(modsToml, Map.of()).getPath("/")
                : Path.of(modsToml).getParent().getParent();
        String modId;
        try (Reader reader = new InputStreamReader(modsToml.toURL().openStream(), StandardCharsets.UTF_8)) {
            // Only the first mods entry is read, where FML sets up each mod a mods.toml lists.
            modId = new TomlParser().parse(reader).<List<Config>>get("mods").get(0).get("modId");
        }
        String modClass = null;
        List<String> forgeBusSubscribers = new ArrayList<>();
        List<String> modBusSubscribers = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG);
                String name = node.name.replace('/', '.');
                for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (annotation.desc.equals(MOD)) {
                        // Any @Mod class counts, whatever id it names, and a later one replaces an
                        // earlier; FML matches the annotation's value to a modId.
                        modClass = name;
                    } else if (annotation.desc.equals(SUBSCRIBER) && forClient(annotation)) {
                        String[] bus = value(annotation, "bus");
                        (bus != null && bus[1].equals("MOD") ? modBusSubscribers : forgeBusSubscribers).add(name);
                    }
                }
            }
        }

        IEventBus modBus = new EventBus();
        ModLoadingContext context = new ModLoadingContext(modId, modBus);
        Class.forName(modClass).getDeclaredConstructor().newInstance();
        for (String subscriber : forgeBusSubscribers) {
            MinecraftForge.EVENT_BUS.register(Class.forName(subscriber));
        }
        for (String subscriber : modBusSubscribers) {
            modBus.register(Class.forName(subscriber));
        }
        for (ModConfig config : context.configs) {
            configTracker.load(config, modBus);
        }
        modBus.post(new FMLCommonSetupEvent());
    }

    /** A subscriber with no sides named is registered on both. */
    private static boolean forClient(AnnotationNode subscriber) {
        List<String[]> sides = value(subscriber, "value");
        return sides == null || sides.stream().anyMatch(side -> side[1].equals("CLIENT"));
    }

    /** An annotation's value as ASM gives it (an enum as {descriptor, name}), or null when left at its default. */
    @SuppressWarnings("unchecked")
    private static <T> T value(AnnotationNode annotation, String name) {
        List<Object> values = annotation.values == null ? Collections.emptyList() : annotation.values;
        for (int i = 0; i < values.size(); i += 2) {
            if (values.get(i).equals(name)) {
                return (T) values.get(i + 1);
            }
        }
        return null;
    }
}
