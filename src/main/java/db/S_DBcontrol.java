/*
 * Keeps a short history of search strings in the SQLite table search_history, in its history
 * column. addHistory skips a string that is already stored. When exactly six entries exist, it
 * deletes the last one getBookList returns before inserting the new string. getBookList reads
 * every row and returns the rows in reverse of the order the query yields them, and addHistory
 * depends on that order to choose which entry to evict. Each method opens its own connection from
 * S_DBconnection and closes it before returning.
 */
package db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import model.S_BookMessage;

/**
 * 搜索历史管理缓存信息
 *
 */

public class S_DBcontrol {

    /**
     * 添加搜索历史
     * @param string
     * @return boolean
     */
    public boolean addHistory(String string) {

        S_DBconnection dBconnection = new S_DBconnection();//连接数据库的类

        //连接数据库
        SQLiteDatabase database = dBconnection.getConnection();

        // Starts true so that an empty history lets the string through; it turns false on the
        // first exact, case-sensitive match with a stored name.
        boolean iscan=true;

        List<S_BookMessage> bookList = new ArrayList<>();

        //遍历数据库，查看没有重复的搜索历史
        bookList = getBookList();
        for (int i = 0; i < bookList.size(); i++) {
            if (string.equals(bookList.get(i).getBookName())) {
                iscan = false;
                break;
            } else {
                iscan = true;
            }
        }
        //添加到数据库
        if (iscan) {
            //当前有6条历史记录时先删除最后一条，最多6条
            if (bookList.size() == 6){
                // Index 5 is the end of the reversed list, which is the first row the query
                // yields. For example, with a to f stored in that order, getBookList gives f to a
                // and "a" is deleted. deleteHistory removes every row holding that text.
                deleteHistory(bookList.get(5).getBookName());
            }
            String sql = "INSERT INTO search_history(history)VALUES(?)";
            // The string goes in as a bind argument, so quotes in the search text are stored as
            // typed.
            database.execSQL(sql, new Object[]{string});
        }
        dBconnection.close(database);

        // Returns true both when the string was inserted and when it was skipped as a duplicate.
        return true;
    }

    /**
     * 删除搜索历史
     * @param string
     * @return boolean
     */
    public boolean deleteHistory(String string) {

        S_DBconnection dBconnection = new S_DBconnection();//连接数据库的类

        //连接数据库
        SQLiteDatabase database = dBconnection.getConnection();

        String sql = "DELETE FROM search_history WHERE history = ?";

        database.execSQL(sql, new Object[]{string});

        dBconnection.close(database);

        return true;
    }

    /**
     * 获取数据库的搜索历史
     * @return List<S_BookMessage>
     */
    public List<S_BookMessage> getBookList() {

        List<S_BookMessage> bookList = new ArrayList<S_BookMessage>();
        List<S_BookMessage> reBookList = new ArrayList<S_BookMessage>();

        S_DBconnection dBconnection = new S_DBconnection();//连接数据库的类
        //连接数据库
        SQLiteDatabase database = dBconnection.getConnection();

        // Asks for all columns with no filter and no ORDER BY, so the row order is whatever SQLite
        // returns.
        Cursor cursor = database.query("search_history",null,null,null,null,null,null);
        //遍历数据库
        while(cursor.moveToNext()){

            int column = cursor.getColumnIndex("history");

            String bookname = cursor.getString(column);

            S_BookMessage bookMessage = new S_BookMessage();

            bookMessage.setBookName(bookname);

            bookList.add(bookMessage);
        }
        // The cursor is closed before its database connection is handed back.
        cursor.close();
        dBconnection.close(database);

        /**
         * 数据库是从第一个开始添加的，即第一个是时间最早的历史记录，最后一个是时间最晚的历史记录
         * 为了返回数据给界面直接显示最近的在前面
         * 进行倒序排序
         */
        for (int i = bookList.size()-1; i > -1; i--){
            // Copies from the last index down to 0. An empty table gives an empty list, and rows
            // a, b, c come back as c, b, a.
            reBookList.add(bookList.get(i));
        }

        return reBookList;
    }

}
