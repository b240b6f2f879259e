/*
 * Turns a death from the spawner plugin's stacked-entity event into a Bukkit EntityDeathEvent. It
 * hands that event, along with the killing player, straight to the sword-use listener, so stacked
 * kills go through the same path as normal kills.
 */
package me.fullpage.manticsword.hooks.cloud;

import me.fullpage.manticsword.ManticSwords;

import net.cloud.spawners.api.events.StackedEntityDeathEvent;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

public class CloudSpawnerListener implements Listener {

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onMobKill(StackedEntityDeathEvent e) {
		Entity mob = e.getStackedEntity().getEntity();
		// EntityDeathEvent needs a LivingEntity, so other entities are skipped.
		if (!(mob instanceof LivingEntity)) {
			return;
		}
		// The event is built by hand and never fired through Bukkit; it shares the stacked event's
		// drop list and has zero dropped experience.
		EntityDeathEvent deathEvent = new EntityDeathEvent((LivingEntity) mob, e.getDrops(), 0);
		ManticSwords.getInstance().getSwordUseListener().onEntityKill(deathEvent, e.getPlayer());
	}

}
