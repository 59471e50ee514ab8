/*
 * Process-wide singleton that tracks open activities in a list. Activities are added and removed
 * by callers, and finishActivity can close every tracked activity of a given class.
 */
package com.tools.base.lib.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有打开的Activity
 */
public class ViewManager {
    private static final ViewManager INSTANCE = new ViewManager();
    /**
     * Duplicates are allowed, and removeActivity removes one occurrence.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private ViewManager() {
    }

    public static ViewManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 结束该类的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy so the list can change during the loop, for example through
        // removeActivity, without a ConcurrentModificationException.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // The class must match exactly, so subclasses of cls are not finished.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }
}
