/*
 * One screen with two panels switched by the title bar: the share panel makes a link for the
 * intent's item and copies or mails it, and the manage panel lists the item's links and deletes
 * one after a confirmation. withLink makes a link only on the first copy or mail and keeps it in
 * mLink, so later ones reuse it until it is deleted here. The optional policy drop-downs give
 * their chosen restriction ids to both the link and the mail. ShareContactAct also uses the static
 * body, request and Done helpers.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.adapter.ActivityShrareLinkAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.Restriction;
import com.syrinor.bbcloud.model.ShareFile;
import com.syrinor.bbcloud.model.ShareFileEmailParam;
import com.syrinor.bbcloud.model.ShareFileParam;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.policy.CompanySettingPolicy;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.widget.DialogCreator;
import com.syrinor.bbcloud.widget.PolicyDropDown;
import com.syrinor.bbcloud.widget.XFolderShareTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.yyt.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The share links of a file or folder. 分享 makes a link (with the restrictions the company's share
 * security and IP policies offer) and copies it or mails it; 管理 lists the item's links, and a
 * link's drop-down removes it.
 */
public class ShareLinkAct extends BaseActivity implements View.OnClickListener, XTitleBarClickCallBack,
		OnAdapterMoreClickListener<ShareFile> {
	private static final String TAG = "ShareLinkAct";
	private XFolderShareTitleBar mTitleBar;
	private PolicyDropDown<Restriction> mSecurity;
	private PolicyDropDown<Restriction> mIp;
	private ActivityShrareLinkAdapter mAdapter;
	private ListView lvLinks;
	/** The link made on this screen, copied or mailed again without making another. */
	private ShareFile mLink;
	private int mTreeId;
	private int mItemId;
	private boolean mIsFolder;
	private String mName;

	/** manage: opens on 管理 (the item's links) instead of 分享. */
	public static void start(Activity act, int treeId, int itemId, boolean isFolder, String name, long length, boolean manage) {
		Intent intent = new Intent(act, ShareLinkAct.class);
		intent.putExtra("tree_id", treeId);
		intent.putExtra("item_id", itemId);
		intent.putExtra("is_folder", isFolder);
		intent.putExtra("name", name);
		intent.putExtra("length", length);
		intent.putExtra("manage", manage);
		act.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_link_screen);
		mTreeId = getIntent().getIntExtra("tree_id", 0);
		mItemId = getIntent().getIntExtra("item_id", 0);
		mIsFolder = getIntent().getBooleanExtra("is_folder", false);
		mName = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.tvShareName)).setText(mName);
		mTitleBar = new XFolderShareTitleBar(this, findViewById(R.id.ilHeader));
		mTitleBar.addClickCallBack(this);
		findViewById(R.id.tvShareBack).setOnClickListener(this);
		findViewById(R.id.tvCopyLink).setOnClickListener(this);
		findViewById(R.id.tvSendEmail).setOnClickListener(this);
		// Each drop-down exists only when the company policy enables it; otherwise its field stays
		// null and picked sends 0.
		if (CompanySettingPolicy.getInstance().enableShareSecurity()) {
			mSecurity = policy(R.id.llSecurity, "安全策略", ServerInfo.FILE_RESTRICT);
		}
		if (CompanySettingPolicy.getInstance().enableShareIp()) {
			mIp = policy(R.id.llIp, "IP限制", ServerInfo.IP_RESTRICT);
		}
		mAdapter = new ActivityShrareLinkAdapter(this);
		mAdapter.setDefaultTitle(mName);
		mAdapter.setOnAdapterMoreClickListener(this);
		lvLinks = (ListView) findViewById(R.id.lvLinks);
		lvLinks.setAdapter(mAdapter);
		if (getIntent().getBooleanExtra("manage", false)) {
			// The manager view is handed to the title bar's own click handling, the same path a
			// tap on 管理 takes.
			mTitleBar.onClick(findViewById(R.id.manager));
		}
	}

	private PolicyDropDown<Restriction> policy(int id, String name, String url) {
		View root = findViewById(id);
		root.setVisibility(View.VISIBLE);
		((TextView) root.findViewById(R.id.tvPolicyName)).setText(name);
		PolicyDropDown<Restriction> dropDown = new PolicyDropDown<Restriction>(this, root, TAG, url,
				new TypeToken<List<Restriction>>(){}.getType());
		dropDown.onRefresh();
		return dropDown;
	}

	/**
	 * A missing drop-down or no selection gives 0; with IP limits off, for example,
	 * ShareLinkPolicy is sent as 0.
	 */
	private static int picked(PolicyDropDown<Restriction> dropDown) {
		Restriction r = dropDown == null ? null : dropDown.getSelectedItem();
		return r == null ? 0 : r.Id;
	}

	@Override
	public void onCallBack(View v) {
		// Any view other than the manager view shows the share panel and hides the list; the empty
		// text stays hidden until a link list answers.
		boolean manage = v.getId() == R.id.manager;
		findViewById(R.id.llSharePanel).setVisibility(manage ? View.GONE : View.VISIBLE);
		lvLinks.setVisibility(manage ? View.VISIBLE : View.GONE);
		findViewById(R.id.tvLinksEmpty).setVisibility(View.GONE);
		if (manage) {
			loadLinks();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvShareBack:
				finish();
				break;
			case R.id.tvCopyLink:
				withLink(new Runnable() {
					@Override
					public void run() {
						Utils.startSendClipboard(ShareLinkAct.this, mLink.LandingUrl, true);
					}
				});
				break;
			case R.id.tvSendEmail:
				final String address = ((EditText) findViewById(R.id.etEmail)).getText().toString().trim();
				if (TextUtils.isEmpty(address)) {
					ToastUtil.toast("请输入收件人邮箱");
					return;
				}
				withLink(new Runnable() {
					@Override
					public void run() {
						sendEmail(address);
					}
				});
				break;
		}
	}

	/** Makes the link when there is none yet, then runs then. */
	private void withLink(final Runnable then) {
		// A link already made is reused as it is, so a policy changed after that point applies
		// only once the link is deleted and a new one made.
		if (mLink != null) {
			then.run();
			return;
		}
		ShareFileParam param = new ShareFileParam();
		param.PasswordPolicy = picked(mSecurity);
		param.ShareLinkPolicy = picked(mIp);
		// A folder fills {rootFolderId} and {folderId} in GEN_FOLDER_LINK; a file appends
		// treeId/itemId to SHARE_FILE, e.g. tree 3 and item 17 give SHARE_FILE + "3/17".
		String url = mIsFolder ? ServerInfo.GEN_FOLDER_LINK.replace("{rootFolderId}", String.valueOf(mTreeId))
				.replace("{folderId}", String.valueOf(mItemId)) : ServerInfo.SHARE_FILE + mTreeId + "/" + mItemId;
		request(this, url, Request.Method.POST, body(param), ShareFile.class, new Done<ShareFile>() {
			@Override
			public void onResult(ShareFile link) {
				// The link is stored before then runs, since both the copy and the mail read
				// mLink.
				mLink = link;
				then.run();
			}
		});
	}

	private void sendEmail(String address) {
		ShareFileEmailParam param = new ShareFileEmailParam();
		param.File = new ShareFileEmailParam.File();
		param.File.Filename = mName;
		// The length extra is narrowed to int for the mail's file length; a missing extra gives 0.
		param.File.Length = (int) getIntent().getLongExtra("length", 0);
		// sendEmail is reached only through withLink, so mLink is set here.
		param.LandingUrl = mLink.LandingUrl;
		param.Token = mLink.Token;
		param.PasswordPolicy = picked(mSecurity);
		param.ShareLinkPolicy = picked(mIp);
		param.Owner = new ShareFileEmailParam.Owner();
		param.Owner.UserId = UserInfoManager.getOwnerId();
		param.Owner.Email = UserInfoManager.getUser().Email;
		param.Users = new ArrayList<ShareFileEmailParam.Email>();
		param.Users.add(new ShareFileEmailParam.Email(address));
		request(this, ServerInfo.SEND_EMAIL, Request.Method.POST, body(param), String.class, new Done<String>() {
			@Override
			public void onResult(String response) {
				ToastUtil.toast("邮件已发送");
			}
		});
	}

	private void loadLinks() {
		// The folder or file template gets its id first, then {treeId} is filled in for whichever
		// template was picked.
		String url = (mIsFolder ? ServerInfo.GET_FOLDER_LINKS.replace("{folderId}", String.valueOf(mItemId))
				: ServerInfo.GET_FILE_SHARE_LINKS.replace("{fileId}", String.valueOf(mItemId)))
				.replace("{treeId}", String.valueOf(mTreeId));
		request(this, url, Request.Method.GET, null, new TypeToken<List<ShareFile>>(){}.getType(), new Done<List<ShareFile>>() {
			@Override
			public void onResult(List<ShareFile> links) {
				// Link times are converted from UTC before the adapter shows them.
				Utils.convertResultUtcTime(links);
				mAdapter.setDatas(links, true);
				// The empty text shows only when the answer has no links.
				findViewById(R.id.tvLinksEmpty).setVisibility(links.isEmpty() ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** A link's drop-down: removes the link after a confirmation. */
	@Override
	public void onMoreClicked(int position, final ShareFile link) {
		// The one-element array lets the listener, built before the dialog exists, reach the
		// dialog to dismiss it.
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = DialogCreator.createConfirmDialog(this, "删除链接", "确定删除该分享链接吗？", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog[0].dismiss();
				// Every button closes the dialog; only the confirm button deletes the link.
				if (v.getId() == R.id.tvDlgConfirm) {
					removeLink(link);
				}
			}
		});
		dialog[0].show();
	}

	private void removeLink(final ShareFile link) {
		// Both delete URLs end with the link's Token, not an item id.
		String url = (mIsFolder ? ServerInfo.DELETE_FOLDER_LINK : ServerInfo.DEL_SHARE_FILE) + link.Token;
		request(this, url, Request.Method.DELETE, null, String.class, new Done<String>() {
			@Override
			public void onResult(String response) {
				// Deleting the link this screen made clears mLink, so the next copy or mail makes
				// a new link instead of reusing a dead one.
				if (mLink != null && link.Token.equals(mLink.Token)) {
					mLink = null;
				}
				ToastUtil.toast("链接已删除");
				// The list is loaded again from the server, not edited in place.
				loadLinks();
			}
		});
	}

	/** A request object as the JSON body of a RawPostReqBag (whole numbers stay whole). */
	static Map<String, Object> body(Object param) {
		// By default Gson reads every JSON number in a map as a Double, so an id 5 would be sent
		// back as 5.0; LONG_OR_DOUBLE keeps whole numbers as Long. The round trip gives a map
		// keyed by the object's field names.
		Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
		return gson.fromJson(gson.toJson(param), new TypeToken<Map<String, Object>>(){}.getType());
	}

	/**
	 * The session key header is added to every request; params is null for GET and DELETE here.
	 */
	static <R> void request(Activity act, String url, int method, Map<String, Object> params, Type type, Done<R> done) {
		HttpRequestUtils.getInstance().request(act, new RawPostReqBag(url, params, type, method)
				.addHeader(new SessionKeyParser()), done);
	}

	/** A request's answer; an error toasts the server's message. */
	abstract static class Done<R> implements RequestCallBack<R> {
		/**
		 * Nothing is done when a request starts.
		 */
		@Override
		public void onStart() {
		}

		@Override
		public void onErrorResponse(HttpRequestError error) {
			ToastUtil.toast(error.getErrorMsg());
		}
	}
}
