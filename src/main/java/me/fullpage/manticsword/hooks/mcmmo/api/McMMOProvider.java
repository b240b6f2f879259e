/*
 * Defines the methods that every mcMMO version adapter implements. isValid probes whether the
 * installed mcMMO fits the adapter, and registerListeners hooks the adapter's events. addXp grants
 * skill xp for a broken block type, and inGreenTerra checks the player's tool ability state.
 * isMissing and getError are shared helpers.
 */
package me.fullpage.manticsword.hooks.mcmmo.api;

import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.SkillType;
import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.ToolType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface McMMOProvider {

    boolean isValid();

    void registerListeners(Plugin plugin);

    void addXp(Player player, Material brokenBlockType, SkillType skillType);

    boolean inGreenTerra(Player player, ToolType toolType);

    default boolean isMissing(String className) {
        try {
            Class.forName(className);
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }

    /**
     * The message names the implementing class through getClass, so each adapter reports itself.
     */
    default RuntimeException getError(Throwable throwable) {
        return new IllegalStateException("The installed mcMMO version is not supported by " + getClass().getSimpleName(), throwable);
    }
}
