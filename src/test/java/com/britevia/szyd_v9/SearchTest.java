/*
 * Robolectric tests for the search screen, opened from the home page's search icon. Its single
 * list mixes hot-word rows and local history rows that hold two words each. The helpers create and
 * bind a fresh holder for any position, so a row can be read whatever the list has laid out.
 * submit sets the query with submit on and returns the intent for the result catalog, which a test
 * can then start to check the results. Between tests, history persists beyond one activity,
 * because a new search screen shows the words an earlier one took.
 */
package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** M5: online search from the home page, with hot words and the local history. */
public class SearchTest extends StoreTestBase {

    private S_SearchActivity openSearch() {
        final S_MainActivity main = launchMain();
        waitFor(() -> main.findViewById(R.id.iv_search) != null);
        main.findViewById(R.id.iv_search).performClick();
        final S_SearchActivity search = start(S_SearchActivity.class, shadowOf(main).getNextStartedActivity());
        // The item count goes above two once the hot-word rows are in, so the tests wait for that
        // before they read any row.
        waitFor(() -> shown(search, R.id.catalog_recycle) && rows(search).getItemCount() > 2);
        return search;
    }

    private static RecyclerView.Adapter rows(S_SearchActivity search) {
        return ((RecyclerView) search.findViewById(R.id.catalog_recycle)).getAdapter();
    }

    /** The two words shown in row n of the search screen's list. */
    private static String[] row(S_SearchActivity search, int n) {
        RecyclerView list = (RecyclerView) search.findViewById(R.id.catalog_recycle);
        // The holder gets the item's own view type, because history, header and hot-word rows use
        // different layouts.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(n));
        list.getAdapter().bindViewHolder(holder, n);
        return new String[] {((TextView) holder.itemView.findViewById(R.id.activity_search_list_first)).getText().toString(),
                ((TextView) holder.itemView.findViewById(R.id.activity_search_list_second)).getText().toString()};
    }

    private static Intent submit(S_SearchActivity search, String words) {
        ((SearchView) search.findViewById(R.id.search_activity)).setQuery(words, true);
        return shadowOf(search).getNextStartedActivity();
    }

    private static String bookName(Activity catalog, int n) {
        RecyclerView list = (RecyclerView) catalog.findViewById(R.id.catalog_recycle);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(n));
        list.getAdapter().bindViewHolder(holder, n);
        return ((TextView) holder.itemView.findViewById(R.id.name_book)).getText().toString();
    }

    @Test
    public void showsHotWordsAndASearchOpensTheResultList() {
        S_SearchActivity search = openSearch();
        // With no history, the list holds five items; row 2 is a hot-word row, so its first word
        // must be filled.
        assertEquals(2 + 3, rows(search).getItemCount());
        assertFalse(row(search, 2)[0].isEmpty());
        Intent result = submit(search, "江湖");
        assertEquals(S_CatalogActivity.class.getName(), result.getComponent().getClassName());
        // Search results reuse the catalog screen with style "1" and the title "搜索结果". The stub
        // server returns one book for "江湖".
        assertEquals("1", result.getStringExtra("style"));
        assertEquals("搜索结果", result.getStringExtra("clName"));
        final S_CatalogActivity list = start(S_CatalogActivity.class, result);
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.catalog_recycle)).getAdapter().getItemCount() == 1);
        assertEquals("搜索结果", text(list, R.id.title_name));
        assertEquals("江湖夜雨", bookName(list, 0));
    }

    @Test
    public void historyKeepsTheSixNewestWordsOpensThemAndCanBeCleared() {
        S_SearchActivity search = openSearch();
        // Seven words are submitted. The new screen shows three more rows, and row 1 starts with
        // "七", row 3 ends with "二" and row 2's second word is "四". So the history keeps the six
        // newest words two per row, newest first, and drops "一".
        for (String word : new String[] {"一", "二", "三", "四", "五", "六", "七"}) {
            submit(search, word);
        }
        search = start(S_SearchActivity.class, new Intent());
        final S_SearchActivity again = search;
        waitFor(() -> rows(again).getItemCount() == 2 + 3 + 3);
        assertEquals("七", row(search, 1)[0]);
        assertEquals("二", row(search, 3)[1]);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.catalog_recycle);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(2));
        list.getAdapter().bindViewHolder(holder, 2);
        holder.itemView.findViewById(R.id.activity_search_list_second).performClick();
        assertEquals("四", shadowOf(search).getNextStartedActivity().getStringExtra("search"));

        // Position 4 here is the row holding the delete-history button. The clear takes effect
        // without a wait, leaving the five items an empty history shows.
        RecyclerView.ViewHolder header = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(4));
        list.getAdapter().bindViewHolder(header, 4);
        header.itemView.findViewById(R.id.delete_history).performClick();
        assertEquals(2 + 3, rows(search).getItemCount());
    }

    /** A row view last used for a lone history word and a result row shows both cells and icons when bound to a full history row. */
    @Test
    public void aRowReusedForAFullHistoryRowShowsBothCellsAndIcons() {
        S_SearchActivity search = openSearch();
        for (String word : new String[] {"一", "二", "三"}) {
            submit(search, word);
        }
        final S_SearchActivity again = start(S_SearchActivity.class, new Intent());
        // Three words give two history rows: row 1 holds "三" and "二", and row 2 holds "一" alone.
        waitFor(() -> rows(again).getItemCount() == 2 + 2 + 3);
        RecyclerView list = (RecyclerView) again.findViewById(R.id.catalog_recycle);
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(2));
        // One holder is bound in turn to the lone-word row, to row 4 and then to the full row 1.
        // The last bind must make visible again the cell and icons the earlier binds hid.
        list.getAdapter().bindViewHolder(holder, 2);
        list.getAdapter().bindViewHolder(holder, 4);
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.search_view).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.history_icon).getVisibility());
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.history_icon_second).getVisibility());
    }

    @Test
    public void aSearchWithoutResultsShowsTheNoBooksView() {
        S_SearchActivity search = openSearch();
        // A word the stub server has no book for leads to the no-books view, not to the list or
        // the network-failure view.
        final S_CatalogActivity list = start(S_CatalogActivity.class, submit(search, "没有这本书"));
        waitFor(() -> shown(list, R.id.search_failed_view));
        assertFalse(shown(list, R.id.relative_view));
        assertFalse(shown(list, R.id.connected_failed_view));
    }
}
