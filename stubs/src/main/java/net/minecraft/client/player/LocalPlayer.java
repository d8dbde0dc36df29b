package net.minecraft.client.player;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.effect.MobEffect;

/** Stand-in for the local player: only the effects it has. */
public class LocalPlayer {
    public final Set<MobEffect> activeEffects = new LinkedHashSet<>();

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.contains(effect);
    }
}
