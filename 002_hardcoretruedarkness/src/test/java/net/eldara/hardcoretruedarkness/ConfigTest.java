/*
 * Starts one client for the class with stderr redirected into log until stop, so messages logged
 * at start and at later reloads can both be checked. firstFile and firstLog hold the config file
 * and the log as the first start left them, before any test rewrites the file through configure.
 */
package net.eldara.hardcoretruedarkness;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.Main;

/** Edition 002 as the stand-in client starts it, its config file edited while it runs. */
class ConfigTest {
    @TempDir
    static Path gameDir;
    static Path configFile;
    static Main client;
    static PrintStream err = System.err;
    static ByteArrayOutputStream log = new ByteArrayOutputStream();
    static String firstFile;
    static String firstLog;
    /** The lightmap as the game makes it, before any world is joined. */
    static int[][] plain;

    @BeforeAll
    static void start() throws Exception {
        System.setErr(new PrintStream(log, true));
        client = new Main(gameDir);
        configFile = gameDir.resolve("config/hardcoretruedarkness-client.toml");
        firstFile = Files.readString(configFile);
        firstLog = log.toString();
        plain = lightmap();
    }

    @AfterAll
    static void stop() {
        System.setErr(err);
    }

    static String run(String... commands) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String command : commands) {
            client.execute(command, new PrintStream(out, true));
        }
        return out.toString();
    }

    /** Pixels by [sky light][block light]. */
    static int[][] lightmap(String... commands) throws Exception {
        run(commands);
        String[] rows = run("lightmap").trim().split("\\R");
        int[][] pixels = new int[16][16];
        for (int sky = 0; sky < 16; sky++) {
            String[] values = rows[sky].split(" ");
            for (int block = 0; block < 16; block++) {
                pixels[sky][block] = Integer.parseUnsignedInt(values[block], 16);
            }
        }
        return pixels;
    }

    /** Writes the file with these lines alone, the rest left to their defaults, and lets a tick pass. */
    static void configure(String... lines) throws Exception {
        Files.writeString(configFile, String.join("\n", lines));
        // The tick reloads the changed file before its START event.
        run("join", "tick");
    }

    static void assertHalf(int plainPixel, int pixel) {
        // Compares only the lowest byte; e.g. plain[0][0] is 0xFF282828, blue 40, so 19 to 21
        // passes.
        assertEquals((plainPixel & 0xFF) / 2.0, pixel & 0xFF, 1.0);
    }

    @Test
    void firstStartWritesDefaultsAndDarkensWithoutCaveRule() throws Exception {
        assertTrue(firstFile.contains("dimmingEndsAtBlockLight = 7") && firstFile.contains("nightStartTicks = 13000")
                && firstFile.contains("# If true, the darkness effect will be disabled"), firstFile);
        assertTrue(firstLog.contains("Config loaded for hardcoretruedarkness"), firstLog);
        // An empty file leaves every value at its default; by day the whole lightmap then stays
        // plain, while edition 001 blackens sky light 0 and 1 at block light 0.
        configure();
        int[][] night = lightmap("time 18000");
        assertEquals(0xFF000000, night[5][0]);
        // plain[5][3] is 40 + 14 * 5 = 110, the brighter light counting, so 3/7 of it is 47.1,
        // give or take one.
        assertEquals((plain[5][3] & 0xFF) * 3 / 7.0, night[5][3] & 0xFF, 1.0);
        assertEquals(plain[5][7], night[5][7]);
        assertArrayEquals(plain, lightmap("time 6000"));
    }

    @Test
    void nightWindowsFromTheFile() throws Exception {
        configure("nightStartTicks = 1000", "nightEndTicks = 5000", "transitionDurationTicks = 0");
        // No transition: 2000 lies inside 1000 to 5000 and is black, 6000 after it and plain.
        assertEquals(0xFF000000, lightmap("time 2000")[0][0]);
        assertArrayEquals(plain, lightmap("time 6000"));

        configure("nightStartTicks = 22000", "nightEndTicks = 1000", "transitionDurationTicks = 400");
        // A window across midnight: half strength 200 ticks before its start (21800) and 200 after
        // its end (1200), full darkness at 500.
        assertHalf(plain[0][0], lightmap("time 21800")[0][0]);
        assertHalf(plain[0][0], lightmap("time 1200")[0][0]);
        assertEquals(0xFF000000, lightmap("time 500")[0][0]);

        configure("nightStartTicks = 13000", "nightEndTicks = 23800", "transitionDurationTicks = 400");
        // Day time 24000 counts as 0, 200 ticks past an end of 23800, so it is half.
        assertHalf(plain[0][0], lightmap("time 24000")[0][0]);
        configure("nightStartTicks = 100", "nightEndTicks = 12000", "transitionDurationTicks = 400");
        // 23900 is 200 ticks before a start of 100 counted across midnight.
        assertHalf(plain[0][0], lightmap("time 23900")[0][0]);
    }

    @Test
    void anEditTakesEffectAtTheNextTick() throws Exception {
        configure();
        // Written with no tick after it, so the lightmap below must still show the old values,
        // block light 7 plain.
        Files.writeString(configFile, "dimmingEndsAtBlockLight = 10");
        assertEquals(plain[0][7], lightmap("time 18000")[0][7]);
        // Marks the log's length so only a reload message from the coming tick counts.
        int logged = log.size();
        int[][] edited = lightmap("tick", "time 18000");
        assertTrue(edited[0][7] != plain[0][7] && edited[0][10] == plain[0][10]);
        assertTrue(log.toString().substring(logged).contains("Config reloaded for hardcoretruedarkness"));
    }

    @Test
    void nightVisionIgnoredOnlyWhenConfigured() throws Exception {
        configure("ignoreDarknessWithNightVision = false");
        assertTrue(run("effect night_vision", "gamma 1.0", "tick", "status").contains("gamma 0.0"));
        assertEquals(0xFF000000, lightmap("time 18000")[0][0]);

        configure("ignoreDarknessWithNightVision = true");
        // configure rejoined, dropping the effect, so it is added again.
        assertTrue(run("effect night_vision", "gamma 1.0", "tick", "status").contains("gamma 1.0"));
        assertArrayEquals(plain, lightmap("time 18000"));
    }

    @Test
    void mistakesInTheFile() throws Exception {
        configure("pitchBlackUntilBlockLight = 5", "dimmingEndsAtBlockLight = 5");
        assertTrue(log.toString().contains("Config warning: dimmingEndsAtBlockLight (5)"));
        // Equal thresholds leave no fade: block light 5 is black and 6 already plain.
        int[][] hardEdge = lightmap("time 18000");
        assertEquals(0xFF000000, hardEdge[0][5]);
        assertEquals(plain[0][6], hardEdge[0][6]);

        configure("dimmingEndsAtBlockLight = 40");
        // 40 is out of range, so dimmingEndsAtBlockLight falls back to 7, and
        // pitchBlackUntilBlockLight, not written, falls back to its default: 6 is dimmed, 7 plain.
        int[][] fallback = lightmap("time 18000");
        assertTrue(fallback[0][6] != plain[0][6] && fallback[0][7] == plain[0][7]);
    }
}
