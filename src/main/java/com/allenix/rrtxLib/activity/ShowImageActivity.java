/*
 * Shows one image full screen from the JSON passed in the "imageJson" extra. With a "src" key the
 * bitmap is decoded from a file under FilePathManager's www path; otherwise it is decoded from the
 * base64 text in "imageStrBase64". When "isRevolve" is the string "true", the bitmap is rotated by
 * 90 degrees and a different entry animation is used. Tapping the image finishes the screen, and
 * onPause turns off the exit transition.
 */
package com.allenix.rrtxLib.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.cn.allenix.file.FilePathManager;
import com.cn.allenix.util.BitmapUtil;
import com.cn.allenix.view.TouchImageView;
import com.allenix.rrtxLib.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:图片展示页面
 */

public class ShowImageActivity extends BaseActivity {
    private TouchImageView tiv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_image);
        tiv = (TouchImageView) findViewById(R.id.tiv);
        String imageJson = getIntent().getStringExtra("imageJson");
        try {
            JSONObject json = new JSONObject(imageJson);
            String src = null;
            String imageStrBase64 = null;
            // Only the exact string "true" counts as rotated; any other value, or no key at all,
            // means no rotation.
            String isRevolve = "false";
            if (json.has("src")) {
                // The query part is cut off and then the first two characters are dropped. For
                // example, "./img/a.png?v=3" becomes "./img/a.png" and then "img/a.png", which is
                // appended to the www path.
                src = json.getString("src").split("\\?")[0].substring(2);
            } else {
                // If neither "src" nor "imageStrBase64" is present, getString throws, so no image
                // is shown and no animation runs. The tap-to-close listener is still attached
                // after the catch.
                imageStrBase64 = json.getString("imageStrBase64");
            }
            if (json.has("isRevolve")) {
                isRevolve = json.getString("isRevolve");
            }
            // A non-empty src takes priority over base64 data. If both are empty, no bitmap is
            // set, but the animation below still starts.
            if (!TextUtils.isEmpty(src)) {
                Bitmap bitmap = BitmapFactory.decodeFile(FilePathManager.getIntance(this).getWwwPath() + src);
                if ("true".equals(isRevolve)) {
                    bitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                }
                tiv.setImageBitmap(bitmap);
            } else if (!TextUtils.isEmpty(imageStrBase64)) {
                byte[] base64Image = Base64.decode(imageStrBase64.getBytes(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(base64Image, 0, base64Image.length);
                if ("true".equals(isRevolve)) {
                    bitmap = BitmapUtil.rotateBitmap(bitmap, 90);
                }
                tiv.setImageBitmap(bitmap);
            }
            tiv.startAnimation(AnimationUtils.loadAnimation(this, "true".equals(isRevolve) ? R.anim.image_show1 : R.anim.image_show2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // Passing zero for both animations removes the transition when this screen is left.
        overridePendingTransition(0, 0);
        super.onPause();
    }
}
