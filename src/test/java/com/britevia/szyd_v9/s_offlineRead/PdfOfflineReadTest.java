package com.britevia.szyd_v9.s_offlineRead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britevia.szyd_v9.PdfReaderTestBase;
import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_BookDetailActivity;
import com.britevia.szyd_v9.S_BookshelfFragment;
import com.britevia.szyd_v9.S_MainActivity;
import com.britevia.szyd_v9.s_services.S_DownLoadService;

import java.util.List;

import db.S_BookShelfDB;
import db.S_BookShelfInfo;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

/** R8 downloaded PDF reader and its catalogue, R9 PDF bookmarks offline. */
public class PdfOfflineReadTest extends PdfReaderTestBase {
    private S_MainActivity main;

    /** Free book 107 put on the shelf from its detail screen, the shelf synced, then downloaded as its shelf icon does. */
    private void downloaded() {
        main = launchMain();
        S_BookDetailActivity d = detail("107");
        d.findViewById(R.id.addBookshelf).performClick();
        waitFor(() -> StubServer.users.get(userId).shelf.contains("107"));
        S_BookshelfFragment.newInstance().updateTag();
        waitFor(() -> {
            List<S_BookShelfInfo> rows = new S_BookShelfDB().searchByBookId("107");
            return rows != null && !rows.isEmpty();
        });
        Robolectric.buildIntentService(S_DownLoadService.class,
                new Intent().putExtra("id", "107").putExtra("ebookType", "pdf")).create().handleIntent();
        waitFor(() -> "true".equals(new S_BookShelfDB().searchByBookId("107").get(0).getIsDownLoad()));
    }

    private S_OfflineActivity fromShelf() {
        RecyclerView shelf = (RecyclerView) S_BookshelfFragment.newInstance().getView().findViewById(R.id.bookshelf_recycler_view);
        row(shelf, 0).performClick();
        return focused(follow(main, S_OfflineActivity.class));
    }

    private static S_OfflineActivity focused(S_OfflineActivity reader) {
        reader.onWindowFocusChanged(true);
        return reader;
    }

    /** What the reader's PDFView shows: the file and the page that the reader asked it for. */
    private static String showing(S_OfflineActivity reader) {
        return drawn(reader.findViewById(R.id.pdfview)).getDrawnTextEvent(0).text;
    }

    /** The downloaded file at a page counted from 1, as PDFView shows it. */
    private static String at(int page) {
        return new S_BookShelfDB().searchByBookId("107").get(0).getPath() + " page " + page;
    }

    /** R8: opened from the shelf at the first page, turned, left, reopened where it was left; catalogue opens a chapter. */
    @Test
    public void downloadedBookOpensTurnsSavesAndOpensChapters() {
        downloaded();
        S_OfflineActivity reader = fromShelf();
        assertEquals(at(1), showing(reader));
        reader.findViewById(R.id.prePage).performClick();
        assertEquals("客官，没有了！", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.nextPage).performClick();
        assertEquals(at(2), showing(reader));
        reader.finish();
        assertEquals("34.0", new S_BookShelfDB().searchProcessByBookId("107" + userId).get(0).getReadPercent());

        reader = fromShelf();
        assertEquals(at(2), showing(reader));
        reader.findViewById(R.id.chapIcon).performClick();
        S_OfflineChapter catalogue = follow(reader, S_OfflineChapter.class);
        assertEquals("共2章", text(catalogue, R.id.chatext));
        TextView second = (TextView) row((RecyclerView) catalogue.findViewById(R.id.chapterRecycle), 1).findViewById(R.id.chapterList);
        assertEquals("第2章", second.getText().toString());
        second.performClick();
        assertEquals(at(2), showing(follow(catalogue, S_OfflineActivity.class)));
    }

    /** R8: 下一页 on the last page stays there, and leaving saves that page. */
    @Test
    public void nextStopsAtTheLastPage() {
        downloaded();
        S_OfflineActivity reader = fromShelf();
        for (int i = 0; i < 3; i++) reader.findViewById(R.id.nextPage).performClick();
        assertEquals(at(3), showing(reader));
        reader.finish();
        assertEquals("2", new S_BookShelfDB().searchProcessByBookId("107" + userId).get(0).getPageNumber());
    }

    /** R9: a long-pressed bookmark row's holder, bound again for another row as a scroll does, shows no delete button. */
    @Test
    public void aRecycledBookmarkRowHidesItsDeleteButton() {
        downloaded();
        S_OfflineActivity reader = fromShelf();
        for (String name : new String[] {"first", "second"}) {
            reader.findViewById(R.id.marker).performClick();
            ((EditText) latestDialog().findViewById(R.id.PdfMarker)).setText(name);
            press(POSITIVE);
        }
        reader.findViewById(R.id.markerIcon).performClick();
        RecyclerView list = (RecyclerView) latestDialog().findViewById(R.id.pdfmarRecycle);
        row(list, 0).findViewById(R.id.markername).performLongClick();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.markerdelete).getVisibility());
    }

    /** R9 offline: a bookmark is kept locally, listed, opens the reader at its page, and is deleted. */
    @Test
    public void bookmarkIsAddedListedOpenedAndDeleted() {
        downloaded();
        S_OfflineActivity reader = fromShelf();
        reader.findViewById(R.id.nextPage).performClick();
        reader.findViewById(R.id.marker).performClick();
        ((EditText) latestDialog().findViewById(R.id.PdfMarker)).setText("demand");
        press(POSITIVE);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());

        reader.findViewById(R.id.markerIcon).performClick();
        RecyclerView list = (RecyclerView) latestDialog().findViewById(R.id.pdfmarRecycle);
        TextView name = (TextView) row(list, 0).findViewById(R.id.markername);
        assertEquals("demand", name.getText().toString());
        name.performClick();
        assertEquals(at(2), showing(focused(follow(reader, S_OfflineActivity.class))));

        name.performLongClick();
        row(list, 0).findViewById(R.id.markerdelete).performClick();
        assertTrue(new S_BookShelfDB().searchBookMarkById("107" + userId).isEmpty());
    }
}
