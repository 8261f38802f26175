/*
 * Maps one bookmark row of the BookMarkInfo table for xUtils, keyed by bookmark_id, with book_id
 * tying it to a book. S_BookShelfDB saves, updates, deletes and queries these objects: it selects
 * all bookmarks of a book by book_id and deletes one by building an instance that carries just the
 * bookmark id.
 */
package db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "BookMarkInfo")
public class S_BookMarkInfo {
	/**
	 * Not the key, so one book can have many bookmark rows; S_BookShelfDB.searchBookMarkById
	 * filters on this column.
	 */
	@Column(name = "book_id")
	private String bookId;
	/**
	 * 书签id
	 */
	@Column(isId = true, name = "bookmark_id")
	private String bookmarkId;
	/**
	 * Set by the five-argument constructor and setBookmarkName; the four- and nine-argument
	 * constructors leave it null.
	 */
	@Column(name = "bookmark_name")
	private String bookmarkName;
	/**
	 * 章节
	 */
	@Column(name = "chapter")
	private String chapter;
	/**
	 * 页码
	 */
	@Column(name = "page_number")
	private String pageNumber;
	/**
	 * 字体
	 */
	@Column(name = "typeface")
	private String typeface;
	/**
	 * 行间距
	 */
	@Column(name = "spacing")
	private String spacing;
	//标签内容
	@Column(name = "content")
	private String content;
	//标签日期
	@Column(name = "time")
	private String time;
	//章节名称
	@Column(name = "chapterName")
	private String chapterName;

	/**
	 * S_BookShelfDB.deleteByBookMarkId uses this with setBookmarkId to build a key-only instance
	 * for deletion.
	 */
	public S_BookMarkInfo(){

	}
	/**
	 * Takes pageNumber before chapter; the four-argument constructor below takes them in the
	 * opposite order.
	 */
	public S_BookMarkInfo(String book_id, String bookmark_id, String bookmark_name, String pageNumber, String chapter){
		this.bookId=book_id;
		this.bookmarkId=bookmark_id;
		this.bookmarkName=bookmark_name;
		this.pageNumber=pageNumber;
		this.chapter=chapter;
	}
	/**
	 * Chapter comes before pageNumber here, unlike the five-argument constructor, so swapping the
	 * arguments stores each value in the other column.
	 */
	public S_BookMarkInfo(String book_id, String bookmark_id, String chapter, String pageNumber){
		this.bookId=book_id;
		this.bookmarkId=bookmark_id;
		this.chapter=chapter;
		this.pageNumber=pageNumber;
	}
	/**
	 * Fills every column except bookmark_name, which stays null.
	 */
	public S_BookMarkInfo(String bookId, String bookmarkId, String chapter, String pageNumber, String typeFace,String spacing,String content,String time,String chapterName){
		this.bookId = bookId;
		this.bookmarkId = bookmarkId;
		this.chapter = chapter;
		this.pageNumber=pageNumber;
		this.typeface=typeFace;
		this.spacing=spacing;
		this.content=content;
		this.time=time;
		this.chapterName = chapterName;
	}
	public String getBookmarkId() {
		return bookmarkId;
	}

	public void setBookmarkId(String bookmarkId) {
		this.bookmarkId = bookmarkId;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}


	public String getBookmarkName() {
		return bookmarkName;
	}

	public void setBookmarkName(String bookmarkName) {
		this.bookmarkName = bookmarkName;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getPageNumber(){return pageNumber;}
	public void setPageNumber(String pageNumber) { this.pageNumber = pageNumber;}
	public String getSpacing(){return spacing;}
	public void setSpacing(String spacing){this.spacing=spacing;}
	public String getTypeface(){return typeface;}
	public void setTypeface(String typeface){this.typeface=typeface;}
	public String getContent(){return content;}
	public void setContent(String content){this.content=content;}
	public String getTime(){return time;}
	public void setTime(String time){this.time=time;}
	public String getChapterName(){return chapterName;}
	/**
	 * The parameter is named differently but sets chapterName, stored in the chapterName column.
	 */
	public void setChapterName(String bookMarkTitleName){this.chapterName=bookMarkTitleName;}
}
