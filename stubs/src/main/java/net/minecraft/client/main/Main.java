package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.StringJoiner;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoader;

/**
 * Stand-in for the game client's start. It loads the mods on the class path as the loader would,
 * then reads commands, one a line, until "quit" or the end of input. Run it with the stubs jar as
 * Java agent, naming the mixin configs: -javaagent:stubs.jar=hardcoretruedarkness.mixins.json
 */
public class Main {
    private static final Map<String, ResourceKey<Level>> DIMENSIONS = Map.of(
            "overworld", Level.f_46428_,
            "the_nether", ResourceKey.create("the_nether"),
            "the_end", ResourceKey.create("the_end"));

    private final Minecraft mc = Minecraft.m_91087_();
    private final LightTexture lightTexture = new LightTexture();
    private final ModLoader modLoader;

    public Main(Path gameDir) throws Exception {
        modLoader = new ModLoader(gameDir.resolve("config"));
        modLoader.loadMods();
    }

    /** Arguments: --gameDir DIR, the folder that holds config/ (the working folder if not given). */
    public static void main(String[] args) throws Exception {
        // Takes --gameDir only as the sole pair of arguments and otherwise the working folder; the
        // game's Main parses many options and starts the game instead of reading commands.
        Main client = new Main(Path.of(args.length == 2 && args[0].equals("--gameDir") ? args[1] : "."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            client.execute(line, System.out);
        }
    }

    public void execute(String line, PrintStream out) throws Exception {
        if (line.isBlank()) {
            return;
        }
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0] + (words.length - 1)) {
                case "join0" -> {
                    mc.f_91073_ = new Level();
                    mc.f_91074_ = new LocalPlayer();
                }
                case "time1" -> level().dayTime = Long.parseLong(words[1]);
                case "dimension1" -> level().dimension = known(DIMENSIONS.get(words[1]));
                case "effect1" -> {
                    switch (words[1]) {
                        case "night_vision" -> player().activeEffects.add(MobEffects.f_19611_);
                        case "clear" -> player().activeEffects.clear();
                        default -> throw new IllegalArgumentException();
                    }
                }
                case "gamma1" -> mc.f_91066_.m_231927_().m_231514_(Double.parseDouble(words[1]));
                case "tick0" -> tick(1);
                case "tick1" -> tick(Integer.parseInt(words[1]));
                case "lightmap0" -> lightmap(out);
                case "status0" -> status(out);
                default -> throw new IllegalArgumentException();
            }
        } catch (IllegalArgumentException e) {
            out.println("Unknown or malformed command: " + line.trim());
        } catch (IllegalStateException e) {
            out.println(e.getMessage() + ": " + line.trim());
        }
    }

    private static <T> T known(T value) {
        if (value == null) {
            throw new IllegalArgumentException();
        }
        return value;
    }

    private Level level() {
        if (mc.f_91073_ == null) {
            throw new IllegalStateException("Join a world first");
        }
        return mc.f_91073_;
    }

    private LocalPlayer player() {
        level();
        return mc.f_91074_;
    }

    /** Each client tick: changed configs are read again, then START, the clocks move on, END. */
    private void tick(int ticks) throws Exception {
        for (int i = 0; i < ticks; i++) {
            // Changed config files are read again here, at the start of each tick; Forge instead
            // watches them on a thread of its own and reloads them as they change.
            modLoader.getConfigTracker().reloadChanged();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (mc.f_91073_ != null) {
                mc.f_91073_.gameTime++;
                mc.f_91073_.dayTime++;
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /** Sixteen rows, sky light 0 to 15, of sixteen ARGB values, block light 0 to 15. */
    private void lightmap(PrintStream out) {
        lightTexture.m_109881_(1.0f);
        for (int skyLight = 0; skyLight < 16; skyLight++) {
            StringJoiner row = new StringJoiner(" ");
            for (int blockLight = 0; blockLight < 16; blockLight++) {
                row.add(String.format("%08X", lightTexture.lightPixels.m_84985_(blockLight, skyLight)));
            }
            out.println(row);
        }
    }

    private void status(PrintStream out) {
        String gamma = "gamma " + mc.f_91066_.m_231927_().m_231551_();
        if (mc.f_91073_ == null) {
            out.println("not in a world, " + gamma);
        } else {
            out.println("day time " + mc.f_91073_.dayTime + ", dimension " + mc.f_91073_.dimension
                    + ", effects " + mc.f_91074_.activeEffects + ", " + gamma);
        }
    }
}
