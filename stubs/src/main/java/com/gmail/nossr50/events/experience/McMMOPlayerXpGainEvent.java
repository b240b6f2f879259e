// Stand-in for the mcMMO plugin's API (com.gmail.nossr50): a player is about to gain skill xp; listeners may change the xp or cancel.
package com.gmail.nossr50.events.experience;

import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class McMMOPlayerXpGainEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final PrimarySkillType skill;
    private final int skillLevel;
    private float rawXpGained;
    private boolean cancelled;

    /**
     * The skill level is kept as the caller passes it, whereas mcMMO's event reads it from the
     * player's stored profile when it is made.
     */
    public McMMOPlayerXpGainEvent(Player player, PrimarySkillType skill, int skillLevel, float rawXpGained) {
        this.player = player;
        this.skill = skill;
        this.skillLevel = skillLevel;
        this.rawXpGained = rawXpGained;
    }

    public Player getPlayer() { return player; }
    public PrimarySkillType getSkill() { return skill; }
    public int getSkillLevel() { return skillLevel; }
    public float getRawXpGained() { return rawXpGained; }
    public void setRawXpGained(float rawXpGained) { this.rawXpGained = rawXpGained; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
