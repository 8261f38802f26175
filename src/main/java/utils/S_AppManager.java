package utils;

import android.app.Activity;

import com.britevia.szyd_v9.S_MainActivity;

import java.util.Stack;

/**
 * Activity stack singleton: secondary screens register here so they can all be finished at once,
 * and the main activity is kept for the screens that return to it.
 */
public class S_AppManager {
    private static S_AppManager instance;
    private Stack<Activity> activityStack;
    private S_MainActivity mainActivity;

    private S_AppManager() {
    }

    public static synchronized S_AppManager getAppManager() {
        if (instance == null) {
            instance = new S_AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    public Stack<Activity> getStack() {
        return activityStack;
    }

    public void setMainActivity(S_MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public S_MainActivity getMainActivity() {
        return mainActivity;
    }
}
