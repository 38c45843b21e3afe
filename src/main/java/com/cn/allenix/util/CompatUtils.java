/*
 * Sets fitsSystemWindows on the first child of the activity's content frame; nothing happens if no
 * content view has been set yet.
 */
package com.cn.allenix.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class CompatUtils {

    /** 透明状态栏时让布局根视图留出状态栏的位置，须在setContentView之后调用 */
    public static void compat(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(true);
        }
    }
}
