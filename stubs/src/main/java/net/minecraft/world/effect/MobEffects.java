package net.minecraft.world.effect;

/** Stand-in for the game's effects: only night vision. */
public class MobEffects {
    public static final MobEffect f_19611_ = new MobEffect("night_vision");
}
