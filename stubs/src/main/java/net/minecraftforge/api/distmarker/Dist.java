package net.minecraftforge.api.distmarker;

/** Stand-in: the two sides a mod can run on. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
