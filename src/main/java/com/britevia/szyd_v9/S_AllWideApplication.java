package com.britevia.szyd_v9;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * Application class: initialises xUtils and keeps the application context for code that has no
 * Context of its own.
 */
public class S_AllWideApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        x.Ext.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
