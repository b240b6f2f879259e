// Stand-in for the maker's library (manticlib): command.TabCompleteElement, suggestions for one argument position.
package me.fullpage.manticlib.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TabCompleteElement {

    private final int index;
    private final List<String> values;
    private final List<Condition> conditions = new ArrayList<>();
    private String permission;

    public TabCompleteElement(int index, String... values) {
        this.index = index;
        this.values = Arrays.asList(values);
    }

    // the names of the online players
    public static TabCompleteElement getOnlinePlayers(int index, CommandSender sender) {
        return new TabCompleteElement(index, Bukkit.getOnlinePlayers().stream().map(Player::getName).toArray(String[]::new));
    }

    public TabCompleteElement setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public TabCompleteElement addCondition(Condition condition) {
        conditions.add(condition);
        return this;
    }

    public List<String> getValues() {
        return values;
    }

    // whether the element applies to the argument being typed (args.length - 1)
    public boolean applies(String[] args, CommandSender sender) {
        if (args.length - 1 != index || (permission != null && !sender.hasPermission(permission))) return false;
        return conditions.stream().allMatch(c -> c.test(args));
    }

    // holds when the argument at the index equals the value
    public static class Condition {

        private final int index;
        private final boolean ignoreCase;
        private final String value;

        public Condition(int index, boolean ignoreCase, String value) {
            this.index = index;
            this.ignoreCase = ignoreCase;
            this.value = value;
        }

        public boolean test(String[] args) {
            return args.length > index && (ignoreCase ? args[index].equalsIgnoreCase(value) : args[index].equals(value));
        }
    }
}
