package com.britevia.szyd_v9.s_services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.britevia.szyd_v9.R;
import com.britevia.szyd_v9.S_BookshelfFragment;

import db.S_BookShelfDB;

import java.io.File;

import net.S_Net;

import org.xutils.ex.DbException;

/**
 * Runs each download request on the IntentService worker thread. The public callbacks below use
 * nm, notification, notifyId and bookId, so they depend on download() having set them first.
 */
public class S_DownLoadService extends IntentService {
    private String bookId;
    private NotificationManager nm;
    private Notification notification;
    private int notifyId;
    private boolean succeeded;
    private String ebookType;
    private String chapterString;

    public S_DownLoadService() {
        super("S_DownLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        bookId = intent.getStringExtra("id");
        // The book id doubles as the notification id, so it must be a decimal int string; null or
        // non-numeric throws NumberFormatException. Progress posts under notifyId, completion under
        // notifyId + 1 and failure under notifyId + 2.
        notifyId = Integer.parseInt(bookId);
        ebookType=intent.getStringExtra("ebookType");
        download();
    }

    public void download(){
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.s_download, "下载", System.currentTimeMillis());
        notification.contentView= new RemoteViews(this.getPackageName(), R.layout.s_notification_view);
        // Keeps the progress notification from being swiped away while the download runs.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        File file;
        // Falls back to internal storage when shared storage is unavailable. onSuccess repeats
        // this same choice so the stored path points at the same directory.
        if (getExternalFilesDir(null) == null) {
            file = getFilesDir();
        } else {
            file = getExternalFilesDir(null);
        }
        String pathStorge = file.getAbsolutePath();
        Log.d("TAGG", "oat " + pathStorge);
        S_Net.getInstance().downloadFile(this, pathStorge, bookId,ebookType);
    }

    public void onSuccess() {//下载成功
        // When the result is false, the failure notice replaces the progress notification.
        if (succeeded) {
            S_BookshelfFragment.newInstance().updateTag();
            S_BookShelfDB bookShelfDB = new S_BookShelfDB();
            File file;
            if (getExternalFilesDir(null) == null) {
                file = getFilesDir();
            } else {
                file = getExternalFilesDir(null);
            }
            String pathStorge = file.getAbsolutePath();
            // For example, book 123 is recorded as "<files dir>/123".
            String path = pathStorge + "/" + bookId;
            try {
                // is_downLoad is stored as the string "true", not a boolean.
                bookShelfDB.updateLoadLabel(bookId, "true");
                bookShelfDB.DBupdateLoadBookInfo(bookId, path, chapterString);
            } catch (DbException e) {
                e.printStackTrace();
            }
            // get(0) throws if the book has no shelf row.
            Log.d("TAGG", "GG" + bookShelfDB.searchByBookId(bookId).get(0).getIsDownLoad());
            // The progress notification is removed before the completion notice is posted under
            // its own id.
            nm.cancel(notifyId);
            notification = new Notification(R.drawable.s_success, "下载完成", System.currentTimeMillis());
            notification.contentView= new RemoteViews(this.getPackageName(), R.layout.s_notification_view);
            notification.contentView.setTextViewText(R.id.down_tv, "下载完成");
            notification.contentView.setProgressBar(R.id.pb, 100, 100, false);
            notification.contentView.setImageViewResource(R.id.failed_notification,R.drawable.s_success);
            nm.notify(notifyId + 1, notification);
        } else {
            onFailed();
        }
    }

    public void onFailed(){
        nm.cancel(notifyId);
        notification = new Notification(R.drawable.s_failed, "下载失败", System.currentTimeMillis());
        notification.contentView= new RemoteViews(this.getPackageName(), R.layout.s_notification_view);
        notification.contentView.setTextViewText(R.id.down_tv, "下载失败");
        notification.contentView.setImageViewResource(R.id.failed_notification,R.drawable.s_failed);
        nm.notify(notifyId + 2, notification);
    }
    public void onProgress(long total,long current){
        // Example: total 200, current 50 gives 5000 / 200 - 1 = 24%. Because of the -1, a finished
        // download shows 99%, and the clamp turns the first 0% into 0 instead of -1. total must be
        // non-zero, or the long division throws ArithmeticException.
        long percent = (current * 100)/total-1;
        if(percent<0){
            percent=0;
        }
        notification.contentView.setTextViewText(R.id.down_tv, "下载：" + percent + "%");
        // setProgressBar takes ints, so both sizes are narrowed here.
        notification.contentView.setProgressBar(R.id.pb, (int) total, (int) current, false);
        nm.notify(notifyId, notification);
    }
    /**
     * Stores the outcome and chapter text before onSuccess runs. The chapter text becomes the
     * book's catalog column.
     */
    public void onResult(boolean isSuccess,String chapter){
        succeeded=isSuccess;
        chapterString=chapter;
        onSuccess();
    }
}
