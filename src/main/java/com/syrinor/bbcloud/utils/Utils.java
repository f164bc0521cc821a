/*
 * Grab-bag of static helpers for a cloud-file Android client. It formats sizes and UTC timestamps,
 * launches system pickers, camera, cropper and dialer with fixed request codes, and turns picker
 * results into UploadFile lists. It also wipes local state (cache files, database tables,
 * preferences, sync folder), maps upload status codes to icons and text, and sizes upload
 * timeouts. The picker launchers and getFileListByIntentReq work as a pair: the activity's result
 * for request code 101 is fed back to getFileListByIntentReq.
 */
package com.syrinor.bbcloud.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.syrinor.bbcloud.dao.DaoFactory;
import com.syrinor.bbcloud.dao.FileDao;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.model.UTCTimeModel;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.lib.Applications;

import java.io.File;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class Utils {
    /**
     * Extension whitelist built lazily on the first isImageFile call and reused afterwards.
     */
    private static List<String> picExts = null;
    public static final long GB = 1024*1024*1024;
    public static final long MB = 1024*1024;
    public static final long KB = 1024;

    /**
     * Picks the largest binary unit the size reaches and keeps two decimals, with a trailing
     * space; e.g. 1536 gives "1.50 Kb " and 512 gives "512.00 bytes ".
     */
    public static String getFileSize(long size) {
        String display_size;
        if (size >= GB) {
            display_size = String.format("%.2f Gb ", (double) size / GB);
        } else if (size < GB && size >= MB) {
            display_size = String.format("%.2f Mb ", (double) size / MB);
        } else if (size < MB && size >= KB) {
            display_size = String.format("%.2f Kb ", (double) size / KB);
        } else {
            display_size = String.format("%.2f bytes ", (double) size);
        }
        return display_size;
    }

    /**
     * Shared instance used by getFormateDate; it formats in the device's default time zone.
     */
    private static final SimpleDateFormat SIMPLEDATE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static String getFormateDate(String utc){
        return SIMPLEDATE.format(UTC2Date(utc));
    }

    /**
     * Both dates are cut to midnight by a format/parse round trip, so only calendar days count;
     * the result is negative when bdate is earlier than smdate.
     */
    public static int daysBetween(Date smdate, Date bdate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Reassigns the parameters to the truncated dates; the caller's Date objects stay
        // unchanged.
        smdate = sdf.parse(sdf.format(smdate));
        bdate = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // Rounded, so a day that a clock change made 23 or 25 hours long still counts as one.
        long between_days = Math.round((time2 - time1) / (1000.0 * 3600 * 24));

        // Throws NumberFormatException if the day count does not fit in an int.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Reads fields from fixed character positions (year 0-3, month 5-6, day 8-9, hour 11-12,
     * minute 14-15, second 17-18), so the string needs one separator between fields and at least
     * 19 characters, or substring throws.
     */
    public static Date UTC2Date(String date) {
        String year = date.substring(0, 4);
        String month = date.substring(5, 7);

        String day = date.substring(8, 10);
        String hour = date.substring(11, 13);
        String minute = date.substring(14, 16);
        String second = date.substring(17, 19);
        // Calendar months are zero-based, hence the minus one.
        Calendar greeg = new GregorianCalendar(Integer.valueOf(year), Integer.valueOf(month) - 1,
                Integer.valueOf(day), Integer.valueOf(hour),
                Integer.valueOf(minute), Integer.valueOf(second));
        greeg.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
        return greeg.getTime();
    }

    /**
     * Zero means no time and gives an empty string; any other value is moved back eight hours and
     * then formatted in the device's default zone.
     */
    public static String getUTCTimeStr(long milliseconds) {
        String strDate = "";
        if (milliseconds != 0) {
            Date date = new Date(milliseconds - 8 * 60 * 60 * 1000);
            // Seven S letters zero-pad the millisecond value to seven digits, e.g. 123 ms becomes
            // "0000123".
            String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            strDate = sdf.format(date);
        }
        return strDate;
    }

    public static void startChooseFile(Activity act) {
        startChooseFile(act,"*/*");
    }

    /**
     * The words "download" and "record" aim the picker at a fixed directory; any other value is
     * used as the MIME type filter.
     */
    public static void startChooseFile(Activity act, String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if ("download".equals(type)) {
            Uri uri = Uri.fromFile(new File("/mnt/sdcard/download"));
            intent.setDataAndType(uri, "*/*");
        } else if ("record".equals(type)) {
            Uri uri = Uri.fromFile(new File("/sdcard/录音机里面"));
            intent.setDataAndType(uri, "*/*");
        } else {
            intent.setType(type);
        }

        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection exists only from API 18; the result then arrives as a clip list with
        // no data URI, which getFileListByIntentReq checks for.
        if (isSDKHigherJELLY_BEAN_MR2()) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            // Request code 101 is shared with startChoosePic, so both results reach the same
            // handler.
            act.startActivityForResult(
                    Intent.createChooser(intent, "选择需要上传的问题件"), 101);
        } catch (ActivityNotFoundException ex) {
            ToastUtil.toast("没有找到文件选择器");
        }
    }

    /**
     * Returns the target path at once because the camera result carries no path; the caller keeps
     * it to find the photo when request 102 comes back.
     */
    public static String startCamera(Activity act) {
        File file = new File(FileUtil.getTempCacheFilePath("png"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            act.startActivityForResult(intent, 102);
        } catch (ActivityNotFoundException ex) {
        }
        return (file == null) ? "" : file.getAbsolutePath();
    }

    public static void startTel(Context ctx, String tel) {
        Uri data = Uri.parse("tel:" + tel);
        Intent it = new Intent(Intent.ACTION_DIAL, data);
        ctx.startActivity(it);
    }

    public static void startSystemWeb(Context ctx, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        ctx.startActivity(intent);
    }

    public static void startRecorder(Activity act) {
        Intent intentFromRecord = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        try {
            act.startActivityForResult(intentFromRecord, 104);
        } catch (Exception e) {
        }
    }

    public static void startChoosePic(Activity ctx) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        ctx.startActivityForResult(intent, 101);
    }

    /**
     * The two public overloads choose between an explicit crop activity class and an implicit
     * action.
     */
    public static void startPhotoZoom(Activity act, Uri uri, Class corpClss) {
        startPhotoZoom(act, uri, corpClss, null);
    }

    public static void startPhotoZoom(Activity act, Uri uri, String action) {
        startPhotoZoom(act, uri, null, action);
    }

    private static void startPhotoZoom(Activity act, Uri uri, Class cls, String action) {
        Intent intent;
        // An empty action means the explicit class is used.
        if (TextUtils.isEmpty(action)) {
            intent = new Intent(act, cls);
        } else {
            intent = new Intent(action);
        }
        intent.setDataAndType(uri, "image/*");
        // Asks for a square 100x100 crop returned as bitmap data in the result extras under
        // request code 105.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        act.startActivityForResult(intent, 105);
    }

    /**
     * A list is processed in order until the first element that is not a UTCTimeModel, which ends
     * the loop; non-model objects and null are left alone.
     */
    public static void convertResultUtcTime(Object obj) {
        if (obj != null) {
            if (obj instanceof List) {
                for (Object sub_item : (List) obj) {
                    if (sub_item instanceof UTCTimeModel) {
                        convertObjectUtcTime(sub_item);
                    } else {
                        return;
                    }
                }
            } else {
                if (obj instanceof UTCTimeModel)
                    convertObjectUtcTime(obj);
            }
        }
    }

    private static void convertObjectUtcTime(Object obj) {
        UTCTimeModel entity = (UTCTimeModel) obj;
        entity.perfomConvert();
    }

    public static void startSendClipboard(Activity act, String value, boolean toastCopyMsg) {
        ClipboardManager clipboardManager = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(value);
        if(toastCopyMsg){
            ToastUtil.toast("已复制到粘贴板");
        }
    }

    /**
     * Compares the text after the last dot, uppercased, with the whitelist; e.g. "a.jpg" gives
     * "JPG" and matches; a path with no dot compares the whole path.
     */
    public static boolean isImageFile(String path) {
        boolean isImage;
        if (TextUtils.isEmpty(path)) {
            isImage = false;
        } else {
            if (picExts == null) {
                picExts = new ArrayList<String>();
                picExts.add("JPG");
                picExts.add("JPEG");
                picExts.add("GIF");
                picExts.add("PNG");
                picExts.add("BMP");
                picExts.add("WBMP");
            }
            String subfix = path.substring(path.lastIndexOf(".") + 1);
            isImage = picExts.contains(subfix.toUpperCase());
        }
        return isImage;
    }

    /**
     * Removes local state in this order: top-level cache files, database rows, preferences, the
     * recent-visit list, then the whole sync directory.
     */
    public static void cleanCache() {
        deleteFilesByDirectory(Applications.getmApp().getCacheDir().getAbsoluteFile());
        cleanDB();
        SpUtil.clean();
        LatestVisiteUtil.getInstance().clear();
        File file = new File(VirtualFilePathUtil.getSyncDir());
        cleanFileInFolder(file);
    }

    /**
     * Depth-first: files are deleted before their folder, since File.delete only removes empty
     * directories; the folder itself is deleted last.
     */
    public static void cleanFileInFolder(File folder) {
        if (folder != null && folder.isDirectory()) {
            File[] subs = folder.listFiles();
            int len = subs.length;
            for (int i = 0; i < len; i++) {
                if (subs[i].isDirectory()) {
                    cleanFileInFolder(subs[i]);
                } else {
                    subs[i].delete();
                }
            }
        }
        folder.delete();
    }

    /**
     * Empties the rows of each table but keeps the schema.
     */
    public static void cleanDB() {
        FileDao dao = DaoFactory.getFileDao();
        dao.executeSql("delete from tb_folder");
        dao.executeSql("delete from tb_file");
        dao.executeSql("delete from tb_rootfolder");
        dao.executeSql("delete from tb_syncinfo");
        dao.executeSql("delete from tb_user");
        dao.executeSql("delete from tb_upfile");
        dao.executeSql("delete from tb_message");
    }

    /**
     * Deletes only direct children; subdirectories that still hold files stay, since File.delete
     * fails on non-empty directories.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    /**
     * Each character is drawn independently and uniformly from the pool using SecureRandom; a
     * length of zero gives an empty string.
     */
    public static String getRandomPassword(int pwd_len) {
        String orgin = "abc,<def>78;ghi]_jklmnop!~qrs12tu56vwxyz03-|49[?";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pwd_len; i++) {
            int number = random.nextInt(orgin.length());
            sb.append(orgin.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Maps status 1, 0, -1 and 2 to the caller's success, waiting, failed and in-progress values;
     * any other status gives -1.
     */
    public static int getSTATU_IMG(int statu, int success, int faile, int waiting, int ing) {
        int ret = -1;
        switch (statu) {
            case 1:
                ret = success;
                break;
            case 0:
                ret = waiting;
                break;
            case -1:
                ret = faile;
                break;
            case 2:
                ret = ing;
                break;
        }
        return ret;
    }

    /**
     * Same status codes as getSTATU_IMG; unknown codes give an empty string.
     */
    public static String getSTATU_TXT(int statu) {
        String ret = "";
        switch (statu) {
            case 1:
                ret = "上传成功";
                break;
            case 0:
                ret = "等待上传";
                break;
            case -1:
                ret = "上传失败";
                break;
            case 2:
                ret = "正在上传";
                break;
        }
        return ret;
    }
    /**
     * Builds a "type_id," token, e.g. type 3 and id 12 give "3_12,"; the trailing comma ends the
     * token so it can be searched for in a concatenated list.
     */
    public static String getSyncIdMap(int id, int type) {
        return new StringBuilder(String.valueOf(type)).append("_").append(id).append(",").toString();
    }

    public static boolean containsSyncId(String idMaps, int id, int type) {
        String idMap = getSyncIdMap(id, type);
        return idMaps.contains(idMap);
    }

    /**
     * Local session state is cleared even when act is null; only the navigation to the login
     * screen is skipped.
     */
    public static void go2Login(Context act, Class<?> loginCls, boolean withClearUserInfo, boolean withErrorToast) {
        if (withClearUserInfo) {
            UserInfoManager.clearUser();
        }
        if(withErrorToast){
            ToastUtil.toast("登录过期，请重新登录!");
        }
        NotifyUtils.cancelNotify();
        TokenManager.getInstance().clearToken();
        if(act!=null){
            Intent intent = new Intent(act, loginCls);
            // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to screens
            // that needed the old session.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(intent);
        }
    }

    public static boolean isSDKHigherJELLY_BEAN_MR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static void verb(Context mContext) {
        Vibrator vibrator = (Vibrator) mContext
                .getSystemService(Context.VIBRATOR_SERVICE);
        // The first value is a delay before starting, then the values alternate on and off in
        // milliseconds; repeat -1 plays the pattern once.
        long[] patten = {20, 500, 200, 500};// 停止 开启 停止 开启
        vibrator.vibrate(patten, -1);
    }

    public static boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Assumed upload speed in KB per second used to estimate how long an upload takes.
     */
    private static final long KB_PER_SECOND = 8;
    private static final long MIN_TIME_OUT = 30;//单位：秒，最小为30秒
    private static final long MAX_TIME_OUT = 3600;//单位：秒，最大为3600秒

    /**
     * Bytes become KB, then seconds at 8 KB/s, clamped to 30..3600 and returned in ms; e.g. 10 MB
     * gives 1280 s = 1,280,000 ms, and 100 KB gives 12 s, raised to 30,000 ms.
     */
    public static long getUploadTimeOutByFileSize(long fileSize) {
        long ret = Math.min(Math.max(fileSize / KB / KB_PER_SECOND, MIN_TIME_OUT), MAX_TIME_OUT);

        return ret * 1000;
    }

    public static void gotoHome() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Applications.getmApp().startActivity(intent);
    }

    /**
     * The Handler is tied to the calling thread's Looper, so this must run on a thread that has
     * one; after five seconds it shows the home screen and then kills this process.
     */
    public static void exit() {
        new Handler() {
            public void handleMessage(Message msg) {
                gotoHome();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }.sendEmptyMessageDelayed(0, 5000);

    }

    /**
     * Any lookup failure falls back to "1.0".
     */
    public static String getVersion(Context ctx) {
        String versionName;
        try {
            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(ctx.getPackageName(),
                    0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "1.0";
        }
        return versionName;
    }

    /**
     * Handles the picker result in three ways: a "mutiple_choose" action with a serialized path
     * list, a multi-select clip result with no data URI on API 18+, or a single data URI resolved
     * to a path.
     */
    public static List<UploadFile> getFileListByIntentReq(Activity act, Intent data, Space space, ZCYXFolder folder){
        List<UploadFile> ret = new ArrayList<UploadFile>();
        Uri uri = data.getData();
        if ("mutiple_choose".equals(data.getStringExtra("action"))) {
            List<String> sPaths = (ArrayList<String>) data.getSerializableExtra("list_datas");
            if (!Utils.isListEmpty(sPaths)) {
                ret = FileUtil.getUploads(act, sPaths, folder.TreeId,
                        folder.FolderId, space.SpaceId);
            }
        } else if (Utils.isSDKHigherJELLY_BEAN_MR2() && data.getData() == null) {
            ret = FileUtil.getUploads(act, data, folder.TreeId, folder.FolderId, space.SpaceId);
        } else {
            String path = FileUtil.getPath(act, uri);
            ret.add(new UploadFile(path, folder.TreeId, folder.FolderId,
                    FileUtil.getFileNameWithOutSubfix(path), space.SpaceId));
        }
        return ret;
    }
}
