/*
 * Tells a sword by its material name ending in _SWORD; null gives false.
 */
package me.fullpage.manticsword.wrappers;

import org.bukkit.Material;

public class Sword {

    public static boolean isSword(Material material) {
        return material != null && material.name().endsWith("_SWORD");
    }
}
