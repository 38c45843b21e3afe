/*
 * Draws a barcode for a fixed value into an ImageView, sized from the default display. getWith
 * takes five sixths of the screen width and getHeigth two fifths of its height, each clamped to
 * the frame constants. onCreate then asks QRCodeUtil.getBarcode for twice that width and three
 * fifths of that height.
 */
package com.allenix.rrtxLib.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cn.allenix.http.QRCodeUtil;
import com.allenix.rrtxLib.R;

public class TransActivity extends Activity {
    private ProgressBar pb;
    /**
     * Bounds for the sizes below: width stays within 480 to 960 and height within 480 to 720.
     */
    private static final int MIN_FRAME_WIDTH = 480;
    private static final int MIN_FRAME_HEIGHT = 480;
    private static final int MAX_FRAME_WIDTH = 960;
    private static final int MAX_FRAME_HEIGHT = 720;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans);
        ImageView iv = (ImageView) findViewById(R.id.iv);
        // For a 1080 by 1920 screen, the width is 900 and the height is 720, so the barcode
        // requested is 1800 by 432.
        iv.setImageBitmap(QRCodeUtil.getBarcode("6534327676635329159",getWith()*2,getHeigth()*3/5));
    }


    private int getWith() {
        WindowManager manager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screenResolution = new Point(display.getWidth(), display.getHeight());
        // Integer arithmetic, for example 1080 * 5 / 6 = 900, which is within range. A 1440-pixel
        // width gives 1200, which is clamped to 960.
        int width = screenResolution.x * 5 / 6;
        if (width < MIN_FRAME_WIDTH) {
            width = MIN_FRAME_WIDTH;
        } else if (width > MAX_FRAME_WIDTH) {
            width = MAX_FRAME_WIDTH;
        }
        return width;
    }

    private int getHeigth() {
        WindowManager manager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point screenResolution = new Point(display.getWidth(), display.getHeight());
        // For example, 1920 * 2 / 5 = 768, which is clamped to 720. A 1000-pixel height gives 400,
        // which is raised to 480.
        int height = screenResolution.y * 2 / 5;
        if (height < MIN_FRAME_HEIGHT) {
            height = MIN_FRAME_HEIGHT;
        } else if (height > MAX_FRAME_HEIGHT) {
            height = MAX_FRAME_HEIGHT;
        }
        return height;
    }
}
