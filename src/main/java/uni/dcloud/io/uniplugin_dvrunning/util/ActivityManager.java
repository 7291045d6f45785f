/*
 * Keeps one shared ordered list of open module screens, newest last, so getTopActivity reads the
 * end of the list and the pop methods can finish screens in bulk.
 */
package uni.dcloud.io.uniplugin_dvrunning.util;

import java.util.ArrayList;
import java.util.List;

import uni.dcloud.io.uniplugin_dvrunning.base.BaseActivity;
import uni.dcloud.io.uniplugin_dvrunning.ui.activity.DVHomeActivity;

/**
 * 记录仪模块界面的栈：BaseActivity 创建时入栈、销毁时出栈。
 */
public class ActivityManager {
    private static final ActivityManager sInstance = new ActivityManager();
    private final List<BaseActivity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return sInstance;
    }

    public void pushActivity(BaseActivity activity) {
        // Removing first moves an already listed screen to the top instead of listing it twice.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    public void popActivity(BaseActivity activity) {
        mActivities.remove(activity);
    }

    /** The newest module screen, or null when none is open. */
    public BaseActivity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /** Finishes every module screen but the home screen (DVHomeActivity). */
    public void popActivityOnlyMain() {
        // Iterates over a copy because entries are removed from mActivities inside the loop.
        for (BaseActivity activity : new ArrayList<>(mActivities)) {
            if (!(activity instanceof DVHomeActivity)) {
                activity.finish();
                mActivities.remove(activity);
            }
        }
    }

    /** Finishes every module screen, leaving the module. */
    public void popAllActivity() {
        for (BaseActivity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        // The list is emptied here, right after every screen has been told to finish.
        mActivities.clear();
    }
}
