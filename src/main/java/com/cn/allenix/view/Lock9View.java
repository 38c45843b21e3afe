/*
 * Tracks a finger over a 3x3 grid and reports the order of nodes it passed. onSizeChanged lays out
 * the node centres, onTouchEvent appends each newly hit node index (0..8) to path, and onDraw
 * renders path; on lift the indices plus one are joined into the password handed to CallBack. Each
 * node appears at most once per gesture.
 */
package com.cn.allenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码. Nodes are numbered 1..9, row by row from the top left; the password is the
 * touched nodes' numbers in order, e.g. "1235". LockIndicator uses the same numbering.
 */
public class Lock9View extends View {
    private final Paint nodePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] nodeX = new float[9];
    private final float[] nodeY = new float[9];
    private float radius;
    /**
     * Node indices in touch order; cleared on down, up and cancel, so it only holds the gesture in
     * progress.
     */
    private final List<Integer> path = new ArrayList<>();
    /**
     * Last touch point, the end of the trailing line drawn from the last node.
     */
    private float touchX;
    private float touchY;
    private boolean show = true;
    private CallBack callBack;

    public interface CallBack {
        void onFinish(String password);
    }

    public Lock9View(Context context, AttributeSet attrs) {
        super(context, attrs);
        nodePaint.setStrokeWidth(3);
        linePaint.setColor(0xFF2E88FF);
        linePaint.setStrokeWidth(8);
    }

    /**
     * Whether the track (touched nodes and lines) is drawn while the finger moves.
     */
    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square, since onSizeChanged derives both axes from the width alone.
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float cell = w / 3f;
        // A 300 px view gives 100 px cells, radius 25, and node 5 (index 4) centred at (150, 150).
        radius = cell / 4;
        for (int i = 0; i < 9; i++) {
            nodeX[i] = cell * (i % 3) + cell / 2;
            nodeY[i] = cell * (i / 3) + cell / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < 9; i++) {
            // With show false no node looks touched and no line is drawn, yet path still records
            // the gesture and the callback still fires.
            boolean on = show && path.contains(i);
            nodePaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            nodePaint.setColor(on ? 0xFF2E88FF : Color.LTGRAY);
            canvas.drawCircle(nodeX[i], nodeY[i], radius, nodePaint);
        }
        if (show && !path.isEmpty()) {
            for (int i = 1; i < path.size(); i++) {
                canvas.drawLine(nodeX[path.get(i - 1)], nodeY[path.get(i - 1)], nodeX[path.get(i)], nodeY[path.get(i)], linePaint);
            }
            int last = path.get(path.size() - 1);
            canvas.drawLine(nodeX[last], nodeY[last], touchX, touchY, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.clear();
                // fall through: the first touch can already hit a node
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < 9; i++) {
                    // Only sample points are tested, so a node crossed between two MOVE samples is
                    // not added.
                    if (!path.contains(i) && Math.hypot(touchX - nodeX[i], touchY - nodeY[i]) <= radius) {
                        path.add(i);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that hits no node gives no callback.
                if (!path.isEmpty() && callBack != null) {
                    StringBuilder password = new StringBuilder();
                    for (int i : path) {
                        // Index i becomes digit i+1, so indices 0, 1, 2, 4 give "1235".
                        password.append(i + 1);
                    }
                    callBack.onFinish(password.toString());
                }
                path.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                path.clear();
                break;
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming after ACTION_DOWN.
        return true;
    }
}
