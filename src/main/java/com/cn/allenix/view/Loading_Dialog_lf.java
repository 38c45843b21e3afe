/*
 * Loading dialog whose views are set up in onCreate. An image is spun about its centre, and a
 * CountDownTimer makes the loading layout visible once one second has passed.
 */
package com.cn.allenix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allenix.rrtxLib.R;

public class Loading_Dialog_lf extends Dialog {

    private ImageView iv;

    Context context;
    private LinearLayout llLoading;


    /**
     * Ticks every 100 ms, but only onFinish acts. llLoading is already found by then, because
     * start is called at the end of initViews.
     */
    CountDownTimer time = new CountDownTimer(1000, 100) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            llLoading.setVisibility(View.VISIBLE);
        }
    };

    public Loading_Dialog_lf(Context context) {
        super(context);
        this.context = context;
    }

    public Loading_Dialog_lf(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_dialog);
        initViews();
    }


    private void initViews() {
        llLoading = findViewById(R.id.ll_loading);
        iv = (ImageView) findViewById(R.id.rb_start);
        // Posted so the animation starts after the view has been attached and laid out.
        iv.post(new Runnable() {
            @Override
            public void run() {
                float density = context.getResources().getDisplayMetrics().density;
                int width = (int) (iv.getDrawable().getBounds().width() / density);
                int height = (int) (iv.getDrawable().getBounds().height() / density);

                // The pivot is at 0.5 of the view's own width and height, so the image turns about
                // its centre. 10000 repeats of 1 s each keep it turning for almost three hours.
                RotateAnimation myAnimation_Rotate = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                myAnimation_Rotate.setDuration(1000);
                myAnimation_Rotate.setRepeatCount(10000);
                myAnimation_Rotate.setFillAfter(true);
                iv.startAnimation(myAnimation_Rotate);
            }
        });

        time.start();

    }
}
