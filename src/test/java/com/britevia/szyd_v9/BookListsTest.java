/*
 * Drives the catalog list, plate list and plate-page screens from the home page and checks the
 * book names each list binds. Most tests call home() first, which sets main, and personalList then
 * starts from that screen. Names are read by binding every adapter position into a fresh holder,
 * so the checks do not depend on which rows happen to be laid out. One test edits StubServer's
 * book plates and puts them back in a finally block, and online() restores the network after every
 * test.
 */
package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** M6-M8: the book lists (S_CatalogActivity), the plates (S_PlateActivity) and one plate's books (S_MultiActivity). */
public class BookListsTest extends StoreTestBase {
    /**
     * Set only by home(), so personalList works only after home() has run in the same test.
     */
    private S_MainActivity main;

    @After
    public void online() {
        // Runs after every test, so a test that fails while Offline is on still leaves the next
        // test online.
        Offline.set(false);
    }

    /** Home row n as the list binds it. */
    private static View homeRow(RecyclerView list, int n) {
        // A fresh holder is created and bound for adapter position n, so a row can be reached even
        // if the list has not laid it out; the returned view is not attached to the list.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(n));
        list.getAdapter().bindViewHolder(holder, n);
        return holder.itemView;
    }

    /** Starts the launcher and waits for the home page. */
    private RecyclerView home() {
        main = launchMain();
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycle_view);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The book names a RecyclerView list shows (rows with a name_book field). */
    private static String names(Activity screen, int listId) {
        // For rows A, B and a row without name_book, the result is "A,B": the row without the
        // field is skipped, and no comma comes before the first name.
        RecyclerView list = (RecyclerView) screen.findViewById(listId);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            TextView name = (TextView) holder.itemView.findViewById(R.id.name_book);
            if (name != null) {
                names.append(names.length() == 0 ? "" : ",").append(name.getText());
            }
        }
        return names.toString();
    }

    private static void waitForNames(final Activity screen, final int listId, final String expected) {
        // The whole joined string must match, so order, count and any extra row all count; a list
        // with one extra book never satisfies the wait.
        waitFor(() -> expected.equals(names(screen, listId)));
    }

    private void browse(String bookId, final String name) {
        // Opening a book's detail screen directly is what adds it to the reading history that the
        // history test reads back.
        final S_BookDetailActivity detail = start(S_BookDetailActivity.class, new Intent().putExtra("BookId", bookId));
        waitFor(() -> name.equals(text(detail, R.id.bookname)));
    }

    /** Opens the personal tab and taps one of its list items. */
    private S_CatalogActivity personalList(int item) {
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(3);
        // Clicks only after the personal page shows a non-empty nick name, so the tab's data has
        // arrived before an item is tapped.
        waitFor(() -> main.findViewById(R.id.nick_name) != null && text(main, R.id.nick_name).length() > 0);
        main.findViewById(item).performClick();
        return follow(main, S_CatalogActivity.class);
    }

    /** Lays the list out on a phone-sized screen and lets a drag on it come to rest, as a user's scroll does. */
    private static void scrolledToTheEnd(RecyclerView list) throws Exception {
        // Without a measure and layout at 480 by 800 the list has no size, and a scroll-state
        // change would find no laid-out rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // setScrollState is private, hence the reflection. It notifies listeners only when the
        // state actually changes, so going to DRAGGING first makes the move to IDLE a real change
        // that fires onScrollStateChanged.
        Method state = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        state.setAccessible(true);
        state.invoke(list, RecyclerView.SCROLL_STATE_DRAGGING);
        state.invoke(list, RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void aCategoryListOpensFromHomeMoreAndRefreshes() {
        RecyclerView home = home();
        // Row 3 of the home list holds the category section whose more button opens the 小说 list.
        homeRow(home, 3).findViewById(R.id.my_gv11_more).performClick();
        S_CatalogActivity list = follow(main, S_CatalogActivity.class);
        waitForNames(list, R.id.catalog_recycle, "星海回声,江湖夜雨,恋恋风尘");
        assertEquals("小说", text(list, R.id.title_name));
        S_MyPtrClassicFrameLayout frame = (S_MyPtrClassicFrameLayout) list.findViewById(R.id.rotate_header_list_view_frame);
        // After the pull, the header must reach 刷新完成 and the same three books must still be
        // listed, in the same order.
        Pull.down(frame);
        Pull.waitForHeader(frame, "刷新完成");
        assertEquals("星海回声,江湖夜雨,恋恋风尘", names(list, R.id.catalog_recycle));
    }

    /** A row that showed a paid book shows no original price once scrolling binds it to a free book. */
    @Test
    public void aRowReboundToAFreeBookDropsTheOldPrice() {
        RecyclerView home = home();
        homeRow(home, 3).findViewById(R.id.my_gv11_more).performClick();
        S_CatalogActivity list = follow(main, S_CatalogActivity.class);
        waitForNames(list, R.id.catalog_recycle, "星海回声,江湖夜雨,恋恋风尘");
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.catalog_recycle);
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        // Binding row 0 and then row 1 into one holder copies what scrolling does when it recycles
        // a row; row 1's original price must come out empty, not keep row 0's.
        rows.getAdapter().bindViewHolder(holder, 0);
        rows.getAdapter().bindViewHolder(holder, 1);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.price_original)).getText().toString());
    }

    /** A pull shows what the server holds now: a book read since the list opened appears. */
    @Test
    public void theHistoryListFromThePersonalTabShowsNewReadsAfterAPull() {
        home();
        // The first book is read before the list opens, so the list starts with it alone.
        browse("110", "西湖梦寻");
        S_CatalogActivity list = personalList(R.id.history_item);
        assertEquals("阅读历史", text(list, R.id.title_name));
        waitForNames(list, R.id.catalog_recycle, "西湖梦寻");
        browse("105", "明朝小史");
        Pull.down((S_MyPtrClassicFrameLayout) list.findViewById(R.id.rotate_header_list_view_frame));
        // The book read while the list was open appears only after the pull, and ahead of the
        // older one, so the newest read comes first.
        waitForNames(list, R.id.catalog_recycle, "明朝小史,西湖梦寻");
    }

    /** The collection and bought lists ask their own servlets; a new user has none, shown as "no books". */
    @Test
    public void emptyCollectionAndBoughtListsShowTheNoBooksView() {
        home();
        final S_CatalogActivity collection = personalList(R.id.collection_item);
        assertEquals("我的收藏", text(collection, R.id.title_name));
        // An empty list must show search_failed_view and not the connection-failure view, which
        // keeps an empty reply apart from a failed request.
        waitFor(() -> shown(collection, R.id.search_failed_view));
        // main stays reachable while the collection screen is open, so a second item can be tapped
        // from the same personal tab.
        final S_CatalogActivity bought = personalList(R.id.boughtBook_item);
        waitFor(() -> shown(bought, R.id.search_failed_view));
        assertFalse(shown(bought, R.id.connected_failed_view));
    }

    /** With the network gone the list shows the retry view; retry loads it once it is back. */
    @Test
    public void aFailedListShowsTheRetryViewAndRetryLoadsIt() {
        RecyclerView home = home();
        homeRow(home, 3).findViewById(R.id.my_gv11_more).performClick();
        // The network goes off after the tap but before the list screen is followed, so the list's
        // first request is the one that fails.
        Offline.set(true);
        final S_CatalogActivity list = follow(main, S_CatalogActivity.class);
        waitFor(() -> shown(list, R.id.connected_failed_view));
        assertTrue(ShadowToast.showedToast("网络连接失败"));
        Offline.set(false);
        // Tapping retry once the network is back must replace the failure view with the three
        // books.
        list.findViewById(R.id.bt_re_fresh).performClick();
        waitForNames(list, R.id.catalog_recycle, "星海回声,江湖夜雨,恋恋风尘");
        assertFalse(shown(list, R.id.connected_failed_view));
    }

    @Test
    public void thePlateListOpensFromHomeAndOpensAPlate() {
        RecyclerView home = home();
        ((GridView) homeRow(home, 1).findViewById(R.id.my_gv8)).performItemClick(null, 7, 7);
        final S_PlateActivity plates = follow(main, S_PlateActivity.class);
        final ListView list = (ListView) plates.findViewById(R.id.listview_plate);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("文学", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // Tapping position 1 must start S_MultiActivity with that plate's id "2" and its name as
        // extras.
        list.performItemClick(null, 1, 1);
        Intent plate = shadowOf(plates).getNextStartedActivity();
        assertEquals(S_MultiActivity.class.getName(), plate.getComponent().getClassName());
        assertEquals("2", plate.getStringExtra("plate_id"));
        assertEquals("文学", plate.getStringExtra("clName"));
    }

    @Test
    public void aPlateShowsItsBooksAndSubPlateTabs() throws Exception {
        RecyclerView home = home();
        ((GridView) homeRow(home, 1).findViewById(R.id.my_gv8)).performItemClick(null, 0, 0);
        final S_MultiActivity plate = follow(main, S_MultiActivity.class);
        waitForNames(plate, R.id.mulrecycler, "星海回声,江湖夜雨,恋恋风尘");
        assertEquals("小说", text(plate, R.id.title_name));
        TabLayout tabs = (TabLayout) plate.findViewById(R.id.multablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText());
        assertEquals("武侠", tabs.getTabAt(1).getText());
        // Selecting a sub-plate tab reloads the list with only that tab's books and shows the
        // tab's name as the title.
        tabs.getTabAt(1).select();
        waitForNames(plate, R.id.mulrecycler, "江湖夜雨");
        assertEquals("武侠", text(plate, R.id.title_name));
    }

    @Test
    public void aPlateLoadsItsNextPageAtTheEndOfTheList() throws Exception {
        ((GridView) homeRow(home(), 1).findViewById(R.id.my_gv8)).performItemClick(null, 1, 1);
        final S_MultiActivity plate = follow(main, S_MultiActivity.class);
        waitForNames(plate, R.id.mulrecycler, "城南旧事集,过期的礼物,诗经选读");
        RecyclerView list = (RecyclerView) plate.findViewById(R.id.mulrecycler);
        // The first scroll to the end appends page two, one book, after the first three.
        scrolledToTheEnd(list);
        waitForNames(plate, R.id.mulrecycler, "城南旧事集,过期的礼物,诗经选读,恋恋风尘");
        // Clearing toasts first means the check below can only pass on a toast raised by the
        // second scroll, which finds no page left.
        ShadowToast.reset();
        scrolledToTheEnd(list);
        waitForToast("没有数据了");
    }

    /**
     * A sub-plate tab starts at its own first page and pages on through its own books, also after the
     * plate had paged on. Three more books are put in 言情 for the while, so that it and 小说 have two pages.
     */
    @Test
    public void aPlateTabPagesThroughItsOwnBooksFromTheFirstPage() throws Exception {
        String[] added = {"103", "104", "105"};
        for (String id : added) {
            // Each book's plate list is copied into a new ArrayList before "10" is added, so the
            // add does not depend on what kind of list the book held.
            StubServer.books.get(id).plates = new java.util.ArrayList<>(StubServer.books.get(id).plates);
            StubServer.books.get(id).plates.add("10");
        }
        try {
            ((GridView) homeRow(home(), 1).findViewById(R.id.my_gv8)).performItemClick(null, 0, 0);
            final S_MultiActivity plate = follow(main, S_MultiActivity.class);
            RecyclerView list = (RecyclerView) plate.findViewById(R.id.mulrecycler);
            // With the three extra books the plate holds six, so its first page shows three and
            // the scroll appends the next three.
            waitForNames(plate, R.id.mulrecycler, "星海回声,江湖夜雨,城南旧事集");
            scrolledToTheEnd(list);
            waitForNames(plate, R.id.mulrecycler, "星海回声,江湖夜雨,城南旧事集,过期的礼物,明朝小史,恋恋风尘");
            ((TabLayout) plate.findViewById(R.id.multablayout)).getTabAt(2).select();
            // Tab 2 starts again at its own first page of three, even though the plate had already
            // moved to its second page.
            waitForNames(plate, R.id.mulrecycler, "城南旧事集,过期的礼物,明朝小史");
            scrolledToTheEnd(list);
            waitForNames(plate, R.id.mulrecycler, "城南旧事集,过期的礼物,明朝小史,恋恋风尘");
        } finally {
            for (String id : added) {
                // Runs even when an assertion fails, so later tests see each book's plates without
                // "10".
                StubServer.books.get(id).plates.remove("10");
            }
        }
    }

    /** A drag on a book list or a plate's list before its first reply (the screens only created) waits for the books. */
    @Test
    public void listsDraggedBeforeTheirFirstReplyLoadAsUsual() throws Exception {
        launchMain();
        // The screens are only created, not resumed, so each drag lands before any reply has
        // arrived.
        S_CatalogActivity list = Robolectric.buildActivity(S_CatalogActivity.class, new Intent().setClassName("com.pelvaro.ytw",
                S_CatalogActivity.class.getName()).putExtra("style", "0").putExtra("id", "1").putExtra("clName", "小说")).create().get();
        scrolledToTheEnd((RecyclerView) list.findViewById(R.id.catalog_recycle));
        S_MultiActivity plate = Robolectric.buildActivity(S_MultiActivity.class, new Intent().setClassName("com.pelvaro.ytw",
                S_MultiActivity.class.getName()).putExtra("plate_id", "1").putExtra("clName", "小说")).create().get();
        scrolledToTheEnd((RecyclerView) plate.findViewById(R.id.mulrecycler));
        // Both lists must still end with exactly the first page, so a drag made before the first
        // reply adds no page of its own.
        waitForNames(list, R.id.catalog_recycle, "星海回声,江湖夜雨,恋恋风尘");
        waitForNames(plate, R.id.mulrecycler, "星海回声,江湖夜雨,恋恋风尘");
    }
}
