/*
 * Robolectric tests for the cart, both as the main screen's tab and as its own screen, whose view
 * ids carry an "sc_" prefix. Books are put in the server cart through the inherited helpers, then
 * each test checks or unchecks rows, reads the total and deletes through the edit mode. In edit
 * mode the checkout button turns into a delete that needs an OK in a dialog. Results are checked
 * against the cart StubServer holds for the user, and the network is switched back on after every
 * test.
 */
package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** M16: the cart, as a tab and as its own screen. */
public class ShopCarTest extends CartFlows {

    /**
     * Offline is set through a static call; switching it back here keeps a failed offline test
     * from leaving later tests without a network.
     */
    @After
    public void online() {
        Offline.set(false);
    }

    @Test
    public void cartTabListsChecksTotalsAndDeletesTheCheckedRowAfterConfirming() {
        S_MainActivity main = launchMain();
        addToCart("101");
        addToCart("109");
        final View cart = openCartTab(main);
        final RecyclerView rows = (RecyclerView) cart.findViewById(R.id.rv_commodity);
        waitFor(() -> rows.getChildCount() == 2);
        // The newest item comes first, so row 0 is 109 at 12.0. Select-all then gives 37.0 = 12.0
        // + 25.0 for 101, and a second select-all clears every check and the total.
        assertEquals("诗经选读", text(rows.getChildAt(0), R.id.tv_shop_bookName)); // newest first
        rows.getChildAt(0).findViewById(R.id.iv_item_gouxuan).performClick();
        assertEquals("总计:￥ 12.0", text(cart, R.id.tv_totalPrice));
        cart.findViewById(R.id.iv_quanxuan).performClick();
        assertEquals("总计:￥ 37.0", text(cart, R.id.tv_totalPrice));
        cart.findViewById(R.id.iv_quanxuan).performClick();
        assertEquals("总计:￥ 0.0", text(cart, R.id.tv_totalPrice));
        assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.iv_item_gouxuan)).isChecked());

        // In edit mode the same button reads "删除". Deleting the checked row 1 (101) leaves only
        // 109 on the server and in the list, and the total drops back to 0.0.
        cart.findViewById(R.id.tv_edit).performClick();
        assertEquals("删除", text(cart, R.id.tv_jiesuan));
        rows.getChildAt(1).findViewById(R.id.iv_item_gouxuan).performClick();
        cart.findViewById(R.id.tv_jiesuan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals(Arrays.asList("109"), Arrays.asList(StubServer.users.get(userId).cart.toArray()));
        assertEquals("诗经选读", text(rows.getChildAt(0), R.id.tv_shop_bookName));
        assertEquals("总计:￥ 0.0", text(cart, R.id.tv_totalPrice));
    }

    /**
     * After select-all, a row the user unchecks stays unchecked when it is bound again (as scrolling does),
     * also once the checked rows before it are deleted and it moves up.
     */
    @Test
    public void aRowUncheckedAfterSelectAllStaysUncheckedWhenBoundAgain() {
        S_MainActivity main = launchMain();
        addToCart("101");
        addToCart("109");
        final View cart = openCartTab(main);
        final RecyclerView rows = (RecyclerView) cart.findViewById(R.id.rv_commodity);
        waitFor(() -> rows.getChildCount() == 2);
        // After select-all, unchecking row 1 (101) leaves 12.0. Binding its holder again must keep
        // it unchecked, so the check state has to come from the row's data rather than the
        // select-all flag.
        cart.findViewById(R.id.iv_quanxuan).performClick();
        rows.getChildAt(1).findViewById(R.id.iv_item_gouxuan).performClick();
        assertEquals("总计:￥ 12.0", text(cart, R.id.tv_totalPrice));
        RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(1));
        rows.getAdapter().bindViewHolder(row, 1);
        assertFalse(((CheckBox) row.itemView.findViewById(R.id.iv_item_gouxuan)).isChecked());

        cart.findViewById(R.id.tv_edit).performClick();
        cart.findViewById(R.id.tv_jiesuan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        // Deleting the checked row 0 moves 101 up to position 0, and the old holder bound there
        // must still be unchecked.
        rows.getAdapter().bindViewHolder(row, 0);
        assertFalse(((CheckBox) row.itemView.findViewById(R.id.iv_item_gouxuan)).isChecked());
    }

    /** On the cart screen, a row the user checks stays checked when it is bound again (as scrolling does). */
    @Test
    public void aRowCheckedOnTheCartScreenStaysCheckedWhenBoundAgain() {
        launchMain();
        addToCart("101");
        final S_ShopCarActivity cart = start(S_ShopCarActivity.class, new Intent());
        final RecyclerView rows = (RecyclerView) cart.findViewById(R.id.sc_rv_commodity);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.iv_item_gouxuan).performClick();
        // Book 101 alone costs 25.0. Binding the checked row again must keep its box checked.
        assertEquals("总计:￥ 25.0", text(cart, R.id.sc_tv_totalPrice));
        RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(0));
        rows.getAdapter().bindViewHolder(row, 0);
        assertTrue(((CheckBox) row.itemView.findViewById(R.id.iv_item_gouxuan)).isChecked());
    }

    @Test
    public void nothingCheckedNeitherChecksOutNorDeletes() {
        S_MainActivity main = launchMain();
        addToCart("101");
        final View cart = openCartTab(main);
        // With nothing checked, both checkout and delete only show the same toast. Resetting
        // ShadowToast between them clears the first toast, so the second wait needs a new one.
        cart.findViewById(R.id.tv_jiesuan).performClick();
        waitForToast("请确认勾选商品");
        assertNull(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        cart.findViewById(R.id.tv_edit).performClick();
        org.robolectric.shadows.ShadowToast.reset();
        cart.findViewById(R.id.tv_jiesuan).performClick();
        waitForToast("请确认勾选商品");
        // No confirm dialog opens and the server cart still holds 101.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(StubServer.users.get(userId).cart.contains("101"));
    }

    @Test
    public void anEmptyCartShowsItsEmptyViewAndGoesShopping() {
        S_MainActivity main = launchMain();
        final View cart = openCartTab(main);
        // With an empty cart, the empty view replaces the checkout bar. Its button returns the
        // pager to page 0.
        waitFor(() -> cart.findViewById(R.id.no_car_layout).getVisibility() == View.VISIBLE);
        assertTrue(cart.findViewById(R.id.jiesuan_layout).getVisibility() != View.VISIBLE);
        cart.findViewById(R.id.bt_go_home).performClick();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager_main)).getCurrentItem());
    }

    @Test
    public void cartScreenFromTheDetailIconDeletesAllCheckedAndEmpties() {
        launchMain();
        // Only 110 is in the cart, at 9.9. Opening book 101's detail does not add that book, so
        // the cart screen shows one row.
        addToCart("110");
        S_BookDetailActivity detail = start(S_BookDetailActivity.class, new Intent().putExtra("BookId", "101"));
        detail.findViewById(R.id.topshop).performClick();
        final S_ShopCarActivity cart = start(S_ShopCarActivity.class, nextStarted(S_ShopCarActivity.class));
        final RecyclerView rows = (RecyclerView) cart.findViewById(R.id.sc_rv_commodity);
        waitFor(() -> rows.getChildCount() == 1);
        cart.findViewById(R.id.sc_iv_quanxuan).performClick();
        assertEquals("总计:￥ 9.9", text(cart, R.id.sc_tv_totalPrice));
        cart.findViewById(R.id.sc_tv_edit).performClick();
        cart.findViewById(R.id.sc_tv_jiesuan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ok).performClick();
        // Deleting every checked row empties the server cart and the list, and shows the empty
        // view.
        waitFor(() -> shown(cart, R.id.no_car_layout));
        assertTrue(StubServer.users.get(userId).cart.isEmpty());
        assertEquals(0, rows.getChildCount());
    }

    /** A delete that failed (network gone), retried with another row checked instead, deletes only that row. */
    @Test
    public void cartScreenRetriedDeleteSendsOnlyTheRowsNowChecked() {
        launchMain();
        addToCart("101");
        addToCart("109");
        final S_ShopCarActivity cart = start(S_ShopCarActivity.class, new Intent());
        final RecyclerView rows = (RecyclerView) cart.findViewById(R.id.sc_rv_commodity);
        waitFor(() -> rows.getChildCount() == 2);
        cart.findViewById(R.id.sc_tv_edit).performClick();
        rows.getChildAt(0).findViewById(R.id.iv_item_gouxuan).performClick();
        // The first delete, of row 0 (109), fails offline with "删除失败". After unchecking row 0 and
        // checking row 1 (101), the retry must send only 101, leaving 109 in the cart.
        Offline.set(true);
        cart.findViewById(R.id.sc_tv_jiesuan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitForToast("删除失败");
        Offline.set(false);
        rows.getChildAt(0).findViewById(R.id.iv_item_gouxuan).performClick();
        rows.getChildAt(1).findViewById(R.id.iv_item_gouxuan).performClick();
        cart.findViewById(R.id.sc_tv_jiesuan).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(() -> rows.getChildCount() == 1);
        assertEquals(Arrays.asList("109"), Arrays.asList(StubServer.users.get(userId).cart.toArray()));
    }
}
