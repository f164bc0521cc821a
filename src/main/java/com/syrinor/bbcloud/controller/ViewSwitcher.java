package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.syrinor.yyt.R;

/**
 * The Class ViewSwitcher. 视图切换工具类
 *
 * 注意activity中添加的过程。不能使用addViewFromRight2Left，该方法只能用在添加其他view时使用
 */
public class ViewSwitcher {

	/** The m activity. */
	private Activity mActivity;

	/** The m content view. */
	private ViewGroup mContentView;
	
	private View mCurrentView;

	/**
	 * Top view waiting to be detached. The default listener removes it when its slide-out
	 * animation ends, but only while isRemoveView is true.
	 */
	View removeView;
	boolean isRemoveView = false;
	
	/** 是否正在执行动画 */
	boolean isAniming = false;

	/**
	 * Instantiates a new view switcher.
	 *
	 * @param act the act
	 * @param view the content view
	 */
	public ViewSwitcher(Activity act, View view) {
		this.mActivity = act;
		this.mContentView = (ViewGroup) view;
	}

	/**
	 * Switch view.
	 *
	 * @param v the v
	 */
	public void switchView(ContentView v) {
		mContentView.removeAllViews();
		mContentView.addView(v.getContent(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mCurrentView = v.getContent();
	}

	/**
	 * Adds the view with the given animation.
	 *
	 * @param v the v
	 * @param anim the animation
	 */
	public void addViewWithAnim(ContentView v, Animation anim) {
		mContentView.addView(v.getContent(), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Adding a view clears the flag, so the end of this animation never detaches removeView.
		isRemoveView = false;
		runAnim(v.getContent(), anim);
		mCurrentView = v.getContent();
	}

	/**
	 * Adds the view from right2 left.
	 * 
	 * @param v the v
	 */
	public void addViewFromRight2Left(ContentView v) {
		addViewWithAnim(v, AnimationUtils.loadAnimation(this.mActivity, R.anim.right_left));
	}

	public View getCurrentView() {
		return mCurrentView;
	}

	public boolean hasChild() {
		// More than one child means at least one view sits above the root view.
		return mContentView.getChildCount() > 1;
	}

	public boolean hasChildIng2Root() {
		return mContentView.getChildCount() == 2;
	}

	/**
	 * Removes the top view from left2 right.
	 */
	public void removeViewFromLeft2Right() {
		Animation anim = AnimationUtils.loadAnimation(this.mActivity, R.anim.left_right);
		int childLength = mContentView.getChildCount();
		// Needs at least one child. The view is not removed here; it stays attached until the
		// default listener's onAnimationEnd.
		removeView = mContentView.getChildAt(childLength - 1);
		isRemoveView = true;
		runAnim(removeView, anim);

		// With only one child, the current view is left unchanged.
		if (childLength >= 2) {
			mCurrentView = mContentView.getChildAt(childLength - 2);
		}
	}

	/**
	 * 回退换View
	 * @param index 截止的index(位置 ，不包括)
	 */
	public void onPop(int index) {
		// Keeps children [0, index) and drops the rest without animation; e.g. 5 children and
		// index 2 removes 3. mCurrentView is not updated.
		int childCount = mContentView.getChildCount();
		int removeCount = childCount - index;
		mContentView.removeViews(index, removeCount);
	}


	private Animation.AnimationListener mAnimListener = null;

	/**
	 * Passing null installs the default listener, which tracks isAniming and detaches removeView.
	 * Until this is called, runAnim attaches no listener.
	 */
	public void addAnimationListener(Animation.AnimationListener listener){
		if (listener == null){
			mAnimListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					isAniming = true;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					isAniming = false;
					if (isRemoveView){
						mContentView.removeView(removeView);
					}
				}
			};
		}else {
			mAnimListener = listener;
		}
	}

	public boolean isActioning(){
		return isAniming;
	}

	public void runAnim(View v, Animation anim){
		v.clearAnimation();
		v.setAnimation(anim);
		anim.setAnimationListener(mAnimListener);
		anim.startNow();
	}
}
