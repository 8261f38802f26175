/*
 * Checks the path from the cart tab to the order review screen and on to the pay page, where the
 * server registers the order. cartWith adds books through addToCart, opens the cart tab, ticks the
 * given rows and presses checkout. Each test then builds the review activity and then the pay
 * activity from the intents the app started, in that order. The assertions compare the shown
 * totals with the order stored on the server and with what is left in the cart.
 */
package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import stubserver.StubServer;

/** M17: cart to review to pay page, where the order is registered and its payment state asked. */
public class CheckoutTest extends CartFlows {

    /**
     * Orders are kept for all users together, so this filters out the signed-in user's; each test
     * expects exactly one.
     */
    private List<StubServer.Order> ordersOfUser() {
        List<StubServer.Order> list = new ArrayList<>();
        for (StubServer.Order o : StubServer.orders.values()) {
            if (o.userId.equals(userId)) {
                list.add(o);
            }
        }
        return list;
    }

    /** Opens the cart tab with the books, checks the given rows and returns the rows' list. */
    private RecyclerView cartWith(S_MainActivity main, int[] checked, String... bookIds) {
        for (String id : bookIds) {
            addToCart(id);
        }
        View cart = openCartTab(main);
        final RecyclerView rows = (RecyclerView) cart.findViewById(R.id.rv_commodity);
        // The wait needs the full item count and more than one laid-out child, so that getChildAt
        // below finds the rows to tick.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == bookIds.length && rows.getChildCount() > 1);
        for (int row : checked) {
            // Each click toggles the row's tick box; rows are listed in the reverse of the order
            // the books were added, as the second test notes.
            rows.getChildAt(row).findViewById(R.id.iv_item_gouxuan).performClick();
        }
        cart.findViewById(R.id.tv_jiesuan).performClick();
        return rows;
    }

    @Test
    public void checkoutReviewsThenRegistersTheOrderOnThePayPageAndReturns() {
        S_MainActivity main = launchMain();
        cartWith(main, new int[] {0, 1}, "101", "109");
        final S_DingDanActivity review = start(S_DingDanActivity.class, nextStarted(S_DingDanActivity.class));
        // 37.0 is the total of books 101 and 109 at their server prices.
        assertEquals("合计:￥ 37.0", text(review, R.id.dd_tv_totalPrice));
        final RecyclerView reviewed = (RecyclerView) review.findViewById(R.id.dd_rv_commodity);
        waitFor(() -> reviewed.getChildCount() == 2);

        review.findViewById(R.id.dd_tv_tijiao).performClick();
        final S_PayActivity pay = start(S_PayActivity.class, nextStarted(S_PayActivity.class));
        waitFor(() -> text(pay, R.id.tv_JZTS).equals("订单已注册成功，客官请稍后。。。"));
        assertEquals(1, ordersOfUser().size());
        StubServer.Order order = ordersOfUser().get(0);
        assertEquals("37.00", order.money);
        assertFalse(shown(pay, R.id.progressBar_layout));

        // The pay page going back to the order list is the return: the payment state is asked.
        WebView web = (WebView) pay.findViewById(R.id.web);
        // Calling the WebView client directly stands for the page moving to the order list; no
        // page is really loaded.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.readstore.example/order_list.aspx");
        // Handling that return finishes both the pay page and the review screen behind it.
        waitFor(pay::isFinishing);
        assertTrue(review.isFinishing());
    }

    @Test
    public void registrationTakesOnlyTheCheckedRowsBooksAndDropsThemFromTheCart() {
        S_MainActivity main = launchMain();
        RecyclerView rows = cartWith(main, new int[] {0, 1}, "101", "109", "110"); // rows 110, 109, 101
        final S_DingDanActivity review = start(S_DingDanActivity.class, nextStarted(S_DingDanActivity.class));
        // With rows 0 and 1 ticked, the total covers only 110 and 109, 21.9, and 101 stays out.
        assertEquals("合计:￥ 21.9", text(review, R.id.dd_tv_totalPrice));
        review.findViewById(R.id.dd_tv_tijiao).performClick();
        start(S_PayActivity.class, nextStarted(S_PayActivity.class));
        waitFor(() -> ordersOfUser().size() == 1);
        StubServer.Order order = ordersOfUser().get(0);
        // The order keeps the ticked books in row order, and its money is written with two
        // decimals.
        assertEquals(Arrays.asList("110", "109"), order.bookIds);
        assertEquals("21.90", order.money);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The one cart entry left, in both the list and the shared S_Container, is the unticked
        // 101.
        assertEquals("101", model.S_Container.getInstance().getShopCarBookInfos().get(0).getBookID());
    }
}
