package com.britevia.szyd_v9;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** Cart and order steps taken through the app's own calls, shared by the cart, checkout and order tests. */
public abstract class CartFlows extends StoreTestBase {

    /** Opens the cart tab of the launcher and waits for the cart reply; returns the tab's view. */
    protected View openCartTab(S_MainActivity main) {
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(2);
        waitFor(() -> S_ShopCarFragment.newInstance().getView() != null
                && S_ShopCarFragment.newInstance().getView().findViewById(R.id.progressBar_layout).getVisibility() != View.VISIBLE);
        return S_ShopCarFragment.newInstance().getView();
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
