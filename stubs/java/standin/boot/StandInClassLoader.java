package standin.boot;

import java.io.InputStreamReader;
import java.lang.reflect.Method;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/** Stand-in for Fabric Loader's class loading: defines the game, host, mod and test classes through Mixin. */
public class StandInClassLoader extends ClassLoader {
    private static final String OWN = "(net\\.minecraft|net\\.fabricmc\\.(api|fabric)|com\\.mojang|net\\.norbetro|standin)\\.(?!boot\\.).*";
    private IMixinTransformer transformer;

    public StandInClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.matches(OWN)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            // Applies Mixin alone, while Fabric Loader also remaps, widens access and defines
            // packages and code sources.
            byte[] bytes = transformer().transformClassBytes(name, name, StandInMixinService.readClass(name));
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    /** Starts Mixin on first use with the configs in fabric.mod.json, client side, DEFAULT phase. */
    private IMixinTransformer transformer() {
        if (transformer != null) return transformer;
        MixinBootstrap.init();
        try (var in = new InputStreamReader(getResourceAsStream("fabric.mod.json"))) {
            // Configs come from the first fabric.mod.json found, while Fabric Loader gathers them
            // from every mod.
            for (JsonElement config : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.getAsString());
            }
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return transformer = StandInMixinService.transformerFactory().createTransformer();
    }
}
