/*
 * Checks the app's entry point under Robolectric. The launcher intent resolves to LaunchActivity,
 * which asks for missing storage and phone-state permissions through a dialog and re-checks them
 * when the user returns from the settings page. With all three granted on a fresh install, it
 * starts the guide screen, whose start button leads to login. Each test begins with a fresh
 * application, so no permission is granted and no preference is stored unless the test sets it.
 */
package com.syrinor.bbcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.yyt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

	private LaunchActivity launch() {
		return launchController().get();
	}

	/** Starts the app from its launcher intent. */
	private ActivityController<LaunchActivity> launchController() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher entry is not LaunchActivity; setup then takes the
		// activity through create, start and resume.
		assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(LaunchActivity.class, intent).setup();
	}

	@Test
	public void withoutPermissionsShowsThePermissionDialog() {
		LaunchActivity act = launch();
		// With no permission granted, the launch stops at the dialog and starts nothing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(shadowOf(act).getNextStartedActivity());
		// 去设置 opens the app's settings page and leaves the dialog up; cancel closes the app
		dialog.findViewById(R.id.tvDlgConfirm).performClick();
		Intent settings = shadowOf(act).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + act.getPackageName(), settings.getDataString());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tvDlgCancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(act.isFinishing());
		// storage granted: the phone-state permission is asked for
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		// The relaunch in the same test shows the permission_device_info text instead of the first
		// dialog's text, and still starts nothing.
		act = launch();
		assertEquals(act.getString(R.string.permission_device_info),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgContent)).getText().toString());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void permissionsGrantedInTheSettingsPageLetTheLaunchGoOn() {
		ActivityController<LaunchActivity> launch = launchController();
		ShadowDialog.getLatestDialog().findViewById(R.id.tvDlgConfirm).performClick();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(launch.get()).getNextStartedActivity().getAction());
		// Pause and stop play the part of leaving for the settings page. The grant happens while
		// the activity is stopped, so restart and resume must re-check the permissions, dismiss
		// the dialog and go on to the guide.
		launch.pause().stop();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		launch.restart().resume();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(IndicatorActivity.class.getName(), shadowOf(launch.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withPermissionsAFreshInstallOpensTheGuide() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		LaunchActivity act = launch();
		// Nothing is stored yet, so the launch goes to IndicatorActivity and finishes itself.
		Intent guide = shadowOf(act).getNextStartedActivity();
		assertEquals(IndicatorActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(act.isFinishing());
		// leaving the guide records it and opens the login screen
		IndicatorActivity indicator = Robolectric.buildActivity(IndicatorActivity.class, guide).setup().get();
		indicator.findViewById(R.id.btnGuideStart).performClick();
		// Both the is_launched preference and SpUtil.isGuidePageShowed must report the guide as
		// seen once its start button is pressed.
		assertTrue(SpUtil.readBoolean("is_launched", false));
		assertTrue(SpUtil.isGuidePageShowed());
		assertEquals(LoginActivity.class.getName(), shadowOf(indicator).getNextStartedActivity().getComponent().getClassName());
		assertTrue(indicator.isFinishing());
	}
}
