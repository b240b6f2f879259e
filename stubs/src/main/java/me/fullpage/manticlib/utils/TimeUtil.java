// Stand-in for the maker's library (manticlib): utils.TimeUtil, durations as text.
package me.fullpage.manticlib.utils;

public class TimeUtil {

    // 3723000 -> "1h 2m 3s"
    public static String format(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long[] amounts = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
        String[] units = {"d", "h", "m", "s"};
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < amounts.length; i++) {
            if (amounts[i] > 0) out.append(out.length() > 0 ? " " : "").append(amounts[i]).append(units[i]);
        }
        return out.length() > 0 ? out.toString() : "0s";
    }
}
