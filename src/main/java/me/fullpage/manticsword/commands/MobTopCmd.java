/*
 * Shows a leaderboard of players ranked by mobs killed, highest first, either as a paged chat
 * listing or as a paginated menu of player heads. The listing is used when menus are turned off in
 * Configuration or the sender is the console. Otherwise the menu's slots come from the Leaderboard
 * layout: ranked heads go on the fill key, the viewer's own head on the you key, and blank items
 * pad out short lists.
 */
package me.fullpage.manticsword.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.builders.Page;
import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticlib.gui.GuiItem;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.gui.PaginatedGui;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.SkullUtils;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.Configuration;
import me.fullpage.manticsword.data.Leaderboard;
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.wrappers.MPlayer;
import me.fullpage.manticsword.wrappers.MenuItem;

// CrystalTopCmd's twin, ranking players by mobs killed
public class MobTopCmd extends ManticCommand {

    public MobTopCmd() {
        super(ManticSwords.getInstance().getCommands().mobTopCommand.getCommand("mobtop"));
        setAliases(ManticSwords.getInstance().getCommands().mobTopCommand.getAliases());
        setUsage("/mobtop [page]");
        setDescription("Shows the players who killed the most mobs");
    }

    @Override
    public void run() {
        int page = 1;
        if (args.length > 0 && Utils.isInt(args[0])) {
            // A page below 1, such as 0 or -3, becomes 1; an argument that is not a whole number
            // leaves the page at 1.
            page = Math.max(1, Integer.parseInt(args[0]));
        }

        final Leaderboard tops = Leaderboard.get();
        // Long.compare with its arguments swapped sorts in descending order, so the top killer
        // comes first; ties follow whatever order getAll yields.
        final List<MPlayer> sorted = MPlayers.get().getAll().stream()
                .sorted((o1, o2) -> Long.compare(o2.getMobsKilled(), o1.getMobsKilled()))
                .collect(Collectors.toList());

        // The console cannot open an inventory, so it always gets the text form.
        if (!Configuration.get().useMenusForLeaderboards || isConsole()) {
            new Page(tops.mobTextTitle, sorted, new Page.ToString<MPlayer>() {
                @Override
                public String toString(MPlayer mPlayer, int i) {
                    // mobFormat receives three values in this order: the rank (i + 1), the
                    // player's name and the formatted kill count.
                    return Txt.parse(String.format(tops.mobFormat, i + 1, mPlayer.getName(),
                            Utils.formatNumber(mPlayer.getMobsKilled())));
                }
            }).send(sender, page);
            return;
        }

        // An empty or missing key in Leaderboard falls back to 'x' for the ranked heads and 'y'
        // for the viewer's head.
        final char fillKey = Utils.isNullOrEmpty(tops.fillKey) ? 'x' : tops.fillKey.charAt(0);
        final char youKey = Utils.isNullOrEmpty(tops.youKey) ? 'y' : tops.youKey.charAt(0);
        final PaginatedGui paginated = new PaginatedGui(Txt.parse(tops.mobGuiTitle), tops.layout.toArray(new String[0]), fillKey);

        final KeyGuiItem previous = tops.previousItem.build();
        if (previous != null)
            paginated.setPreviousPageItem(previous);
        final KeyGuiItem next = tops.nextItem.build();
        if (next != null)
            paginated.setNextPageItem(next);

        final List<GuiItem> items = new ArrayList<>();
        GuiItem yourItem = null;
        for (MPlayer mPlayer : sorted) {
            if (mPlayer == null)
                continue;
            // The rank comes from items.size() before this player is added, so skipped null
            // entries leave no gaps: the third non-null player is ranked 3.
            final ItemBuilder builder = new ItemBuilder(SkullUtils.getHead(mPlayer.getUuid(), mPlayer.getName()))
                    .name(String.format(tops.mobFormat, items.size() + 1, mPlayer.getName(), Utils.formatNumber(mPlayer.getMobsKilled())));
            final GuiItem guiItem = new GuiItem(builder, (p) -> true);
            // The viewer's head is also kept aside so it can be pinned to the you-key slot as well
            // as appearing at its rank.
            if (mPlayer.getUuid().equals(player.getUniqueId()))
                yourItem = guiItem;
            items.add(guiItem);
        }
        if (yourItem != null)
            paginated.addItem(yourItem.asKeyGuiItem(youKey));

        final KeyGuiItem blank = tops.blankItem.build();
        // Padding happens only when there are fewer than 9 players. With 14 fill slots and 5
        // players, diff is 9, so 9 blank items are added; a negative diff adds nothing.
        if (items.size() < 9 && blank != null) {
            final int diff = paginated.getAmountOfSlotsWithKey(fillKey) - items.size();
            for (int i = 0; i < diff; i++)
                items.add(blank);
        }
        paginated.addPageItems(items);

        if (!Utils.isNullOrEmpty(tops.mobTopItems)) {
            // Null entries are skipped, and so are items whose build returns null.
            for (MenuItem menuItem : tops.mobTopItems) {
                final KeyGuiItem keyGuiItem = menuItem == null ? null : menuItem.build();
                if (keyGuiItem != null)
                    paginated.addItem(keyGuiItem.asKeyGuiItem(fillKey));
            }
        }

        paginated.show(player);
    }
}
