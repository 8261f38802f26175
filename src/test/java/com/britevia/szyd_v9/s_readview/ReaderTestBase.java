package com.britevia.szyd_v9.s_readview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_BookDetailActivity;
import com.britevia.szyd_v9.S_MainActivity;
import com.britevia.szyd_v9.StoreTestBase;
import com.britevia.szyd_v9.s_services.S_DownLoadService;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystemClock;

/** Steps shared by the reading tests: the detail screen, the shelf tab, a download, the reader. */
public abstract class ReaderTestBase extends StoreTestBase {
    protected S_MainActivity main;

    /** Signs in, adds the book to the shelf from its detail screen and returns the shelf tab's list. */
    protected RecyclerView shelfWith(String bookId) {
        main = launchMain();
        final S_BookDetailActivity detail = detail(bookId);
        detail.findViewById(R.id.addBookshelf).performClick();
        waitFor(() -> text(detail, R.id.addBookshelfT).equals("移除书架"));
        ((ViewPager) main.findViewById(R.id.viewpager_main)).setCurrentItem(1);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.bookshelf_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        return laidOut(list);
    }

    /** Taps the row's download icon and runs the service it starts; returns its notifications. */
    protected ShadowNotificationManager download(RecyclerView list) {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bookshelf_download).performClick();
        Intent sent = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(S_DownLoadService.class.getName(), sent.getComponent().getClassName());
        Robolectric.buildService(S_DownLoadService.class, sent).create().startCommand(0, 1);
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Taps the shelf row and starts the reader it asks for. */
    protected S_ReadView openFromShelf(RecyclerView list) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return startReader(main);
    }

    /** Starts the reader that the given screen asked for and waits for its first page. */
    protected S_ReadView startReader(android.app.Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(S_ReadView.class.getName(), next.getComponent().getClassName());
        final S_ReadView reader = start(S_ReadView.class, next);
        waitFor(() -> pageCount(okView(reader)) > 0);
        return reader;
    }

    /** Signs in (once) and opens the book from its detail screen's read button. */
    protected S_ReadView readFromDetail(String bookId) {
        if (main == null) main = launchMain();
        S_BookDetailActivity detail = detail(bookId);
        detail.findViewById(R.id.read_book).performClick();
        return startReader(detail);
    }

    /** The page count in the reading view's footer ("page/count", the last text it draws); 0 while it shows no page. */
    protected static int pageCount(S_OkView view) {
        ShadowCanvas shown = drawn(view);
        int texts = shown.getTextHistoryCount();
        return texts == 0 ? 0 : Integer.parseInt(shown.getDrawnTextEvent(texts - 1).text.replaceAll(".*/", ""));
    }

    /** Lays out a list that is not on screen so that its rows exist. */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return list;
    }

    protected static S_OkView okView(S_ReadView reader) {
        return (S_OkView) ((LinearLayout) reader.findViewById(R.id.read_liner_layout)).getChildAt(0);
    }

    /** A tap on the reading view at the given fraction of its width. */
    protected static void tap(S_OkView view, float at) {
        float x = view.getWidth() * at, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }
}
