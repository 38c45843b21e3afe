/*
 * Each instance holds an ordered list of activities and registers itself in a static list of all
 * instances when constructed. add first removes the activity from every other instance, so it
 * belongs to one stack at a time, and then appends it unless already present. close and finishAll
 * finish activities from the newest end. Instances are never taken out of the static list.
 */
package com.cn.allenix.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面管理器共用的页面列表，重复添加的页面只记录一次；页面只属于最后添加它的管理器
 */
class ActivityStack {
    private static final List<ActivityStack> stacks = new ArrayList<ActivityStack>();
    private final List<Activity> activities = new ArrayList<Activity>();

    ActivityStack() {
        stacks.add(this);
    }

    void add(Activity activity) {
        for (ActivityStack stack : stacks) {
            if (stack != this) {
                stack.activities.remove(activity);
            }
        }
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    void remove(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭最近添加的num个页面 */
    void close(int num) {
        // Stops early when the list empties, e.g. close(3) on two activities finishes both and
        // returns.
        for (int i = 0; i < num && !activities.isEmpty(); i++) {
            activities.remove(activities.size() - 1).finish();
        }
    }

    void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }
}
