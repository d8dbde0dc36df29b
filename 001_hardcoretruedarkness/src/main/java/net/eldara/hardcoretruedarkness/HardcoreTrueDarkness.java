package net.eldara.hardcoretruedarkness;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * LightTextureMixin reads these constants directly, so changing the darkness behavior means
 * editing them and rebuilding. Config also uses them as its defaults.
 */
@Mod(HardcoreTrueDarkness.MODID)
public class HardcoreTrueDarkness
{
    public static final String MODID = "hardcoretruedarkness";
    public static final Logger LOGGER = LogUtils.getLogger();

    // --- Hardcoded Game Logic Values (No Config File) ---
    public static final int PITCH_BLACK_UNTIL_BLOCK_LIGHT = 0; // Pitch black at block light 0
    public static final int DIMMING_ENDS_AT_BLOCK_LIGHT = 7;   // Dimming stops after 6 (light 7 is normal)
    /**
     * With a transition of 400, darkness fades in over ticks 12600 to 13000 and fades out over
     * ticks 23000 to 23400.
     */
    public static final long NIGHT_START_TICKS = 13000L;
    public static final long NIGHT_END_TICKS = 23000L;
    public static final long TRANSITION_DURATION_TICKS = 400L; // 20 seconds (20 ticks/sec)
    public static final boolean IGNORE_DARKNESS_WITH_NIGHT_VISION = true;
    public static final boolean FORCE_CAVE_DARKNESS = true;
    public static final int CAVE_SKY_LIGHT_THRESHOLD = 1; // Areas with sky light 1 or less are treated as full cave darkness

    /**
     * Runs once when the mod is constructed. Listeners added to the mod bus here receive
     * FMLCommonSetupEvent later.
     */
    public HardcoreTrueDarkness()
    {
        // Register the setup method for modloading
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::commonSetup);

        // Register this instance on the Forge event bus
        MinecraftForge.EVENT_BUS.register(this);

        // No config file registration needed
        LOGGER.info("{} Mod Initialized using hardcoded defaults. No configuration file is used.", MODID);
        LOGGER.debug("Hardcoded Settings: PitchBlackUntil={}, DimmingEndsAt={}, NightStart={}, NightEnd={}, TransitionTicks={}, IgnoreNightVision={}, ForceCaveDarkness={}, CaveSkyLightThreshold={}",
                PITCH_BLACK_UNTIL_BLOCK_LIGHT, DIMMING_ENDS_AT_BLOCK_LIGHT, NIGHT_START_TICKS, NIGHT_END_TICKS, TRANSITION_DURATION_TICKS, IGNORE_DARKNESS_WITH_NIGHT_VISION, FORCE_CAVE_DARKNESS, CAVE_SKY_LIGHT_THRESHOLD);
    }

    private void commonSetup(final FMLCommonSetupEvent event)
    {
        LOGGER.info("{}: Common Setup with hardcoded defaults.", MODID);
    }
}
