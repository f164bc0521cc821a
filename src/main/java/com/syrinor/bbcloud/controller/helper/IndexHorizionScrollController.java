/*
 * Fills a horizontal row with up to four tiles built from a generator's result list, and opens the
 * entry a tile stands for when it is tapped. load starts the generator's request, and onResult,
 * the DataGeneratorProxy callback, passes the list to showDataOnView. showDataOnView replaces the
 * container's children with inflated tiles, each tagged with its list index, and onClick reads
 * that index back against the stored list to open a file viewer or the folder screen. Tile icons
 * come from getImageResource, which depends on the isFile flag set in load. An empty result puts
 * back the placeholder child captured at construction, once tiles have been shown.
 */
package com.syrinor.bbcloud.controller.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.controller.BaseController;
import com.syrinor.bbcloud.controller.ContentView;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ShortCutFolder;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.model.DataGeneratorProxy;
import com.syrinor.bbcloud.net.model.NetDataGenerator;
import com.syrinor.bbcloud.net.model.RecentDataGenerator;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.bbcloud.utils.ZCYXUtil;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.panim.ViewUtils;

import java.util.List;

public class IndexHorizionScrollController<T> extends BaseController implements ContentView, FindView, View.OnClickListener,DataGeneratorProxy {
  /**
   * The list last rendered; tile tags index into it, so it must stay the list showDataOnView drew
   * until clicks are handled.
   */
  private List<ZCYXFolder> mDatas;
  private ViewGroup        mRootView;
  private View             mTitleView;
  private HttpAction mViewAction;

  /**
   * The container's first child at construction, kept as a placeholder for empty results; null
   * when the container had no children.
   */
  private View mDefaultChild =null;
  /**
   * Set once tiles have replaced the placeholder, so the placeholder is only re-added after it was
   * actually removed.
   */
  boolean hasChangedChild = false;
  /**
   * Chooses name-based file icons instead of folder icons in getImageResource.
   */
  boolean isFile;
  public IndexHorizionScrollController(Activity act, ViewGroup _rootview, View titleview) {
    super(act);
    mRootView = _rootview;
    mTitleView = titleview;
    mDefaultChild = mRootView != null && mRootView.getChildCount()>0?mRootView.getChildAt(0):null;
  }

  @Override
  public void onStart() {

  }

  public void load(NetDataGenerator<T> generator){
    generator.onReq();

    isFile = generator instanceof RecentDataGenerator;
  }

  void showDataOnView(List<ZCYXFolder> files) {
    boolean isListEmpty = Utils.isListEmpty(files);
    // A null title or root view skips rendering, as does an empty list. Only the empty-list case
    // restores the placeholder, and only after tiles were shown, so a first empty result leaves
    // the container as it is.
    if (isListEmpty || mTitleView == null || mRootView==null) {
      if ( isListEmpty && mRootView!=null && mDefaultChild!=null && hasChangedChild){
        mRootView.removeAllViews();
        // The tile path clears the background, so it is set back here along with the placeholder.
        mRootView.setBackgroundResource(com.syrinor.yyt.R.drawable.index_scroll_item_bg);
        mRootView.addView(mDefaultChild);
      }
      return;
    }

    mDatas = files;
    mRootView.setBackground(null);
    mRootView.removeAllViews();
    int margin = (int) mRootView.getContext().getResources().getDimension(R.dimen.dp3);
    int count = mDatas.size();
    // At most four tiles, e.g. a list of six shows indices 0 to 3.
    for (int i = 0; i < count && i < 4; i++) {
      Object obj = mDatas.get(i);

      String s;
      // Elements that are not ZCYXFolder are cast to RecentFile, so any other type throws
      // ClassCastException.
      if (obj instanceof ZCYXFolder)
        s = ((ZCYXFolder) obj).Name;
      else
        s = ((RecentFile) obj).Name;

      View child = LayoutInflater.from(act).inflate(com.syrinor.yyt.R.layout.index_horizionscroll_item, null);
      ViewUtils.getViewForRes(child, com.syrinor.yyt.R.id.ivIcon, ImageView.class).setImageResource(getImageResource(obj,s));
      ViewUtils.getViewForRes(child, com.syrinor.yyt.R.id.tvName, TextView.class).setText(s);
      LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(child, com.syrinor.yyt.R.id.tvName, TextView.class));
      // The index is stored under the item layout's resource id as key, and onClick reads it back
      // with that same key.
      child.setTag(com.syrinor.yyt.R.layout.index_horizionscroll_item, i);
      child.setOnClickListener(this);
      mRootView.addView(child);

      ((LinearLayout.LayoutParams) child.getLayoutParams()).weight = 1;
      child.getLayoutParams().width = 0;
      child.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
      // Margins on the second tile alone put a gap on both sides of it.
      if (i == 1)
        ((LinearLayout.LayoutParams) child.getLayoutParams()).setMargins(margin, 0, margin, 0);
    }
    hasChangedChild = true;
  }
  /**
   * True only with a logged-in user whose ClientOwner UserId equals the folder owner's UserId; a
   * missing ClientOwner compares as -1 and a missing owner gives false.
   */
  private boolean isMyFolder(RootFolder item) {
    boolean isMyFolder = false;
    int userId = -1;
    if (UserInfoManager.getUser() != null) {
      userId = UserInfoManager.getUser().ClientOwner==null?-1:UserInfoManager.getUser().ClientOwner.UserId;
      isMyFolder = item.Owner!=null && userId == item.Owner.UserId;
    }
    return isMyFolder;
  }
  /**
   * Defaults to list_folder1. With isFile the icon is looked up by name, and a ShortCutFolder with
   * a RootFolder gets a sharing-dependent folder icon; a shortcut without one keeps the default.
   */
  int getImageResource(Object obj,String name){
    int ret = com.syrinor.yyt.R.drawable.list_folder1;
    if ( isFile){
      ret = FileDrawbleParse.getResByName(name, -1);
    }else if (obj instanceof ShortCutFolder) {
      RootFolder rootFolder = ((ShortCutFolder) obj).RootFolder;
      if (rootFolder != null) {
        boolean isMyFolder = isMyFolder(rootFolder);
        ShortCutFolder sFolder =  (ShortCutFolder) obj;
          return getFolderIcon(sFolder.ParentShared || sFolder.RootFolderShare ,sFolder.Shared,isMyFolder);
      }
    }else {
        ret = com.syrinor.yyt.R.drawable.list_folder1;
    }
    return ret;
  }


  /**
   * Own sharing wins and gives variant 2 for my folder, 1 otherwise; parent sharing gives 5 or 4;
   * no sharing gives 0 or 3. Example: RootFolderShare true, Shared false, owned by the user gives
   * variant 5.
   */
  private int getFolderIcon (boolean isParentShared, boolean isSelfShared, boolean isMyFolder){
    if (isSelfShared) return FileDrawbleParse.getResByName("dir", isMyFolder ? 2 : 1);
    else {
      return FileDrawbleParse.getResByName("dir", isParentShared ? (isMyFolder ? 5 : 4) : (isMyFolder ? 0 : 3));
    }
  }

  @Override
  public View IfindView(int id) {
    return getContent().findViewById(id);
  }

  @Override
  public View getContent() {
    return mRootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mRootView = null;
    mTitleView = null;
    // This also empties the list passed to onResult, since mDatas holds that same reference.
    if (null != mDatas) mDatas.clear();
    mDatas = null;
  }

  @Override
  public void onClick(View v) {
    int index = (Integer) v.getTag(com.syrinor.yyt.R.layout.index_horizionscroll_item);
    Object obj = mDatas.get(index);
    if (ZCYXUtil.isFile(obj)){
      ZCYXFile file = ((RecentFile)obj).toZCYXFile();
      LatestVisiteUtil.getInstance().save2Latest(file);
      file.canEdit = false;
      // The activity util is tried first, and ViewAction is the fallback when it returns false.
      if(!ZCYXActUtil.viewFile(act, file))viewFile(file);
    }else {
      // The folder takes its RootFolder's owner before opening. The space falls back to the
      // personal space when the RootFolder or its Space is null.
      if (((ZCYXFolder)obj).RootFolder != null)
        ((ZCYXFolder)obj).Owner = ((ZCYXFolder)obj).RootFolder.Owner;
      MainFolderAct.start(act, (ZCYXFolder) obj,
          ((ZCYXFolder)obj).RootFolder==null||((ZCYXFolder)obj).RootFolder.Space==null?Space.getPersonalSpaceInstance():((ZCYXFolder)obj).RootFolder.Space,
          ZCYXUtil.getShareType(((ZCYXFolder)obj).RootFolder)
      );
    }
  }


  /**
   * 查看文件
   * @param file 要查看的文件
   */
  protected void viewFile(Object file) {
    // Created on first use; both casts need the activity to be a MainActivity.
    if (null == mViewAction ) mViewAction = new ViewAction((MainActivity) act, (MainActivity) act);
    mViewAction.onAction(file);
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    error.printStackTrace();
  }

  @Override
  public void onResult(Object response) {
    // Unchecked cast: the response must be a List whose elements showDataOnView can treat as
    // ZCYXFolder or RecentFile.
    showDataOnView((List<ZCYXFolder>)response);
  }
}
