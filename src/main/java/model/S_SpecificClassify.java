/*
 * Category section holding an id, a name, the books listed under it as S_BookMessage entries, and
 * a single S_ScAdMessage, all set and read through plain accessors.
 */
package model;

import java.util.List;

public class S_SpecificClassify {
    private String id;
    private String name;
    private List<S_BookMessage> bookMessages;
    private S_ScAdMessage adMessage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<S_BookMessage> getBookMessages() {
        return bookMessages;
    }

    public void setBookMessages(List<S_BookMessage> bookMessages) {
        this.bookMessages = bookMessages;
    }

    public S_ScAdMessage getAdMessage() {
        return adMessage;
    }

    public void setAdMessage(S_ScAdMessage adMessage) {
        this.adMessage = adMessage;
    }

    /**
     * Includes every field. The book list and the ad print through their own toString, and any
     * unset field prints as null.
     */
    @Override
    public String toString() {
        return "SpecificClassify{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", bookMessages=" + bookMessages +
                ", adMessage=" + adMessage +
                '}';
    }
}
