/*
 * Lets a rightward swipe drag the listener's current view and, when released far enough, trigger
 * the activity's Back. onInterceptTouchEvent keeps the down point and decides when a gesture
 * becomes a drag. Once it returns true, the rest of the gesture arrives at onTouchEvent, which
 * moves the view and settles it. The two methods share mDownX and mIsDragging, and no drag can
 * start until setSwitchListener has been called.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Root of the main screens. A swipe to the right drags the top stacked view; released past a
 * third of the width it goes back, as the Back key does.
 */
public class MainTouchLinearLayout extends LinearLayout {

	/**
	 * getCurrentView is the view moved during a drag; canSwitchView is asked only when deciding
	 * whether a drag may begin.
	 */
	public interface SwitchListener {
		public View getCurrentView();

		public boolean canSwitchView();
	}

	private SwitchListener mSwitchListener;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private boolean mIsDragging = false;

	public MainTouchLinearLayout(Context context) {
		super(context);
		// Movement below this scaled pixel distance is not yet treated as a swipe.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public MainTouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwitchListener(SwitchListener listener) {
		mSwitchListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// Each gesture starts undecided, so a flag from an earlier drag never carries
				// over.
				mIsDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				// With a slop of 16, dx 40 and dy 15 start a drag (40 > 30), while dy 25 does not
				// (40 < 50); a leftward dx is negative and never qualifies.
				if (!mIsDragging && mSwitchListener != null && mSwitchListener.canSwitchView()
						&& dx > mTouchSlop && dx > Math.abs(dy) * 2) {
					mIsDragging = true;
				}
				break;
			default:
				break;
		}
		// Returning true takes the gesture from the children and sends its remaining events to
		// onTouchEvent.
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsDragging) {
			return super.onTouchEvent(ev);
		}
		View current = mSwitchListener.getCurrentView();
		// Clamped at 0, so moving back left of the down point leaves the view in place rather than
		// shifting it left.
		float dx = Math.max(0, ev.getX() - mDownX);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (current != null) {
					current.setTranslationX(dx);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsDragging = false;
				if (current != null) {
					// The view snaps back on release or cancel, whether or not Back follows.
					current.setTranslationX(0);
				}
				// With a width of 1080, Back needs dx above 360 at the UP event; a CANCEL never
				// triggers it.
				if (ev.getAction() == MotionEvent.ACTION_UP && dx > getWidth() / 3f
						&& getContext() instanceof Activity) {
					((Activity) getContext()).onBackPressed();
				}
				break;
			default:
				break;
		}
		return true;
	}
}
