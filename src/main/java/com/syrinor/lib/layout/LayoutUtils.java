package com.syrinor.lib.layout;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrinor.lib.annotation.Resize;

import java.lang.reflect.Field;

/**
 * Binds @Resize fields to their views and scales sizes by ScreenConfig's rates.
 */
public class LayoutUtils {

	/**
	 * Binds the @Resize fields declared by the target's own class (not its superclasses).
	 */
	public static void reSize(Context ctx, Object target) {
		reSize(ctx, target, target.getClass().getDeclaredFields());
	}

	/**
	 * Binds the @Resize fields declared by the target's superclass.
	 */
	public static void reSizeInParent(Context ctx, Object target) {
		reSize(ctx, target, target.getClass().getSuperclass().getDeclaredFields());
	}

	public static void reSize(Context ctx, Object target, Field[] fields) {
		for (Field field : fields) {
			Resize resize = field.getAnnotation(Resize.class);
			if (resize == null) {
				continue;
			}
			View view = findView(ctx, target, resize.id());
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(target, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			if (resize.enable()) {
				scale(view, ScreenConfig.RATE_W);
			}
			if (resize.textEnable() && view instanceof TextView) {
				setTextSizeForSp((TextView) view);
			}
			if (resize.onClick() && target instanceof View.OnClickListener) {
				view.setOnClickListener((View.OnClickListener) target);
			}
		}
	}

	/**
	 * Scales the view's size, margins and padding by the width rate (byWidth) or the height rate.
	 */
	public static void rateScale(Context ctx, View view, boolean byWidth) {
		scale(view, byWidth ? ScreenConfig.RATE_W : ScreenConfig.RATE_H);
	}

	public static void setTextSizeForSp(TextView tv) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * ScreenConfig.RATE_W);
	}

	private static View findView(Context ctx, Object target, int id) {
		if (target instanceof FindView) {
			return ((FindView) target).IfindView(id);
		} else if (target instanceof View) {
			return ((View) target).findViewById(id);
		} else if (target instanceof Activity) {
			return ((Activity) target).findViewById(id);
		}
		return ((Activity) ctx).findViewById(id);
	}

	private static void scale(View view, float rate) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			// Only fixed sizes scale; MATCH_PARENT and WRAP_CONTENT are negative.
			if (lp.width > 0) {
				lp.width = (int) (lp.width * rate);
			}
			if (lp.height > 0) {
				lp.height = (int) (lp.height * rate);
			}
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.setMargins((int) (mlp.leftMargin * rate), (int) (mlp.topMargin * rate),
						(int) (mlp.rightMargin * rate), (int) (mlp.bottomMargin * rate));
			}
			view.setLayoutParams(lp);
		}
		view.setPadding((int) (view.getPaddingLeft() * rate), (int) (view.getPaddingTop() * rate),
				(int) (view.getPaddingRight() * rate), (int) (view.getPaddingBottom() * rate));
	}
}
