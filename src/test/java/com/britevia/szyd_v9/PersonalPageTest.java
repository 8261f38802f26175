/*
 * Robolectric tests for the personal tab of the main screen and the all-orders screen, run against
 * the in-process StubServer. Each test launches the main screen, builds server state with the
 * inherited helpers (placing orders, collecting a book), then waits for the views to fill and
 * checks texts, started intents and the orders and users StubServer holds. The tab's view is read
 * through S_PersonalPageFragment.newInstance(), so the tests rely on that call returning the
 * fragment the pager shows. Offline switches the network off for the failure case and is switched
 * back on after every test.
 */
package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.S_Container;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** M18: the personal tab; M20: its summary list and the all-orders screen. */
public class PersonalPageTest extends CartFlows {

    /**
     * Offline is set through a static call, so a test that fails while offline would otherwise
     * leave every later test without a network.
     */
    @After
    public void online() {
        Offline.set(false);
    }

    /**
     * Page 3 of the main pager is the personal tab. The fragment's view exists before the user
     * data arrives, so the wait also needs a non-empty nickname, which marks the load as done.
     */
    private View openPersonalTab(S_MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(3);
        waitFor(() -> S_PersonalPageFragment.newInstance().getView() != null
                && text(S_PersonalPageFragment.newInstance().getView(), R.id.nick_name).length() > 0);
        return S_PersonalPageFragment.newInstance().getView();
    }

    @Test
    public void personalTabShowsNicknameAndCoinsAndOpensEachEntry() {
        S_MainActivity main = launchMain();
        View page = openPersonalTab(main);
        // The stub server names each user "reader" plus the id. A new user has no coins and no
        // card balance, hence the two zeros.
        assertEquals("reader" + userId, text(page, R.id.nick_name));
        assertEquals("阅淘币：0    书卡：0.0", text(page, R.id.conin_text));

        // Each entry starts a screen; nextStarted takes the next started intent, and the catalog
        // entries differ only by the "style" extra (4 bought, 2 collection, 3 history).
        page.findViewById(R.id.order_item).performClick();
        nextStarted(S_OrderActivity.class);
        page.findViewById(R.id.boughtBook_item).performClick();
        Intent bought = nextStarted(S_CatalogActivity.class);
        assertEquals("4", bought.getStringExtra("style"));
        assertEquals(userId, bought.getStringExtra("userid"));
        page.findViewById(R.id.collection_item).performClick();
        Intent collection = nextStarted(S_CatalogActivity.class);
        assertEquals("2", collection.getStringExtra("style"));
        assertEquals("我的收藏", collection.getStringExtra("clName"));
        page.findViewById(R.id.history_item).performClick();
        assertEquals("3", nextStarted(S_CatalogActivity.class).getStringExtra("style"));
        page.findViewById(R.id.setting_item).performClick();
        // The settings intent is also started here, so the test fails if that screen cannot be
        // created.
        start(S_SettingActivity.class, nextStarted(S_SettingActivity.class));

        // Without the QQ package installed, the entry only shows a toast and starts nothing. Once
        // the package is registered with the shadow package manager, the same click sends an
        // ACTION_VIEW intent with the mqqwpa scheme.
        page.findViewById(R.id.online_item).performClick();
        waitForToast("请安装QQ后联系客服或者拨打客服电话");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(main.getPackageManager()).installPackage(qq);
        page.findViewById(R.id.online_item).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa", chat.getData().getScheme());
    }

    @Test
    public void personalSummaryShowsHeadLatestOrderHistoryAndCollection() {
        S_MainActivity main = launchMain();
        // Opening book 105's detail and collecting it gives the summary a collection entry. The
        // unpaid order for 101 becomes the latest order.
        final S_BookDetailActivity detail = start(S_BookDetailActivity.class, new Intent().putExtra("BookId", "105"));
        waitFor(() -> text(detail, R.id.bookname).equals("明朝小史"));
        detail.findViewById(R.id.addCollect).performClick();
        waitFor(() -> StubServer.users.get(userId).collection.contains("105"));
        String order = placeOrder("101");

        View page = openPersonalTab(main);
        final RecyclerView summary = (RecyclerView) page.findViewById(R.id.personal_recycler_view);
        // The summary list has five rows: the head at 0, the latest order at 2, history at 3 and
        // collection at 4.
        waitFor(() -> summary.getChildCount() == 5);
        assertEquals("reader" + userId, text(summary.getChildAt(0), R.id.nick_name));
        View latest = summary.getChildAt(2);
        assertEquals(order, text(latest, R.id.order_id));
        assertEquals("待付款", text(latest, R.id.order_statues));
        GridView history = (GridView) summary.getChildAt(3).findViewById(R.id.history_grid_view);
        GridView collection = (GridView) summary.getChildAt(4).findViewById(R.id.collection_grid_view);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(1, collection.getAdapter().getCount());
        collection.performItemClick(null, 0, 0);
        assertEquals("105", nextStarted(S_BookDetailActivity.class).getStringExtra("BookId"));

        latest.findViewById(R.id.pay_button).performClick();
        // The pay screen starts only after an asynchronous step. The test peeks without taking the
        // intent until one exists, then nextStarted takes it. Paying from here passes "geren" and
        // puts the order's vcode into S_Container.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("geren", nextStarted(S_PayActivity.class).getStringExtra("from"));
        assertEquals(StubServer.orders.get(order).vcode, S_Container.getInstance().getDingDanInfo().getvCode());
        // Cancelling marks the order cancelled on the server, and the row's status text changes in
        // place to "已取消".
        latest.findViewById(R.id.cancel_button).performClick();
        waitFor(() -> text(latest, R.id.order_statues).equals("已取消"));
        assertEquals(true, StubServer.orders.get(order).cancelled);

        latest.findViewById(R.id.order_title).performClick();
        nextStarted(S_PersonalOrderDetailActivity.class);
    }

    @Test
    public void aPaymentFromTheSummaryShowsItPaidWhenTheTabResumes() {
        S_MainActivity main = launchMain();
        String order = placeOrder("101");
        final RecyclerView summary = (RecyclerView) openPersonalTab(main).findViewById(R.id.personal_recycler_view);
        waitFor(() -> summary.getChildCount() == 5);
        summary.getChildAt(2).findViewById(R.id.pay_button).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final S_PayActivity pay = start(S_PayActivity.class, nextStarted(S_PayActivity.class));
        // The server marks the order paid before the pay page loads the order-list URL. That URL
        // makes the pay screen finish, and pausing and resuming the main screen makes the tab
        // reload and show "已支付".
        StubServer.orders.get(order).paid = true;
        WebView web = (WebView) pay.findViewById(R.id.web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.readstore.example/order_list.aspx");
        waitFor(pay::isFinishing);
        mainController.pause().resume();
        waitFor(() -> summary.getChildCount() == 5 && text(summary.getChildAt(2), R.id.order_statues).equals("已支付"));
    }

    /** The order row, made while the user had no order, shows the first order once one has come and it is bound again. */
    @Test
    public void theOrderRowMadeBeforeAnyOrderShowsTheOrderWhenBoundAgain() {
        S_MainActivity main = launchMain();
        final RecyclerView summary = (RecyclerView) openPersonalTab(main).findViewById(R.id.personal_recycler_view);
        waitFor(() -> summary.getChildCount() == 5);
        RecyclerView.Adapter adapter = summary.getAdapter();
        // The holder is taken while the user has no order. The test then waits until S_Container
        // holds the new orders and binds that same holder again, so the bind has to fill in the
        // order id and show the order and pay views.
        RecyclerView.ViewHolder row = summary.getChildViewHolder(summary.getChildAt(2));
        String order = placeOrder("101");
        S_PersonalPageFragment.newInstance().setTag();
        mainController.pause().resume();
        waitFor(() -> S_Container.getInstance().getOrders() != null && !S_Container.getInstance().getOrders().isEmpty());
        adapter.bindViewHolder(row, 2);
        assertEquals(order, text(row.itemView, R.id.order_id));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.order_exsist).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.pay_button).getVisibility());
    }

    @Test
    public void allOrdersListByDateAndEachUnpaidOneIsPaidOrCancelled() {
        launchMain();
        // Both orders are placed on the same day. The list shows the newest first, and only the
        // first row of a day carries a date header; the second row has no date_view at all.
        final String older = placeOrder("101");
        final String newer = placeOrder("109");
        S_PersonalOrderDetailActivity all = start(S_PersonalOrderDetailActivity.class, new Intent());
        final RecyclerView rows = (RecyclerView) all.findViewById(R.id.order_recycler_view);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(newer, text(rows.getChildAt(0), R.id.order_id));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(rows.getChildAt(0), R.id.date_view));
        assertNull(rows.getChildAt(1).findViewById(R.id.date_view)); // same day: no second header

        final View second = rows.getChildAt(1);
        // Cancelling the older order hides its pay button. Paying the newer one passes
        // "dingdanxiangqing" and loads that order's id and vcode into S_Container.
        second.findViewById(R.id.cancel_button).performClick();
        waitFor(() -> text(second, R.id.order_statues).equals("已取消"));
        assertEquals(true, StubServer.orders.get(older).cancelled);
        assertFalse(second.findViewById(R.id.pay_button).getVisibility() == View.VISIBLE);

        rows.getChildAt(0).findViewById(R.id.pay_button).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("dingdanxiangqing", nextStarted(S_PayActivity.class).getStringExtra("from"));
        assertEquals(newer, S_Container.getInstance().getDingDanInfo().getDingDanID());
        assertEquals(StubServer.orders.get(newer).vcode, S_Container.getInstance().getDingDanInfo().getvCode());
    }

    /** All orders opened with the network gone show the failed view; a reload once it is back hides it. */
    @Test
    public void allOrdersReloadedAfterAFailureHideTheFailedView() {
        launchMain();
        String order = placeOrder("101");
        // Started offline, the screen shows its failed view. Once back online, the refresh button
        // reloads the orders, lists the single order and hides the failed view.
        Offline.set(true);
        final S_PersonalOrderDetailActivity all = start(S_PersonalOrderDetailActivity.class, new Intent());
        waitFor(() -> shown(all, R.id.connected_failed_view));
        Offline.set(false);
        all.findViewById(R.id.bt_re_fresh).performClick();
        final RecyclerView rows = (RecyclerView) all.findViewById(R.id.order_recycler_view);
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals(order, text(rows.getChildAt(0), R.id.order_id));
        assertFalse(shown(all, R.id.connected_failed_view));
    }
}
