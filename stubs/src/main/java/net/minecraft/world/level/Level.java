package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;

/** Stand-in for the client's level: its game time, day time and dimension. */
public class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create("overworld");

    public long gameTime;
    public long dayTime;
    public ResourceKey<Level> dimension = f_46428_;

    public long m_46467_() {
        return gameTime;
    }

    public long m_46468_() {
        return dayTime;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }
}
