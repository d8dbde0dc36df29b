package net.eldara.hardcoretruedarkness;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-only listener on the Forge bus. Every tick it writes FORCED_GAMMA_VALUE back into the
 * gamma option, so a change the player makes lasts at most one tick.
 */
@Mod.EventBusSubscriber(modid = HardcoreTrueDarkness.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientDarknessEvents {
    // The target gamma value for the player's settings when true darkness is active.
    // 0.0 is the absolute minimum gamma (very dark).
    private static final double FORCED_GAMMA_VALUE = 0.0;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both the START and END phases. Filtering on END makes the write
        // happen once per tick.
        if (event.phase == TickEvent.Phase.END) {
            Minecraft mc = Minecraft.m_91087_();

            // Returns early until all three fields are set.
            if (mc.f_91066_ == null || mc.f_91074_ == null || mc.f_91073_ == null) {
                return;
            }

            // If Night Vision is active, we don't want to interfere with the player's gamma setting.
            // This allows them to use it as a "brightener".
            if (mc.f_91074_.m_21023_(MobEffects.f_19611_)) {
                return;
            }

            // Get the gamma option instance
            OptionInstance<Double> gammaOption = mc.f_91066_.m_231927_();

            // Check if the gamma option exists and if its value is already what we want
            if (gammaOption != null && gammaOption.m_231551_() != FORCED_GAMMA_VALUE) {
                // Set the gamma to our forced value.
                gammaOption.m_231514_(FORCED_GAMMA_VALUE);
            }
        }
    }
}
