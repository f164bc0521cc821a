package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.yyt.R;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Fills a list screen's adapter from a GET answering a JSON list (type is List<T>); an error
 * toasts the server's message, as the home tab does.
 */
public class ListLoader {

	/** The list of a list_screen layout shown in act: sets its title, back button and empty text. */
	public static ListView listScreen(Activity act, String title, View.OnClickListener back) {
		((TextView) act.findViewById(R.id.tvListTitle)).setText(title);
		act.findViewById(R.id.tvListBack).setOnClickListener(back);
		ListView lvList = (ListView) act.findViewById(R.id.lvList);
		lvList.setEmptyView(act.findViewById(R.id.tvListEmpty));
		return lvList;
	}

	public static <T> void load(Context ctx, String url, Type type, final XBaseAdapter<T> adapter) {
		HttpRequestUtils.getInstance().request(ctx, new RawPostReqBag(url, null, type, Request.Method.GET)
				.addHeader(new SessionKeyParser()), new RequestCallBack<List<T>>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(List<T> response) {
				adapter.setDatas(response, true);
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				ToastUtil.toast(error.getErrorMsg());
			}
		});
	}
}
