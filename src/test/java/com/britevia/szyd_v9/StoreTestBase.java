package com.britevia.szyd_v9;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import db.S_BookShelfDB;

import model.S_Container;
import net.S_Net;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.xutils.DbManager;
import org.xutils.common.task.PriorityExecutor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** Shared set-up for the job tests: the stand-in server and the app's launcher, signed in as a user. */
@RunWith(RobolectricTestRunner.class)
public abstract class StoreTestBase {
    protected static int userCount;
    protected String userId;
    protected ActivityController<S_MainActivity> mainController;

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** Starts the launcher as the host does, with the user in its intent; each call signs in a new user. */
    protected S_MainActivity launchMain() {
        userId = String.valueOf(100 + ++userCount);
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .setClassName("com.pelvaro.ytw", S_MainActivity.class.getName())
                .putExtra("userId", userId).putExtra("userName", "reader" + userId);
        mainController = Robolectric.buildActivity(S_MainActivity.class, intent).setup();
        return mainController.get();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent.setClassName("com.pelvaro.ytw", type.getName()));
        return controller.setup().get();
    }

    /** Starts the screen that {@code from} started last, with the intent it sent. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** The book's detail screen, opened with the extra the app sends, once its details have arrived. */
    protected S_BookDetailActivity detail(String bookId) {
        final S_BookDetailActivity detail = start(S_BookDetailActivity.class, new Intent().putExtra("BookId", bookId));
        waitFor(() -> !text(detail, R.id.bookname).isEmpty());
        return detail;
    }

    /** Puts a book in the signed-in user's cart as the PDF reader's buy dialog does (S_Net.TryaddShopCar). */
    protected void addToCart(final String bookId) {
        S_Net.getInstance().TryaddShopCar(bookId);
        waitFor(() -> StubServer.users.get(userId) != null && StubServer.users.get(userId).cart.contains(bookId));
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

    /** Runs the main looper until the condition holds (xUtils answers on it), for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected static void waitForToast(final String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** What a view draws now (the canvas's record of its drawing calls). */
    protected static ShadowCanvas drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Lets the requests still under way answer, then drops the shared instances as the app does when it is
     * left, and the shelf database that a new process would open anew, so the next test starts clean.
     */
    @After
    public void dropShared() throws Exception {
        waitFor(() -> !requestsRunning() && shadowOf(Looper.getMainLooper()).isIdle());
        for (String name : new String[] {"db", "bookShelfDB"}) {
            Field field = S_BookShelfDB.class.getDeclaredField(name);
            field.setAccessible(true);
            if (name.equals("db") && field.get(null) != null) {
                ((DbManager) field.get(null)).close();
            }
            field.set(null, null);
        }
        S_Net.destroyNetInstance();
        S_Container.destroyContainerInstance();
        S_ShopCarFragment.destroyShopCarFragmentInstance();
        S_BookshelfFragment.destroyBookshelfFragmentInstance();
        S_MarketFragment.destroyMarketFragmentInstance();
        S_PersonalPageFragment.destroyPersonalPageFragmentInstance();
    }

    /** True while xUtils still runs a request whose answer would reach the main looper (and the next test). */
    private static boolean requestsRunning() throws Exception {
        String[][] executors = {{"org.xutils.http.HttpTask", "HTTP_EXECUTOR"}, {"org.xutils.http.HttpTask", "CACHE_EXECUTOR"},
                {"org.xutils.common.task.TaskProxy", "sDefaultExecutor"}};
        for (String[] executor : executors) {
            Field field = Class.forName(executor[0]).getDeclaredField(executor[1]);
            field.setAccessible(true);
            ThreadPoolExecutor pool = ((PriorityExecutor) field.get(null)).getThreadPoolExecutor();
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
