package com.syrinor.bbcloud.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

/**
 * The login button: 登录 before a login (NORMAL), 登录中… while it runs (PROGRESS), 登录成功 once
 * it succeeded (SUCCESS). login() and loginSuccess() tell the listeners.
 */
public class LoginButton extends Button {

	public enum State {
		NORMAL, PROGRESS, SUCCESS
	}

	private State mState = State.NORMAL;
	private List<LoginListener> mListeners = new ArrayList<LoginListener>();

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("登录");
	}

	public State getState() {
		return mState;
	}

	public void addLoginListener(LoginListener listener) {
		mListeners.add(listener);
	}

	public void preLogin() {
		mState = State.NORMAL;
		setText("登录");
	}

	public void login() {
		mState = State.PROGRESS;
		setText("登录中…");
		for (LoginListener l : mListeners) {
			l.onLogin();
		}
	}

	public void loginSuccess() {
		mState = State.SUCCESS;
		setText("登录成功");
		for (LoginListener l : mListeners) {
			l.onSuccess();
		}
	}

	/** The button's colour, the customization colour or main_blue. */
	public void resetProgressColor(int color) {
		setBackgroundColor(color);
	}
}
