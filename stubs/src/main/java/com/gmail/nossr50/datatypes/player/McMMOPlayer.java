// Stand-in for the mcMMO plugin's API (com.gmail.nossr50): a player's skill data; xp gains fire McMMOPlayerXpGainEvent (1.5 skills are mapped to the 2.x type by name).
package com.gmail.nossr50.datatypes.player;

import com.gmail.nossr50.datatypes.experience.XPGainReason;
import com.gmail.nossr50.datatypes.experience.XPGainSource;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.datatypes.skills.SkillType;
import com.gmail.nossr50.datatypes.skills.ToolType;
import com.gmail.nossr50.events.experience.McMMOPlayerXpGainEvent;
import com.gmail.nossr50.skills.herbalism.HerbalismManager;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import java.util.EnumMap;
import java.util.Map;

public class McMMOPlayer {
    private final Player player;
    private final HerbalismManager herbalismManager = new HerbalismManager(this);
    private final Map<PrimarySkillType, Integer> levels = new EnumMap<>(PrimarySkillType.class);
    private final Map<PrimarySkillType, Float> xp = new EnumMap<>(PrimarySkillType.class);
    private final Map<ToolType, Boolean> toolPreparationMode = new EnumMap<>(ToolType.class);

    public McMMOPlayer(Player player) { this.player = player; }

    public Player getPlayer() { return player; }

    public HerbalismManager getHerbalismManager() { return herbalismManager; }

    public void beginXpGain(PrimarySkillType skill, float xpGained, XPGainReason reason, XPGainSource source) {
        gainXp(skill, xpGained);
    }

    public void beginXpGain(SkillType skill, float xpGained, com.gmail.nossr50.datatypes.skills.XPGainReason reason) {
        gainXp(PrimarySkillType.valueOf(skill.name()), xpGained);
    }

    private void gainXp(PrimarySkillType skill, float xpGained) {
        McMMOPlayerXpGainEvent event = new McMMOPlayerXpGainEvent(player, skill, levels.getOrDefault(skill, 0), xpGained);
        Bukkit.getPluginManager().callEvent(event);
        // In this stub xp only piles up and levels never change, so the event always reports level
        // 0, whereas mcMMO raises the skill level once enough xp is gained.
        if (!event.isCancelled()) xp.merge(skill, event.getRawXpGained(), Float::sum);
    }

    public boolean getToolPreparationMode(ToolType tool) { return toolPreparationMode.getOrDefault(tool, false); }
}
