package model;

/**
 * One first-level plate, filled by S_Paser from the "plates" array.
 */
public class S_Plate {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
