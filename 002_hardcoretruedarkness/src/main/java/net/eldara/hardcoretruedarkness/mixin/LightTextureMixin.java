/*
 * Adds per-instance state to LightTexture and hooks its method m_109881_(F)V in two places. A HEAD
 * injection first computes a night strength from 0 to 1 from the time of day and the configured
 * window and fades. A redirect then intercepts every NativeImage.m_84988_ pixel write in that
 * method. The redirect multiplies that strength by a local strength drawn from the pixel's x
 * coordinate, read as block light, and darkens the colour. The two hooks share the @Unique fields,
 * and the redirect depends on the HEAD hook having run earlier in the same call.
 */
package net.eldara.hardcoretruedarkness.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.eldara.hardcoretruedarkness.Config;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightTexture.class)
public abstract class LightTextureMixin {

    @Unique
    private long hardcoretruedarkness$lastTickUpdated = -1;
    /**
     * Holds the time-based strength in 0..1. It is written once per m_109881_ call and read for
     * every pixel written during that call.
     */
    @Unique
    private float hardcoretruedarkness$cachedDarknessEffectStrength = 0.0f;
    @Unique
    private boolean hardcoretruedarkness$cachedIsOverworld = false;
    @Unique
    private boolean hardcoretruedarkness$playerHasNightVisionCache = false;


    // Computes how strong the night darkness is right now (0 = none, 1 = full), fading in/out around the configured night window
    @Unique
    private void hardcoretruedarkness$updateCachedValues(Minecraft mc) {
        // Zeroing the state when there is no world or player makes the redirect pass every pixel
        // through unchanged.
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            hardcoretruedarkness$cachedDarknessEffectStrength = 0.0f;
            hardcoretruedarkness$playerHasNightVisionCache = false;
            hardcoretruedarkness$cachedIsOverworld = false;
            return;
        }

        long currentGameTick = mc.f_91073_.m_46467_();
        boolean currentIsOverworld = mc.f_91073_.m_46472_() == Level.f_46428_;
        hardcoretruedarkness$playerHasNightVisionCache = mc.f_91074_.m_21023_(MobEffects.f_19611_);

        if (currentGameTick != hardcoretruedarkness$lastTickUpdated || currentIsOverworld != hardcoretruedarkness$cachedIsOverworld) {

            hardcoretruedarkness$lastTickUpdated = currentGameTick;
            hardcoretruedarkness$cachedIsOverworld = currentIsOverworld;
        }

        // Outside the Level.f_46428_ dimension, or when the flag is on and the effect is present,
        // strength stays 0 and no time math runs.
        if (!hardcoretruedarkness$cachedIsOverworld || (Config.ignoreDarknessWithNightVision && hardcoretruedarkness$playerHasNightVisionCache)) {
            hardcoretruedarkness$cachedDarknessEffectStrength = 0.0f;
        } else {
            // Reduces the day-time value to a position within one 24000-tick day.
            long currentTimeInDay = mc.f_91073_.m_46468_() % 24000L;
            float strength = 0.0f;

            long nightStart = Config.nightStartTicks;
            long nightEnd = Config.nightEndTicks;
            long transition = Config.transitionDurationTicks;

            if (transition <= 0) {
                // For a window that does not wrap, darkness covers [start, end); for example, with
                // 13000 to 23000, time 23000 is already back to 0.
                if (nightStart <= nightEnd) {
                    strength = (currentTimeInDay >= nightStart && currentTimeInDay < nightEnd) ? 1.0f : 0.0f;
                } else {
                    // For a wrapping window, only [end, start) is light; for example, with start
                    // 22000 and end 2000, time 23000 and time 1000 both give 1, and time 5000
                    // gives 0.
                    strength = (currentTimeInDay < nightStart && currentTimeInDay >= nightEnd) ? 0.0f : 1.0f;
                }
            } else {
                if (nightStart <= nightEnd) {
                    // The fade starts `transition` ticks before nightStart. Example: start 13000,
                    // transition 400, time 12800 gives strength (12800-12600)/400 = 0.5. Both
                    // fades can cross midnight, so the ticks since each began wrap at 24000.
                    long sinceDuskFadeInStart = Math.floorMod(currentTimeInDay - (nightStart - transition), 24000L);
                    long sinceNightEnd = Math.floorMod(currentTimeInDay - nightEnd, 24000L);

                    // The dusk ramp is tested first, so it wins wherever the two fades overlap; a
                    // time outside every range leaves strength at 0.
                    if (sinceDuskFadeInStart < transition) {
                        strength = (float)sinceDuskFadeInStart / transition;
                    } else if (currentTimeInDay >= nightStart && currentTimeInDay < nightEnd) {
                        strength = 1.0f;
                    } else if (sinceNightEnd < transition) {
                        // For example, with end 23000, transition 400 and time 23100:
                        // sinceNightEnd is 100, so strength is 1 - 100/400 = 0.75.
                        strength = 1.0f - (float)sinceNightEnd / transition;
                    }
                } else {
                    // Night wraps around midnight
                    long duskFadeInStart = nightStart - transition;
                    long dawnFadeOutEnd = nightEnd + transition;

                    if (currentTimeInDay >= duskFadeInStart && currentTimeInDay < nightStart) {
                        strength = (float)(currentTimeInDay - duskFadeInStart) / transition;
                    } else if (currentTimeInDay >= nightStart) {
                        strength = 1.0f;
                    } else if (currentTimeInDay < nightEnd) {
                        strength = 1.0f;
                    } else if (currentTimeInDay >= nightEnd && currentTimeInDay < dawnFadeOutEnd) {
                        strength = 1.0f - (float)(currentTimeInDay - nightEnd) / transition;
                    }
                }
            }
            // The result is passed through Mth.m_14036_ with bounds 0 and 1 before it is cached.
            hardcoretruedarkness$cachedDarknessEffectStrength = Mth.m_14036_(strength, 0.0f, 1.0f);
        }
    }

    /**
     * Running at HEAD means the cache is refreshed before any pixel write in the same call reaches
     * the redirect below.
     */
    @Inject(method = "m_109881_(F)V", at = @At("HEAD"))
    private void hardcoretruedarkness_onUpdateLightTextureHEAD(float partialTicks, CallbackInfo ci) {
        hardcoretruedarkness$updateCachedValues(Minecraft.m_91087_());
    }

    // Darkens each lightmap pixel by the night strength, scaled down as block light rises
    @Redirect(
            method = "m_109881_(F)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/platform/NativeImage;m_84988_(III)V"
            )
    )
    private void hardcoretruedarkness_redirectSetPixelRGBA(NativeImage imageInstance, int x_blockLight, int y_skyLight, int originalColor) {

        float globalTimeDarknessFactor = hardcoretruedarkness$cachedDarknessEffectStrength;

        // A redirect replaces the original call, so every branch has to issue m_84988_ itself;
        // without it, the pixel would never be written.
        if (globalTimeDarknessFactor <= 0.0f || !hardcoretruedarkness$cachedIsOverworld || (Config.ignoreDarknessWithNightVision && hardcoretruedarkness$playerHasNightVisionCache)) {
            imageInstance.m_84988_(x_blockLight, y_skyLight, originalColor);
            return;
        }

        float pitchBlackUntil = Config.pitchBlackUntilBlockLight;
        float dimmingEndsAt = Config.dimmingEndsAtBlockLight;

        float localEffectStrength;
        // For example, with pitch-black 0 and dimming end 7: x 0 gives 1, x 3 gives 1 - 3/7 ≈
        // 0.571, and x 7 or more gives 0.
        if (x_blockLight <= pitchBlackUntil) {
            localEffectStrength = 1.0f;
        } else if (x_blockLight < dimmingEndsAt) {
            float range = dimmingEndsAt - pitchBlackUntil;
            // This guards the division. If the two config values are equal or inverted, this
            // branch cannot dim anything.
            if (range > 0) {
                float progressInRange = (x_blockLight - pitchBlackUntil) / range;
                localEffectStrength = 1.0f - progressInRange;
            } else {
                localEffectStrength = 0.0f;
            }
        } else {
            localEffectStrength = 0.0f;
        }
        localEffectStrength = Mth.m_14036_(localEffectStrength, 0.0f, 1.0f);

        if (localEffectStrength <= 0.0f) {
            imageInstance.m_84988_(x_blockLight, y_skyLight, originalColor);
            return;
        }

        // For example, halfway through the dusk fade (0.5) at x 3 (0.571), the pixel is darkened
        // by about 0.286.
        float finalPixelDarknessFactor = globalTimeDarknessFactor * localEffectStrength;

        int finalColor;
        if (finalPixelDarknessFactor >= 1.0f) {
            // At full combined strength, the colour is replaced by opaque black whatever the
            // original was.
            finalColor = 0xFF000000;
        } else {
            float lightMultiplier = 1.0f - finalPixelDarknessFactor;

            // Alpha is kept as it was, while each colour byte is scaled and truncated by the int
            // cast. For example, 200 × 0.714 = 142.8 becomes 142.
            int alpha = (originalColor >> 24) & 0xFF;
            int red   = (int)(((originalColor >> 16) & 0xFF) * lightMultiplier);
            int green = (int)(((originalColor >> 8)  & 0xFF) * lightMultiplier);
            int blue  = (int)(((originalColor)       & 0xFF) * lightMultiplier);

            // Each scaled byte passes through Mth.m_14045_ with bounds 0 and 255 and is repacked
            // at its original bit position.
            finalColor = (alpha << 24) | 
                         (Mth.m_14045_(red, 0, 255) << 16) | 
                         (Mth.m_14045_(green, 0, 255) << 8) | 
                         Mth.m_14045_(blue, 0, 255);
        }
        imageInstance.m_84988_(x_blockLight, y_skyLight, finalColor);
    }
}
