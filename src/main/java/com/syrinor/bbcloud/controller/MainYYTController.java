/*
 * Builds the home screen: a title bar, an ad carousel filled from the server and a grid of action
 * shortcuts. The constructor must run in order: setContentView inflates the layout,
 * LayoutUtils.reSize binds the @Resize fields through IfindView, and only then can the title bar,
 * carousel and grid use them. Ads arrive asynchronously in mListCallBack, which hands them to
 * displayAds. A lazily created MyHandler posts delayed messages back into handleMessage, for the
 * offline case and the carousel advance. The action grid is rebuilt from YYTActionParser whenever
 * onActivityResult fires.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.act.ApprovalListActivity;
import com.syrinor.bbcloud.act.ApprovalReviewListActivity;
import com.syrinor.bbcloud.act.MainFolderAct;
import com.syrinor.bbcloud.act.ShortCutRecentActivity;
import com.syrinor.bbcloud.act.WebActivity;
import com.syrinor.bbcloud.act.YYTActionListActivity;
import com.syrinor.bbcloud.act.space.ArchiveSpaceActivity;
import com.syrinor.bbcloud.act.space.SpaceActivity;
import com.syrinor.bbcloud.adapter.AdAdapter;
import com.syrinor.bbcloud.adapter.YYTActionAdapter;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.exception.HttpRequestError;
import com.syrinor.bbcloud.model.Ad;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.YYTAction;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.bbcloud.utils.YYTActionParser;
import com.syrinor.bbcloud.widget.ViewPagerIndicator;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.FindView;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.lib.utils.MyHandler;
import com.syrinor.lib.utils.NetChecker;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class MainYYTController extends BaseController implements ContentView,FindView,MyHandler.HandleMessageListener, AdapterView.OnItemClickListener{

    public final String TAG= MainYYTController.class.getSimpleName();

    private XBaseTitleBar titlebar;
    @Resize(enable=true,id=R.id.ilHeader)
    private View ilHeader;
    @Resize(id=R.id.gvActions)
    private GridView gvActions;
    @Resize(id=R.id.vpNotice)
    private ViewPager vpNotice;
    @Resize(id=R.id.vpIndicator)
    private  ViewPagerIndicator vpIndicator;

    private AdAdapter mAdAdapter;
    private YYTActionAdapter mActionAdapter;


    public MainYYTController(Activity act){
        super(act);
        setContentView(R.layout.main_yyt_controller);
        // Must follow setContentView, since binding looks views up in content through IfindView;
        // initTitleBar, loadAd and loadAction all depend on the bound fields.
        LayoutUtils.reSize(act, this);
        initTitleBar();
        loadAd();
        loadAction();
    }

    private void initTitleBar(){
        titlebar = new XBaseTitleBar(act, ilHeader);
        titlebar.setTitleText("益盐堂");
        titlebar.setIconVisible(XBaseTitleBar.NULL);
    }


    private void loadAd(){
        // With a network, the ad request goes out and mListCallBack handles the reply. Without
        // one, message 0 is posted after 4000 ms, and handleMessage then only marks the request
        // finished; it does not call loadAd again.
        if (NetChecker.getInstance().isNetworkAvailable(act)) {
            HttpRequestUtils.getInstance().request(act,buildBag().addTag(TAG), mListCallBack, null,null, false);
        }else{
            getHander().sendEmptyMessageDelayed(0, 4000);
        }
    }

    private void displayAds(List<Ad> ads){
        // A null or empty list leaves the carousel without an adapter and schedules no
        // auto-advance.
        if (!Utils.isListEmpty(ads)) {
            mAdAdapter = new AdAdapter(act,ads);
            vpNotice.setAdapter(mAdAdapter);
            mAdAdapter.setOnItemSelectedListener(mOnItemSelected);
            vpNotice.setOnPageChangeListener(mOnPageChanged);
            // One indicator dot per ad, e.g. three ads give three dots, which mOnPageChanged moves
            // as the selected page changes.
            vpIndicator.setCircleNumber(ads.size());
            // Message 1 fires once after 15 s, and handleMessage advances the carousel by a single
            // page; nothing here posts it again.
            getHander().sendEmptyMessageDelayed(1, 15000);
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChanged = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        @Override
        public void onPageSelected(int i) {
            vpIndicator.setOnSelectedIndex(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private AdAdapter.OnItemSelectedListener mOnItemSelected = new AdAdapter.OnItemSelectedListener() {
        @Override
        public void onItemSelected(Ad data) {
            String url = data.FileUrl;
            // Ads without a link do nothing when tapped; the others open in WebActivity with an
            // empty title.
            if (!TextUtils.isEmpty(url)) {
                WebActivity.start(act, "",url);
            }
        }
    };

    private RequestCallBack<List<Ad>> mListCallBack = new RequestCallBack<List<Ad>>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(List<Ad> response) {
            setOnNetRequested();
            displayAds(response);
        }

        @Override
        public void onErrorResponse(HttpRequestError error) {
            error.printStackTrace();
            setOnNetRequested();
            ToastUtil.toast(error.getErrorMsg());
        }
    };

    protected ReqBag buildBag() {
        // POSTs to ServerInfo.YYT_AD with no body, carrying the session key header from
        // SessionKeyParser; the TypeToken makes the reply parse as a list of Ad.
        return new RawPostReqBag(ServerInfo.YYT_AD, null, new TypeToken<List<Ad>>(){}.getType(),0).addHeader(new SessionKeyParser());
    }

    MyHandler mHandler = null;
    /**
     * Created on first use, with this class as the listener, so delayed messages come back to
     * handleMessage.
     */
    private MyHandler getHander(){
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public View IfindView(int id) {
        return this.getContent().findViewById(id);
    }

    @Override
    public View getContent() {
        return this.content;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                setOnNetRequested();
                break;
            case 1:
                // Moves on to the next ad, so the indicator dots follow.
                vpNotice.setCurrentItem(vpNotice.getCurrentItem() + 1);
                break;
            default:
                break;
        }
    }

    private void loadAction(){
        // Clicks arrive in onItemClick with a grid position, which is resolved through the adapter
        // built from this list.
        mActionAdapter = new YYTActionAdapter(act,getActions());
        gvActions.setAdapter(mActionAdapter);
        gvActions.setOnItemClickListener(this);
    }

    private List<YYTAction> getActions(){
        List<YYTAction> datas = YYTActionParser.getInstance().getVisibleActions();
        // A null result from the parser counts as no visible actions, so the grid still shows the
        // trailing entry.
        if (datas == null) {
            datas = new ArrayList<YYTAction>();
        }
        // trailing entry opens the action list
        YYTAction action = new YYTAction(0,"");
        datas.add(action);
        return datas;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        YYTAction action = mActionAdapter.getItem(i);
        performYYTAction(action);
    }

    private void performYYTAction(YYTAction action){
        // Dispatches on the action code. For example, the trailing entry built in getActions has
        // code 0 and opens YYTActionListActivity for a result, and codes 6 and 7 both open
        // ShortCutRecentActivity, with argument 1 or 2. Codes outside 0 to 7 do nothing.
        switch (action.Action){
            case 0://yyt action list
                act.startActivityForResult(new Intent(act, YYTActionListActivity.class),YYTActionListActivity.REQ_CODE);
                break;
            case 1:
                ApprovalListActivity.start(act);
                break;
            case 2:
                ApprovalReviewListActivity.start(act);
                break;
            case 3://my folder
                MainFolderAct.start(act,null, Space.getPersonalSpaceInstance(),0);
                break;
            case 4://archive folder
                ArchiveSpaceActivity.start(act);
                break;
            case 5://my space
                SpaceActivity.start(act);
                break;
            case 6:
                ShortCutRecentActivity.start(act,1);
                break;
            case 7:
                ShortCutRecentActivity.start(act,2);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the grid from the parser for any returned result, whatever the request or
        // result code, so changes made in the action list show on return.
        mActionAdapter.setDatas(getActions(),true);
    }
}
