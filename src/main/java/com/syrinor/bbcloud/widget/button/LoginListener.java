package com.syrinor.bbcloud.widget.button;

/**
 * Told by LoginButton when a login starts (onLogin) and when it has succeeded (onSuccess).
 */
public interface LoginListener {

	void onSuccess();

	void onLogin();
}
