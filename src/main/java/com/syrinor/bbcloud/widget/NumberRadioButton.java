/*
 * A radio button that paints a filled circle badge with a count to the right of its horizontal
 * center once the count is positive. The three-argument constructor reads badge size, colors and
 * top padding from the RbtCorner styleable and keeps the field defaults for attributes that are
 * absent; the shorter constructors reach it through this(...). setNumber stores the count and
 * invalidates, and onDraw paints the badge over the normal button rendering.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.syrinor.yyt.R;

public class NumberRadioButton extends RadioButton {

    
    private int mCornerRadius = 20;
    private float mCornerTextSize = 26;
    private int mCornerBgColor = Color.RED;
    private int mCornerTextColor = Color.WHITE;
    private int mCornerNumber = 0;
    private int mTopPadding = 0;

    public NumberRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.RbtCorner);
        // getDimension yields pixels as a float, and the cast truncates, so 20.7 px becomes 20.
        mCornerRadius = (int) ta.getDimension(R.styleable.RbtCorner_cornerRadius, mCornerRadius);
        mCornerTextSize = ta.getDimension(R.styleable.RbtCorner_cornerTextSize, mCornerTextSize);
        mCornerTextColor = ta.getInt(R.styleable.RbtCorner_cornerTextColor, mCornerTextColor);
        mCornerBgColor = ta.getInt(R.styleable.RbtCorner_cornerBgColor, mCornerBgColor);
        mTopPadding = (int) ta.getDimension(R.styleable.RbtCorner_cornerTopPadding, mTopPadding);
        ta.recycle();
        setClickable(true);
    }

    public NumberRadioButton(Context context) {
        this(context, null);
    }

    public NumberRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setNumber(int num) {
        mCornerNumber = num;
        invalidate();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A count of zero or below draws no badge at all.
        if (mCornerNumber > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The badge center sits two radii right of the middle: with a measured width of 120
            // and a radius of 20, x = 60 + 40 = 100 and y = 20 + top padding.
            int x = this.getMeasuredWidth() / 2 + mCornerRadius * 2;
            int y = mCornerRadius + mTopPadding;
            paint.setColor(mCornerBgColor);
            canvas.drawCircle(x, y, mCornerRadius, paint);
            paint.setColor(mCornerTextColor);
            paint.setTextSize(mCornerTextSize);
            // Counts above 99 are measured and drawn as "...", and the text starts half its width
            // left of x so it centers on the badge.
            int textWidth = (int) paint
                    .measureText(mCornerNumber > 99 ? "..." : mCornerNumber
                            + "");
            // The measured width of "0" serves as the vertical offset: the baseline goes half of
            // it plus one pixel below the circle center.
            int textHeight = (int) paint.measureText("0");
            canvas.drawText(
                    mCornerNumber > 99 ? "..." : mCornerNumber + "", x
                            - (textWidth / 2), y + (textHeight / 2) + 1, paint);
        }
    }

}
