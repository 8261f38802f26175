/*
 * Maps one row of ReadProcessTable through xUtils column annotations, with book_id marked as the
 * id column identifying the row. Each row holds a book's page number, total pages, book type,
 * chapter, read percent, line spacing and typeface. Every value is kept as a String, so callers
 * parse and format numbers themselves.
 */
package db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 阅读进度表存储阅读页数、阅读百分比、总页数、阅读书籍编号和书籍类型
 */
@Table(name = "ReadProcessTable")

public class S_ReadProcessTable {

    //书籍ID
    @Column(name = "book_id", isId = true)
    private String bookId;
    //页码
    @Column(name = "page_number")
    private String pageNumber;
    //书籍类型
    @Column(name = "book_type")
    private String booktype;

    //总页码
    @Column(name = "allPageNumber")
    private String allPageNumber;

    //章节数
    @Column(name = "chapter")
    private String chapter;

    //阅读进度
    @Column(name = "read_percent")
    private String readPercent;

    //行距
    @Column(name = "spacing")
    private String spacing;

    //字体
    @Column(name = "typeface")
    private String typeface;

    /**
     * Leaves every field null until its setter runs.
     */
    public S_ReadProcessTable() {

    }

    /**
     * Fills only the id, page number, book type and total page count; chapter, readPercent,
     * spacing and typeface stay null until set.
     */
    public S_ReadProcessTable(String bookid, String pagenum, String booktype, String allPageNumber) {

        this.bookId = bookid;
        this.pageNumber = pagenum;
        this.booktype = booktype;
        this.allPageNumber = allPageNumber;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getBooktype() {
        return booktype;
    }

    public void setBooktype(String booktype) {
        this.booktype = booktype;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getReadPercent() {
        return readPercent;
    }

    public void setReadPercent(String readPercent) {
        this.readPercent = readPercent;
    }

    public String getSpacing() {
        return spacing;
    }

    public void setSpacing(String spacing) {
        this.spacing = spacing;
    }

    public String getTypeface() {
        return typeface;
    }

    public void setTypeface(String typeface) {
        this.typeface = typeface;
    }

    public String getAllPageNumber() {
        return allPageNumber;
    }

    public void setAllPageNumber(String allPageNumber) {
        this.allPageNumber = allPageNumber;
    }

}
