/*
 * Lists the source categories stored in an on-device SQLite database and lets the user pick one.
 * It then asks FolderSelectorAct for a target folder and sends the local files of that category to
 * UploadService. onCreate fixes dbPath and builds the title bar and list, and initDedaoCategorys
 * fills the adapter. A title-bar click launches the folder picker with request 2201, and
 * onActivityResult turns the returned extras into a ZCYXFolder for getDedaoDbData. The adapter's
 * selected item is the state shared between the list click, the title-bar click and the upload.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syrinor.bbcloud.adapter.DedaoCategoryAdapter;
import com.syrinor.bbcloud.model.Dedao;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.widget.XBaseTitleBar;
import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadDedaoAct extends Activity implements AdapterView.OnItemClickListener {
    @Resize(id = R.id.lvList, enable = true)
    private ListView lvList;
    @Resize(id = R.id.ilHeader, enable = true)
    private View ilHeader;
    protected XBaseTitleBar titlebar;
    private DedaoCategoryAdapter mAdapter;
    private String dbPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_dedao);

        // No findViewById assigns lvList or ilHeader, yet both are used right after this call, so
        // it must run before initTitleBar and initListView.
        LayoutUtils.reSize(this, this);

        String root = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        // Both queries reopen this file on every call instead of keeping a connection.
        dbPath = root + "/dedao/luojilab_player_v4.sqlite";

        initTitleBar();
        initListView();
    }

    private void initTitleBar() {
        // The title bar's delete slot serves as the upload action: setDelText sets its label, and
        // the callback reacts to the llDel id.
        titlebar = new XBaseTitleBar(this, ilHeader);
        titlebar.setAddIconVisible(false);
        titlebar.setMenuIconVisible(false);
        titlebar.setSubTitleVisible(false);
        titlebar.setTitleText("得到插件");
        titlebar.setRightTextVisible(true);
        titlebar.setDelText("上传选中项");
        titlebar.addClickCallBack(mTitlebarClick);
    }

    private void initListView() {
        mAdapter = new DedaoCategoryAdapter(this);
        lvList.setAdapter(mAdapter);
        lvList.setOnItemClickListener(this);
        initDedaoCategorys();
    }

    /**
     * Grouping by sourceId yields one SourceInfo per distinct source, and the empty selection
     * applies no filter. A missing file or table is printed and leaves the list empty, so the
     * adapter still receives an empty list.
     */
    private void initDedaoCategorys() {
        List<Dedao.SourceInfo> categorys = new ArrayList<>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            cursor = db.query("download_audio_table", new String[]{"sourceId", "sourceName"},
                    "", null, "sourceId", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    categorys.add(new Dedao.SourceInfo(cursor.getInt(0), cursor.getString(1)));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        mAdapter.setDatas(categorys, true);
    }

    XTitleBarClickCallBack mTitlebarClick = new XTitleBarClickCallBack() {

        @Override
        public void onCallBack(View v) {
            switch (v.getId()) {
                case R.id.llDel:
                    // The folder picker opens only after onItemClick has selected a row.
                    Dedao.SourceInfo selected = mAdapter.getSelectedItem();
                    if (selected != null) {
                        Intent intent = new Intent(UploadDedaoAct.this, FolderSelectorAct.class);
                        // 2201 must match the request code checked in onActivityResult.
                        startActivityForResult(intent, 2201);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes reach only super. Absent extras default to 0 or
        // false.
        if (resultCode == RESULT_OK && requestCode == 2201) {
            ZCYXFolder zcyxFolder = new ZCYXFolder();
            zcyxFolder.TreeId = data.getIntExtra("tree_id", 0);
            zcyxFolder.FolderId = data.getIntExtra("folder_id", 0);
            zcyxFolder.Name = data.getStringExtra("title");
            zcyxFolder.isTransFromRootFolder = data.getBooleanExtra("is_root", false);
            zcyxFolder.canEdit = data.getBooleanExtra("can_edit", false);

            getDedaoDbData(zcyxFolder);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the adapter's selected item again, so the selection must not change between the pick
     * and the result.
     */
    private void getDedaoDbData(ZCYXFolder zcyxFolder) {
        List<UploadFile> datas = new ArrayList<>();

        Cursor cursor = null;
        SQLiteDatabase db = null;
        Dedao.SourceInfo selected = mAdapter.getSelectedItem();
        try {
            db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            cursor = db.query("download_audio_table", new String[]{"downloadurl", "title", "sourcename"},
                    "downloadurl is not null and sourceId=" + selected.sourceId, null, null, null, null);
            String path, newPath, fileName, suff = "";
            while (cursor.moveToNext()) {
                path = cursor.getString(0);
                fileName = cursor.getString(1);
                if (!TextUtils.isEmpty(path)) {
                    // Both the ASCII and the full-width bar become "_". Example: path /a/b/123.mp3
                    // with title "X|Y" gives newPath /a/b/X_Y.mp3, if getSubfix returns ".mp3".
                    fileName = fileName.replace("|", "_").replace("｜", "_");
                    suff = FileUtil.getSubfix(path);
                    newPath = path.substring(0, path.lastIndexOf("/") + 1) + fileName + suff;
                    // If only newPath exists, the file was already renamed, so it is queued as is.
                    // Rows where neither file exists are logged and skipped.
                    if (FileUtil.isExsist(path) || FileUtil.isExsist(newPath)) {
                        if (FileUtil.isExsist(path)) {
                            File file = new File(path);
                            // A title the file can't be renamed to leaves it where it is.
                            if (!file.renameTo(new File(newPath))) {
                                newPath = path;
                            }
                        }
                        datas.add(new UploadFile(newPath, zcyxFolder.TreeId, zcyxFolder.FolderId, fileName, 0));
                        Log.d("kelper", cursor.getString(2) + cursor.getString(1) + "---" + cursor.getString(0));
                    } else {
                        LogUtil.d("invalid local url");
                    }
                }
            }
        } catch (Exception ex) {
            // An exception stops the loop, but the files collected before it are still uploaded,
            // because the upload call comes after the finally block.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // Runs even when nothing was collected, handing over an empty list.
        UploadService.start(this, datas);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is kept in the adapter and read back by the title-bar callback and
        // getDedaoDbData.
        mAdapter.updateSelectedItem(position);
    }

}
