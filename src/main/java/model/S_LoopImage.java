/*
 * Entry for a looping image banner: id, name, image URL, type, target URL, plate id and book id,
 * all stored as strings with plain accessors and no checks. A null field stays null until its
 * setter runs.
 */
package model;

public class S_LoopImage {
    private String loopID;
    private String loopName;
    private String loopImageUrl;
    private String loopType;
    private String loopUrl;
    private String plateId;
    //书籍ID
    private String bookId;

    public String getLoopID() {
        return loopID;
    }

    public void setLoopID(String loopID) {
        this.loopID = loopID;
    }

    public String getLoopName() {
        return loopName;
    }

    public void setLoopName(String loopName) {
        this.loopName = loopName;
    }

    public String getLoopImageUrl() {
        return loopImageUrl;
    }

    public void setLoopImageUrl(String loopImageUrl) {
        this.loopImageUrl = loopImageUrl;
    }

    public String getLoopType() {
        return loopType;
    }

    public void setLoopType(String loopType) {
        this.loopType = loopType;
    }

    public String getLoopUrl() {
        return loopUrl;
    }

    public void setLoopUrl(String loopUrl) {
        this.loopUrl = loopUrl;
    }

    public String getPlateId() {
        return plateId;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    /**
     * Covers only the first five fields; plateId and bookId are left out of the text. String
     * concatenation prints unset fields as null rather than failing.
     */
    @Override
    public String toString() {
        return "LoopImage{" +
                "loopID='" + loopID + '\'' +
                ", loopName='" + loopName + '\'' +
                ", loopImageUrl='" + loopImageUrl + '\'' +
                ", loopType='" + loopType + '\'' +
                ", loopUrl='" + loopUrl + '\'' +
                '}';
    }
}
