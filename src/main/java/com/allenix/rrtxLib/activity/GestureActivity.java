/*
 * Settings page for the gesture password: one switch turns the password on or off, another toggles
 * the line preference, and a row leads to changing the password. Turning the password on or off
 * and changing it are handed to GestureSetActivity with a "type" extra, and the results come back
 * only through AssociationUtil preferences. onResume re-reads those preferences each time the page
 * becomes visible, so the switches and the visibility of the change row follow whatever
 * GestureSetActivity saved.
 */
package com.allenix.rrtxLib.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cn.allenix.util.AssociationUtil;
import com.cn.allenix.util.CompatUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.allenix.rrtxLib.R;

/**
 * 手势密码设置页
 */
public class GestureActivity extends MyBaseActivity {
    private ToggleButton mSwitchOpen;
    private ToggleButton mSwitchLine;
    private TextView mTvUpdate;
    private ImageView line1;
    private ImageView line2;
    private RelativeLayout reIsLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        // From API 19 the status bar is made translucent and tinted with the blueto color through
        // SystemBarTintManager.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            Window wimdow = getWindow();
            wimdow.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活
            tintManager.setStatusBarTintEnabled(true);
            //状态栏设置颜色
            int colorId = getResources().getColor(R.color.blueto);
            tintManager.setTintColor(colorId);
        }
        CompatUtils.compat(this);
        initView();
    }

    private void initView() {
        mSwitchOpen = (ToggleButton) findViewById(R.id.swich_open);
        mSwitchLine = (ToggleButton) findViewById(R.id.swich_line);
        mTvUpdate = (TextView) findViewById(R.id.tv_update);
        line1 = (ImageView) findViewById(R.id.iv_line1);
        line2 = (ImageView) findViewById(R.id.iv_line2);
        reIsLine = (RelativeLayout) findViewById(R.id.re_line_gestures);
        TextView back = (TextView) findViewById(R.id.tv_activity_gesture_close);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The stored value "1" maps to unchecked and anything else, including an unset value, maps
        // to checked; the state is set before the change listener is attached, so this first
        // setChecked writes nothing back.
        if ("1".equals(AssociationUtil.getIsShow(this))) {
            mSwitchLine.setChecked(false);
        } else {
            mSwitchLine.setChecked(true);

        }
        mTvUpdate.setOnClickListener(listener);
        mSwitchOpen.setOnClickListener(listener);
        // Writes "0" when checked and "1" when unchecked, the inverse of the mapping used when
        // reading.
        mSwitchLine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    AssociationUtil.setIsShow(GestureActivity.this, "0");
                } else {
                    AssociationUtil.setIsShow(GestureActivity.this, "1");
                }
            }
        });
    }

    /**
     * Shared by the change row and the open switch; the switch's own checked state is not
     * consulted, because onResume resets it from the stored flag after GestureSetActivity returns.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_update) {
                //修改
                Intent it2 = new Intent(GestureActivity.this, GestureSetActivity.class);
                it2.putExtra("type", "update");
                startActivity(it2);

            } else if (id == R.id.swich_open) {
                // "0" means a gesture password is on, so tapping the switch asks
                // GestureSetActivity to verify and remove it; otherwise GestureSetActivity starts
                // without a type extra and sets a new one.
                if ("0".equals(AssociationUtil.getIsOpenPass(GestureActivity.this))) {
                    //取消密码
                    Intent it = new Intent(GestureActivity.this, GestureSetActivity.class);
                    it.putExtra("type", "cancel");
                    startActivity(it);
                } else {
                    //设置密码
                    Intent it = new Intent(GestureActivity.this, GestureSetActivity.class);
                    startActivity(it);
                }

            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Any value other than "0" counts as off: the switch is unchecked and the change row, both
        // divider lines and the line-preference row are hidden.
        if (!"0".equals(AssociationUtil.getIsOpenPass(this))) {
            mSwitchOpen.setChecked(false);
            mTvUpdate.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            reIsLine.setVisibility(View.GONE);
        } else {
            mSwitchOpen.setChecked(true);
            mTvUpdate.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            reIsLine.setVisibility(View.VISIBLE);
        }
        // Repeats the initial mapping; the listener is attached by now, but it would only store
        // the same value that was just read.
        if ("1".equals(AssociationUtil.getIsShow(this))) {
            mSwitchLine.setChecked(false);
        } else {
            mSwitchLine.setChecked(true);
        }
    }
}
