/*
 * Starts one client for the whole class, capturing stderr only during startup to check the
 * lifecycle messages, then drives it with text commands through run and reads its 16x16 lightmap
 * through lightmap. The client never leaves a world once joined, so each world test sends join
 * first. That replaces level and player and so resets time, dimension and effects, though not the
 * gamma option.
 */
package net.eldara.hardcoretruedarkness;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.Main;

/** Edition 001 as the stand-in client starts it, driven by its typed commands. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HardcoreTrueDarknessTest {
    @TempDir
    static Path gameDir;
    static Main client;
    static String log;
    /** The lightmap as the game makes it, before any world is joined. */
    static int[][] plain;

    @BeforeAll
    static void start() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The finally restores stderr even when loading throws, so only startup output is
        // captured.
        System.setErr(new PrintStream(captured, true));
        try {
            client = new Main(gameDir);
        } finally {
            System.setErr(err);
        }
        log = captured.toString();
        plain = lightmap();
    }

    /**
     * Returns everything the commands printed; a bad command is reported as a printed line, not
     * thrown.
     */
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
                // Opaque ARGB words such as FF000000 exceed Integer.MAX_VALUE, which parseInt
                // would reject; parseUnsignedInt keeps the bits, giving 0xFF000000 as the negative
                // int the assertions compare with.
                pixels[sky][block] = Integer.parseUnsignedInt(values[block], 16);
            }
        }
        return pixels;
    }

    /** Each colour channel of the pixel is the plain one times the given share, give or take one. */
    static void assertScaled(double share, int plainPixel, int pixel) {
        for (int shift = 0; shift < 24; shift += 8) {
            // The shift takes blue, green and red in turn and skips alpha; e.g. a plain channel of
            // 82 (block light 3, sky light 0) with share 3/7 expects 35.1, so 35 or 36 pass.
            assertEquals(((plainPixel >> shift) & 0xFF) * share, (pixel >> shift) & 0xFF, 1.0);
        }
    }

    @Test
    void startLogsInitialisationAndSetup() {
        assertTrue(log.contains("Mod Initialized"), log);
        assertTrue(log.contains("Common Setup"), log);
    }

    /**
     * Ordered first because no test ever leaves a world once joined, and the unordered tests after
     * it join one.
     */
    @Test
    @Order(1)
    void gammaIsLeftAloneOutsideAWorld() throws Exception {
        assertTrue(run("gamma 1.0", "tick", "status").contains("gamma 1.0"));
    }

    @Test
    void gammaIsForcedToZeroUnlessNightVision() throws Exception {
        assertTrue(run("join", "gamma 1.0", "tick", "status").contains("gamma 0.0"));
        // Stays in the world joined just above, where the tick left gamma at 0.0, so gamma is set
        // to 1.0 again before the tick under night vision.
        assertTrue(run("effect night_vision", "gamma 1.0", "tick", "status").contains("gamma 1.0"));
    }

    @Test
    void nightDarkensLowBlockLight() throws Exception {
        int[][] night = lightmap("join", "time 18000");
        for (int sky = 0; sky < 16; sky++) {
            assertEquals(0xFF000000, night[sky][0]);
            assertScaled(3 / 7.0, plain[sky][3], night[sky][3]);
            for (int block = 7; block < 16; block++) {
                assertEquals(plain[sky][block], night[sky][block]);
            }
        }
    }

    @Test
    void duskFadesInAtHalfStrength() throws Exception {
        int[][] dusk = lightmap("join", "time 12800");
        // 12800 is 200 ticks before the default night start of 13000, where darkness is expected
        // at half strength.
        assertScaled(0.5, plain[8][0], dusk[8][0]);
    }

    @Test
    void dayDarkensOnlyCaves() throws Exception {
        int[][] day = lightmap("join", "time 6000");
        assertEquals(0xFF000000, day[0][0]);
        assertEquals(0xFF000000, day[1][0]);
        for (int sky = 2; sky < 16; sky++) {
            assertArrayEquals(plain[sky], day[sky]);
        }
    }

    @Test
    void netherAndNightVisionLeaveTheLightmap() throws Exception {
        assertArrayEquals(plain, lightmap("join", "time 18000", "dimension the_nether"));
        assertArrayEquals(plain, lightmap("join", "time 18000", "effect night_vision"));
    }
}
