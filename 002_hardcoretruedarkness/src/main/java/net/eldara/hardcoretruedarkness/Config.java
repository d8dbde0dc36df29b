/*
 * Declares six entries on one ForgeConfigSpec builder, with defaults and allowed ranges, and
 * builds SPEC from them. On the mod event bus, the Loading and Reloading events for SPEC copy
 * every value into public static fields. LightTextureMixin and ClientDarknessEvents read those
 * fields on each frame or tick. Until the first Loading event runs, the fields hold Java defaults
 * (0, 0L, false), not the spec defaults.
 */
package net.eldara.hardcoretruedarkness;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "hardcoretruedarkness", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {

    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Compared inclusively against the block light coordinate in the mixin: with 0, only level 0
     * gets full local strength.
     */
    private static final ForgeConfigSpec.IntValue PITCH_BLACK_UNTIL_BLOCK_LIGHT_CONFIG = BUILDER
            .comment("Block light level at or below which areas will become pitch black during full 'true darkness' (inclusive). Example: 0 or 1.")
            .defineInRange("pitchBlackUntilBlockLight", 0, 0, 15);
    /**
     * The upper bound is 16, not 15, because the bound is exclusive; with 16 and pitch-black 0,
     * level 15 still gets local strength 1 - 15/16 = 0.0625.
     */
    private static final ForgeConfigSpec.IntValue DIMMING_ENDS_AT_BLOCK_LIGHT_CONFIG = BUILDER
            .comment("Block light level at which the darkness dimming effect completely stops (exclusive). Light levels from pitchBlackUntilBlockLight up to (this value - 1) will be progressively less dimmed. Example: 7 (means level 6 is last affected, level 7 is normal).")
            .defineInRange("dimmingEndsAtBlockLight", 7, 0, 16);

    /**
     * A start greater than nightEndTicks makes the night window wrap past midnight, and the mixin
     * handles that in a separate branch.
     */
    private static final ForgeConfigSpec.LongValue NIGHT_START_TICKS_CONFIG = BUILDER
            .comment("Tick of the day when 'true darkness' night begins (e.g., 13000 for standard night start).")
            .defineInRange("nightStartTicks", 13000L, 0L, 23999L);
    private static final ForgeConfigSpec.LongValue NIGHT_END_TICKS_CONFIG = BUILDER
            .comment("Tick of the day when 'true darkness' night ends (e.g., 23000 for standard night end before dawn).")
            .defineInRange("nightEndTicks", 23000L, 0L, 23999L);
    /**
     * A value of 0 selects the mixin's branch without fades, where strength is only 0 or 1.
     */
    private static final ForgeConfigSpec.LongValue TRANSITION_DURATION_TICKS_CONFIG = BUILDER
            .comment("Duration in ticks for the darkness to fade in/out (e.g., 400 ticks = 20 seconds). Set to 0 for instant change.")
            .defineInRange("transitionDurationTicks", 400L, 0L, 2400L);

    private static final ForgeConfigSpec.BooleanValue IGNORE_DARKNESS_WITH_NIGHT_VISION_CONFIG = BUILDER
            .comment("If true, the darkness effect will be disabled when the player has Night Vision.")
            .define("ignoreDarknessWithNightVision", true);

    /**
     * Must be built after every define call above, because entries added to BUILDER later are not
     * part of this spec.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    public static int pitchBlackUntilBlockLight;
    public static int dimmingEndsAtBlockLight;

    public static long nightStartTicks;
    public static long nightEndTicks;
    public static long transitionDurationTicks;

    public static boolean ignoreDarknessWithNightVision;

    @SubscribeEvent
    public static void onLoad(final ModConfigEvent.Loading event) {
        // The identity check ignores events fired for any other mod's config, so only this spec
        // refreshes the static fields.
        if (event.getConfig().getSpec() == SPEC) {
            loadConfigValues();
            HardcoreTrueDarkness.LOGGER.info("Config loaded for {}", "hardcoretruedarkness");
        }
    }

    @SubscribeEvent
    public static void onReload(final ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == SPEC) {
            loadConfigValues();
            HardcoreTrueDarkness.LOGGER.info("Config reloaded for {}", "hardcoretruedarkness");
        }
    }

    /**
     * Shared by the load and reload handlers; readers see each new value as soon as its field is
     * assigned.
     */
    private static void loadConfigValues() {
        pitchBlackUntilBlockLight = PITCH_BLACK_UNTIL_BLOCK_LIGHT_CONFIG.get();
        dimmingEndsAtBlockLight = DIMMING_ENDS_AT_BLOCK_LIGHT_CONFIG.get();

        nightStartTicks = NIGHT_START_TICKS_CONFIG.get();
        nightEndTicks = NIGHT_END_TICKS_CONFIG.get();
        transitionDurationTicks = TRANSITION_DURATION_TICKS_CONFIG.get();
        ignoreDarknessWithNightVision = IGNORE_DARKNESS_WITH_NIGHT_VISION_CONFIG.get();

        // In the mixin, levels above pitchBlackUntilBlockLight then always get zero local
        // strength. For example, with both set to 5, level 5 is fully dark and level 6 is
        // untouched.
        if (dimmingEndsAtBlockLight <= pitchBlackUntilBlockLight) {
            HardcoreTrueDarkness.LOGGER.warn("Config warning: dimmingEndsAtBlockLight ({}) is not greater than pitchBlackUntilBlockLight ({}). This will result in a sharp cutoff rather than a smooth dimming gradient for higher light levels.", dimmingEndsAtBlockLight, pitchBlackUntilBlockLight);
        }

        HardcoreTrueDarkness.LOGGER.debug("Config Values - PitchBlackUntil: {}, DimmingEndsAt: {}, NightStart: {}, NightEnd: {}, TransitionTicks: {}, IgnoreWithNightVision: {}",
                pitchBlackUntilBlockLight, dimmingEndsAtBlockLight, nightStartTicks, nightEndTicks, transitionDurationTicks, ignoreDarknessWithNightVision);
    }
}
