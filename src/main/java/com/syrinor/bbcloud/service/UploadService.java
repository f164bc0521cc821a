/*
 * Uploads queued files one at a time in the background and reports each step through broadcasts,
 * notifications and the upload DAO. Static helpers send intents that carry a command code. onStart
 * acts on that code right away: 1 adds files to the shared queue, -1 cancels one, 0 cancels all
 * and 2 moves a file to the front. onHandleIntent, on the IntentService worker thread, takes the
 * head of the queue and checks whether the server already has the file. It then either marks the
 * file done or picks a storage URL, and posts the item to mHandler, which starts the transfer. The
 * worker then calls locker.lock(), and the upload callbacks call locker.unlock() when that file
 * succeeds, fails or is canceled. The service holds the CpuLocker from onCreate until onDestroy.
 */
package com.syrinor.bbcloud.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.syrinor.bbcloud.config.ServerInfo;
import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.lock.SyncLocker;
import com.syrinor.bbcloud.model.QuickCheckRet;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZcyxUrl;
import com.syrinor.bbcloud.model.req.FileChecker;
import com.syrinor.bbcloud.net.CpuLocker;
import com.syrinor.bbcloud.net.FileHttpRequestUtil;
import com.syrinor.bbcloud.net.FileUploadCallBack;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.utils.HashUtil;
import com.syrinor.bbcloud.utils.NotifyUtils;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.Applications;
import com.syrinor.lib.utils.MyHandler;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadService extends IntentService implements MyHandler.HandleMessageListener {

    /**
     * A synchronized list, because onStart changes it while the worker thread reads and removes
     * items.
     */
    private List<UploadFile> mUploads = Collections.synchronizedList(new ArrayList<UploadFile>());
    private UploadFile mUploadingItem;
    private boolean isUploading = false;

    SyncLocker locker = new SyncLocker();

    public UploadService() {
        super("");
    }

    public UploadService(String name) {
        super(name);
    }

    public static void start(Context ctx, UploadFile item) {

        // A null item is dropped here, so no intent is sent and no service is started.
        if (item == null) {
            return;
        }

        List<UploadFile> items = new ArrayList<>();
        items.add(item);
        start(ctx, items);
    }

    public static void start(Context ctx, List<UploadFile> items) {

        if (items == null || items.size() <= 0) {
            return;
        }

        Intent it = new Intent(ctx, UploadService.class);
        it.putExtra("list_datas", (Serializable)items);
        it.putExtra("command", 1);
        ctx.startService(it);

        // Only the first item of the batch gets this broadcast, with status 5.
        NotifyUtils.sendUploadFileBroadcast(Applications.getmApp(),
                items.get(0), 5);
    }

    public static void stop(Context ctx) {
        ctx.stopService(new Intent(ctx, UploadService.class));
    }

    public static void cancel(Context ctx, UploadFile upload) {
        startCommand(ctx,upload,-1);
    }

    public  static void cancelAll(Context ctx) {
        // Command 0 ignores the data extra; an empty UploadFile is passed only to fill that extra.
        startCommand(ctx,new UploadFile(),0);
    }

    public static void reOrder(Context ctx, UploadFile item) {
        startCommand(ctx,item,2);
    }

    private static void startCommand(Context ctx,UploadFile upload,int command) {
        Intent it = new Intent(ctx, UploadService.class);
        it.putExtra("command", command);
        it.putExtra("data", upload);
        ctx.startService(it);
    }



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with the unLock in onDestroy, so the lock lasts for the whole life of the
        // service.
        CpuLocker.getInstance(this).lock();

    }

    @Override
    public void onStart(Intent intent, int startId) {

        // Command 1 fills the queue; the other commands act here immediately. Every command then
        // reaches super.onStart, so a service started by one with nothing to upload stops itself.
        int command = intent.getIntExtra("command", -2);

        UploadFile item = (UploadFile)intent.getSerializableExtra("data");

        switch (command) {
            case 2:
                // Moves the item to the front; removing it first keeps a waiting copy from staying
                // later in the queue.
                mUploads.remove(item);
                mUploads.add(0, item);

                if (mUploadingItem != null) {
                    // The running item goes back to waiting at index 1, right behind the promoted
                    // item, and its transfer is canceled. Example: queue [B, C] with A running,
                    // reorder C → [C, A, B].
                    mUploadingItem.reset2WaitingStatus();
                    mUploads.add(1, mUploadingItem);
                    NotifyUtils.sendUploadFileBroadcast(this,mUploadingItem,0);
                    FileHttpRequestUtil.getInstance().cancelUpload(mUploadingItem.filePath);
                }

                break;
            case -1:
                // A waiting item leaves the queue; a running one has its transfer canceled.
                mUploads.remove(item);
                FileHttpRequestUtil.getInstance().cancelUpload(item.filePath);
                break;
            case 0:
                mUploads.clear();
                FileHttpRequestUtil.getInstance().cancelAll();
                break;
            case 1:
                // Appends after any items already waiting, so a new batch is uploaded after the
                // earlier ones.
                mUploads.addAll((List<UploadFile>)intent.getSerializableExtra("list_datas"));
                break;
        }
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUploadingItem = null;
        CpuLocker.getInstance(this).unLock();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // Only the first call runs the loop; a call that finds the flag already set stops the
        // service and returns.
        if (!isUploading) {
            isUploading = true;
        }else {
            stopSelf();
            return;
        }

        int size = mUploads.size();
        while (size != 0) {
            // Held here, as the queue may be cleared or reordered while the item is checked.
            UploadFile item = mUploads.get(0);
            // Hashes the file and asks the server whether it already has it; a null result means
            // the check gave no answer.
            QuickCheckRet checker = checkQiuckUpload(item);

            if (checker != null) {
                if (checker.IsExist) {
                    item.isQuickUpload = true;
                    // The file already exists on the server, so no bytes are sent: after 1000 ms
                    // message 0 runs onUploadSuccess, which also calls locker.unlock().
                    sendMessage(0, 1000, item);
                } else {
                    // UseUrl == 2 asks for the VOD address, if the server offers one.
                    String url = getUploadUrl(item, checker.UseUrl == 2 ? true : false);
                    item.storageServer = url;
                    sendMessage(1, 0, item);
                }
            } else {
                String url = getUploadUrl(item, false);
                // When the check fails and no URL comes back either, the configured default upload
                // URL is used.
                item.storageServer = TextUtils.isEmpty(url) ? ServerInfo.getUploadUrl() : url;
                sendMessage(1, 0, item);
            }

            mUploads.remove(item);
            mUploadingItem = item;
            NotifyUtils.notifyUpload(this, "正在上传文件"
                    + mUploadingItem.fileName, null);

            // Waits for the current file to end; onUploadSuccess, onFail and onCancel each call
            // unlock(), so the next item is taken only after one of them runs.
            locker.lock();
            mUploadingItem = null;
            // The size is read again, because items added or removed by onStart during the upload
            // change what is left.
            size = mUploads.size();
        }

        isUploading = false;
        // Reached once the queue is empty, so the service ends after the last file.
        stopSelf();
    }

    private FileChecker getCheckerFromUploadItem(UploadFile item) {
        // Hashes the whole file, so the check request is built only after reading every byte from
        // disk.
        String hash = HashUtil.fileToSHA1(item.filePath);

        return new FileChecker(item.fileName,hash,item.fileSize,item.folderId);
    }

    private QuickCheckRet checkQiuckUpload(UploadFile item) {
        final String reqUrl = new StringBuilder()
                .append(ServerInfo.getRequestUrl())
                .append("/api/Storages/Upload/Check/")
                .append(item.rootFolderId)
                .toString();


        FileChecker checker = getCheckerFromUploadItem(item);

        JsonObjectMap map  = new JsonObjectMap(checker);

        // A POST that carries the checker as JSON; its QuickCheckRet decides between the quick
        // path and a real upload.
        return RawHttpUtil.getInstance()
                .request(reqUrl, map, QuickCheckRet.class, true);
    }

    private String getUploadUrl(UploadFile item, boolean useVod) {
        final String reqUrl = new StringBuilder()
                .append(ServerInfo.getRequestUrl())
                .append("/api/Storages/Upload/")
                .append(item.rootFolderId)
                .toString();

        // Uses the first entry of each list only. Example: Urls [a, b], VodUrls [v] → v if useVod,
        // else a; a null reply or empty lists give "".
        ZcyxUrl ret = RawHttpUtil.getInstance().request(reqUrl, ZcyxUrl.class);

        String vodUrl = "";
        if (ret != null && !Utils.isListEmpty(ret.VodUrls)) {
            vodUrl = ret.VodUrls.get(0);
        }

        String url = "";
        if (ret != null && !Utils.isListEmpty(ret.Urls)) {
            url = ret.Urls.get(0);
        }

        if (useVod && !TextUtils.isEmpty(vodUrl)) {
            url = vodUrl;
        }

        return url;
    }

    private void onUploadSuccess(UploadFile upFile) {

        // Marks the DAO row with status 1 before broadcasting, so listeners that read the DAO see
        // the new status.
        DaoFactory.getUploadDao().updateStatuById(upFile._id, 1);

        NotifyUtils.sendUploadFileBroadcast(this, upFile, 1);
        NotifyUtils.sendUploadSyncBroadcast(this, upFile.rootFolderId, upFile.folderId);

        // Frees the worker before the local file record is updated, so the next upload may begin
        // while that update runs.
        locker.unlock();

        // Only uploads linked to a local file record (id > 0) mark that record as uploaded.
        if (upFile.mZCYXFileId > 0) {
            ZCYXFile fileItem = DaoFactory.getFileDao().getByFileId(upFile.mZCYXFileId);
            if (fileItem != null) {
                fileItem.hasUpload2Refresh = true;
                fileItem.updateFileTimeWhenSync2Server();
            }
        }
    }

    public void startTask(final UploadFile item) {

        NotifyUtils.sendUploadFileBroadcast(this, item, 2);
        DaoFactory.getUploadDao().updateStatuById(item._id, 2);

        // Registers this file and its callbacks on the shared FileHttpRequestUtil, then start()
        // begins the transfer; callbacks report on the passed UploadFile.
        FileHttpRequestUtil.getInstance().init(item, new FileUploadCallBack() {
            @Override
            public void onSuccess(UploadFile upFile, String tag) {

                onUploadSuccess(upFile);
            }

            @Override
            public void onProgress(UploadFile upFile, String tag, int percent) {

                // Progress only rises: if 40 was reported, a later 35 is ignored and sends no
                // broadcast.
                if (percent > upFile.progress) {
                    upFile.progress = percent;
                    NotifyUtils.sendUploadFileBroadcast(UploadService.this, upFile, 4);
                }
            }

            @Override
            public void onFail(UploadFile upFile, String tag, Throwable error) {

                upFile.statu = -1;

                // A missing local file shows a toast through the handler (message -1), takes
                // status 6 and has its DAO row deleted instead of being marked failed.
                if(error instanceof FileNotFoundException) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = "请确认上传文件'" + upFile.getFileName() + "'是否存在";
                    msg.what = -1;
                    msg.sendToTarget();

                    upFile.statu = 6;
                    DaoFactory.getUploadDao().delete(upFile._id);
                }else{
                    DaoFactory.getUploadDao().updateStatuById(upFile._id, upFile.statu);
                }

                NotifyUtils.sendUploadFileBroadcast(UploadService.this, upFile, upFile.statu);
                // The worker is freed on every failure, so one bad file does not hold up the rest
                // of the queue.
                locker.unlock();


                CrashReport.postCatchedException(error);
            }

            @Override
            public void onCancel(UploadFile item, String tag) {
                // Canceling only frees the worker; status and DAO are left unchanged.
                locker.unlock();
            }
        });
        FileHttpRequestUtil.getInstance().start();

    }

    private MyHandler mHandler = new MyHandler(this);

    /**
     * A delay of 0 or less sends the message at once; a positive delay holds it for that many
     * milliseconds.
     */
    private void sendMessage(int what, int delay, UploadFile item) {
        Message msg = mHandler.obtainMessage();
        msg.obj = item;
        msg.what = what;
        if (delay > 0) {
            mHandler.sendMessageDelayed(msg, delay);
        } else {
            msg.sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {

        // 0 completes a quick upload, 1 starts a real transfer and -1 shows the text in msg.obj as
        // a toast.
        switch (msg.what) {
            case 0:
                onUploadSuccess((UploadFile)msg.obj);
                break;
            case 1:
                startTask((UploadFile) msg.obj);
                break;
            case -1:
                ToastUtil.toast(msg.obj + "");
                break;
        }
    }
}
