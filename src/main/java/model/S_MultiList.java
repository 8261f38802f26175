/*
 * Gson fills the three top-level fields by name from one plate-page reply. primaryPlate gives the
 * sub-plate tabs, classifyPage gives the books of the requested page, and page gives the count
 * that tells a caller when no further page exists. Every book field, prices included, arrives as a
 * string.
 */
package model;

import java.util.List;

/**
 * Gson reply of the plate page: sub-plate tabs, one page of books and the total page count.
 */
public class S_MultiList {
    private List<PrimaryPlateBean> primaryPlate;
    private List<ClassifyPageBean> classifyPage;
    private int page;

    public List<PrimaryPlateBean> getPrimaryPlate() {
        return primaryPlate;
    }

    public List<ClassifyPageBean> getClassifyPage() {
        return classifyPage;
    }

    public int getPage() {
        return page;
    }

    /**
     * The JSON keys use underscores, so the fields keep them too, because Gson matches names
     * exactly.
     */
    public static class PrimaryPlateBean {
        private String plate_id;
        private String plate_name;

        public String getPlate_id() {
            return plate_id;
        }

        public String getPlate_name() {
            return plate_name;
        }
    }

    /**
     * Unlike S_BookMessage, the prices here are strings and no deadline is carried, so a caller
     * that copies a row across has to convert them.
     */
    public static class ClassifyPageBean {
        private String bookId;
        private String bookName;
        private String bookAuthor;
        private String bookSynopsis;
        private String bookMobileImageUrl;
        private String currentPrice;
        private String originalPrice;
        private String isFree;
        private String isPermanent;

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookAuthor() {
            return bookAuthor;
        }

        public String getBookSynopsis() {
            return bookSynopsis;
        }

        public String getBookMobileImageUrl() {
            return bookMobileImageUrl;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getIsFree() {
            return isFree;
        }

        public String getIsPermanent() {
            return isPermanent;
        }
    }
}
