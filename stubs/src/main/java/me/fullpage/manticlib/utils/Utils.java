// Stand-in for the maker's library (manticlib): utils.Utils, small checks and number formatting.
package me.fullpage.manticlib.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collection;

public class Utils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isInt(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // 1234567 -> 1,234,567
    public static String formatNumber(Number number) {
        return NumberFormat.getInstance().format(number);
    }

    // money: 1234.5 -> 1,234.50
    public static String formatBalance(double balance) {
        return String.format("%,.2f", balance);
    }

    // shortened: 1234567 -> 1.23M
    public static String formatValue(double value) {
        String[] suffixes = {"", "K", "M", "B", "T", "Q"};
        int i = 0;
        while (Math.abs(value) >= 1000 && i < suffixes.length - 1) {
            value /= 1000;
            i++;
        }
        return new DecimalFormat("#.##").format(value) + suffixes[i];
    }
}
