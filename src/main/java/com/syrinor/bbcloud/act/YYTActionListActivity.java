/*
 * Shows a fixed list of YYTAction entries. Tapping one passes its Action to the YYTActionParser
 * singleton and redraws the list. Leaving through the title bar or the back key sets RESULT_OK
 * before finishing.
 */
package com.syrinor.bbcloud.act;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrinor.bbcloud.adapter.YYTActionListAdapter;
import com.syrinor.bbcloud.model.YYTAction;
import com.syrinor.bbcloud.utils.YYTActionParser;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class YYTActionListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Resize(enable = true, id = R.id.ilHeader)
    private View ilHeader;
    @Resize(id = R.id.lvActions, enable = true)
    private ListView lvActions;
    private YYTActionListAdapter mActionAdapter;

    private XBaseTitleBar titlebar;

    /**
     * Request code that callers use when starting this screen for a result.
     */
    public static final int REQ_CODE = 111111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyt_action_list);
        LayoutUtils.reSize(this, this);

        initTitleBar();
        initListView();
    }

    private void initTitleBar() {
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setTitleText("功能配置");
        titlebar.setIconVisible(XBaseTitleBar.BACK_VISIBLE);
        titlebar.addClickCallBack(mTitleBarCallBack);
    }

    private void initListView() {
        List<YYTAction> actions = new ArrayList<YYTAction>();
        actions.add(new YYTAction(1, "审批"));
        actions.add(new YYTAction(2, "审阅"));
        actions.add(new YYTAction(3, "个人空间"));
        actions.add(new YYTAction(4, "归档空间"));
        actions.add(new YYTAction(6, "最近使用"));
        actions.add(new YYTAction(7, "快捷目录"));
        // The ids are not in display order (6 and 7 come before 5). The id, not the row position,
        // is what reaches YYTActionParser.
        actions.add(new YYTAction(5, "协作空间"));

        mActionAdapter = new YYTActionListAdapter(this, actions);
        lvActions.setAdapter(mActionAdapter);
        lvActions.setOnItemClickListener(this);
    }

    XTitleBarClickCallBack mTitleBarCallBack = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            // The view id is never checked, so any title-bar click returns RESULT_OK and closes
            // the screen.
            YYTActionListActivity.this
                    .setResult(RESULT_OK);
            YYTActionListActivity.this.finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Passing null works because the callback never reads the view. The result is set
            // before super handles the back key.
            mTitleBarCallBack.onCallBack(null);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        YYTAction item = null;
        if (mActionAdapter != null) {
            item = mActionAdapter.getItem(position);
        }
        if (item != null) {
            YYTActionParser.getInstance().checkAction(item.Action);
            // Redraws the rows after the parser has processed the tapped action.
            mActionAdapter.notifyDataSetChanged();
        }
    }

}
