/*
 * At the end of each client tick, reads the Double option returned by m_231927_ on mc.f_91066_ and
 * writes 0.0 back whenever it holds any other value, so a changed value is reverted within one
 * tick.
 */
package net.eldara.hardcoretruedarkness;

import net.minecraft.client.Minecraft;
import net.minecraft.client.OptionInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "hardcoretruedarkness", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientDarknessEvents {

    private static final double FORCED_GAMMA_VALUE = 0.0;

    // Keeps the brightness option pinned at the forced value every client tick
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            Minecraft mc = Minecraft.m_91087_();
            // Skips the tick while any of the three client fields is null, as before a world is
            // joined.
            if (mc.f_91066_ == null || mc.f_91074_ == null || mc.f_91073_ == null) {
                return;
            }
            // With the flag on and the effect MobEffects.f_19611_ present, the option is left as
            // is; the next tick after the effect ends writes 0.0 again.
            if (Config.ignoreDarknessWithNightVision && (mc.f_91074_.m_21023_(MobEffects.f_19611_))) {
                return;
            }
            OptionInstance<Double> gammaOption = mc.f_91066_.m_231927_();
            if (gammaOption != null) {
                Double currentGamma = gammaOption.m_231551_();
                if (currentGamma.doubleValue() != FORCED_GAMMA_VALUE) {
                    gammaOption.m_231514_(FORCED_GAMMA_VALUE);
                }
            }
        }
    }
}
