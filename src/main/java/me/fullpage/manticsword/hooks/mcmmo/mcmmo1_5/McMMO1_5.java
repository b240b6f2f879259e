/*
 * Adapter for the mcMMO API that keeps its skill enum in com.gmail.nossr50.datatypes.skills.
 * isValid probes the classes and methods this adapter calls and returns false on any failure, so
 * McMMOLib can try another adapter. addXp maps the skill by name, reads the configured xp for the
 * broken block, and starts an xp gain with the PVE reason when the xp is positive, wrapping any
 * failure with getError. inGreenTerra reports whether mcMMO's tool preparation mode is active for
 * the matching tool.
 */
package me.fullpage.manticsword.hooks.mcmmo.mcmmo1_5;

import com.gmail.nossr50.config.experience.ExperienceConfig;
import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.datatypes.skills.XPGainReason;
import com.gmail.nossr50.skills.herbalism.HerbalismManager;
import com.gmail.nossr50.util.player.UserManager;

import me.fullpage.manticsword.hooks.mcmmo.api.McMMOProvider;
import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.SkillType;
import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.ToolType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class McMMO1_5 implements McMMOProvider {

    /**
     * Static, so the listener is created only once even if several instances call
     * registerListeners.
     */
    private static boolean listenersRegistered = false;

    @Override
    public boolean isValid() {
        try {
            // The deeper checks run only when this skill enum class exists; otherwise the method
            // falls through and returns false.
            if (!isMissing("com.gmail.nossr50.datatypes.skills.SkillType")) {
                Class<?> mcmmoPlayerClass = McMMOPlayer.class;
                UserManager.class.getMethod("getPlayer", String.class);

                // Calls getXp for MINING on STONE and discards the value; the call only proves
                // that the configuration lookup links and runs.
                com.gmail.nossr50.datatypes.skills.SkillType testSkillType = com.gmail.nossr50.datatypes.skills.SkillType.valueOf("MINING");
                ExperienceConfig.getInstance().getXp(testSkillType, Material.matchMaterial("STONE"));
                // Throws if beginXpGain with these parameter types is absent, which the catch
                // turns into false.
                mcmmoPlayerClass.getMethod("beginXpGain", com.gmail.nossr50.datatypes.skills.SkillType.class, float.class, XPGainReason.class);

                return true;
            }
        } catch (Throwable ignore) {
            return false;
        }
        return false;
    }

    @Override
    public void registerListeners(Plugin plugin) {
        if (listenersRegistered) return;
        new McMMOListener(plugin);
        listenersRegistered = true;
    }

    @Override
    public void addXp(Player player, Material brokenBlockType, SkillType skillType) {
        try {
            McMMOPlayer mcMMOPlayer = UserManager.getPlayer(player);

            if (mcMMOPlayer == null) return;

            // valueOf throws for a constant that this mcMMO enum lacks; the catch rethrows that as
            // getError's IllegalStateException.
            com.gmail.nossr50.datatypes.skills.SkillType mcMmoSkillType = com.gmail.nossr50.datatypes.skills.SkillType.valueOf(skillType.name());

            int xp = ExperienceConfig.getInstance().getXp(mcMmoSkillType, brokenBlockType);
            // A configured xp of zero or less grants nothing.
            if (xp > 0)
                mcMMOPlayer.beginXpGain(mcMmoSkillType, xp, XPGainReason.PVE);
        } catch (Throwable e) {
            throw getError(e);
        }
    }

    @Override
    public boolean inGreenTerra(Player player, ToolType toolType) {
        McMMOPlayer mcMMOPlayer = UserManager.getPlayer(player);
        if (mcMMOPlayer == null) return false;

        HerbalismManager herbalismManager = mcMMOPlayer.getHerbalismManager();

        // A player without a herbalism manager returns false before the tool mode is checked.
        if (herbalismManager == null) return false;

        // The tool is mapped by name, so a ToolType constant that is missing from mcMMO's enum
        // throws IllegalArgumentException.
        return mcMMOPlayer.getToolPreparationMode(com.gmail.nossr50.datatypes.skills.ToolType.valueOf(toolType.name()));
    }
}
