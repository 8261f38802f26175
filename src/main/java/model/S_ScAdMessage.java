package model;

/**
 * The ad banner of one home-page category section, filled by S_Paser from "scAdMessage".
 */
public class S_ScAdMessage {
    private String adId;
    private String plateId;
    private String bookId;
    private String adName;
    private String adImageUrl;
    private String adUrl;
    private String adType;

    public void setAdId(String adId) {
        this.adId = adId;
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

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdImageUrl() {
        return adImageUrl;
    }

    public void setAdImageUrl(String adImageUrl) {
        this.adImageUrl = adImageUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
