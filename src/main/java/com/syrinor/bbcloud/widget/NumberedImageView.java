/*
 * Reads badge radius, colors, text size and top padding from the RbtCorner styleable in the
 * three-argument constructor, which the shorter constructors reach through this(...). After
 * ImageView draws its content, onDraw paints one circle in the badge background color.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.syrinor.yyt.R;

/**
 * Image view that draws a badge circle near its top right corner when the
 * number is positive. The number itself is not drawn.
 */

public class NumberedImageView extends ImageView {

	private int mCornerRadius = 20;
	private float mCornerTextSize = 26;
	private int mCornerBgColor = Color.RED;
	private int mCornerTextColor = Color.WHITE;
	private int mCornerNumber = 0;
	/**
	 * The default top padding is 10, so the default badge center lies 30 px from the top.
	 */
	private int mTopPadding = 10;

	public NumberedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.RbtCorner);
		mCornerRadius = (int) ta.getDimension(R.styleable.RbtCorner_cornerRadius, mCornerRadius);
		mCornerTextSize = ta.getDimension(R.styleable.RbtCorner_cornerTextSize, mCornerTextSize);
		mCornerTextColor = ta.getInt(R.styleable.RbtCorner_cornerTextColor, mCornerTextColor);
		mCornerBgColor = ta.getInt(R.styleable.RbtCorner_cornerBgColor, mCornerBgColor);
		mTopPadding = (int) ta.getDimension(R.styleable.RbtCorner_cornerTopPadding, mTopPadding);
		ta.recycle();
	}

	public NumberedImageView(Context context) {
		this(context, null);
	}

	public NumberedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * This only stores the value, so the badge appears or disappears the next time the view draws.
	 */
	public void setNumber(int num) {
		mCornerNumber = num;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCornerNumber > 0) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The badge is right-aligned: with a width of 100 and a radius of 20, the center is x
			// = 60, y = 30, so the circle covers 40 to 80 horizontally and leaves one radius of
			// space to the right edge.
			int x = this.getMeasuredWidth() - mCornerRadius * 2;
			int y = mCornerRadius + mTopPadding;
			paint.setColor(mCornerBgColor);
			canvas.drawCircle(x, y, mCornerRadius, paint);
			paint.setColor(mCornerTextColor);
			paint.setTextSize(mCornerTextSize);
		}
	}

}
