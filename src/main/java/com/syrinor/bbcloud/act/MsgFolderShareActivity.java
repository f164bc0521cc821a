/*
 * Shows a shared-folder message in its own activity. start() passes the message as the data extra,
 * onCreate builds a MsgFolderShareController from it and puts the controller's view into the
 * content frame of activity_setting, and resume and pause are forwarded to the controller.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.syrinor.bbcloud.controller.MsgFolderShareController;
import com.syrinor.bbcloud.model.ZCYXMessage;
import com.syrinor.yyt.R;

public class MsgFolderShareActivity extends BaseActivity {
    public static final int VIEW_SHARE_FOLDER_REQ_CODE = 11110;
    private MsgFolderShareController mMsgFolderController;
    private FrameLayout contentView;

    public static void start(Activity act, ZCYXMessage message) {
        Intent intent = new Intent(act, MsgFolderShareActivity.class);
        intent.putExtra("data", message);
        act.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mMsgFolderController = new MsgFolderShareController(this, (ZCYXMessage) getIntent()
                .getSerializableExtra("data"));
        contentView = (FrameLayout) findViewById(R.id.content);
        // Empties the frame so the controller's view becomes its only child.
        contentView.removeAllViews();
        contentView.addView(mMsgFolderController.getContent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMsgFolderController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMsgFolderController.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
