/*
 * Holds the parsed bookmark list reply, where each entry pairs a bookmark name with its URL. A
 * reply without a bookmarks key leaves getBookmarks returning null.
 */
package com.britevia.szyd_v9.s_pdfmarker;

import java.util.List;

/**
 * Gson reply of the PDF bookmark list request.
 */
public class S_PdfMarker {
    private List<BookmarksBean> bookmarks;

    public List<BookmarksBean> getBookmarks() {
        return bookmarks;
    }

    public static class BookmarksBean {
        private String bookmarkName;
        private String bookmarkUrl;

        public String getBookmarkName() {
            return bookmarkName;
        }

        public String getBookmarkUrl() {
            return bookmarkUrl;
        }
    }
}
