/*
 * A plain name-and-id pair with getters and setters; both fields stay null until they are set.
 */
package model;

/**
 * One home-page category, filled by S_Paser from "classification.cfCatalogs".
 */
public class S_Catelog {
    private String clName;
    private String clID;

    public String getClName() {
        return clName;
    }

    public void setClName(String clName) {
        this.clName = clName;
    }

    public String getClID() {
        return clID;
    }

    public void setClID(String clID) {
        this.clID = clID;
    }
}
