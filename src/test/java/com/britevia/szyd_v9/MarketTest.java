/*
 * Covers the main screen's back action and the market home list. home() launches the main activity
 * and waits for both the list adapter and the pull-to-refresh frame. row() binds single positions
 * through the adapter directly, so the checks do not depend on what is scrolled into view. The
 * click tests read each started intent through next(), which uses it up. A lost network is
 * simulated through Offline, and the @After hook switches it back off.
 */
package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.stx.xhb.xbanner.XBanner;

import db.S_BookShelfDB;

import model.S_Container;
import net.S_Net;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** M2-M4: leaving the main screen, the home page and where its cells lead. */
public class MarketTest extends StoreTestBase {
    /**
     * Set by home() or by a test that launches the activity itself; next() reads intents from it.
     */
    private S_MainActivity main;

    @After
    public void online() {
        // Runs after every test, including one that failed while offline, so the default proxy
        // selector is back in place for the next.
        Offline.set(false);
    }

    private RecyclerView home() {
        main = launchMain();
        return loaded();
    }

    private RecyclerView loaded() {
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.my_recycle_view);
        // The refresh frame shows only after a successful load, so it marks the list as filled; a
        // failed load shows the retry view instead.
        waitFor(() -> list.getAdapter() != null && shown(main, R.id.market_down_fresh));
        return list;
    }

    /** Binds home row n the way the list does when it scrolls there. */
    private static View row(RecyclerView list, int n) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is created and bound on each call, so two row() calls for the same position
        // return different views.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(n));
        adapter.bindViewHolder(holder, n);
        return holder.itemView;
    }

    private static String cell(GridView grid, int i, int textId) {
        // getView is called with no view to reuse, so each cell is inflated anew just to read its
        // text.
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(textId)).getText().toString();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /** Pulls the list down and waits for the header to tell how the refresh ended. */
    private void pull(final String text) {
        final S_MyPtrClassicFrameLayout frame = (S_MyPtrClassicFrameLayout) main.findViewById(R.id.market_down_fresh);
        // Pull.down drives the frame's pull gesture, and waitForHeader blocks until the header
        // shows the given outcome text.
        Pull.down(frame);
        Pull.waitForHeader(frame, text);
    }

    @Test
    public void backDropsTheSharedInstancesAndLaunchesTheHostPackage() {
        main = launchMain();
        S_Net net = S_Net.getInstance();
        S_Container container = S_Container.getInstance();
        S_MarketFragment market = S_MarketFragment.newInstance();
        // Back finishes the activity and drops the shared instances; the assertNotSame checks show
        // this by comparing them with new getInstance results.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertNotSame(net, S_Net.getInstance());
        assertNotSame(container, S_Container.getInstance());
        assertNotSame(market, S_MarketFragment.newInstance());
        // Back also starts the main activity of another package, named in the intent's component.
        Intent host = next();
        assertEquals("com.pelvaro.ytw", host.getComponent().getPackageName());
        assertEquals(S_MainActivity.class.getName(), host.getComponent().getClassName());
    }

    @Test
    public void theHostLaunchNamingNoUserKeepsTheSignedInOne() {
        main = launchMain();
        main.onBackPressed();
        // follow builds the activity that the back press started; that launch names no user, so
        // the saved user must remain.
        final S_MainActivity again = follow(main, S_MainActivity.class);
        assertEquals(userId, S_BookShelfDB.getInstance().searchUserID());
        ((ViewPager) again.findViewById(R.id.viewpager_main)).setCurrentItem(1);
        // The kept user's shelf loads and shows the empty-shelf view.
        waitFor(() -> shown(again, R.id.show_nobook));
    }

    @Test
    public void homeShowsBannerCategoriesAdsAndOneSectionPerCategoryAndRefreshes() {
        RecyclerView list = home();
        // Three fixed rows (banner, category grid, ad grid) come first, then one section for each
        // of the eight categories.
        assertEquals(3 + 8, list.getAdapter().getItemCount());
        assertEquals(3, ((XBanner) row(list, 0).findViewById(R.id.my_banner)).getChildCount());
        GridView cells = (GridView) row(list, 1).findViewById(R.id.my_gv8);
        assertEquals(8, cells.getAdapter().getCount());
        assertEquals("小说", cell(cells, 0, R.id.gv8_name));
        assertEquals("教育", cell(cells, 6, R.id.gv8_name));
        // Cell 7 is a fixed entry; the click test below shows it opens S_PlateActivity rather than
        // a category.
        assertEquals("分类", cell(cells, 7, R.id.gv8_name));
        assertEquals(4, ((GridView) row(list, 2).findViewById(R.id.ad4_gv)).getAdapter().getCount());
        View section = row(list, 3);
        assertEquals("小说", ((TextView) section.findViewById(R.id.my_gv11_title)).getText().toString());
        GridView books = (GridView) section.findViewById(R.id.my_gv11_bookinfo);
        // Each section shows three books.
        assertEquals(3, books.getAdapter().getCount());
        assertEquals("星海回声", cell(books, 0, R.id.book_item_bookName));
        assertEquals("免费", cell(books, 1, R.id.book_item_bookPrice));
        pull("刷新完成");
    }

    /** The network is taken away (a proxy port where nothing listens) for the first load and for a pull. */
    @Test
    public void aFailedLoadShowsTheRetryViewAndAFailedRefreshKeepsTheList() {
        // The first load fails, so the retry view shows and the list frame stays hidden.
        Offline.set(true);
        main = launchMain();
        waitFor(() -> shown(main, R.id.connected_failed_view));
        assertTrue(ShadowToast.showedToast("网络出错"));
        assertFalse(shown(main, R.id.market_down_fresh));
        Offline.set(false);
        // Retrying once back online must load the list.
        main.findViewById(R.id.bt_re_fresh).performClick();
        RecyclerView list = loaded();
        assertFalse(shown(main, R.id.connected_failed_view));
        Offline.set(true);
        // A failed refresh keeps the 11 rows it had instead of clearing them.
        pull("刷新失败");
        assertTrue(ShadowToast.showedToast("刷新失败"));
        assertTrue(shown(main, R.id.market_down_fresh));
        assertEquals(11, list.getAdapter().getItemCount());
    }

    /** Back on the home tab, the view is rebuilt from the saved reply; a pull then refreshes the list shown. */
    @Test
    public void aPullOnTheRebuiltHomeViewRefreshesTheListShown() {
        home();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_main);
        // Moving three pages away without animation lets the pager destroy the home view; the wait
        // confirms the list is gone.
        pager.setCurrentItem(3, false);
        waitFor(() -> main.findViewById(R.id.my_recycle_view) == null);
        // Coming back rebuilds the view, and loaded() waits on the new list.
        pager.setCurrentItem(0, false);
        RecyclerView list = loaded();
        final boolean[] changed = {false};
        // The observer shows that the pull updated the adapter of the rebuilt list, the one now on
        // screen.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        pull("刷新完成");
        assertTrue(changed[0]);
    }

    @Test
    public void bannerAdsCategoriesMoreAndBooksOpenTheirScreens() {
        RecyclerView list = home();
        XBanner banner = (XBanner) row(list, 0).findViewById(R.id.my_banner);
        // The three banner entries lead to three kinds of target: a book id, a plate screen and a
        // browser view action.
        banner.getChildAt(0).performClick();
        assertEquals("101", next().getStringExtra("BookId"));
        banner.getChildAt(1).performClick();
        Intent plate = next();
        assertEquals(S_MultiActivity.class.getName(), plate.getComponent().getClassName());
        assertEquals("1", plate.getStringExtra("plate_id"));
        assertEquals("广告版块", plate.getStringExtra("clName"));
        banner.getChildAt(2).performClick();
        Intent web = next();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.example.com/activity", web.getDataString());

        GridView ads = (GridView) row(list, 2).findViewById(R.id.ad4_gv);
        // performItemClick takes a position and an id; both are the same index here.
        ads.performItemClick(null, 1, 1);
        assertEquals("3", next().getStringExtra("plate_id"));

        GridView cells = (GridView) row(list, 1).findViewById(R.id.my_gv8);
        cells.performItemClick(null, 2, 2);
        Intent category = next();
        assertEquals(S_MultiActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("3", category.getStringExtra("plate_id"));
        assertEquals("历史", category.getStringExtra("clName"));
        // Position 7 opens the plate list rather than a category screen.
        cells.performItemClick(null, 7, 7);
        assertEquals(S_PlateActivity.class.getName(), next().getComponent().getClassName());

        // Row 4 is the second category section; its more link opens the catalogue with style 0 and
        // that category's id.
        View section = row(list, 4);
        section.findViewById(R.id.my_gv11_more).performClick();
        Intent more = next();
        assertEquals(S_CatalogActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("0", more.getStringExtra("style"));
        assertEquals("2", more.getStringExtra("id"));
        assertEquals("文学", more.getStringExtra("clName"));
        ((GridView) section.findViewById(R.id.my_gv11_bookinfo)).performItemClick(null, 2, 2);
        Intent book = next();
        assertEquals(S_BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("109", book.getStringExtra("BookId"));
    }
}
