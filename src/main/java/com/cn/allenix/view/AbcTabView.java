/*
 * Vertical letter index bar that maps a touch to one of 27 equal slices of its height, highlights
 * that slice and passes the letter to the listener. Lifting the finger clears the highlight and
 * sends "-1". dispatchTouchEvent only updates choose and showbg and calls invalidate, and onDraw
 * then repaints from those two fields.
 */
package com.cn.allenix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧ABC列表条
 */
public class AbcTabView extends View {

	private  OnTrackListener listener;
	private  String bg="#40000000";

	private boolean showbg=false;//是否需要背景
	private Paint paint=new Paint();
	private String[] letters={"A", "B", "C", "D", "E", "F", "G", "H", 
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U","V", "W", "X", "Y", "Z","#"};

	private int choose=-1;//记录当前的选择
	public AbcTabView(Context context) {
		super(context);
	}
	public AbcTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AbcTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// getY() is a float, so the division is not cut short; for example, height 540 and y 100
		// give 100/540*27 = 5, which is "F".
		int i=(int) (event.getY()/getHeight()*letters.length);//当前触摸的字符
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP://手指抬起时恢复
			showbg=false;
			choose=-1;
			invalidate();
			if(listener!=null) {
				listener.getStr("-1");
			}
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			//触摸位置是否在字母范围内
			if(i>=0&&i<letters.length) {
				showbg=true;
				choose=i;
				invalidate();
				if(listener!=null) {
					listener.getStr(letters[i]);//将当前的字符传递
				}
			}
		default:

			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int singleHeight=getHeight()/letters.length;
		if(showbg) {
			canvas.drawColor(Color.parseColor(bg));
		}
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			//字符左右居中的x坐标
			float xPos=(getWidth()-paint.measureText(letters[i]))/2;
			if(i==choose) {//如果点击相关点
				paint.setColor(Color.RED);
				paint.setFakeBoldText(true);//加粗
			}
			canvas.drawText(letters[i], xPos,(i+1)*singleHeight,paint);
			// Reset clears the red colour and bold flag so they do not carry over to the next
			// letter, which is why colour, anti-aliasing and size are set again on each pass.
			paint.reset();
		}
		super.onDraw(canvas);

	}
	//将touch获取到的字母传出去
	public void setTrackListener(OnTrackListener listener) {
		this.listener=listener;
	}
	public interface OnTrackListener {
		//被触摸字母的回调函数
		void getStr(String str);

	}
}
