package com.mojang.blaze3d.platform;

/** Stand-in for an image in memory: ARGB pixels, set and read one at a time. */
public class NativeImage {
    private final int width;
    private final int[] pixels;

    public NativeImage(int width, int height) {
        this.width = width;
        this.pixels = new int[width * height];
    }

    public void m_84988_(int x, int y, int colour) {
        pixels[x + y * width] = colour;
    }

    public int m_84985_(int x, int y) {
        return pixels[x + y * width];
    }
}
