package com.syrinor.lib.layout;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and the scale rates against the 360x640 dp design screen
 * (1 on such a screen).
 */
public class ScreenConfig {
	private static final int DESIGN_W_DP = 360;
	private static final int DESIGN_H_DP = 640;

	public static int SCRREN_W;
	public static int SCRREN_H;
	public static float RATE_W = 1f;
	public static float RATE_H = 1f;

	public static void init(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		SCRREN_W = dm.widthPixels;
		SCRREN_H = dm.heightPixels;
		RATE_W = SCRREN_W / (DESIGN_W_DP * dm.density);
		RATE_H = SCRREN_H / (DESIGN_H_DP * dm.density);
	}
}
