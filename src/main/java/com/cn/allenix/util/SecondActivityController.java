package com.cn.allenix.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级页面管理，重复添加的页面只记录一次
 */
public class SecondActivityController {
    private static final SecondActivityController instance = new SecondActivityController();
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static SecondActivityController getInstance() {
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

    /** 关闭最近添加的num个页面 */
    public static void close(int num) {
        for (int i = 0; i < num && !activities.isEmpty(); i++) {
            activities.remove(activities.size() - 1).finish();
        }
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
