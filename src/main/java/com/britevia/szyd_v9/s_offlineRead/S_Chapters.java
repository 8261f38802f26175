package com.britevia.szyd_v9.s_offlineRead;

import java.util.List;

import model.S_BookDetails;

/**
 * Gson form of the stored offline catalogue text.
 */
public class S_Chapters {
    private List<BookCatalogBean> bookCatalog;

    public List<BookCatalogBean> getBookCatalog() {
        return bookCatalog;
    }

    /** A catalogue row holds what the detail screen's catalogue row holds. */
    public static class BookCatalogBean extends S_BookDetails.BookCatalogBean {
    }
}
