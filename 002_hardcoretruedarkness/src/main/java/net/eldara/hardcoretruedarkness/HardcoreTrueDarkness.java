package net.eldara.hardcoretruedarkness;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

/**
 * Registers Config.SPEC as the client config, which the loader reads from
 * config/hardcoretruedarkness-client.toml and hands to Config through ModConfigEvent.
 */
@Mod("hardcoretruedarkness")
public class HardcoreTrueDarkness
{
    public static final Logger LOGGER = LogUtils.getLogger();

    public HardcoreTrueDarkness()
    {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, Config.SPEC);
    }
}
