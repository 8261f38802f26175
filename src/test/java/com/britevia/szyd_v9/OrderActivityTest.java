/*
 * Drives S_OrderActivity, whose three tabs list unpaid, paid and cancelled orders fetched for the
 * user. Orders are placed through placeOrder and then changed directly in the server's order map
 * before the screen opens. The tab fragments are read through their newInstance accessors, which
 * CartFlows clears after each test, so every test starts with new tabs. The checks cover the row
 * contents, starting payment for an unpaid order, cancelling one, and opening an order's book.
 */
package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import model.S_Container;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** M19: the orders screen by state, paying and cancelling an unpaid order, opening an order's book. */
public class OrderActivityTest extends CartFlows {

    /**
     * All three order tabs keep their rows under the same view id, so one lookup serves every tab;
     * the tab's view must already exist.
     */
    private RecyclerView rowsOf(android.support.v4.app.Fragment tab) {
        return (RecyclerView) tab.getView().findViewById(R.id.order_recycler_view);
    }

    private S_OrderActivity openOrders() {
        final S_OrderActivity orders = start(S_OrderActivity.class, new Intent());
        // The wait needs all three tabs plus the views of the first two fragments, because the
        // tests read the unpaid and paid lists right away.
        waitFor(() -> ((TabLayout) orders.findViewById(R.id.tab_layout_main)).getTabCount() == 3
                && S_NoPayFragment.newInstance().getView() != null && S_PayFragment.newInstance().getView() != null);
        return orders;
    }

    @Test
    public void ordersShowByStateAndAnUnpaidOneIsPaidThroughItsCheckingCode() {
        launchMain();
        String unpaid = placeOrder("101");
        String paid = placeOrder("109");
        // The paid flag is set on the server's copy before the screen opens, so the paid tab picks
        // it up on its first load.
        StubServer.orders.get(paid).paid = true;
        S_OrderActivity orders = openOrders();
        TabLayout tabs = (TabLayout) orders.findViewById(R.id.tab_layout_main);
        assertEquals("待付款", tabs.getTabAt(0).getText());
        assertEquals("已付款", tabs.getTabAt(1).getText());
        assertEquals("取消订单", tabs.getTabAt(2).getText());

        final RecyclerView open = rowsOf(S_NoPayFragment.newInstance());
        waitFor(() -> open.getChildCount() == 1);
        View row = open.getChildAt(0);
        assertEquals(unpaid, text(row, R.id.order_id));
        final RecyclerView done = rowsOf(S_PayFragment.newInstance());
        waitFor(() -> done.getChildCount() == 1);
        assertEquals(paid, text(done.getChildAt(0), R.id.order_id));
        assertFalse(done.getChildAt(0).findViewById(R.id.no_payment).getVisibility() == View.VISIBLE);

        // The book's name opens its detail.
        ((LinearLayout) row.findViewById(R.id.book_name_group)).getChildAt(0).performClick();
        assertEquals("101", nextStarted(S_BookDetailActivity.class).getStringExtra("BookId"));

        // Payment starts asynchronously, and nextStarted throws on a missing intent, so the wait
        // comes first.
        row.findViewById(R.id.pay_button).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent toPay = nextStarted(S_PayActivity.class);
        // The intent marks where payment was started from, while the order id and check code are
        // handed over through S_Container and must match the server's order.
        assertEquals("geren", toPay.getStringExtra("from"));
        assertEquals(unpaid, S_Container.getInstance().getDingDanInfo().getDingDanID());
        assertEquals(StubServer.orders.get(unpaid).vcode, S_Container.getInstance().getDingDanInfo().getvCode());
        S_PayActivity pay = start(S_PayActivity.class, toPay);
        // The pay page opened this way loads without showing its failure view.
        assertFalse(shown(pay, R.id.connected_failed_view));
    }

    @Test
    public void anOrderOfTwoBooksListsBothNamesAndTheSecondOpensItsBook() {
        launchMain();
        // One order holds both books; the second name in its row is 101's title.
        placeOrder("101", "109");
        openOrders();
        final RecyclerView open = rowsOf(S_NoPayFragment.newInstance());
        waitFor(() -> open.getChildCount() == 1);
        LinearLayout names = (LinearLayout) open.getChildAt(0).findViewById(R.id.book_name_group);
        assertEquals(2, names.getChildCount());
        assertEquals("星海回声", ((TextView) names.getChildAt(1)).getText().toString());
        names.getChildAt(1).performClick();
        assertEquals("101", nextStarted(S_BookDetailActivity.class).getStringExtra("BookId"));
    }

    @Test
    public void cancellingAnUnpaidOrderRemovesItsRowAndListsItUnderCancelled() {
        launchMain();
        final String order = placeOrder("112");
        S_OrderActivity orders = openOrders();
        final RecyclerView open = rowsOf(S_NoPayFragment.newInstance());
        waitFor(() -> open.getChildCount() == 1);
        // The row is removed only after the cancel reply, so the test waits for the toast, then
        // for both the server flag and the emptied adapter.
        open.getChildAt(0).findViewById(R.id.cancel_button).performClick();
        waitForToast("取消订单");
        waitFor(() -> StubServer.orders.get(order).cancelled && open.getAdapter().getItemCount() == 0);

        ((ViewPager) orders.findViewById(R.id.viewpager_main)).setCurrentItem(2);
        waitFor(() -> S_CancelOrderFragment.newInstance().getView() != null
                && rowsOf(S_CancelOrderFragment.newInstance()).getChildCount() == 1);
        assertEquals(order, text(rowsOf(S_CancelOrderFragment.newInstance()).getChildAt(0), R.id.order_id));
        // The shared order list in S_Container is updated too, not only the tab's adapter.
        assertTrue(S_Container.getInstance().getTotalOrders().get(0).getStatement() == 2);
    }

    @Test
    public void theCancelledTabMadeEmptyShowsAnOrderCancelledSince() {
        launchMain();
        placeOrder("112");
        ViewPager pager = (ViewPager) openOrders().findViewById(R.id.viewpager_main);
        pager.setCurrentItem(2);
        final S_CancelOrderFragment cancelled = S_CancelOrderFragment.newInstance();
        // With no cancelled orders yet, the cancelled tab shows its failure view.
        waitFor(() -> cancelled.getView() != null && cancelled.getView().findViewById(R.id.failed_view).getVisibility() == View.VISIBLE);
        pager.setCurrentItem(0);
        final RecyclerView open = rowsOf(S_NoPayFragment.newInstance());
        waitFor(() -> open.getChildCount() == 1);
        open.getChildAt(0).findViewById(R.id.cancel_button).performClick();
        waitFor(() -> open.getAdapter().getItemCount() == 0);
        pager.setCurrentItem(2);
        // Returning to the tab after a cancel must show the new row and hide the failure view, so
        // the tab refreshes out of its empty state.
        waitFor(() -> rowsOf(cancelled).getChildCount() == 1);
        assertFalse(cancelled.getView().findViewById(R.id.failed_view).getVisibility() == View.VISIBLE);
    }

    /** A Wi-Fi-only device has no mobile network info; its orders show as on any other. */
    @Test
    public void ordersShowOnADeviceWithoutMobileData() {
        launchMain();
        String order = placeOrder("101");
        // Setting null removes the mobile entry from the app-wide ConnectivityManager before the
        // orders screen opens.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        openOrders();
        final RecyclerView open = rowsOf(S_NoPayFragment.newInstance());
        waitFor(() -> open.getChildCount() == 1);
        assertEquals(order, text(open.getChildAt(0), R.id.order_id));
    }
}
