/*
 * Registers tab pages in one static ActivityStack and finishes them together; nothing here takes
 * an activity back out of the stack.
 */
package com.cn.allenix.util;

import android.app.Activity;

/**
 * Tab页面管理
 */
public class TabActivityController {
    private static final TabActivityController instance = new TabActivityController();
    private static final ActivityStack activities = new ActivityStack();

    public static TabActivityController getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        activities.finishAll();
    }
}
