/*
 * A process-wide registry of open activities kept in a stack, used to finish all of them, or all
 * of one class, at once. getInstance creates the single instance lazily without synchronization.
 */
package com.ixraria.mpp.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * Activity管理：记录打开的Activity，用于批量关闭
 */
public class ActivityManager {

    private static ActivityManager instance;

    private Stack<Activity> activityStack = new Stack<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        // Entries that are already finishing are pruned through the iterator before adding, since
        // removing through the list during iteration would throw ConcurrentModificationException.
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isFinishing()) {
                iterator.remove();
            }
        }
        activityStack.add(activity);
    }

    /**
     * 关闭指定类的所有Activity
     */
    public void finishActivityclass(Class<?> cls) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // Matches the exact class only, so subclasses of cls stay open.
            if (activity.getClass().equals(cls)) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    /**
     * 关闭所有Activity
     */
    public void clearAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The stack is cleared after the loop, because clearing it while iterating would throw.
        activityStack.clear();
    }
}
