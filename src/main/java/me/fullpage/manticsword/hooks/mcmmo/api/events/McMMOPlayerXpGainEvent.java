/*
 * A cancellable Bukkit player event that describes an mcMMO xp gain: the skill, the skill level,
 * the raw xp and the reason. Lombok generates getters for every field and setters only for
 * rawXpGained and cancelled. Those generated isCancelled and setCancelled methods satisfy
 * Cancellable, and listeners can change the xp amount.
 */
package me.fullpage.manticsword.hooks.mcmmo.api.events;

import lombok.Getter;
import lombok.Setter;

import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.SkillType;
import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.XPGainReason;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

@Getter
public class McMMOPlayerXpGainEvent extends PlayerEvent implements Cancellable {
    /**
     * Shared by all instances, because Bukkit looks up listeners through the static
     * getHandlerList, which must return the same list as getHandlers.
     */
    private static final HandlerList handlers = new HandlerList();

    private final SkillType skill;
    private final int skillLevel;
    @Setter private float rawXpGained;
    private final XPGainReason xpGainReason;
    @Setter private boolean cancelled;

    public McMMOPlayerXpGainEvent(Player player, SkillType skill, int skillLevel, float rawXpGained, XPGainReason xpGainReason) {
        super(player);
        this.skill = skill;
        this.skillLevel = skillLevel;
        this.rawXpGained = rawXpGained;
        this.xpGainReason = xpGainReason;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
