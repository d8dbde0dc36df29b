package net.eldara.hardcoretruedarkness.mixin;

import com.mojang.blaze3d.platform.NativeImage;

import net.eldara.hardcoretruedarkness.HardcoreTrueDarkness;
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

    // Cached values
    @Unique private long hardcoretruedarkness$lastTickUpdated = -1L;
    @Unique private float hardcoretruedarkness$cachedDarknessEffectStrength = 0.0f;
    @Unique private boolean hardcoretruedarkness$cachedIsOverworld = false;
    @Unique private boolean hardcoretruedarkness$playerHasNightVisionCache = false; // Cache night vision status

    /**
     * Runs once per call of the target method, before any pixel write, so every pixel in one pass
     * sees the same strength and night-vision flag. A null level or player zeroes the strength and
     * clears both flags, which makes the redirect pass every color through.
     */
    @Unique
    private void hardcoretruedarkness$updateCachedValues(Minecraft mc) {
        // It's crucial that mc.level and mc.player are not null before proceeding
        if (mc.f_91073_ == null || mc.f_91074_ == null) {
            hardcoretruedarkness$cachedDarknessEffectStrength = 0.0f;
            hardcoretruedarkness$playerHasNightVisionCache = false; // Default to false if no player
            hardcoretruedarkness$cachedIsOverworld = false;
            return;
        }

        long currentGameTick = mc.f_91073_.m_46467_();
        boolean currentIsOverworld = mc.f_91073_.m_46472_() == Level.f_46428_;

        // Player's night vision effect status - always get fresh for this check
        hardcoretruedarkness$playerHasNightVisionCache = mc.f_91074_.m_21023_(MobEffects.f_19611_);

        // Only update these if the game tick or dimension changed
        if (currentGameTick != hardcoretruedarkness$lastTickUpdated || currentIsOverworld != hardcoretruedarkness$cachedIsOverworld) {
            hardcoretruedarkness$lastTickUpdated = currentGameTick;
            hardcoretruedarkness$cachedIsOverworld = currentIsOverworld;
        }

        // Calculate darkness effect strength only if in Overworld and player doesn't have night vision
        if (hardcoretruedarkness$cachedIsOverworld && !hardcoretruedarkness$playerHasNightVisionCache) {
            // For a non-negative day time this gives 0 to 23999. A negative value stays negative
            // and yields strength 0 in the standard-night branch.
            long currentTimeInDay = mc.f_91073_.m_46468_() % 24000L;
            float strength = 0.0f;
            long nightStart = HardcoreTrueDarkness.NIGHT_START_TICKS;
            long nightEnd = HardcoreTrueDarkness.NIGHT_END_TICKS;
            long transition = HardcoreTrueDarkness.TRANSITION_DURATION_TICKS;

            if (transition <= 0L) { // Instant change
                // When nightStart is above nightEnd, the dark span wraps: it is dark for time >=
                // nightStart or time < nightEnd.
                strength = (nightStart <= nightEnd) ?
                        ((currentTimeInDay >= nightStart && currentTimeInDay < nightEnd) ? 1.0f : 0.0f) :
                        ((currentTimeInDay < nightStart && currentTimeInDay >= nightEnd) ? 0.0f : 1.0f);
            } else { // Gradual transition
                if (nightStart <= nightEnd) { // Standard night
                    // With the defaults, at tick 12800 the strength is 200/400 = 0.5, and at tick
                    // 23100 it is 1 - 100/400 = 0.75.
                    long duskFadeInStart = nightStart - transition;
                    long dawnFadeOutEnd = nightEnd + transition;
                    if (currentTimeInDay >= duskFadeInStart && currentTimeInDay < nightStart) {
                        strength = (float)(currentTimeInDay - duskFadeInStart) / transition;
                    } else if (currentTimeInDay >= nightStart && currentTimeInDay < nightEnd) {
                        strength = 1.0f;
                    } else if (currentTimeInDay >= nightEnd && currentTimeInDay < dawnFadeOutEnd) {
                        strength = 1.0f - (float)(currentTimeInDay - nightEnd) / transition;
                    } else {
                        strength = 0.0f;
                    }
                } else { // Wrap-around night (e.g., starts 22000, ends 1000)
                    // Neither fade window wraps the day boundary; only the part inside 0 to 23999
                    // is ever reached. Where the two windows overlap, the fade-in test comes first
                    // and wins.
                    long duskFadeInStart = nightStart - transition;
                    long dawnFadeOutEnd = nightEnd + transition;
                    if (currentTimeInDay >= duskFadeInStart && currentTimeInDay < nightStart) { // Fading in
                        strength = (float)(currentTimeInDay - duskFadeInStart) / transition;
                    } else if (currentTimeInDay >= nightStart) { // Full night
                        strength = 1.0f;
                    } else if (currentTimeInDay < nightEnd) { // Full night
                        strength = 1.0f;
                    } else if (currentTimeInDay >= nightEnd && currentTimeInDay < dawnFadeOutEnd) { // Fading out
                        strength = 1.0f - (float)(currentTimeInDay - nightEnd) / transition;
                    } else {
                        strength = 0.0f;
                    }
                }
            }
            // The clamp keeps the float division results within 0 to 1.
            hardcoretruedarkness$cachedDarknessEffectStrength = Mth.m_14036_(strength, 0.0f, 1.0f);
        } else {
            hardcoretruedarkness$cachedDarknessEffectStrength = 0.0f;
        }
    }

    /**
     * Injected at the head so the cached values are fresh before any redirected pixel write in the
     * same call.
     */
    @Inject(method = "m_109881_(F)V", at = @At("HEAD"))
    private void hardcoretruedarkness_onUpdateLightTextureHEAD(float partialTicks, CallbackInfo ci) {
        hardcoretruedarkness$updateCachedValues(Minecraft.m_91087_());
    }

    /**
     * Replaces every m_84988_ call inside the target method. Each return path must still call it
     * itself, or that pixel keeps its previous content.
     */
    @Redirect(
            method = "m_109881_(F)V",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/platform/NativeImage;m_84988_(III)V")
    )
    private void hardcoretruedarkness_redirectSetPixelRGBA(NativeImage imageInstance, int x_blockLight, int y_skyLight, int originalColor) {
        // If player has night vision, don't apply our effect.
        if (hardcoretruedarkness$playerHasNightVisionCache) {
            imageInstance.m_84988_(x_blockLight, y_skyLight, originalColor);
            return;
        }

        // Outside this dimension even the cave rule below is skipped.
        if (!hardcoretruedarkness$cachedIsOverworld) {
            imageInstance.m_84988_(x_blockLight, y_skyLight, originalColor);
            return;
        }

        float skyBasedTimeDarknessFactor = hardcoretruedarkness$cachedDarknessEffectStrength;
        float effectivePixelGlobalDarknessFactor;

        // Cave rule: sky light at or below the threshold (1 by default) gets full darkness at any
        // time of day. The block-light scale below still applies.
        if (HardcoreTrueDarkness.FORCE_CAVE_DARKNESS && y_skyLight <= HardcoreTrueDarkness.CAVE_SKY_LIGHT_THRESHOLD) {
            effectivePixelGlobalDarknessFactor = 1.0f;
        } else {
            effectivePixelGlobalDarknessFactor = skyBasedTimeDarknessFactor;
        }

        if (effectivePixelGlobalDarknessFactor <= 0.0f) {
            imageInstance.m_84988_(x_blockLight, y_skyLight, originalColor);
            return;
        }

        // --- Calculate localLightBasedStrength (how dark this specific block light level IS) ---
        float localLightBasedStrength; // 0.0 = bright, 1.0 = completely dark

        final int effectivePitchBlackUntil = HardcoreTrueDarkness.PITCH_BLACK_UNTIL_BLOCK_LIGHT; // e.g., 0
        final int effectiveDimmingEndsAt = HardcoreTrueDarkness.DIMMING_ENDS_AT_BLOCK_LIGHT;   // e.g., 7

        // With the defaults 0 and 7, level 0 gives 1.0, level 3 gives 1 - 3/7 = 0.571, and level 7
        // and above give 0.
        if (x_blockLight <= effectivePitchBlackUntil) {
            localLightBasedStrength = 1.0f;
        } else if (x_blockLight < effectiveDimmingEndsAt) {
            // Linearly interpolate from 1.0 at effectivePitchBlackUntil down towards 0.0 at effectiveDimmingEndsAt.
            // Example with 0 and 7: x_blockLight = 2 gives 1.0 - 2/7 = 0.714.
            float startThreshold = effectivePitchBlackUntil;
            float endThreshold = effectiveDimmingEndsAt;
            float range = endThreshold - startThreshold;
            if (range > 0) {
                float progressInRange = (x_blockLight - startThreshold) / range; // Progress from 0 to (just under) 1
                localLightBasedStrength = 1.0f - progressInRange;
            } else { // Empty dimming range
                localLightBasedStrength = 0.0f;
            }
        } else { // x_blockLight >= effectiveDimmingEndsAt (normal brightness from x_blockLight side)
            localLightBasedStrength = 0.0f;
        }

        localLightBasedStrength = Mth.m_14036_(localLightBasedStrength, 0.0f, 1.0f);

        if (localLightBasedStrength <= 0.0f) { // If this specific light level isn't dimmed by our logic
            imageInstance.m_84988_(x_blockLight, y_skyLight, originalColor);
            return;
        }

        // Combine global darkness (from time/cave) with localLightBasedStrength (how dark THIS block light level is)
        // by multiplying: if either is 0, the result is 0; if both are 1, it's 1.
        float finalPixelDarknessFactor = effectivePixelGlobalDarknessFactor * localLightBasedStrength;


        int finalColor;
        // Full darkness writes opaque black and ignores the alpha of originalColor. Below that,
        // each color channel is scaled by 1 - factor and alpha is kept. A factor of 0.5 turns a
        // channel of 200 into 100. The int cast truncates, so a factor of 0.3 on 201 gives 140.
        if (finalPixelDarknessFactor >= 1.0f) {
            finalColor = 0xFF000000; // Pitch black
        } else {
            // Apply darkening. Multiplier makes it brighter if finalPixelDarknessFactor is low.
            float lightMultiplier = (1.0f - finalPixelDarknessFactor);

            // Ensure alpha is preserved
            int alpha = (originalColor >> 24) & 0xFF;
            int red   = (int) (((originalColor >> 16) & 0xFF) * lightMultiplier);
            int green = (int) (((originalColor >> 8)  & 0xFF) * lightMultiplier);
            int blue  = (int) ((originalColor         & 0xFF) * lightMultiplier);

            finalColor = (alpha << 24) |
                    (Mth.m_14045_(red, 0, 255)   << 16) |
                    (Mth.m_14045_(green, 0, 255) << 8)  |
                    (Mth.m_14045_(blue, 0, 255));
        }
        imageInstance.m_84988_(x_blockLight, y_skyLight, finalColor);
    }
}
