/*
 * Draws a row of equal circles, one per page, coloring the selected index differently.
 * setCircleNumber stores the count and requests layout because onMeasure sizes the view from it,
 * while setOnSelectedIndex only needs a redraw.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syrinor.bbcloud.R;

public class ViewPagerIndicator extends View {
	
	private final int RADIUS = 10;
	int normalColor;
	int selectedColor;
	private int circleNumber = 0;
	private int selectIndex = 0;

	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The two colors are read from two different R classes.
		normalColor = getResources().getColor(R.color.line);
		selectedColor = getResources().getColor(com.syrinor.yyt.R.color.main_blue);
	}

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored. Circles are 2·RADIUS wide with centers 4·RADIUS apart, so
		// 3 circles give 2·40 + 20 + 10 = 110, one RADIUS past the last circle's right edge at
		// 100, and a single circle gives 20.
		int width = (circleNumber - 1) * 4 * RADIUS + 2 * RADIUS
				+ (circleNumber > 1 ? RADIUS : 0);
		setMeasuredDimension(width, 2 * RADIUS);
	}
	
	public void setOnSelectedIndex(int index) {
		this.selectIndex = index;
		invalidate();
	}
	
	public void setCircleNumber(int number) {
		this.circleNumber = number;
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(normalColor);
		paint.setStrokeWidth(1f);
		for (int i = 0; i < circleNumber; i++) {
			// An index outside 0 to circleNumber − 1 leaves every circle in normalColor.
			paint.setColor(selectIndex == i ? selectedColor : normalColor);
			canvas.drawCircle(RADIUS + i * 4 * RADIUS ,
					RADIUS, RADIUS, paint);
		}
		
	}

}
