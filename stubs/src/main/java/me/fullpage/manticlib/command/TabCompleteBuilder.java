// Stand-in for the maker's library (manticlib): command.TabCompleteBuilder, collects the suggestions of TabCompleteElements.
package me.fullpage.manticlib.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class TabCompleteBuilder {

    private final String[] args;
    private final CommandSender sender;
    private final List<TabCompleteElement> elements = new ArrayList<>();

    private TabCompleteBuilder(String[] args, CommandSender sender) {
        this.args = args;
        this.sender = sender;
    }

    public static TabCompleteBuilder create(String[] args, CommandSender sender) {
        return new TabCompleteBuilder(args, sender);
    }

    public TabCompleteBuilder add(TabCompleteElement element) {
        elements.add(element);
        return this;
    }

    // values of the applying elements that start with what is typed
    public List<String> build() {
        List<String> out = new ArrayList<>();
        if (args.length == 0) return out;
        String typed = args[args.length - 1].toLowerCase();
        for (TabCompleteElement element : elements) {
            if (!element.applies(args, sender)) continue;
            for (String value : element.getValues()) {
                if (value != null && value.toLowerCase().startsWith(typed)) out.add(value);
            }
        }
        return out;
    }
}
