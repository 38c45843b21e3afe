package com.cn.allenix.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一级页面管理，重复添加的页面只记录一次
 */
public class FirstActivityController {
    private static final FirstActivityController instance = new FirstActivityController();
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static FirstActivityController getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
