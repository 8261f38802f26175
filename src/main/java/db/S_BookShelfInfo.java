/*
 * Maps one book on the shelf to a BookshelfInfo row for xUtils, keyed by book_id. S_BookShelfDB
 * fills it through setters in saveNewData, sorts shelf lists on now_time, marks is_downLoad with
 * raw SQL after a download and later fills path and catalog through DBupdateLoadBookInfo.
 */
package db;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 书架内的书籍简介表
 *
 */
@Table(name = "BookshelfInfo")
public class S_BookShelfInfo {

	/**
	 *主键bookId
	 */
	@Column(isId = true, name = "book_id")
	private String bookId;
	/**
	 * 书名
	 */
	@Column(name = "book_name")
	private String bookName;
    /**
     * 作者
     */
    @Column(name = "author")
    private String author;
	/**
	 * 封面地址
	 */
	@Column(name = "book_picUrl")
	private String bookPicUrl;
	/**
	 * 是否已经下载
	 */
	@Column(name = "is_downLoad")
	private String isDownLoad;
	/*是否为试读*/
	@Column(name = "is_probation")
	private boolean isProbation;
	/*
	*书籍类型
	*/
	@Column(name="book_mark_type")
	private String bookMarkType;
	/*
	*试读页数
	 */
	@Column(name = "probation_page")
	private String probationPage;
	/**
	 * 本地存储的书籍地址
	 */
	@Column(name = "path")
	private String path;

	/**
	 * 本地存储的书籍目录
	 */
	@Column(name = "catalog")
	private String catalog;

	/**
	 * 书架显示顺序字段
	 */
	@Column(name = "now_time")
	private Date nowTime;

	/**
	 * is_free, is_permanent and deadline are plain strings set by saveNewData and updateBookInfo;
	 * nothing here parses or checks them.
	 */
	@Column(name="is_free")
	private String isFree;

	@Column(name="is_permanent")
	private String isPermanent;

	@Column(name="deadline")
	private String deadline;



	/**
	 * S_BookShelfDB uses this with setters both to build new rows and to build key-only instances
	 * for deletes.
	 */
	public S_BookShelfInfo() {

    }

	/**
	 * Leaves author, isDownLoad, path, catalog, isFree, isPermanent and deadline null.
	 */
	public S_BookShelfInfo (String bookId,String bookName,String bookPicUrl,boolean isProbation,String bookMarkType,String probationPage,Date nowTime){
		this.bookId=bookId;
		this.bookName=bookName;
		this.bookPicUrl=bookPicUrl;
		this.isProbation=isProbation;
		this.bookMarkType=bookMarkType;
		this.probationPage=probationPage;
		this.nowTime=nowTime;
	}
	public String getProbationPage() {
		return probationPage;
	}

	public void setProbationPage(String probationPage) {
		this.probationPage = probationPage;
	}
	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

	public String getBookPicUrl() {
		return bookPicUrl;
	}

	public void setBookPicUrl(String bookPicUrl) {
		this.bookPicUrl = bookPicUrl;
	}

	/**
	 * A String, not a boolean; updateLoadLabel writes "true" into its column through raw SQL.
	 */
	public String getIsDownLoad() {return isDownLoad;}

	public void setIsDownLoad(String isDownLoad) { this.isDownLoad = isDownLoad; }

	/**
	 * Stored in is_probation, which updateBookInfo rewrites by that column name.
	 */
	public boolean isProbation() { return isProbation;}

	public void setProbation(boolean probation) { isProbation = probation;}

	public Date getNowTime() {
		return nowTime;
	}

	public void setNowTime(Date nowTime) {
		this.nowTime = nowTime;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getBookMarkType(){return bookMarkType;}

	public void setBookMarkType(String bookMarkType){this.bookMarkType=bookMarkType;}

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getIsFree(){return isFree;}

	public void setIsFree(String isFree){this.isFree=isFree;}

	public String getIsPermanent(){return isPermanent;}

	public void setIsPermanent(String isPermanent){this.isPermanent=isPermanent;}

	public String getDeadline(){return deadline;}

	public void setDeadline(String deadline){this.deadline=deadline;}
}
