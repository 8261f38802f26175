/*
 * Runs S_DownLoadService against the local server in two ways. The first starts it from the
 * download icon on the shelf row of a free book, then checks the "下载完成" notification and the path,
 * flag and catalogue written to the S_BookShelfDB row. The second starts it directly for a book
 * the server refuses and checks that "下载失败" is posted.
 */
package com.britevia.szyd_v9.s_services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.britevia.szyd_v9.s_readview.ReaderTestBase;

import db.S_BookShelfDB;
import db.S_BookShelfInfo;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** R1: downloading a book with S_DownLoadService. */
public class DownLoadServiceTest extends ReaderTestBase {

    /** A free book's download icon on the shelf downloads it: "下载完成", and its row gets the flag, path and catalogue. */
    @Test
    public void downloadsAFreeShelfBookAndMarksItsRow() {
        RecyclerView list = shelfWith("102");
        final ShadowNotificationManager nm = download(list);
        // Notification 103 carries the result and 102 the progress for both books tested here, so
        // the id is not derived from the book id.
        waitFor(() -> nm.getNotification(102 + 1) != null);
        assertEquals("下载完成", nm.getNotification(103).tickerText);
        assertNull(nm.getNotification(102)); // the progress notification is gone
        S_BookShelfInfo row = S_BookShelfDB.getInstance().searchByBookId("102").get(0);
        assertEquals("true", row.getIsDownLoad());
        // The file is named after the book id and must be non-empty, which shows the server's
        // bytes were written rather than an empty file created.
        assertTrue(row.getPath().endsWith("/102") && new File(row.getPath()).length() > 0);
        assertTrue(row.getCatalog().contains("Text/chapter3.xhtml"));
    }

    /** A trial book is refused whole: "下载失败", nothing marked. */
    @Test
    public void aBookNeitherOwnedNorFreeNowFailsToDownload() {
        // There is no shelf step here, so book 101 is never added to the shelf. The intent is
        // built by hand with the id and ebookType extras, and the service is run straight from it.
        main = launchMain();
        ShadowNotificationManager nm = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        Intent intent = new Intent(main, S_DownLoadService.class).putExtra("id", "101").putExtra("ebookType", "epub");
        Robolectric.buildService(S_DownLoadService.class, intent).create().startCommand(0, 1);
        waitFor(() -> nm.getNotification(103) != null);
        assertEquals("下载失败", nm.getNotification(103).tickerText);
        assertNull(nm.getNotification(102));
    }
}
