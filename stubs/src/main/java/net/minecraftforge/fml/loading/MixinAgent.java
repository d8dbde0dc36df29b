package net.minecraftforge.fml.loading;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Stand-in for the launcher's Mixin start, as a Java agent. It starts Mixin with the stand-in's
 * own service, adds the mixin configs named in the agent's argument (comma-separated), and passes
 * each class through the Mixin transformer as it loads.
 */
public class MixinAgent {
    public static void premain(String mixinConfigs, Instrumentation instrumentation) {
        MixinBootstrap.init();
        for (String config : mixinConfigs.split(",")) {
            Mixins.addConfiguration(config.trim());
        }
        IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        ThreadLocal<Boolean> transforming = ThreadLocal.withInitial(() -> false);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Classes that Mixin itself loads while it transforms one pass untouched.
                if (loader == null || transforming.get()) {
                    return null;
                }
                transforming.set(true);
                try {
                    String name = className.replace('/', '.');
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable e) {
                    // The JVM drops what a transformer throws, so say it here.
                    e.printStackTrace();
                    throw e;
                } finally {
                    transforming.set(false);
                }
            }
        });
    }
}
