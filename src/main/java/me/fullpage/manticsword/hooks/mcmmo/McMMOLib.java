/*
 * Creates one shared instance on the first get call, and that instance picks the mcMMO adapter to
 * use. McMMO2 is tried before McMMO1_5. The first adapter that builds and reports isValid is kept,
 * and its listeners are registered with the plugin passed to that first call. If neither adapter
 * works, provider stays null.
 */
package me.fullpage.manticsword.hooks.mcmmo;

import java.util.function.Supplier;

import me.fullpage.manticsword.hooks.mcmmo.api.McMMOProvider;
import me.fullpage.manticsword.hooks.mcmmo.mcmmo1_5.McMMO1_5;
import me.fullpage.manticsword.hooks.mcmmo.mcmmo2.McMMO2;

import org.bukkit.plugin.Plugin;

public class McMMOLib {

    private static McMMOLib instance;

    private final McMMOProvider provider;

    private McMMOLib(Plugin plugin) {
        this.provider = findProvider(McMMO2::new, McMMO1_5::new);
        if (this.provider != null) {
            this.provider.registerListeners(plugin);
        }
    }

    /**
     * Not synchronized. The plugin argument is used only on the first call; later calls return the
     * existing instance and ignore it.
     */
    public static McMMOLib get(Plugin plugin) {
        if (instance == null) {
            instance = new McMMOLib(plugin);
        }
        return instance;
    }

    @SafeVarargs
    private static McMMOProvider findProvider(Supplier<McMMOProvider>... suppliers) {
        // Any Throwable from building or validating an adapter, such as a missing class error,
        // moves on to the next supplier.
        for (Supplier<McMMOProvider> supplier : suppliers) {
            try {
                McMMOProvider provider = supplier.get();
                if (provider.isValid()) {
                    return provider;
                }
            } catch (Throwable ignore) {
                // this provider's mcMMO classes are not present
            }
        }
        return null;
    }
}
