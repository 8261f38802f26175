package model;

/**
 * One EPUB table-of-contents entry: chapter title and content href.
 */
public class S_CatelogData {
    private String chapter;
    private String url;

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
