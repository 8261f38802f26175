/*
 * Opens histroy.db through a plain SQLiteOpenHelper, separate from the xUtils bookshelf.db,
 * holding one search_history table of search terms.
 */
package db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class S_DBconnection extends SQLiteOpenHelper {
    private static final String DATABASE_NAME="histroy.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Static, so setContext must run before any constructor call, since the constructor passes
     * this field to super.
     */
    private static Context context;
    public static void setContext(Context mcontext){
        context = mcontext;
    }
    public S_DBconnection() {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }



    /**
     * Empty, so raising DATABASE_VERSION leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // history is the primary key, so the same term cannot be stored twice; a plain insert of a
        // duplicate fails with a constraint error.
        String sql="CREATE TABLE  search_history(history  VARCHAR(20)  NOT NULL  PRIMARY KEY);";
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * getWritableDatabase creates the file and runs onCreate on first use, so the table exists
     * before the returned database is used.
     */
    public SQLiteDatabase getConnection(){
        return this.getWritableDatabase();
    }
    public void close(SQLiteDatabase sqlitedatabase){
        sqlitedatabase.close();
    }
}
