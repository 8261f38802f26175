package com.britevia.szyd_v9.s_onlineRead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britevia.szyd_v9.PdfReaderTestBase;
import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_BookDetailActivity;
import com.britevia.szyd_v9.S_ShopCarActivity;

import java.util.List;

import db.S_BookMarkInfo;
import db.S_BookShelfDB;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** R6 online PDF reader, R7 online catalogue, R9 PDF bookmarks online. */
public class PdfOnlineReadTest extends PdfReaderTestBase {

    private S_PdfviewActivity readFromDetail(String bookId) {
        S_BookDetailActivity d = detail(bookId);
        d.findViewById(R.id.read_book).performClick();
        return shownAt(follow(d, S_PdfviewActivity.class), bookId, 1);
    }

    private static S_PdfviewActivity shownAt(final S_PdfviewActivity pdf, String bookId, int page) {
        waitFor(() -> cachedPage(pdf, bookId, page).exists() && !shown(pdf, R.id.process));
        return pdf;
    }

    private static void next(S_PdfviewActivity pdf) {
        pdf.findViewById(R.id.nextPage).performClick();
    }

    /** R6: a trial reads page by page up to its limit, then the buy dialog puts the book in the cart. */
    @Test
    public void trialReadsToItsLimitThenBuyDialogOpensTheCart() {
        launchMain();
        S_PdfviewActivity pdf = readFromDetail("105");
        pdf.findViewById(R.id.prePage).performClick();
        assertEquals("客官，没有更多的书了", ShadowToast.getTextOfLatestToast());
        next(pdf);
        shownAt(pdf, "105", 2);
        next(pdf);
        shownAt(pdf, "105", 3);
        next(pdf);
        assertTrue(latestDialog().isShowing());
        assertFalse(cachedPage(pdf, "105", 4).exists());
        press(POSITIVE);
        waitFor(() -> StubServer.users.get(userId).cart.contains("105"));
        assertEquals(S_ShopCarActivity.class.getName(), shadowOf(pdf).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pdf.isFinishing());
    }

    /** R6: a swipe to the left turns the page as 下一页 does, and past the trial shows the same buy dialog. */
    @Test
    public void swipingPastTheTrialShowsTheBuyDialog() {
        launchMain();
        S_PdfviewActivity pdf = readFromDetail("105");
        View cover = pdf.findViewById(R.id.topCover);
        swipeLeft(cover);
        shownAt(pdf, "105", 2);
        swipeLeft(cover);
        shownAt(pdf, "105", 3);
        swipeLeft(cover);
        assertTrue(latestDialog() != null && latestDialog().isShowing());
    }

    /** R6: 下一页 on the last page of a free book stays there, and leaving saves that page. */
    @Test
    public void aFreeBookStopsAtItsLastPage() {
        launchMain();
        S_PdfviewActivity pdf = readFromDetail("107");
        next(pdf);
        shownAt(pdf, "107", 2);
        next(pdf);
        shownAt(pdf, "107", 3);
        next(pdf);
        pdf.finish();
        assertEquals("3", new S_BookShelfDB().searchProcessByBookId("107" + userId).get(0).getPageNumber());
    }

    private static void swipeLeft(View cover) {
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        cover.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 10, 0));
    }

    /** R6: zoom hides the page-turn strips until the third press; leaving saves the page, and the read button reopens there. */
    @Test
    public void zoomCyclesAndThePageIsSavedAndRestored() {
        launchMain();
        S_PdfviewActivity pdf = readFromDetail("112");
        for (boolean strips : new boolean[] {false, false, true}) {
            pdf.findViewById(R.id.mBigger).performClick();
            assertEquals(strips, shown(pdf, R.id.topCover) && shown(pdf, R.id.bottomCover));
        }
        next(pdf);
        shownAt(pdf, "112", 2);
        pdf.finish();
        assertFalse(cachedPage(pdf, "112", 2).exists());
        assertEquals("2", new S_BookShelfDB().searchProcessByBookId("112" + userId).get(0).getPageNumber());
        S_BookDetailActivity d = detail("112");
        d.findViewById(R.id.read_book).performClick();
        Intent again = shadowOf(d).getNextStartedActivity();
        assertEquals("2", again.getStringExtra("Curl"));
    }

    /** R6: a trial added to the shelf from the detail screen still opens at its first page. */
    @Test
    public void trialAddedToTheShelfOpensAtItsFirstPage() {
        launchMain();
        S_BookDetailActivity d = detail("105");
        d.findViewById(R.id.addBookshelf).performClick();
        waitFor(() -> StubServer.users.get(userId).shelf.contains("105"));
        d.findViewById(R.id.read_book).performClick();
        shownAt(follow(d, S_PdfviewActivity.class), "105", 1);
    }

    private S_ChapterActivity catalogue(String bookId) {
        S_BookDetailActivity d = detail(bookId);
        d.findViewById(R.id.chapters).performClick();
        return follow(d, S_ChapterActivity.class);
    }

    private static String label(S_ChapterActivity c, int row) {
        return ((TextView) row((RecyclerView) c.findViewById(R.id.chapterRecycle), row).findViewById(R.id.freeChapter)).getText().toString();
    }

    /** R7: rows are marked trial / unbought / free; a trial row opens the reader at its first page, an unbought one refuses. */
    @Test
    public void catalogueMarksRowsAndOpensTrialChapters() {
        launchMain();
        S_ChapterActivity c = catalogue("112");
        assertEquals("共3章", text(c, R.id.chatext));
        assertEquals("试读", label(c, 0));
        assertEquals("未购买", label(c, 2));
        row((RecyclerView) c.findViewById(R.id.chapterRecycle), 2).findViewById(R.id.chapterList).performClick();
        assertEquals("无法试读，请您购买后再来。", ShadowToast.getTextOfLatestToast());
        assertEquals("限时畅读", label(catalogue("107"), 1));
        c = catalogue("105");
        row((RecyclerView) c.findViewById(R.id.chapterRecycle), 1).findViewById(R.id.chapterList).performClick();
        shownAt(follow(c, S_PdfviewActivity.class), "105", 3);
    }

    /** R7: an owned book is marked bought and reads past the trial (no trial at all for 106). */
    @Test
    public void ownedBookIsMarkedBoughtAndReadsOn() {
        launchMain();
        own("106");
        S_ChapterActivity c = catalogue("106");
        assertEquals("已购买>", label(c, 0));
        row((RecyclerView) c.findViewById(R.id.chapterRecycle), 1).findViewById(R.id.chapterList).performClick();
        S_PdfviewActivity pdf = shownAt(follow(c, S_PdfviewActivity.class), "106", 3);
        next(pdf);
        shownAt(pdf, "106", 4);
    }

    /** R9: a bookmark is kept locally and on the server, listed, opened at its page, and deleted from both. */
    @Test
    public void bookmarkIsAddedListedOpenedAndDeleted() {
        launchMain();
        S_PdfviewActivity pdf = readFromDetail("105");
        next(pdf);
        shownAt(pdf, "105", 2);
        pdf.findViewById(R.id.marker).performClick();
        ((EditText) latestDialog().findViewById(R.id.PdfMarker)).setText("Beijing");
        press(POSITIVE);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "Beijing".equals(StubServer.users.get(userId).bookmarks.get("105").get("2")));

        pdf.findViewById(R.id.markerIcon).performClick();
        RecyclerView list = (RecyclerView) latestDialog().findViewById(R.id.pdfmarRecycle);
        TextView name = (TextView) row(list, 0).findViewById(R.id.markername);
        assertEquals("Beijing", name.getText().toString());
        name.performClick();
        Intent open = shadowOf(pdf).getNextStartedActivity();
        assertEquals("2", open.getStringExtra("Curl"));
        assertEquals("3", open.getStringExtra("Probation"));

        name.performLongClick();
        row(list, 0).findViewById(R.id.markerdelete).performClick();
        List<S_BookMarkInfo> left = new S_BookShelfDB().searchBookMarkById("105" + userId);
        assertTrue(left.isEmpty());
        waitFor(() -> StubServer.users.get(userId).bookmarks.get("105").isEmpty());
    }
}
