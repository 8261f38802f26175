package com.britevia.szyd_v9;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import net.S_Net;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import stubserver.StubServer;

/** Cart and order steps taken through the app's own calls, shared by the cart, checkout and order tests. */
public abstract class CartFlows extends StoreTestBase {

    /** Puts a book in the signed-in user's cart as the PDF reader's buy dialog does (S_Net.TryaddShopCar). */
    protected void addToCart(final String bookId) {
        S_Net.getInstance().TryaddShopCar(bookId);
        waitFor(() -> StubServer.users.get(userId) != null && StubServer.users.get(userId).cart.contains(bookId));
    }

    /** Opens the cart tab of the launcher and waits for the cart reply; returns the tab's view. */
    protected View openCartTab(S_MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(2);
        waitFor(() -> S_ShopCarFragment.newInstance().getView() != null
                && S_ShopCarFragment.newInstance().getView().findViewById(R.id.progressBar_layout).getVisibility() != View.VISIBLE);
        return S_ShopCarFragment.newInstance().getView();
    }

    /**
     * Registers an order for the given books as a checkout does: the cart screen loads the cart, then the pay
     * screen is opened with every row, as S_DingDanActivity sends it. Returns the stand-in's order id.
     */
    protected String placeOrder(String... bookIds) {
        for (String id : bookIds) {
            addToCart(id);
        }
        final S_ShopCarActivity cart = start(S_ShopCarActivity.class, new Intent());
        waitFor(() -> cart.findViewById(R.id.progressBar_layout).getVisibility() != View.VISIBLE);
        ArrayList<Integer> rows = new ArrayList<>();
        for (int i = 0; i < bookIds.length; i++) {
            rows.add(i);
        }
        start(S_PayActivity.class, new Intent().putIntegerArrayListExtra("dingDanIds", rows)
                .putExtra("totalPrice", "0").putExtra("from", "gouwuche"));
        final String[] found = new String[1];
        waitFor(() -> {
            for (StubServer.Order o : StubServer.orders.values()) {
                if (o.userId.equals(userId) && o.bookIds.containsAll(Arrays.asList(bookIds)) && o.bookIds.size() == bookIds.length) {
                    found[0] = o.id;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The next screen the app asked to start, checked to be of the given type. */
    protected static Intent nextStarted(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** The order tabs keep shared fragment instances as the main tabs do; a new process starts without them. */
    @After
    public void dropOrderTabs() throws Exception {
        for (Class<?> type : new Class<?>[] {S_NoPayFragment.class, S_PayFragment.class, S_CancelOrderFragment.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
