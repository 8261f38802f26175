/*
 * Drives the bookshelf tab with Robolectric. Each test launches the main activity, selects tab 1
 * and waits for the empty-shelf view. It then adds book ids to the signed-in user's shelf on the
 * server and fires a refresh by calling the SwipeRefreshLayout listener directly. The helpers find
 * visible rows by book title, so clicks and checks use titles, not positions. started() pops the
 * next intent the main activity started, so each call uses up one intent. The checks cover which
 * reader each kind of book starts, the expiry and delete paths on both the server shelf and the
 * local S_BookShelfDB, and the local search screen under different network states.
 */
package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.britevia.szyd_v9.s_offlineRead.S_OfflineActivity;
import com.britevia.szyd_v9.s_onlineRead.S_PdfviewActivity;
import com.britevia.szyd_v9.s_readview.S_ReadView;

import db.S_BookShelfDB;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** M13-M15: the bookshelf tab, deleting a shelf book, and the local shelf search. */
public class BookshelfTest extends StoreTestBase {
    /**
     * Set by openShelf; started() reads intents from it, so any test that opens readers from the
     * shelf must call openShelf first.
     */
    private S_MainActivity main;
    /**
     * rows(), row() and pull() look up every shelf widget under this view, so it must be the
     * fragment the tab is showing.
     */
    private View shelfView;
    /**
     * Set only by localSearchOfAPdf, for the two network tests that click its first result.
     */
    private RecyclerView localResults;

    /** Lets answers still on their way (the shelf refetch after a delete or add) land here, not in the next test. */
    @After
    public void letAnswersLand() throws InterruptedException {
        // The fixed half-second sleep gives replies already in flight time to arrive before the
        // next test starts.
        Thread.sleep(500);
        waitFor(() -> true);
    }

    /** Starts the app and opens the 书架 tab; the stand-in's shelf of a new user is empty. */
    private void openShelf() {
        main = launchMain();
        ((TabLayout) main.findViewById(R.id.tab_layout_main)).getTabAt(1).select();
        shelfView = S_BookshelfFragment.newInstance().getView();
        // A new user's shelf is empty, so the no-book view showing is the sign that the first
        // shelf load has finished.
        waitFor(() -> shelfView.findViewById(R.id.show_nobook).getVisibility() == View.VISIBLE);
    }

    /**
     * Puts books on the user's shelf in the stand-in (as added on another device), then pulls the shelf
     * down as the gesture does (spinner on, listener called) and waits until the answer stops the spinner.
     */
    private void pull(String... ids) throws Exception {
        // Ids are appended to the user's shelf on the server, so repeated calls add up; pull()
        // with no ids only fetches the shelf again.
        StubServer.users.get(userId).shelf.addAll(Arrays.asList(ids));
        final SwipeRefreshLayout layout = (SwipeRefreshLayout) shelfView.findViewById(R.id.bookshelf_refresh_view);
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection
        // because no real swipe gesture is simulated; if the field name differs, this throws
        // NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first because the wait below ends only when the reply handling
        // turns it off; without this step the wait would pass at once.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        waitFor(() -> !layout.isRefreshing());
    }

    private List<String> rows() {
        // Only attached child views are read, so the names are the rows laid out on screen, not
        // the adapter's whole count.
        RecyclerView list = (RecyclerView) shelfView.findViewById(R.id.bookshelf_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.bookname_text_view)).getText().toString());
        }
        return names;
    }

    private View row(String name) {
        RecyclerView list = (RecyclerView) shelfView.findViewById(R.id.bookshelf_recycler_view);
        // If the title is not shown, indexOf gives -1 and getChildAt returns null, so the caller's
        // click then throws NullPointerException.
        return list.getChildAt(rows().indexOf(name));
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so two calls in a row see
        // different intents, and null means nothing more was started.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void syncsTheShelfOnPullAndOpensEachBookInItsReader() throws Exception {
        openShelf();
        pull("102", "105");
        waitFor(() -> rows().size() == 2 && rows().containsAll(Arrays.asList("江湖夜雨", "明朝小史")));
        // The pull also writes each book into the local shelf database, so the two shelf books
        // give two local rows.
        assertEquals(2, new S_BookShelfDB().searchAllBookByNewTime().size());
        // The PDF row opens S_PdfviewActivity directly, with the book id, the type string and a
        // probation value as extras.
        row("明朝小史").performClick();
        Intent pdf = started();
        assertEquals(S_PdfviewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("105", pdf.getStringExtra("bookId"));
        assertEquals("pdf", pdf.getStringExtra("Type"));
        assertEquals("3", pdf.getStringExtra("Probation"));
        row("江湖夜雨").performClick();
        // The second reader starts asynchronously, so the test waits for its intent before popping
        // it; the first intent was there as soon as the click returned.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent epub = started();
        assertEquals(S_ReadView.class.getName(), epub.getComponent().getClassName());
        assertEquals("102", epub.getStringExtra("bookId"));
        assertEquals("bookShelf", epub.getStringExtra("style"));
    }

    /** 104's free period ended 2020-01-01: opening it removes that book, not the one above it (107, downloaded). */
    @Test
    public void anExpiredTrialIsRemovedAndTheOtherBookKept() throws Exception {
        openShelf();
        pull("104", "107");
        waitFor(() -> rows().size() == 2);
        // Marking 107 as downloaded in the local database makes its click open the offline reader
        // instead of an online one.
        new S_BookShelfDB().updateLoadLabel("107", "true");
        row("经济学摘要").performClick();
        Intent offline = started();
        assertEquals(S_OfflineActivity.class.getName(), offline.getComponent().getClassName());
        assertEquals("107", offline.getStringExtra("bookId"));
        assertEquals("3", offline.getStringExtra("bookPage"));
        // An empty pull fetches the shelf again; the wait below expects 107's title listed first
        // and 104's second.
        pull();
        waitFor(() -> rows().equals(Arrays.asList("经济学摘要", "过期的礼物")));
        row("过期的礼物").performClick();
        // Opening the expired book shows the expiry toast instead of starting a reader, which the
        // final assertNull confirms.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("亲，免费的期限到咯！"));
        // Removal is checked on both sides: 104 must leave the server shelf and the local
        // database.
        waitFor(() -> !StubServer.users.get(userId).shelf.contains("104") && new S_BookShelfDB().searchByBookId("104").isEmpty());
        waitFor(() -> rows().equals(Arrays.asList("经济学摘要")));
        // 107 keeps its downloaded flag, which would fail if the wrong row had been deleted.
        assertEquals("true", new S_BookShelfDB().searchByBookId("107").get(0).getIsDownLoad());
        assertNull(started());
    }

    @Test
    public void deletesAShelfBookAfterConfirming() throws Exception {
        openShelf();
        pull("101", "103");
        waitFor(() -> rows().size() == 2);
        // The long click puts the row into delete mode; the delete control is then looked up on
        // that same row.
        row("城南旧事集").performLongClick();
        View delete = row("城南旧事集").findViewById(R.id.bookshelf_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        // Deleting goes through a confirmation dialog, and only its positive button carries it
        // out.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows().equals(Arrays.asList("星海回声")));
        // Only 103 leaves the server shelf and the local database; 101 stays.
        assertTrue(StubServer.users.get(userId).shelf.contains("101"));
        assertFalse(StubServer.users.get(userId).shelf.contains("103"));
        assertTrue(new S_BookShelfDB().searchByBookId("103").isEmpty());
    }

    /** Puts a PDF book (105, not downloaded) on the shelf and opens the local search that lists it; returns the search's network. */
    private ShadowConnectivityManager localSearchOfAPdf() throws Exception {
        openShelf();
        pull("105");
        waitFor(() -> rows().size() == 1);
        // The shelf's search control starts S_SearchLocalActivity; the test builds that activity
        // itself from the captured intent.
        shelfView.findViewById(R.id.search).performClick();
        S_SearchLocalActivity search = start(S_SearchLocalActivity.class, started());
        localResults = (RecyclerView) search.findViewById(R.id.search_local_recycle);
        // Only 105 is on the shelf, so exactly one result row is expected.
        waitFor(() -> localResults.getChildCount() == 1);
        // The returned shadow belongs to the search activity's ConnectivityManager, so the network
        // states the callers set are the ones seen when a result is clicked.
        return shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Test
    public void aLocalPdfNotDownloadedShowsTheOfflineMessageWithoutNetwork() throws Exception {
        // With the mobile network set to disconnected, clicking the PDF that was never downloaded
        // ends in the offline toast rather than a started reader.
        localSearchOfAPdf().setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        localResults.getChildAt(0).performClick();
        assertEquals("此书未下载且当前网络异常，暂时不能阅读哟！", ShadowToast.getTextOfLatestToast());
    }

    /** A wifi-only tablet has no mobile network; on wifi the PDF opens online. */
    @Test
    public void aLocalPdfOpensOnWifiWithoutMobileNetwork() throws Exception {
        ShadowConnectivityManager net = localSearchOfAPdf();
        // Passing null removes the mobile entry, so the click runs with no mobile info at all and
        // only wifi connected.
        net.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        net.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        localResults.getChildAt(0).performClick();
        assertEquals(S_PdfviewActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void searchesTheLocalShelfAndOpensAResult() throws Exception {
        openShelf();
        pull("105", "110");
        waitFor(() -> rows().size() == 2);
        shelfView.findViewById(R.id.search).performClick();
        final S_SearchLocalActivity search = start(S_SearchLocalActivity.class, started());
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_local_recycle);
        // Before any query the search lists every shelf book, two here.
        assertEquals(2, list.getAdapter().getItemCount());
        SearchView query = (SearchView) search.findViewById(R.id.search_local_activity);
        // With submit set to true the search runs at once; a query that matches nothing switches
        // to the failure view.
        query.setQuery("没有这本", true);
        assertTrue(shown(search, R.id.search_failed_local));
        // A partial title matches, and the result view replaces the failure view.
        query.setQuery("明朝", true);
        assertTrue(shown(search, R.id.search_local));
        // The adapter count and the laid-out children are waited on together, because rows are
        // laid out only after the data changes.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("明朝小史", ((TextView) list.getChildAt(0).findViewById(R.id.name_book)).getText().toString());
        list.getChildAt(0).performClick();
        // The search activity starts the reader itself, so the intent is read from that activity,
        // not from main.
        Intent pdf = shadowOf(search).getNextStartedActivity();
        assertEquals(S_PdfviewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("105", pdf.getStringExtra("bookId"));
    }
}
