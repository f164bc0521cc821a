/*
 * Swaps a text label for a spinning progress icon inside a given root view while a login runs.
 * login shows the icon and starts the rotation, cancelLogin and loginComplate both restore the
 * label and stop the rotation, and isLoging reports the flag these methods set.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

public class ProgressButton implements FindView {

    private View     mRootView;
    private Animation mProgressAnim;
    private boolean  mIsLoging       = false;

    public ProgressButton(Activity context, View rootView) {
        mRootView = rootView;
        // reSize fills the @Resize fields through IfindView, so mRootView must be set first and
        // ivProgress may only be used after this call.
        LayoutUtils.reSize(context, this);
        mProgressAnim = AnimationUtils.loadAnimation(
                context, R.anim.login_btn_rotate);
        ivProgress.setAnimation(mProgressAnim);
    }

    @Resize(id = R.id.tvText)
    protected TextView  tvText;
    
    @Resize(enable = true, onClick = true, id = R.id.ivProgress)
    protected ImageView ivProgress;

    /**
     * true hides tvText and shows the rotating ivProgress, and false reverses both and cancels the
     * animation.
     */
    private void switchViewState(boolean isLogin) {
        tvText.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        ivProgress.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        if (isLogin) {
            mProgressAnim.startNow();
        }
        else {
            mProgressAnim.cancel();
        }
    }

    public void login() {
        mIsLoging = true;
        switchViewState(mIsLoging);
    }

    public void cancelLogin() {
        mIsLoging = false;
        switchViewState(mIsLoging);
    }

    public void loginComplate() {
        mIsLoging = false;
        switchViewState(mIsLoging);
    }
    
    public boolean isLoging(){
        return mIsLoging;
    }

    @Override
    public View IfindView(int id) {
        return mRootView.findViewById(id);
    }
}
