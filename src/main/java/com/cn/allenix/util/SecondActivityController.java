/*
 * Keeps one static ActivityStack for second-level pages behind static methods; besides add, remove
 * and finishAll it offers close(num), which passes the count straight to the stack.
 */
package com.cn.allenix.util;

import android.app.Activity;

/**
 * 二级页面管理
 */
public class SecondActivityController {
    private static final SecondActivityController instance = new SecondActivityController();
    private static final ActivityStack activities = new ActivityStack();

    public static SecondActivityController getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void close(int num) {
        activities.close(num);
    }

    public static void finishAll() {
        activities.finishAll();
    }
}
