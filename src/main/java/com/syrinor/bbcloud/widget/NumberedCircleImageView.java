/*
 * Extends CircleImageView with a numbered badge whose radius, text size, colors and top padding
 * come from the RbtCorner styleable, read once in the three-argument constructor that the other
 * constructors reach through this(...). After CircleImageView's own drawing, onDraw paints the
 * badge circle and the centered count. setNumber only stores the count, so a new value appears on
 * the view's next draw pass because nothing here calls invalidate.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.syrinor.yyt.R;

/**
 * Circle image view that draws a numbered badge near its top center when the
 * number is positive; numbers above 99 are shown as "...".
 */


public class NumberedCircleImageView extends CircleImageView {

    
    private int mCornerRadius = 20;
    private float mCornerTextSize = 26;
    private int mCornerBgColor = Color.RED;
    private int mCornerTextColor = Color.WHITE;
    private int mCornerNumber = 0;
    /**
     * The default top padding is 10, so without the attribute the badge center sits at radius + 10
     * from the top.
     */
    private int mTopPadding = 10;

    public NumberedCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.RbtCorner);
        // The dimension attributes arrive as float pixels and are truncated by the int cast.
        mCornerRadius = (int) ta.getDimension(R.styleable.RbtCorner_cornerRadius, mCornerRadius);
        mCornerTextSize = ta.getDimension(R.styleable.RbtCorner_cornerTextSize, mCornerTextSize);
        mCornerTextColor = ta.getInt(R.styleable.RbtCorner_cornerTextColor, mCornerTextColor);
        mCornerBgColor = ta.getInt(R.styleable.RbtCorner_cornerBgColor, mCornerBgColor);
        mTopPadding = (int) ta.getDimension(R.styleable.RbtCorner_cornerTopPadding, mTopPadding);
        ta.recycle();
    }

    public NumberedCircleImageView(Context context) {
        this(context, null);
    }

    public NumberedCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setNumber(int num) {
        mCornerNumber = num;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCornerNumber > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The badge center is one radius right of the middle: with a width of 120 and a radius
            // of 20, x = 80 and y = 20 + 10 = 30, so the circle's left edge touches the horizontal
            // center.
            int x = this.getMeasuredWidth() / 2 + mCornerRadius ;
            int y = mCornerRadius + mTopPadding;
            paint.setColor(mCornerBgColor);
            canvas.drawCircle(x, y, mCornerRadius, paint);
            paint.setColor(mCornerTextColor);
            paint.setTextSize(mCornerTextSize);
            // Counts above 99 are measured and drawn as "...", and the x position is shifted left
            // by half the text width to center it.
            int textWidth = (int) paint
                    .measureText(mCornerNumber > 99 ? "..." : mCornerNumber
                            + "");
            // The width of "0" is used as the vertical offset, placing the baseline half of it
            // plus one pixel below the circle center.
            int textHeight = (int) paint.measureText("0");
            canvas.drawText(
                    mCornerNumber > 99 ? "..." : mCornerNumber + "", x
                            - (textWidth / 2), y + (textHeight / 2) + 1, paint);
        }
    }

}
