/*
 * Keeps one static ActivityStack of first-level pages; activities register and unregister
 * themselves through the static methods, and finishAll delegates to the stack. getInstance returns
 * an object with no state of its own.
 */
package com.cn.allenix.util;

import android.app.Activity;

/**
 * 一级页面管理
 */
public class FirstActivityController {
    private static final FirstActivityController instance = new FirstActivityController();
    private static final ActivityStack activities = new ActivityStack();

    public static FirstActivityController getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        activities.finishAll();
    }
}
