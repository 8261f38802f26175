/*
 * Builds the xUtils DaoConfig that S_BookShelfDB hands to x.getDb, setting the database name,
 * version and open, upgrade and table-create listeners.
 */
package db;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;

/**
 * 打开或创建数据库
 *
 */

public class S_DBOpenHelper {

    private DbManager.DaoConfig daoConfig;

    public S_DBOpenHelper(String dbname, int dbversion) {
        daoConfig = new DbManager.DaoConfig()
                .setDbName(dbname)
                .setDbVersion(dbversion)
                .setDbDir(new File(""))
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // Turns on SQLite write-ahead logging each time the database is opened.
                    @Override
                    public void onDbOpened(DbManager db) {
                        //开启wal模式，当设置该模式时会使得多线程访问更加有效，普通情况下使用只能增加开销
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    // Empty, so raising VERSION in S_BookShelfDB runs no migration code here.
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        //数据库升级时执行该操作
                    }
                })
                .setTableCreateListener(new DbManager.TableCreateListener() {
                    //创建一张表时执行的
                    @Override
                    public void onTableCreated(DbManager db, TableEntity<?> table) {
                    }
                })
                .setAllowTransaction(true);
    }

    /**
     * Returns the one config built in the constructor, the same object on every call.
     */
    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }
}
