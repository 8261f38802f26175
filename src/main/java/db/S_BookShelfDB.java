/*
 * Wraps an xUtils DbManager over bookshelf.db and offers the reads and writes for the bookshelf,
 * bookmark, reading-progress and user tables. Each constructor call builds an S_DBOpenHelper
 * config and reassigns the static db field, so instances made with new and the getInstance
 * singleton all use whichever manager was set last. List lookups start from an empty list and keep
 * it when the query throws, while several updates pass DbException on to the caller. Replace-style
 * writes delete a row by key and then save a new one as two separate calls, so if the save fails
 * after the delete the row is gone.
 */
package db;

import android.util.Log;

import com.britevia.szyd_v9.S_BookshelfFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;
import org.xutils.x;

public class S_BookShelfDB {
    /**
     * Static and shared by every instance; the latest constructor call decides which manager all
     * of them use.
     */
    private static DbManager db;
    /**
     * Holder for getInstance; built lazily on the first call.
     */
    private static S_BookShelfDB bookShelfDB;

    //数据库名
    public static final String DB_NAME = "bookshelf.db";
    //数据库版本
    public static final int VERSION = 1;

    /**
     * Runs on every new S_BookShelfDB(), including the one inside getInstance, and overwrites the
     * shared db field each time.
     */
    public S_BookShelfDB() {
        S_DBOpenHelper databaseOpenHelper = new S_DBOpenHelper(DB_NAME, VERSION);
        db = x.getDb(databaseOpenHelper.getDaoConfig());
    }

    /**
     * Synchronized on the class so two threads calling at once cannot both see null and build two
     * instances; direct new S_BookShelfDB() calls still create more.
     */
    public synchronized static S_BookShelfDB getInstance() {
        if (bookShelfDB == null) {
            bookShelfDB = new S_BookShelfDB();
        }
        return bookShelfDB;
    }

    /**
     * Replaces the whole shelf row for bookId with these values. Columns this method does not set,
     * such as path, catalog and is_downLoad, come back null in the new row, so a downloaded book
     * loses its path unless DBupdateLoadBookInfo runs again.
     */
    public void saveNewData(String bookId, String bookName,String bookAuth, String bookPicUrl,
                            boolean isProbation, String bookMarkType, String probationPage, Date nowTime,String isFree,String isPermanent,String deadline) {
        S_BookShelfInfo bookShelfInfo = new S_BookShelfInfo();
        bookShelfInfo.setBookId(bookId);
        bookShelfInfo.setBookName(bookName);
        bookShelfInfo.setAuthor(bookAuth);
        bookShelfInfo.setBookPicUrl(bookPicUrl);
        bookShelfInfo.setProbation(isProbation);
        bookShelfInfo.setBookMarkType(bookMarkType);
        bookShelfInfo.setProbationPage(probationPage);
        bookShelfInfo.setNowTime(nowTime);
        bookShelfInfo.setIsFree(isFree);
        bookShelfInfo.setIsPermanent(isPermanent);
        bookShelfInfo.setDeadline(deadline);

        try {
            // A failed delete is only logged and the save below still runs; neither failure
            // reaches the caller.
            db.deleteById(S_BookShelfInfo.class, bookId);//先删除此书
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            db.save(bookShelfInfo);//再重新保存
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the row by key and rewrites just the four named columns; the row must exist, since a
     * null from findById makes the next line throw NullPointerException rather than DbException.
     */
    public void updateBookInfo(String bookid,boolean isProbation,String isFree,String isPermanent,String deadline) throws DbException {

        S_BookShelfInfo bookShelfInfo = db.findById(S_BookShelfInfo.class, bookid);
        bookShelfInfo.setProbation(isProbation);
        bookShelfInfo.setIsFree(isFree);
        bookShelfInfo.setIsPermanent(isPermanent);
        bookShelfInfo.setDeadline(deadline);
        // These strings must match the @Column names in S_BookShelfInfo or the update cannot map
        // them.
        db.update(bookShelfInfo, "is_probation","is_free","is_permanent","deadline");
    }

    /**
     * Deletes by primary key through an instance that carries only bookId. The fragment's
     * deleteFace runs only after a successful delete; on DbException the fragment is not called
     * and the error is only logged.
     */
    public void deleteByBookId(String bookId, S_BookshelfFragment bookshelfFragment) {
        S_BookShelfInfo bookShelfInfo = new S_BookShelfInfo();
        bookShelfInfo.setBookId(bookId);
        try {
            db.delete(bookShelfInfo);
            Log.d("bookshelf_delete", "delete succeed!");
            bookshelfFragment.deleteFace();
        } catch (DbException e) {
            Log.d("bookshelf_delete", "failure" + e.toString());
        }
    }

    /**
     * Same delete as deleteByBookId, but the fragment argument is never used, so no view refresh
     * follows.
     */
    public void newDeleteByBookId(String bookId, S_BookshelfFragment bookshelfFragment) {
        S_BookShelfInfo bookShelfInfo = new S_BookShelfInfo();
        bookShelfInfo.setBookId(bookId);
        try {
            db.delete(bookShelfInfo);
            Log.d("bookshelf_delete", "delete succeed!");
        } catch (DbException e) {
            Log.d("bookshelf_delete", "failure" + e.toString());
        }
    }

    /**
     * Rewrites only now_time, the column searchAllBookByNewTime sorts on, which moves the book in
     * the shelf order; the row must already exist.
     */
    public void myUpdate(String bookid, Date date) throws DbException {
        S_BookShelfInfo bookShelfInfo = db.findById(S_BookShelfInfo.class, bookid);
        bookShelfInfo.setNowTime(date);
        db.update(bookShelfInfo, "now_time");
    }

    /**
     * Raw SQL with bound arguments instead of the entity, so the value is stored as the given
     * string; S_DownLoadService passes "true" after a finished download. A bookid with no row
     * updates nothing and raises no error.
     */
    public void updateLoadLabel(String bookid, String loadPicture) throws DbException {
        SqlInfo sqlInfo = new SqlInfo("update BookshelfInfo set is_downLoad=? where book_id=?");
        sqlInfo.addBindArg(new KeyValue("is_downLoad", loadPicture));
        sqlInfo.addBindArg(new KeyValue("book_id", bookid));
        db.executeUpdateDelete(sqlInfo);
    }

    /**
     * Most recently touched books come first; on DbException the caller gets the empty starting
     * list.
     */
    public List<S_BookShelfInfo> searchAllBookByNewTime() {
        List<S_BookShelfInfo> list = new ArrayList<S_BookShelfInfo>();
        try {
            list = db.selector(S_BookShelfInfo.class).orderBy("now_time", true).findAll();//降序
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The keyword is wrapped in % wildcards, so any book whose name contains it matches, and % or
     * _ inside the keyword also act as wildcards.
     */
    public List<S_BookShelfInfo> searchByKeyWord(String keyword) {
        List<S_BookShelfInfo> list = new ArrayList<S_BookShelfInfo>();
        try {
            list = db.selector(S_BookShelfInfo.class)
                    .where("book_name", "like", ("%" + keyword + "%"))
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Stores where the downloaded book lives and its catalog string; S_DownLoadService calls it
     * with the storage directory plus "/" plus bookId and the chapter data it received. The row
     * must exist.
     */
    public void DBupdateLoadBookInfo(String bookid, String path, String catalog) throws DbException {
        S_BookShelfInfo bookShelfInfo = db.findById(S_BookShelfInfo.class, bookid);
        bookShelfInfo.setPath(path);
        bookShelfInfo.setCatalog(catalog);
        db.update(bookShelfInfo, "path", "catalog");
    }

    /**
     * Empty list when nothing matches or the query throws, so callers must check size before
     * get(0).
     */
    public List<S_BookShelfInfo> searchByBookId(String bookId) {
        List<S_BookShelfInfo> list = new ArrayList<S_BookShelfInfo>();
        try {
            list = db.selector(S_BookShelfInfo.class)
                    .where("book_id", "=", bookId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * f becomes true only after save returns; because the return sits in finally, an unchecked
     * exception from save is dropped as well and the method returns false.
     */
    public boolean saveBookMarkInfoPDF(S_BookMarkInfo info) {
        boolean f = false;
        try {
            db.save(info);
            Log.d("bookmarket_save", "save succeed!");
            f = true;
        } catch (DbException e) {
            Log.d("bookmarket_save", "failure" + e.toString());
            f = false;
        } finally {
            return f;
        }
    }

    /**
     * Matched on the bookmark_id key of the given object; a DbException goes to the caller.
     */
    public void UpdatePDFBookmark(S_BookMarkInfo bookMarkInfo) throws DbException {
        db.update(bookMarkInfo);
    }

    /**
     * Deletes by bookmark_id through a key-only instance; failures are logged and not reported
     * back.
     */
    public void deleteByBookMarkId(String bookMarkId) {
        S_BookMarkInfo bookMarkInfo = new S_BookMarkInfo();
        bookMarkInfo.setBookmarkId(bookMarkId);
        try {
            db.delete(bookMarkInfo);
            Log.d("bookmark_delete", "delete succeed!");
        } catch (DbException e) {
            Log.d("bookmark_delete", "failure" + e.toString());
        }
    }

    /**
     * Filters on book_id, not bookmark_id, returning every bookmark of one book.
     */
    public List<S_BookMarkInfo> searchBookMarkById(String bookId) {
        List<S_BookMarkInfo> list = new ArrayList<S_BookMarkInfo>();
        try {
            list = db.selector(S_BookMarkInfo.class)
                    .where("book_id", "=", bookId)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Needs an existing progress row for bookId; if findById yields null, the setter throws
     * NullPointerException, which this DbException catch does not handle.
     */
    public void updateProcess(String bookId,String progress){
        try{
            S_ReadProcessTable bookShelvesEpub = db.findById(S_ReadProcessTable.class, bookId);
            bookShelvesEpub.setPageNumber(progress);
            db.update(bookShelvesEpub,"page_number");

        } catch (DbException e){
            e.printStackTrace();
        }
    }

    /**
     * A plain save with no delete first, unlike saveReadProcessEpub; a failure is logged only.
     */
    public void saveProcess(S_ReadProcessTable readProcessTable){
        try{
            db.save(readProcessTable);
            Log.d("saveProcess", "save succeed!");
        }catch (DbException e){
            Log.d("saveProcess", "save failure" + e.toString());
        }
    }

    /**
     * Same save as saveBookMarkInfoPDF, but the outcome is logged and not returned.
     */
    public void saveBookMarkInfoEpub(S_BookMarkInfo info){
        try{
            db.save(info);
            Log.d("bookmarket_save", "save succeed!");
        }catch (DbException e){
            Log.d("bookmarket_save", "failure" + e.toString());
        }
    }

    /**
     * Replace-style write of the whole progress record: delete by bookId, then save; a DbException
     * from either step goes to the caller, and a failure after the delete leaves no row.
     */
    public void saveReadProcessEpub(String bookId, String mark, String chapter, String pageNumber, String percent, String typeface, String spacing) throws DbException {
        S_ReadProcessTable bookShelvesEpub = new S_ReadProcessTable();
        bookShelvesEpub.setBookId(bookId);
        bookShelvesEpub.setBooktype(mark);
        bookShelvesEpub.setChapter(chapter);
        bookShelvesEpub.setPageNumber(pageNumber);
        bookShelvesEpub.setReadPercent(percent);
        bookShelvesEpub.setTypeface(typeface);
        bookShelvesEpub.setSpacing(spacing);
        db.deleteById(S_ReadProcessTable.class,bookId);
        db.save(bookShelvesEpub);
    }

    /**
     * True when at least one bookmark with this id exists; a null list, an empty list or a
     * DbException all give false.
     */
    public boolean searchBookmarkEpub(String bookmarkId){
        boolean isIn;
        List<S_BookMarkInfo> list = new ArrayList<S_BookMarkInfo>();
        Selector<S_BookMarkInfo> selector;
        try {
            selector = db.selector(S_BookMarkInfo.class);
            selector.where("bookmark_id","=",bookmarkId);
            list = selector.findAll();
            if (list!=null&&list.size()!=0){
                return true;
            }else{
                isIn = false;
            }
        } catch (DbException e) {
            e.printStackTrace();
            isIn = false;
        }
        return isIn;
    }

    public void saveUserInfo(String userId,String userName){
        List<S_Userinfo> list = new ArrayList<S_Userinfo>();
        Selector<S_Userinfo> selector;
        try {
            selector = db.selector(S_Userinfo.class);
            list = selector.findAll();
            String oldUserId;
            // Keeps a single user row by deleting the first existing one before saving.
            if(list!=null&&list.size()!=0){
                oldUserId=list.get(0).getUserid();
                // Only the first existing row is removed, so any further rows stay in the table.
                db.deleteById(S_Userinfo.class,oldUserId);
                S_Userinfo userInfo = new S_Userinfo();
                userInfo.setUserid(userId);
                userInfo.setUsername(userName);
                db.save(userInfo);
            }else{
                S_Userinfo userInfo = new S_Userinfo();
                userInfo.setUserid(userId);
                userInfo.setUsername(userName);
                db.save(userInfo);
            }
        } catch (DbException e) {
            Log.d("userinfo_save", "failure" + e.toString());
        }
    }

    /**
     * Rewrites only read_percent; the progress row must exist or the setter call throws
     * NullPointerException.
     */
    public void readPercentUpdate(String bookid, String readPercent) throws DbException {
        S_ReadProcessTable processTable = db.findById(S_ReadProcessTable.class, bookid);
        processTable.setReadPercent(readPercent);
        db.update(processTable, "read_percent");
    }

    /**
     * Empty list when there is no progress row or the query throws.
     */
    public List<S_ReadProcessTable> searchProcessByBookId(String bookid){
        List<S_ReadProcessTable> list = new ArrayList<S_ReadProcessTable>();
        try {
            list = db.selector(S_ReadProcessTable.class)
                    .where("book_id", "=", bookid)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads the first S_Userinfo row, the one saveUserInfo replaces on each save.
     */
    public String searchUserName(){
        List<S_Userinfo> list = new ArrayList<S_Userinfo>();
        String userName="";
        try {
            list = db.selector(S_Userinfo.class)
                    .findAll();
            // Returns "" on DbException or when there is no user row.
            if (list!=null&&list.size()!=0){
                userName=list.get(0).getUsername();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userName;
    }

    public String searchUserID(){
        List<S_Userinfo> list = new ArrayList<S_Userinfo>();
        String userID="";
        try {
            list = db.selector(S_Userinfo.class)
                    .findAll();
            // Same rule as searchUserName: "" on DbException or when there is no user row.
            if (list!=null&&list.size()!=0){
                userID=list.get(0).getUserid();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userID;
    }

}
