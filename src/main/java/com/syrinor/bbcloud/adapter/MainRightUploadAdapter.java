/*
 * Drives the upload queue list, where each row shows the file name, a type icon, an action button,
 * a progress bar and a size line. All of these depend on UploadFile.statu. Each action button
 * stores its row position as a tag, and one shared click listener maps the file's statu to an
 * action on UploadService and the upload DAO. updateStatu and updateProgress change the list
 * element equal to the given file and then refresh. The two cancelAll variants delete stored
 * records and replace the list with an empty one.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.service.UploadService;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧上传进度Adapter
 */
public class MainRightUploadAdapter extends XBaseAdapter<UploadFile> {

    public MainRightUploadAdapter(Context context) {
        super(context);
    }

    public MainRightUploadAdapter(Context context, List<UploadFile> datas) {
        super(context, datas);
    }

    /**
     * One listener serves every row. The tag position indexes getDatas() directly, so bindData
     * rewrites the tag on each bind to keep it aligned with the current list.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int position = (Integer) view.getTag(R.id.tag_id);

            UploadFile file = getDatas().get(position);
            switch (file.statu) {
                // statu -1 reloads this record's saved chunk size from the DAO, starts the upload
                // and sets statu to 0 locally.
                case -1:
                    file.chunckSize = DaoFactory.getUploadDao().getChunckSize(file._id);
                    UploadService.start(context, file);
                    file.statu = 0;
                    break;
                case 0:
                    UploadService.reOrder(context, file);
                    break;
                // statu 1 deletes the stored record and removes the row.
                case 1:
                    DaoFactory.getUploadDao().delete(file._id);
                    removeData(file, true);
                    break;
                // statu 2 deletes the stored record, cancels the upload in the service and then
                // removes the row.
                case 2:
                    DaoFactory.getUploadDao().delete(file._id);
                    UploadService.cancel(context, file);
                    removeData(file);
                    break;
            }

            MainRightUploadAdapter.this.notifyDataSetChanged();
        }
    };

    @Override
    public void addData(UploadFile data, boolean isNotify) {
        super.addData(data, isNotify);
    }

    @Override
    public void addDatas(List<UploadFile> datas, boolean isNotify) {
        super.addDatas(datas, isNotify);
    }

    /**
     * Finds the element with indexOf, so the match depends on UploadFile equality. That element
     * gets the new statu, and its speed and progress are reset to 0. Nothing happens when no equal
     * element exists.
     */
    public void updateStatu(UploadFile file) {
        int index = getDatas().indexOf(file);
        if (index > -1) {
            UploadFile updateItem = getDatas().get(index);
            updateItem.speed = 0;
            updateItem.progress = 0;
            updateItem.statu = file.statu;
            notifyDataSetChanged();
        }
    }

    /**
     * Copies speed and progress from the incoming file and forces statu to 2. Statu 2 makes
     * bindData show the progress bar and the speed text.
     */
    public void updateProgress(UploadFile file) {
        int index = getDatas().indexOf(file);
        if (index > -1) {
            UploadFile updateItem = getDatas().get(index);
            updateItem.speed = file.speed;
            updateItem.progress = file.progress;
            updateItem.statu = 2;
            notifyDataSetChanged();
        }
    }

    /**
     * Deletes stored records whose success flag matches isSuccess, then replaces the list with a
     * new empty one and refreshes.
     */
    public void cancelAll(boolean isSuccess) {
        if (getDatas() != null) {
            DaoFactory.getUploadDao().deleteAllByIsSuccess(isSuccess);
            setDatas(new ArrayList<UploadFile>(), true);
        }
    }


    public void cancelAll() {
        if (getDatas() != null) {
            DaoFactory.getUploadDao().deleteAll();
            setDatas(new ArrayList<UploadFile>(), true);
        }
    }

    @Override
    protected void bindData(UploadFile item, int position, ViewModel vm) {
        String fileName = item.getFileName();

        vm.getViewForResTv(com.syrinor.bbcloud.R.id.title).setText(fileName);
        vm.getViewForResIv(R.id.list_folder_img).setImageResource(FileDrawbleParse.getResByName(fileName, -1));

        // The button image is chosen from statu by Utils.getSTATU_IMG, which receives four
        // drawables in a fixed order.
        vm.getViewForResIv(R.id.stopTv).setImageResource(Utils.getSTATU_IMG(item.statu, R.drawable.icon_start, R.drawable.icon_retry, R.drawable.icon_pause, R.drawable.icon_start));
        vm.getViewForResIv(R.id.stopTv).setTag(R.id.tag_id, position);
        vm.getViewForResIv(R.id.stopTv).setOnClickListener(mOnClickListener);


        ProgressBar pb = vm.getViewForRes(R.id.pbPercent, ProgressBar.class);
        int visible = View.GONE;
        // The progress bar is visible only when statu is 2.
        if (item.statu == 2) {
            visible = View.VISIBLE;
        }
        pb.setVisibility(visible);
        if (item.progress != 0 && item.statu == 2) {
            pb.setProgress(item.progress);
        }


        // With statu 2 and progress 0, the bar keeps its previous value. Every other statu always
        // writes progress, for example 0 after updateStatu.
        if (item.statu == 2) {
            if (item.progress != 0) {
                pb.setProgress(item.progress);
            }
        } else {
            pb.setProgress(item.progress);
        }

        // Example: with statu 2 the line reads speed, a slash, then total size; any other statu
        // shows the size alone.
        String speed = "";
        if (item.statu == 2) {
            speed = Utils.getFileSize(item.speed) + "/";
        }
        vm.getViewForResTv(R.id.tvSize).setText(speed + Utils.getFileSize(item.fileSize));
    }

    @Override
    protected void initContentView(ViewModel vm) {
        LayoutUtils.rateScale(context, vm.getViewForRes(R.id.list_folder_img, View.class), true);
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(com.syrinor.bbcloud.R.id.title));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvSize));
        LayoutUtils.rateScale(context, vm.getViewForResIv(R.id.stopTv), true);
    }

    @Override
    protected int getLayout(int position) {
        return R.layout.main_right_list_item;
    }
}
