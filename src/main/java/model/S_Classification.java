/*
 * Named classification holding a list of S_Catelog entries. toString prints the name and the list,
 * and each entry appears through its own toString.
 */
package model;

import java.util.List;

public class S_Classification {
    private String name;
    private List<S_Catelog> catelogs;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<S_Catelog> getCatelogs() {
        return catelogs;
    }

    public void setCatelogs(List<S_Catelog> catelogs) {
        this.catelogs = catelogs;
    }

    @Override
    public String toString() {
        return "Classification{" +
                "name='" + name + '\'' +
                ", catelogs=" + catelogs +
                '}';
    }
}
