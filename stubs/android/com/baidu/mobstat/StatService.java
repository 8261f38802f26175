// Stand-in for the Baidu Mobstat analytics SDK (no registry serves it): the calls do nothing.
package com.baidu.mobstat;

import android.content.Context;

/**
 * Analytics entry points called by the activities; nothing is recorded or sent.
 */
public class StatService {

    public static void start(Context context) {
    }

    public static void onResume(Context context) {
    }
}
