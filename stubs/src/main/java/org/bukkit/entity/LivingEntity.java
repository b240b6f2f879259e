// Stand-in for the Bukkit server API: org.bukkit.entity.LivingEntity.
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {
    Collection<PotionEffect> getActivePotionEffects();

    boolean addPotionEffect(PotionEffect effect, boolean force);

    void removePotionEffect(PotionEffectType type);

    Player getKiller();
}
