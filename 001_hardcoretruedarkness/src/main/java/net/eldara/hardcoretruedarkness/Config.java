/*
 * Declares eight bounded settings on a Forge config spec, each defaulting to a constant in
 * HardcoreTrueDarkness, and copies their current values into public static fields whenever Forge
 * loads or reloads a config built from that spec. Both event handlers share one copy routine. The
 * static fields therefore hold Java defaults (zero or false) until the first load event, and
 * afterwards they change only on a load or reload.
 */
package net.eldara.hardcoretruedarkness;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * Registered on the mod bus, because config loading and reloading events are posted there rather
 * than on the main game bus.
 */
@Mod.EventBusSubscriber(modid = HardcoreTrueDarkness.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * One builder collects every entry below in declaration order, and static initializers run top
     * to bottom.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * The spec rejects values outside 0 to 15. With the defaults 0 and 7, block light 0 is pitch
     * black and levels 1 to 6 are dimmed.
     */
    private static final ForgeConfigSpec.IntValue PITCH_BLACK_UNTIL_BLOCK_LIGHT_CONFIG = BUILDER
            .comment("Block light level at or below which areas will become pitch black during full 'true darkness' (inclusive). Example: 0 or 1.")
            .defineInRange("pitchBlackUntilBlockLight", HardcoreTrueDarkness.PITCH_BLACK_UNTIL_BLOCK_LIGHT, 0, 15);

    /**
     * The upper bound is 16 rather than 15, so dimming can be made to reach the brightest block
     * light level.
     */
    private static final ForgeConfigSpec.IntValue DIMMING_ENDS_AT_BLOCK_LIGHT_CONFIG = BUILDER
            .comment("Block light level at which the darkness dimming effect completely stops (exclusive). Light levels from pitchBlackUntilBlockLight up to (this value - 1) will be progressively less dimmed. Example: 7 (means level 6 is last affected, level 7 is normal).")
            .defineInRange("dimmingEndsAtBlockLight", HardcoreTrueDarkness.DIMMING_ENDS_AT_BLOCK_LIGHT, 0, 16);

    /**
     * Start and end share the 0 to 23999 range of one day cycle, and nothing here requires the
     * start to come before the end.
     */
    private static final ForgeConfigSpec.LongValue NIGHT_START_TICKS_CONFIG = BUILDER
            .comment("Tick of the day when 'true darkness' night begins (e.g., 13000 for standard night start).")
            .defineInRange("nightStartTicks", HardcoreTrueDarkness.NIGHT_START_TICKS, 0, 23999);

    private static final ForgeConfigSpec.LongValue NIGHT_END_TICKS_CONFIG = BUILDER
            .comment("Tick of the day when 'true darkness' night ends (e.g., 23000 for standard night end before dawn).")
            .defineInRange("nightEndTicks", HardcoreTrueDarkness.NIGHT_END_TICKS, 0, 23999);

    /**
     * Zero is allowed, and the cap of 2400 ticks equals two minutes at 20 ticks per second.
     */
    private static final ForgeConfigSpec.LongValue TRANSITION_DURATION_TICKS_CONFIG = BUILDER
            .comment("Duration in ticks for the darkness to fade in/out (e.g., 400 ticks = 20 seconds). Set to 0 for instant change.")
            .defineInRange("transitionDurationTicks", HardcoreTrueDarkness.TRANSITION_DURATION_TICKS, 0, 2400);

    private static final ForgeConfigSpec.BooleanValue IGNORE_DARKNESS_WITH_NIGHT_VISION_CONFIG = BUILDER
            .comment("If true, the darkness effect will be disabled when the player has Night Vision.")
            .define("ignoreDarknessWithNightVision", HardcoreTrueDarkness.IGNORE_DARKNESS_WITH_NIGHT_VISION);

    private static final ForgeConfigSpec.BooleanValue FORCE_CAVE_DARKNESS_CONFIG = BUILDER
            .comment("If true, areas with sky light at or below 'caveSkyLightThreshold' (typically caves) will be treated as if it's full night for darkness calculation, regardless of the actual time of day. This ensures caves are always truly dark if not lit by block light.")
            .define("forceCaveDarkness", HardcoreTrueDarkness.FORCE_CAVE_DARKNESS);

    private static final ForgeConfigSpec.IntValue CAVE_SKY_LIGHT_THRESHOLD_CONFIG = BUILDER
            .comment("Sky light level (0-15) at or below which 'forceCaveDarkness' applies. 0 means no sky light access (deep underground). Higher values could affect areas under dense tree cover if too high. If caves still seem too bright with 'forceCaveDarkness' enabled, try increasing this value (e.g., to 1 or 2) to account for minor sky light leaks.")
            .defineInRange("caveSkyLightThreshold", HardcoreTrueDarkness.CAVE_SKY_LIGHT_THRESHOLD, 0, 15);

    /**
     * Must stay after every define call, because the built spec holds only the entries added to
     * the builder before build() runs.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * These fields are written only by loadConfigValues. They read as zero or false before the
     * first load event.
     */
    public static int pitchBlackUntilBlockLight;
    public static int dimmingEndsAtBlockLight;
    public static long nightStartTicks;
    public static long nightEndTicks;
    public static long transitionDurationTicks;
    public static boolean ignoreDarknessWithNightVision;
    public static boolean forceCaveDarkness;
    public static int caveSkyLightThreshold;

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent.Loading event) {
        // The loading event fires for each config of this mod. Comparing by identity stops another
        // spec's config from overwriting these fields.
        if (event.getConfig().getSpec() == SPEC) {
            loadConfigValues();
            HardcoreTrueDarkness.LOGGER.info("Config loaded for {}", HardcoreTrueDarkness.MODID);
        }
    }

    @SubscribeEvent
    public static void onReload(final ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == SPEC) {
            loadConfigValues();
            HardcoreTrueDarkness.LOGGER.info("Config reloaded for {}", HardcoreTrueDarkness.MODID);
        }
    }

    /**
     * Reads each value through its spec entry, then checks a relation between two values that the
     * per-entry range checks cannot compare.
     */
    private static void loadConfigValues() {
        pitchBlackUntilBlockLight = PITCH_BLACK_UNTIL_BLOCK_LIGHT_CONFIG.get();
        dimmingEndsAtBlockLight = DIMMING_ENDS_AT_BLOCK_LIGHT_CONFIG.get();
        nightStartTicks = NIGHT_START_TICKS_CONFIG.get();
        nightEndTicks = NIGHT_END_TICKS_CONFIG.get();
        transitionDurationTicks = TRANSITION_DURATION_TICKS_CONFIG.get();
        ignoreDarknessWithNightVision = IGNORE_DARKNESS_WITH_NIGHT_VISION_CONFIG.get();
        forceCaveDarkness = FORCE_CAVE_DARKNESS_CONFIG.get();
        caveSkyLightThreshold = CAVE_SKY_LIGHT_THRESHOLD_CONFIG.get();

        // Basic sanity check for config values
        if (dimmingEndsAtBlockLight <= pitchBlackUntilBlockLight) {
            // For example, pitch black 3 with dimming end 3 logs this warning. The loaded values
            // are still kept as they are.
            HardcoreTrueDarkness.LOGGER.warn("Config warning: dimmingEndsAtBlockLight ({}) is not greater than pitchBlackUntilBlockLight ({}). This will result in a sharp cutoff rather than a smooth dimming gradient for higher light levels.", dimmingEndsAtBlockLight, pitchBlackUntilBlockLight);
        }

        // Logged at debug level, so it shows only when debug output is enabled for this logger.
        HardcoreTrueDarkness.LOGGER.debug("Config Values - PitchBlackUntil: {}, DimmingEndsAt: {}, NightStart: {}, NightEnd: {}, TransitionTicks: {}, IgnoreWithNightVision: {}, ForceCaveDarkness: {}, CaveSkyLightThreshold: {}",
                pitchBlackUntilBlockLight, dimmingEndsAtBlockLight, nightStartTicks, nightEndTicks, transitionDurationTicks, ignoreDarknessWithNightVision, forceCaveDarkness, caveSkyLightThreshold);
    }
}
