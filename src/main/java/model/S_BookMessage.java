/*
 * A mutable book row whose fields are all set through setters, so whoever builds it decides which
 * ones are filled. Prices are floats here, while the Gson replies carry prices as strings, so
 * anyone filling a row from them has to parse them. Next to the book data sits a checked flag that
 * starts false and changes only through setChecked.
 */
package model;

/**
 * One book row of the home sections, catalog pages, cart and search history.
 */
public class S_BookMessage {
    private String bookID;
    private String bookName;
    private String bookAuthor;
    private float currentBookPrice;
    private float originalPrice;
    private String bookImageUrl;
    private String bookSynopsis;
    private String isFree;
    private String isPermanent;
    private String deadline;
    private boolean checked;

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public float getCurrentBookPrice() {
        return currentBookPrice;
    }

    public void setCurrentBookPrice(float currentBookPrice) {
        this.currentBookPrice = currentBookPrice;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getBookImageUrl() {
        return bookImageUrl;
    }

    public void setBookImageUrl(String bookImageUrl) {
        this.bookImageUrl = bookImageUrl;
    }

    public String getBookSynopsis() {
        return bookSynopsis;
    }

    public void setBookSynopsis(String bookSynopsis) {
        this.bookSynopsis = bookSynopsis;
    }

    public String getIsFree() {
        return isFree;
    }

    /**
     * These two setters drop the "Is" from the field name, while the isFree getter keeps it.
     */
    public void setFree(String isFree) {
        this.isFree = isFree;
    }

    public void setPermanent(String isPermanent) {
        this.isPermanent = isPermanent;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
