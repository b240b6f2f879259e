/*
 * Every 200 ticks, off the main thread, checks whether a configured schedule matches the current
 * hour and minute in the configured time zone. If one does, enough players are online and no event
 * is running, it force-starts the mob slay event. lastSchedule remembers the schedule that fired,
 * so the repeated checks within that same minute do not start it again.
 */
package me.fullpage.manticsword.tasks;

import java.util.Calendar;
import java.util.TimeZone;

import me.fullpage.manticsword.data.MobSlayEvent;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class MobSlayScheduleEventTask extends BukkitRunnable {
    private static MobSlayScheduleEventTask instance;

    public static MobSlayScheduleEventTask get() {
        return instance;
    }

    public MobSlayScheduleEventTask(JavaPlugin plugin) {
        instance = this;
        // Delay 0 and a period of 200 ticks, about ten seconds at the usual 20 ticks per second,
        // so each minute is checked several times.
        runTaskTimerAsynchronously(plugin, 0, 200);

        timeZone = TimeZone.getTimeZone(MobSlayEvent.get().timeZone);
        // An hour and minute of -1 match no clock time, so at first no schedule counts as already
        // fired.
        lastSchedule = new MobSlayEvent.Schedule(-1, -1, -1);
    }

    public static TimeZone timeZone;

    private MobSlayEvent.Schedule lastSchedule;

    @Override
    public void run() {
        if (!MobSlayEvent.get().enableSchedule) {
            return;
        }

        if (MobSlayEventTask.isRunning()) {
            // already running
            return;
        }

        final Calendar calendar = Calendar.getInstance(timeZone);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        // the last schedule is skipped only within its own minute, so it comes due again the next day
        if (lastSchedule.getHour() != hour || lastSchedule.getMinute() != minute) {
            lastSchedule = new MobSlayEvent.Schedule(-1, -1, -1);
        }

        int size = Bukkit.getOnlinePlayers().size();

        for (MobSlayEvent.Schedule schedule : MobSlayEvent.get().schedules) {
            // A schedule is passed over while fewer players are online than its minimum, even at
            // its exact minute.
            if (schedule.getMinimumPlayers() > size) {
                continue;
            }

            if (schedule.equals(lastSchedule)) {
                continue;
            }
            if (schedule.getHour() == hour && schedule.getMinute() == minute) {
                MobSlayEventTask.get().forceStart(true);

                lastSchedule = schedule;
            }
        }
    }

    public MobSlayEvent.Schedule getLastSchedule() {
        return lastSchedule;
    }
}
