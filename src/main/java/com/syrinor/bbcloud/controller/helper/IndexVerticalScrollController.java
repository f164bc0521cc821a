/*
 * Fills a vertical container with up to three recent-file rows from a generator's result, and
 * opens the tapped file. load starts the generator's request, and onResult hands the list to
 * showDataOnView. showDataOnView replaces the children with rows showing name, date and a
 * thumbnail or name-based icon, separated by thin lines and tagged with their list index. onClick
 * reads that index back against the stored list to open the file. An empty result after rows were
 * shown puts back the placeholder child captured at construction.
 */
package com.syrinor.bbcloud.controller.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.controller.BaseController;
import com.syrinor.bbcloud.controller.ContentView;
import com.syrinor.bbcloud.http.HttpAction;
import com.syrinor.bbcloud.http.ViewAction;
import com.syrinor.bbcloud.model.RecentFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.net.model.DataGeneratorProxy;
import com.syrinor.bbcloud.net.model.NetDataGenerator;
import com.syrinor.bbcloud.net.model.RecentDataGenerator;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.bbcloud.utils.LatestVisiteUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.ZCYXActUtil;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.panim.ViewUtils;
import com.syrinor.yyt.R;

import java.util.List;

public class IndexVerticalScrollController<T> extends BaseController implements ContentView, FindView, View.OnClickListener,DataGeneratorProxy {
  private List<RecentFile> mDatas;
  private ViewGroup        mRootView;
  private View             mTitleView;
  private HttpAction mViewAction;
  /**
   * The container's first child at construction, restored on empty results; null if the container
   * started empty.
   */
  private View mDefaultChild =null;
  boolean hasChangedChild = false;
  boolean isFile;
  public IndexVerticalScrollController(Activity act, ViewGroup _rootview, View titleview) {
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
  void showDataOnView(List<RecentFile> files) {
    boolean isListEmpty = Utils.isListEmpty(files);
    // A null title or root view skips rendering. Only an empty list restores the placeholder, and
    // only after rows have replaced it.
    if (isListEmpty || mTitleView == null || mRootView==null) {
      if ( isListEmpty && mRootView!=null && mDefaultChild!=null && hasChangedChild){
        mRootView.removeAllViews();
        mRootView.addView(mDefaultChild);
      }
      return;
    }

    mDatas = files;
    mRootView.setBackground(null);
    mRootView.removeAllViews();
    int count = mDatas.size();
    // At most three rows are shown.
    for (int i = 0; i < count && i < 3; i++) {
      RecentFile obj = mDatas.get(i);
      String s = obj.Name;

      View child = LayoutInflater.from(act).inflate(R.layout.index_recent_item, null);
      // A non-empty ThumbnailUrl is loaded into the icon through ImageLoader with the file display
      // options; otherwise a static icon is picked from the file name.
      if(TextUtils.isEmpty(obj.ThumbnailUrl)){
        ViewUtils.getViewForRes(child, R.id.ivIcon, ImageView.class).setImageResource(FileDrawbleParse.getResByName(s, -1));
      }else{
        ImageLoader.getInstance().displayImage(obj.ThumbnailUrl, ViewUtils.getViewForRes(child, R.id.ivIcon, ImageView.class), ImageLoaderUtil.getFileOption());
      }
      ViewUtils.getViewForRes(child, R.id.tvName, TextView.class).setText(s);
      ViewUtils.getViewForRes(child, R.id.tvDesc, TextView.class).setText(DateUtil.date2Y_M_d_H_m(obj.getDate()));
      LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(child, R.id.tvName, TextView.class));
      LayoutUtils.setTextSizeForSp(ViewUtils.getViewForRes(child, R.id.tvDesc, TextView.class));

      // The key is the horizontal item layout id, which must match the key onClick reads.
      child.setTag(R.layout.index_horizionscroll_item, i);
      child.setOnClickListener(this);

      mRootView.addView(child);
      // Separators follow only the first two rows: three files give row, line, row, line, row.
      if (i < 2){
        addSpitLine(mRootView);
      }
    }

    hasChangedChild = true;
  }
  /**
   * The line is added before its LayoutParams are edited because addView supplies them, and the
   * cast needs a LinearLayout root. The line is full width, 1dp tall and inset 55dp from the left.
   */
  private void addSpitLine(ViewGroup rootView){
    View spitline = new View(act);
    rootView.addView(spitline);
    spitline.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    spitline.getLayoutParams().height = (int) act.getResources().getDimension(com.syrinor.bbcloud.R.dimen.dp1);
    ((LinearLayout.LayoutParams) spitline.getLayoutParams())
        .setMargins((int) act.getResources().getDimension(R.dimen.dp55), 0, 0, 0);
    spitline.setBackgroundResource(com.syrinor.bbcloud.R.color.linecolor);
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
    // This also empties the list passed to onResult, since mDatas holds that reference.
    if (null != mDatas) mDatas.clear();
    mDatas = null;
  }

  @Override
  public void onClick(View v) {
    int index = (Integer) v.getTag(R.layout.index_horizionscroll_item);
    ZCYXFile file = mDatas.get(index).toZCYXFile();
    LatestVisiteUtil.getInstance().save2Latest(file);
    file.canEdit = false;
    // The activity util is tried first, and ViewAction is the fallback when it returns false.
    if(!ZCYXActUtil.viewFile(act, file))viewFile(file);
  }


  /**
   * 查看文件
   * @param file 要查看的文件
   */
  protected void viewFile(Object file) {
    // Created on first use; the casts need the activity to be a MainActivity.
    if (null == mViewAction ) mViewAction = new ViewAction((MainActivity) act, (MainActivity) act);
    mViewAction.onAction(file);
  }

  @Override
  public void onErrorResponse(VolleyError error) {
    error.printStackTrace();
  }

  @Override
  public void onResult(Object response) {
    // Unchecked cast: each element must be a RecentFile, or the assignment in the row loop throws
    // ClassCastException.
    showDataOnView((List<RecentFile>)response);
  }
}
