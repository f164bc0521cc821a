/*
 * Runs the file index tab. onResume reloads the shortcut folders and root folders through
 * onRefresh, and the recent files, each with its own request. A title tap replaces the index with
 * the search bar and past keywords. A search saves the keyword, posts it and shows the hits in the
 * index's place, and back undoes these steps in turn. Root folders and folder hits open in
 * MainFolderAct, and file hits open through ZCYXActUtil or a ViewAction; a hit's menu runs the
 * search again after its action.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.MainIndexAct;
import com.syrinor.bbcloud.adapter.MainListAdapter;
import com.syrinor.bbcloud.adapter.RecentSearchAdapter;
import com.syrinor.bbcloud.adapter.SubFolderListAdapter;
import com.syrinor.bbcloud.adapter.listener.OnAdapterMoreClickListener;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.controller.helper.IndexHorizionScrollController;
import com.syrinor.bbcloud.controller.helper.IndexVerticalScrollController;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.SearchResult;
import com.syrinor.bbcloud.model.ShortCutFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.model.DataGeneratorProxy;
import com.syrinor.bbcloud.net.model.NetDataGenerator;
import com.syrinor.bbcloud.net.model.RecentDataGenerator;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.polaris.FileObserver;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.bbcloud.widget.SearchBar;
import com.syrinor.bbcloud.widget.XIndexTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.window.fileitem.ItemActionPop;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The file index tab (rb3): the search title, the shortcut folders, the recent files and the root
 * folders; the search bar, the past keywords and the search results take the index's place.
 */
public class MainFileController extends BaseController implements ContentView, FindView,
		XTitleBarClickCallBack, AdapterView.OnItemClickListener, SearchBar.OnSearchListener {
	/**
	 * Preference key for the past keywords, kept as one string joined by newlines, newest first,
	 * at most 10.
	 */
	private static final String KEY_RECENT_SEARCH = "recent_search";

	@Resize(id = R.id.ilIndexTitle)
	private View ilIndexTitle;
	@Resize(id = R.id.llSearchBar)
	private View llSearchBar;
	@Resize(id = R.id.lvRecentSearch)
	private ListView lvRecentSearch;
	@Resize(id = R.id.flSearchResult)
	private View flSearchResult;
	@Resize(id = R.id.lvSearchResult)
	private ListView lvSearchResult;
	@Resize(id = R.id.llIndex)
	private View llIndex;
	@Resize(id = R.id.tvShortcutTitle)
	private View tvShortcutTitle;
	@Resize(id = R.id.llShortcut)
	private LinearLayout llShortcut;
	@Resize(id = R.id.tvRecentTitle)
	private View tvRecentTitle;
	@Resize(id = R.id.llRecent)
	private LinearLayout llRecent;
	@Resize(id = R.id.lvRootFolders)
	private ListView lvRootFolders;

	private MainIndexAct mAct;
	private SearchBar mSearchBar;
	private IndexHorizionScrollController<ShortCutFolder> mShortCut;
	private IndexVerticalScrollController<RecentFile> mRecent;
	private MainListAdapter mRootAdapter;
	private RecentSearchAdapter mKeywordAdapter;
	private SubFolderListAdapter mResultAdapter;
	/**
	 * Hits of the last search, in the same order as mResultAdapter's rows, so one list position
	 * indexes both.
	 */
	private List<SearchResult> mResults = new ArrayList<SearchResult>();
	private ItemActionPop mItemPop;
	private ViewAction mViewAction;

	public MainFileController(MainIndexAct act) {
		super(act);
		mAct = act;
		setContentView(R.layout.main_file_controller);
		// The @Resize views are used right after this call, so it has to come before the helpers
		// built from them.
		LayoutUtils.reSize(act, this);
		new XIndexTitleBar(act, ilIndexTitle).addClickCallBack(this);
		mSearchBar = new SearchBar(act, llSearchBar, ilIndexTitle);
		mSearchBar.addOnSearchListener(this);
		mShortCut = new IndexHorizionScrollController<ShortCutFolder>(act, llShortcut, tvShortcutTitle);
		mRecent = new IndexVerticalScrollController<RecentFile>(act, llRecent, tvRecentTitle);
		mRootAdapter = new MainListAdapter(act);
		lvRootFolders.setAdapter(mRootAdapter);
		mKeywordAdapter = new RecentSearchAdapter(act);
		lvRecentSearch.setAdapter(mKeywordAdapter);
		mResultAdapter = new SubFolderListAdapter(act, 0, true);
		lvSearchResult.setAdapter(mResultAdapter);
		mResultAdapter.setOnAdapterMoreClickListener(new OnAdapterMoreClickListener<ZCYXFile>() {
			@Override
			public void onMoreClicked(int position, ZCYXFile row) {
				// A hit's menu; the search runs again after each action.
				mItemPop = ItemActionPop.forRow(act, mResults.get(position).getSearchSpace(), true, position, row);
				// The hit at the same position supplies the menu's space. After an action, the
				// search runs again with the current text of the search input.
				mItemPop.setOnActionDone(new Runnable() {
					@Override
					public void run() {
						onSearch(((EditText) llSearchBar.findViewById(R.id.etSearchInput)).getText().toString());
					}
				});
				mItemPop.show(content);
			}
		});
		lvSearchResult.setEmptyView(IfindView(R.id.tvSearchEmpty));
		lvRootFolders.setOnItemClickListener(this);
		lvRecentSearch.setOnItemClickListener(this);
		lvSearchResult.setOnItemClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike the folder screen, this does not stop at the row menu: the 1103 check below runs
		// as well, so both can act on the same result.
		if (mItemPop != null) {
			mItemPop.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == 1103 && resultCode == Activity.RESULT_OK) {
			// The edited file goes back to the folder it was opened from.
			mAct.getUploadAction().reqConfirmUploadFile(FileObserver.getInstance().getUploadFiles(), null, true);
		}
	}

	@Override
	public View getContent() {
		return content;
	}

	@Override
	public View IfindView(int id) {
		return content.findViewById(id);
	}

	/**
	 * Loads the shortcut folders and the root folders.
	 */
	@Override
	public void onRefresh() {
		// Shortcut folders load through a NetDataGenerator that hands its data to mShortCut. Root
		// folders come from a plain request, and their UTC times are converted before the adapter
		// is filled.
		mShortCut.load(new NetDataGenerator<ShortCutFolder>(act, new RawPostReqBag(ServerInfo.SHORT_CUT, null,
				new TypeToken<List<ShortCutFolder>>() {
				}.getType(), Request.Method.GET).addHeader(new SessionKeyParser()), mShortCut));
		request(new RawPostReqBag(ServerInfo.ROOT_FOLDER_LIST, null, new TypeToken<List<RootFolder>>() {
		}.getType(), Request.Method.GET), new RequestCallBack<List<RootFolder>>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(List<RootFolder> response) {
				Utils.convertResultUtcTime(response);
				mRootAdapter.setDatas(response, true);
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				ToastUtil.toast(error.getErrorMsg());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The tab reloads its rows each time it comes back.
		onRefresh();
		// The files opened here lately come first (LatestVisiteUtil), then the server's.
		mRecent.load(new RecentDataGenerator(act, new DataGeneratorProxy() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(Object response) {
				mRecent.onResult(LatestVisiteUtil.getInstance().withRecent((List<RecentFile>) response));
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// On error, withRecent is given null in place of the server list, and its result
				// is still shown.
				mRecent.onResult(LatestVisiteUtil.getInstance().withRecent(null));
			}
		}));
	}

	/**
	 * Adds the session header before sending; the root-folder and search requests go through here.
	 */
	private void request(RawPostReqBag bag, RequestCallBack callBack) {
		HttpRequestUtils.getInstance().request(act, bag.addHeader(new SessionKeyParser()), callBack);
	}

	/**
	 * The search title opens the search bar over the past keywords.
	 */
	@Override
	public void onCallBack(View v) {
		// The keywords are read again on each open, so the list includes the latest search.
		mKeywordAdapter.setDatas(getKeywords(), true);
		lvRecentSearch.setVisibility(View.VISIBLE);
		llIndex.setVisibility(View.GONE);
		flSearchResult.setVisibility(View.GONE);
		mSearchBar.show();
	}

	@Override
	public void onSearch(String key) {
		lvRecentSearch.setVisibility(View.GONE);
		// A blank key only brings the index back; nothing is saved or sent.
		key = key.trim();
		if (TextUtils.isEmpty(key)) {
			llIndex.setVisibility(View.VISIBLE);
			return;
		}
		List<String> keywords = getKeywords();
		// The keyword moves to the front without a duplicate, and only the first 10 are saved. For
		// example, saved "a\nb" followed by a search for "b" gives "b\na".
		keywords.remove(key);
		keywords.add(0, key);
		SpUtil.saveString(KEY_RECENT_SEARCH, TextUtils.join("\n", keywords.subList(0, Math.min(10, keywords.size()))));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Keyword", key);
		request(new RawPostReqBag(ServerInfo.SEARCH, params, SearchResult.SearchResultRoot.class),
				new RequestCallBack<SearchResult.SearchResultRoot>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(SearchResult.SearchResultRoot response) {
				// Items is used when present, otherwise Result. Each hit becomes one row, in the
				// same order; a root-folder hit becomes a ZCYXFolder, so every row is a ZCYXFile.
				mResults = response.Items != null ? response.Items : response.Result;
				List<ZCYXFile> rows = new ArrayList<ZCYXFile>();
				for (SearchResult hit : mResults) {
					Object row = hit.toZCYXFile();
					rows.add(row instanceof RootFolder ? ZCYXFolder.fromRootFolder((RootFolder) row) : (ZCYXFile) row);
				}
				mResultAdapter.setDatas(rows, true);
				flSearchResult.setVisibility(View.VISIBLE);
			}

			@Override
			public void onErrorResponse(HttpRequestError error) {
				ToastUtil.toast(error.getErrorMsg());
				// On error the index comes back in place of the results.
				llIndex.setVisibility(View.VISIBLE);
			}
		});
	}

	private List<String> getKeywords() {
		String saved = SpUtil.readString(KEY_RECENT_SEARCH, "");
		// An empty string gives an empty list. The split is copied into an ArrayList because
		// onSearch removes and inserts items, which the fixed-size list from Arrays.asList does
		// not allow.
		return TextUtils.isEmpty(saved) ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(saved.split("\n")));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == lvRecentSearch) {
			((EditText) llSearchBar.findViewById(R.id.etSearchInput)).setText(mKeywordAdapter.getItem(position));
			// The tapped keyword has just been put into the input, and the search bar's tvCancel
			// is then clicked in code.
			llSearchBar.findViewById(R.id.tvCancel).performClick();
		} else if (parent == lvRootFolders) {
			RootFolder root = mRootAdapter.getItem(position);
			// A root folder with no Space opens in the personal space.
			MainFolderAct.start(act, ZCYXFolder.fromRootFolder(root),
					root.Space == null ? Space.getPersonalSpaceInstance() : root.Space, ZCYXUtil.getShareType(root));
		} else {
			SearchResult hit = mResults.get(position);
			ZCYXFile row = mResultAdapter.getItem(position);
			if (row instanceof ZCYXFolder) {
				// A folder hit opens with its hit's space and the share type of the hit's root
				// folder. A file hit is saved to the latest list and opened the same way as on the
				// folder screen.
				MainFolderAct.start(act, (ZCYXFolder) row, hit.getSearchSpace(), ZCYXUtil.getShareType(hit.RootFolder));
			} else {
				LatestVisiteUtil.getInstance().save2Latest(row);
				if (!ZCYXActUtil.viewFile(act, row)) {
					if (mViewAction == null) {
						mViewAction = new ViewAction(mAct, mAct);
					}
					mViewAction.onAction(row);
				}
			}
		}
	}

	/**
	 * Back closes the search bar, then the search results.
	 */
	@Override
	public int onBackPressed() {
		// hide() runs first; when it returns true, the results check is skipped. In either case
		// the keywords and results are hidden, the index is shown and the method returns 1. It
		// returns 2 when neither was open.
		if (mSearchBar.hide() || flSearchResult.getVisibility() == View.VISIBLE) {
			lvRecentSearch.setVisibility(View.GONE);
			flSearchResult.setVisibility(View.GONE);
			llIndex.setVisibility(View.VISIBLE);
			return 1;
		}
		return 2;
	}

	@Override
	public void onDestroy() {
		// Both scroll helpers are released together with the tab.
		mShortCut.onDestroy();
		mRecent.onDestroy();
		super.onDestroy();
	}
}
