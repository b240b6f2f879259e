// Stand-in for the maker's library (manticlib): string.Txt, text helpers ('&' colour codes, argument formatting, lists).
package me.fullpage.manticlib.string;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Txt {

    public static String parse(String text) {
        if (text == null) return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == '&' && "0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(chars[i + 1]) > -1) {
                chars[i] = '\u00A7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    // {0}, {1}... are replaced by the arguments; a text without them is formatted String.format-style
    public static String parse(String text, Object... args) {
        if (text == null) return null;
        boolean indexed = false;
        for (int i = 0; i < args.length; i++) {
            String key = "{" + i + "}";
            if (text.contains(key)) {
                text = text.replace(key, String.valueOf(args[i]));
                indexed = true;
            }
        }
        return parse(indexed || args.length == 0 ? text : String.format(text, args));
    }

    @SafeVarargs
    public static <T> List<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}
