// Stand-in for the maker's library (manticlib): nmslib_plugin.NMSLib, the older place of nmslib.plugin.NMSLib.
package me.fullpage.manticlib.nmslib_plugin;

public class NMSLib {

    public static me.fullpage.manticlib.nmslib.plugin.NMSLib.NmsHandler getNmsHandler() {
        return me.fullpage.manticlib.nmslib.plugin.NMSLib.getNmsHandler();
    }
}
