package com.britevia.szyd_v9.s_readview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import com.britevia.szyd_v9.R;

import db.S_BookShelfDB;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** R2-R5: the EPUB reader S_ReadView with its page view S_OkView and its side panel S_BookContentDialog. */
public class ReadViewTest extends ReaderTestBase {

    /** R2: a downloaded book opens from the shelf; pages turn on taps, into the next chapter and back; pictures show. */
    @Test
    public void readsADownloadedBookPageByPageWithPictures() {
        RecyclerView list = downloadedShelf();
        final S_OkView view = okView(openFromShelf(list));
        assertEquals(0, view.epubStatus);
        assertEquals("\u3000\u3000夜雨落在客栈的屋檐上。", view.mLines.get(0));
        int pages = pageCount(view);
        for (int i = 1; i < pages; i++) tap(view, 0.9f);
        assertEquals(pages - 1, view.mPerChapterPage);
        tap(view, 0.9f);
        waitFor(() -> view.nowChapterNum == 1 && view.isLoadSuccess);
        assertEquals(0, view.mPerChapterPage);
        for (int i = 1; i < pageCount(view); i++) tap(view, 0.9f);
        assertTrue(drawn(view).getDescription().contains("Bitmap for")); // the chapter's picture has a page of its own
        for (int i = view.mPerChapterPage; i >= 0; i--) tap(view, 0.1f);
        waitFor(() -> view.nowChapterNum == 0 && view.isLoadSuccess);
        assertEquals(pages - 1, view.mPerChapterPage); // back into the previous chapter at its last page
    }

    /** R3: a trial book is read online, its pictures come from the server, and the chapter after the trial is refused. */
    @Test
    public void readsATrialBookOnlineUpToItsTrialLimit() {
        final S_OkView view = okView(readFromDetail("110"));
        assertEquals(1, view.epubStatus);
        assertEquals("\u3000\u3000大雪三日，湖中人鸟声俱绝。", view.mLines.get(0));
        for (int i = 1; i < pageCount(view); i++) tap(view, 0.9f);
        waitFor(() -> drawn(view).getDescription().contains("Bitmap for"));
        tap(view, 0.9f);
        waitFor(() -> view.nowChapterNum == 1 && view.isLoadSuccess);
        assertEquals("\u3000\u3000断桥残雪，游人如织。", view.mLines.get(0));
        for (int i = 1; i < pageCount(view); i++) tap(view, 0.9f);
        tap(view, 0.9f); // chapter 3 is beyond the two trial chapters
        waitForToast("章节加载失败");
        assertEquals(1, view.nowChapterNum);
    }

    /** R4: panels, day/night, background, brightness and font size; the position is kept on leaving and restored. */
    @Test
    public void controlsWorkAndProgressIsRestoredOnReturn() {
        final S_ReadView reader = readFromDetail("103");
        S_OkView view = okView(reader);
        reader.findViewById(R.id.panel_layout).performClick();
        assertTrue(shown(reader, R.id.read_top_panel) && shown(reader, R.id.read_bottom_panel));
        assertEquals("34.0%", text(reader, R.id.read_progress_num));
        assertFalse(view.isFocusable()); // no page turns while the panels show
        reader.findViewById(R.id.read_night_mode).performClick();
        assertEquals(ContextCompat.getColor(reader, R.color.read_view_night_color), ((ColorDrawable) reader.findViewById(R.id.read_liner_layout).getBackground()).getColor());
        reader.findViewById(R.id.read_setting_list).performClick();
        assertTrue(shown(reader, R.id.read_setting_item));
        reader.findViewById(R.id.pink_background).performClick();
        assertEquals(ContextCompat.getColor(reader, R.color.read_view_background_pink), ((ColorDrawable) reader.findViewById(R.id.read_liner_layout).getBackground()).getColor());
        ((SeekBar) reader.findViewById(R.id.seekBar)).setProgress(50);
        assertEquals(127 / 255f, reader.getWindow().getAttributes().screenBrightness, 0.001);
        for (int i = 0; i < 3; i++) reader.findViewById(R.id.text_plus).performClick();
        assertEquals("90", text(reader, R.id.text_size));
        assertEquals(90f, view.getTextSize(), 0);
        reader.findViewById(R.id.panel_layout).performClick();
        assertFalse(shown(reader, R.id.read_top_panel) || shown(reader, R.id.read_setting_item));
        tap(view, 0.9f);
        waitFor(() -> okView(reader).nowChapterNum == 1 && okView(reader).isLoadSuccess);
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(reader.isFinishing());

        S_ReadView again = readFromDetail("103");
        assertEquals("90", text(again, R.id.text_size));
        assertEquals(90f, okView(again).getTextSize(), 0);
        assertEquals(1, okView(again).nowChapterNum);
    }

    /** R5: the side panel goes to a chapter, lists the bookmark added in the reader, goes to it and deletes it. */
    @Test
    public void catalogueGoesToChaptersAndBookmarks() {
        RecyclerView shelf = downloadedShelf();
        final S_ReadView reader = openFromShelf(shelf);
        final S_OkView view = okView(reader);
        RecyclerView list = openPanel(reader);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.content_layout).performClick();
        waitFor(() -> view.nowChapterNum == 2 && view.isLoadSuccess);
        reader.findViewById(R.id.panel_layout).performClick();
        reader.findViewById(R.id.read_lable).performClick();
        assertEquals("添加书签成功", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.panel_layout).performClick();
        tap(view, 0.1f);
        waitFor(() -> view.nowChapterNum == 1 && view.isLoadSuccess);

        list = bookmarks(reader);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第三章 离别", ((android.widget.TextView) row.findViewById(R.id.chapter_num)).getText().toString());
        row.findViewById(R.id.label_layout).performClick();
        waitFor(() -> view.nowChapterNum == 2 && view.isLoadSuccess);

        list = bookmarks(reader);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.label_layout).performLongClick();
        laidOut(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_button).performClick();
        waitFor(() -> true);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, dialog(reader).findViewById(R.id.without_label_layout).getVisibility());
    }

    /** Bookmark keys: a bookmark added in the reader is found under the book and user, and removed there again. */
    @Test
    public void readerRemovesTheBookmarkItAdded() {
        S_ReadView reader = readFromDetail("103");
        reader.findViewById(R.id.panel_layout).performClick();
        reader.findViewById(R.id.read_lable).performClick();
        assertTrue(S_BookShelfDB.getInstance().searchBookmarkEpub("103_0_0_60.0" + userId));
        assertEquals(1, S_BookShelfDB.getInstance().searchBookMarkById("103" + userId).size());
        reader.findViewById(R.id.read_lable).performClick();
        assertEquals("删除书签成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, S_BookShelfDB.getInstance().searchBookMarkById("103" + userId).size());
    }

    /** R2: loading a chapter with a picture leaves no file of the book open. */
    @Test
    public void chapterPicturesLeaveNoFileOpen() {
        RecyclerView list = downloadedShelf();
        S_EpubParse parse = new S_EpubParse(main, S_BookShelfDB.getInstance().searchByBookId("102").get(0).getPath());
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) parse.getChapter(1);
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    /** R2: a downloaded book file that cannot be parsed is not opened, and no other book is shown in its place. */
    @Test
    public void aBookFileThatCannotBeParsedIsNotOpened() throws Exception {
        RecyclerView list = downloadedShelf();
        openFromShelf(list);
        Files.write(new File(new File(S_BookShelfDB.getInstance().searchByBookId("102").get(0).getPath()).getParent(), "103").toPath(),
                new byte[1000]);
        S_ReadView reader = start(S_ReadView.class, new Intent().putExtra("style", "bookShelf").putExtra("bookId", "103"));
        assertTrue(reader.isFinishing());
        assertEquals("章节加载失败", ShadowToast.getTextOfLatestToast());
    }

    /** The shelf with book 102 on it, once the book is downloaded. */
    private RecyclerView downloadedShelf() {
        RecyclerView list = shelfWith("102");
        download(list);
        waitFor(() -> "true".equals(S_BookShelfDB.getInstance().searchByBookId("102").get(0).getIsDownLoad()));
        return list;
    }

    private static android.app.Dialog dialog(S_ReadView reader) {
        return ((S_BookContentDialog) reader.getFragmentManager().findFragmentByTag("bookcontent_dialog")).getDialog();
    }

    /** Opens the side panel from the reader's bottom bar; it starts on the catalogue. */
    private static RecyclerView openPanel(S_ReadView reader) {
        reader.findViewById(R.id.panel_layout).performClick();
        reader.findViewById(R.id.read_content_list).performClick();
        reader.getFragmentManager().executePendingTransactions();
        waitFor(() -> true);
        reader.findViewById(R.id.panel_layout).performClick();
        return laidOut((RecyclerView) dialog(reader).findViewById(R.id.book_label_list));
    }

    private static RecyclerView bookmarks(S_ReadView reader) {
        RecyclerView list = openPanel(reader);
        ((TabLayout) dialog(reader).findViewById(R.id.book_content_tab)).getTabAt(1).select();
        return laidOut(list);
    }
}
