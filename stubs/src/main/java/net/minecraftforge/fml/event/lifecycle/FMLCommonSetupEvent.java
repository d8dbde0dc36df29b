package net.minecraftforge.fml.event.lifecycle;

/** Stand-in: posted on each mod's bus once the mods are constructed and their configs loaded. */
public class FMLCommonSetupEvent {
}
