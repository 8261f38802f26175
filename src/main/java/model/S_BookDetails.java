/*
 * Gson fills these private fields by name from one book-detail reply, and callers read them only
 * through getters, so nothing here changes a value after parsing. The flags come in three shapes:
 * strings (isFree, isPermanent), ints (isProbation, probationValue, page) and booleans (isOwned,
 * isCart, isCollection, isShelf). Two nested lists carry the plate names and the chapter entries.
 */
package model;

import java.util.List;

/**
 * Gson reply of the book-detail request.
 */
public class S_BookDetails {
    private String bookId;
    private String bookName;
    private String authorName;
    private String bookMobileImageUrl;
    private String bookSynopsis;
    /**
     * The price stays the string the server sent, so any number formatting is left to whoever
     * shows it.
     */
    private String currentPrice;
    private String isFree;
    private String isPermanent;
    private String deadline;
    private String ebookType;
    private int page;
    private int probationValue;
    private int isProbation;
    /**
     * Gson matches on field names, so the JSON keys are isOwned, isCart, isCollection and isShelf;
     * the extra "Is" in the getter names has no effect on parsing.
     */
    private boolean isOwned;
    private boolean isCart;
    private boolean isCollection;
    private boolean isShelf;
    /**
     * Either list is null, not empty, when the reply omits its key, because Gson leaves absent
     * fields at their Java default.
     */
    private List<PlatesBean> plates;
    private List<BookCatalogBean> bookCatalog;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getBookMobileImageUrl() {
        return bookMobileImageUrl;
    }

    public String getBookSynopsis() {
        return bookSynopsis;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getIsFree() {
        return isFree;
    }

    public String getIsPermanent() {
        return isPermanent;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getEbookType() {
        return ebookType;
    }

    public int getPage() {
        return page;
    }

    public int getProbationValue() {
        return probationValue;
    }

    public int getIsProbation() {
        return isProbation;
    }

    public boolean isIsOwned() {
        return isOwned;
    }

    public boolean isIsCart() {
        return isCart;
    }

    public boolean isIsCollection() {
        return isCollection;
    }

    public boolean isIsShelf() {
        return isShelf;
    }

    public List<PlatesBean> getPlates() {
        return plates;
    }

    public List<BookCatalogBean> getBookCatalog() {
        return bookCatalog;
    }

    /**
     * Only plate_name is mapped, and Gson ignores any other key in a plate object.
     */
    public static class PlatesBean {
        private String plate_name;

        public String getPlate_name() {
            return plate_name;
        }
    }

    /**
     * One catalog chapter: its title and a url string.
     */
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
