// Stand-in for the maker's library (manticlib): gui.PaginatedGui, a Gui whose page-key slots show the page items a page at a time,
// with previous/next page buttons; page items go over the fixed items in those slots.
package me.fullpage.manticlib.gui;

import java.util.ArrayList;
import java.util.List;

public class PaginatedGui extends Gui {

    private final char pageKey;
    private final List<GuiItem> pageItems = new ArrayList<>();
    private KeyGuiItem previousPageItem, nextPageItem;
    private int page;

    public PaginatedGui(String title, String[] layout, char pageKey) {
        super(title, layout);
        this.pageKey = pageKey;
    }

    public void addPageItems(List<? extends GuiItem> items) {
        pageItems.addAll(items);
    }

    public void setPreviousPageItem(KeyGuiItem item) {
        this.previousPageItem = item;
    }

    public void setNextPageItem(KeyGuiItem item) {
        this.nextPageItem = item;
    }

    public int getPages() {
        int perPage = Math.max(1, getAmountOfSlotsWithKey(pageKey));
        return Math.max(1, (pageItems.size() + perPage - 1) / perPage);
    }

    public void setPage(int page) {
        this.page = Math.min(Math.max(page, 0), getPages() - 1);
        if (inventory != null) render();
    }

    @Override
    protected void render() {
        super.render();
        List<Integer> pageSlots = getSlotsWithKey(pageKey);
        for (int i = 0; i < pageSlots.size() && page * pageSlots.size() + i < pageItems.size(); i++) {
            GuiItem item = pageItems.get(page * pageSlots.size() + i);
            slots.put(pageSlots.get(i), item);
            inventory.setItem(pageSlots.get(i), item.getItem());
        }
        if (previousPageItem != null && page > 0) place(previousPageItem.action(e -> { setPage(page - 1); return true; }));
        if (nextPageItem != null && page < getPages() - 1) place(nextPageItem.action(e -> { setPage(page + 1); return true; }));
    }

    private void place(KeyGuiItem item) {
        for (int slot : getSlotsWithKey(item.getKey())) {
            slots.put(slot, item);
            inventory.setItem(slot, item.getItem());
        }
    }
}
