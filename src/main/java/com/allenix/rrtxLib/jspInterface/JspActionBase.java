/*
 * Abstract base for handlers that run a named action with JSON arguments and report back through a
 * callback, holding an activity and a helper that runs script and shows progress.
 */
package com.allenix.rrtxLib.jspInterface;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

abstract public class JspActionBase {
    public Activity activity;
    public JspUtilsInterface jspUtilsInterface;

    public JspActionBase(Activity activity, JspUtilsInterface jspUtilsInterface) {
        this.activity = activity;
        this.jspUtilsInterface = jspUtilsInterface;
    }

    /**
     * Results go back through the given callback, not as a return value.
     */
    abstract public void doAction(String action, JSONObject jsonObject, MyJsCallBackFunction function);

    /**
     * Empty hooks, so subclasses override only those they need.
     */
    public void onStop() {

    }

    public void onResume() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }
}
