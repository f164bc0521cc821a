package com.syrinor.bbcloud.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.adapter.AddMenuAdapter;
import com.syrinor.bbcloud.adapter.MainLeftMenuAdapter.LeftMenuBean;
import com.syrinor.bbcloud.dialog.SecurityDialog;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the app's dialogs from the one layout common_dialog: a title (tvDConfirmTitle), a text
 * (tvDlgContent), an input (etDlgInput), a spinner (pb), a percent bar (pbDlgPercent), a menu list
 * (lvDlgMenu) and the buttons tvDlgCancel / tvDlgConfirm. Each factory shows only the parts it
 * needs. The dialogs are returned unshown, and a click on a button goes to the caller's listener,
 * which decides by the view id and dismisses the dialog itself.
 */
public class DialogCreator {

	private static Dialog build(Context ctx, String title) {
		Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.common_dialog);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getViewForCls(window, R.id.tvDConfirmTitle, TextView.class).setText(title);
		return dialog;
	}

	private static void show(Dialog dialog, int id) {
		dialog.findViewById(id).setVisibility(View.VISIBLE);
	}

	private static void hide(Dialog dialog, int id) {
		dialog.findViewById(id).setVisibility(View.GONE);
	}

	private static void setText(Dialog dialog, int id, String text) {
		TextView tv = (TextView) dialog.findViewById(id);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
	}

	/** Both buttons go to the listener; without a listener they close the dialog. */
	private static void setButtons(final Dialog dialog, View.OnClickListener listener) {
		View.OnClickListener l = listener;
		if (l == null) {
			l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			};
		}
		dialog.findViewById(R.id.tvDlgCancel).setOnClickListener(l);
		dialog.findViewById(R.id.tvDlgConfirm).setOnClickListener(l);
	}

	/** A single button (tvDlgCancel) reading 确定. */
	private static void setSingleButton(Dialog dialog, View.OnClickListener listener) {
		setButtons(dialog, listener);
		hide(dialog, R.id.tvDlgConfirm);
		((TextView) dialog.findViewById(R.id.tvDlgCancel)).setText("确定");
	}

	private static Dialog buildInput(Context ctx, View.OnClickListener listener, String title, String hint, String text) {
		Dialog dialog = build(ctx, title);
		EditText et = (EditText) dialog.findViewById(R.id.etDlgInput);
		et.setHint(hint);
		if (text != null) {
			et.setText(text);
			et.setSelection(text.length());
		}
		show(dialog, R.id.etDlgInput);
		setButtons(dialog, listener);
		return dialog;
	}

	/** 新建 + type (文件夹, 空间); the name is read from etDlgInput. */
	public static Dialog createInputDialog(Context ctx, View.OnClickListener listener, String type) {
		return createInputDialog(ctx, listener, "新建" + type, "请输入" + type + "名称", true);
	}

	public static Dialog createInputDialog(Context ctx, View.OnClickListener listener, String title, String hint, boolean cancelable) {
		Dialog dialog = buildInput(ctx, listener, title, hint, null);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * The add menu: 新建文件夹 (only when add is true), then the upload choices. The rows are
	 * MainLeftMenuAdapter.LeftMenuBean items (desc1 is the label), so a menu listener can tell them
	 * apart by parent.getItemAtPosition(position). tvDlgCancel goes to click.
	 */
	public static Dialog createDialog(Context ctx, boolean add, View.OnClickListener click, AdapterView.OnItemClickListener menuClick) {
		Dialog dialog = build(ctx, "请选择");
		List<LeftMenuBean> items = new ArrayList<LeftMenuBean>();
		if (add) {
			items.add(new LeftMenuBean(R.drawable.list_folder1, "新建文件夹"));
		}
		items.add(new LeftMenuBean(android.R.drawable.ic_menu_gallery, "上传图片"));
		items.add(new LeftMenuBean(android.R.drawable.ic_menu_camera, "拍照上传"));
		items.add(new LeftMenuBean(android.R.drawable.ic_btn_speak_now, "录音上传"));
		items.add(new LeftMenuBean(android.R.drawable.ic_menu_upload, "上传文件"));
		ListView lv = (ListView) dialog.findViewById(R.id.lvDlgMenu);
		lv.setAdapter(new AddMenuAdapter(ctx, items));
		lv.setOnItemClickListener(menuClick);
		show(dialog, R.id.lvDlgMenu);
		setButtons(dialog, click);
		hide(dialog, R.id.tvDlgConfirm);
		return dialog;
	}

	/** A title over a list of text rows (lvDlgMenu, taps go to itemClick); 取消 closes it. */
	public static Dialog createListDialog(Context ctx, String title, List<String> rows, AdapterView.OnItemClickListener itemClick) {
		Dialog dialog = build(ctx, title);
		ListView lv = (ListView) dialog.findViewById(R.id.lvDlgMenu);
		lv.setAdapter(new ArrayAdapter<String>(ctx, R.layout.simple_list_textview, rows));
		lv.setOnItemClickListener(itemClick);
		show(dialog, R.id.lvDlgMenu);
		setButtons(dialog, null);
		hide(dialog, R.id.tvDlgConfirm);
		return dialog;
	}

	public static Dialog createRenameDialog(Context ctx, String title, String inputText, View.OnClickListener listener) {
		return buildInput(ctx, listener, title, "请输入新名称", inputText);
	}

	public static Dialog createConfirmDialog(Context ctx, String title, String content, View.OnClickListener listener) {
		Dialog dialog = build(ctx, title);
		setText(dialog, R.id.tvDlgContent, content);
		setButtons(dialog, listener);
		return dialog;
	}

	/** Title and percent bar (pbDlgPercent, 0..100); tvDlgCancel goes to the listener. */
	public static Dialog createProgressDialog(Context ctx, String title, View.OnClickListener listener) {
		Dialog dialog = build(ctx, title);
		show(dialog, R.id.pbDlgPercent);
		setButtons(dialog, listener);
		hide(dialog, R.id.tvDlgConfirm);
		dialog.setCancelable(false);
		return dialog;
	}

	public static Dialog createDownloadDialog(Context ctx, String title) {
		Dialog dialog = build(ctx, title);
		show(dialog, R.id.pbDlgPercent);
		hide(dialog, R.id.tvDlgConfirm);
		hide(dialog, R.id.tvDlgCancel);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** Title, a spinner (pb, hidden at first) and one button, tvDlgCancel, going to the listener. */
	public static Dialog createAlertDialog(Context ctx, String title, View.OnClickListener listener) {
		Dialog dialog = build(ctx, title);
		setSingleButton(dialog, listener);
		return dialog;
	}

	public static Dialog createInfoDialog(Context ctx, String name, String size, String owner, View.OnClickListener listener) {
		Dialog dialog = build(ctx, "属性");
		setText(dialog, R.id.tvDlgContent, "名称：" + name + "\n大小：" + size + "\n所有者：" + owner);
		setSingleButton(dialog, listener);
		return dialog;
	}

	public static Dialog createArchiveDialog(Context ctx, String title, String content, View.OnClickListener listener) {
		return createConfirmDialog(ctx, title, content, listener);
	}

	public static Dialog createSecretDialog(Context ctx, int treeId, boolean hasLevel) {
		return new SecurityDialog(ctx, treeId, hasLevel);
	}

	/** The file's name, size and last change; 确定 closes it. */
	public static Dialog createAttrInfoDialog(Context ctx, ZCYXFile file) {
		Dialog dialog = build(ctx, "属性");
		setText(dialog, R.id.tvDlgContent, "名称：" + file.Filename + "\n大小：" + Utils.getFileSize(file.Length)
				+ "\n修改时间：" + (TextUtils.isEmpty(file.LastWriteTimeUtc) ? "" : Utils.getFormateDate(file.LastWriteTimeUtc)));
		setSingleButton(dialog, null);
		return dialog;
	}

	/** The permission text with 去设置 (tvDlgConfirm) and 取消 (tvDlgCancel); it can't be cancelled otherwise. */
	public static Dialog createPermissionConfirmDialog(Context ctx, String permission, View.OnClickListener listener) {
		Dialog dialog = build(ctx, "权限申请");
		setText(dialog, R.id.tvDlgContent, permission);
		((TextView) dialog.findViewById(R.id.tvDlgConfirm)).setText("去设置");
		setButtons(dialog, listener);
		dialog.setCancelable(false);
		return dialog;
	}

	public static <T> T getViewForCls(Window window, int id, Class<T> cls) {
		return cls.cast(window.findViewById(id));
	}
}
