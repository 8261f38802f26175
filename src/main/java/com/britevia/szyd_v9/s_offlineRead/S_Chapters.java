package com.britevia.szyd_v9.s_offlineRead;

import java.util.List;

/**
 * Gson form of the stored offline catalogue text.
 */
public class S_Chapters {
    private List<BookCatalogBean> bookCatalog;

    public List<BookCatalogBean> getBookCatalog() {
        return bookCatalog;
    }

    public static class BookCatalogBean {
        private String chapter;
        private String url;

        public String getChapter() {
            return chapter;
        }

        public String getUrl() {
            return url;
        }
    }
}
