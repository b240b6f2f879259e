// Stand-in for the maker's library (manticlib): builders.Page, a list sent as chat text one page at a time.
package me.fullpage.manticlib.builders;

import java.util.List;

import me.fullpage.manticlib.string.Txt;
import org.bukkit.command.CommandSender;

public class Page<T> {

    private static final int LINES_PER_PAGE = 10;

    private final String title;
    private final List<T> items;
    private final ToString<T> toString;

    public Page(String title, List<T> items, ToString<T> toString) {
        this.title = title;
        this.items = items;
        this.toString = toString;
    }

    // sends the title and the lines of the page (1-based, kept within the pages there are)
    public void send(CommandSender sender, int page) {
        int pages = Math.max(1, (items.size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
        page = Math.min(Math.max(page, 1), pages);
        sender.sendMessage(Txt.parse(title));
        for (int i = (page - 1) * LINES_PER_PAGE; i < Math.min(items.size(), page * LINES_PER_PAGE); i++) {
            sender.sendMessage(toString.toString(items.get(i), i));
        }
    }

    public interface ToString<T> {
        String toString(T item, int index);
    }
}
