package model;

/**
 * One online EPUB chapter reply: its content and the session id.
 */
public class S_ReadData {
    private String chapterContent;
    private String sessionId;

    public String getChapterContent() {
        return chapterContent;
    }

    public void setChapterContent(String chapterContent) {
        this.chapterContent = chapterContent;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
