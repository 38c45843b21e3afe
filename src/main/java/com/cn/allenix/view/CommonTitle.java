/*
 * Sets the title text and wires the back view's click to the listener; init must run after the
 * activity's content view holding both ids is set, or findViewById returns null.
 */
package com.cn.allenix.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cn.allenix.receiver.OnCommonTitleListener;
import com.allenix.rrtxLib.R;

/**
 * Fills the title bar (layout common_title) that the activity's layout includes.
 */
public class CommonTitle {

    public void init(Activity activity, final OnCommonTitleListener listener, String title) {
        ((TextView) activity.findViewById(R.id.tv_common_title)).setText(title);
        activity.findViewById(R.id.tv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be non-null; it is dereferenced only when back is clicked.
                listener.onCommonBack();
            }
        });
    }
}
