package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

/**
 * Stand-in for the lightmap: 16x16 pixels, block light 0 to 15 across, sky light 0 to 15 down.
 * Mods change it by redirecting the pixel writes in m_109881_.
 */
public class LightTexture {
    public final NativeImage lightPixels = new NativeImage(16, 16);

    /** Fills every pixel with an opaque gray that rises with the brighter of the two lights. */
    public void m_109881_(float partialTicks) {
        for (int skyLight = 0; skyLight < 16; skyLight++) {
            for (int blockLight = 0; blockLight < 16; blockLight++) {
                int gray = 40 + 14 * Math.max(blockLight, skyLight);
                lightPixels.m_84988_(blockLight, skyLight, 0xFF000000 | gray << 16 | gray << 8 | gray);
            }
        }
    }
}
