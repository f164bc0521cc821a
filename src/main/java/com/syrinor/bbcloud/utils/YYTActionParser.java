/*
 * Keeps the user's chosen desktop shortcuts as a comma-terminated list of action codes, such as
 * "1,2,", held in memory and saved in preferences under "desktop_actions". One lazily created
 * instance loads that string, or the default set when nothing is stored; checkAction toggles a
 * code and saves the result at once. getVisibleActions splits the string in stored order and turns
 * each code into a titled YYTAction, and getDrawableByAction supplies its icon.
 */
package com.syrinor.bbcloud.utils;

import android.text.TextUtils;

import com.syrinor.bbcloud.model.YYTAction;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

public class YYTActionParser {

    private static YYTActionParser instance;

    private YYTActionParser() {
        // mActions is still null here, so the stored value is always read.
        if (TextUtils.isEmpty(mActions)) {
            mActions = SpUtil.readString("desktop_actions", "");
        }
        // A fresh install (nothing stored) shows the defaults.
        if (TextUtils.isEmpty(mActions)) {
            initActions();
        }
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances with diverging mActions.
     */
    public static synchronized YYTActionParser getInstance() {
        if (instance == null) {
            instance = new YYTActionParser();
        }
        return instance;
    }

    /**
     * Codes 1 to 7 have icons; any other code gives 0.
     */
    public int getDrawableByAction(YYTAction action) {
        int ret = 0;
        switch (action.Action) {

            case 1:
                ret = R.drawable.icon_yyt_approval;
                break;
            case 2:
                ret = R.drawable.icon_yyt_review;
                break;
            case 3:
                ret = R.drawable.icon_yyt_personal;
                break;
            case 4:
                ret = R.drawable.icon_yyt_archive;
                break;
            case 5:
                ret = R.drawable.icon_yyt_space;
                break;
            case 6:
                ret = R.drawable.icon_yyt_recent;
                break;
            case 7:
                ret = R.drawable.icon_yyt_shortcut;
                break;
        }
        return ret;
    }

    /**
     * Every entry ends with a comma, which addAction, removeAction, isContains and
     * getVisibleActions all rely on.
     */
    private String mActions;

    private void addAction(int action) {
        String key = new StringBuilder().append(String.valueOf(action)).append(",").toString();
        // Appending puts newly enabled actions last, which sets their position in
        // getVisibleActions.
        mActions += key;
        SpUtil.saveString("desktop_actions", mActions);
    }

    private void removeAction(int action) {
        String key = new StringBuilder().append(String.valueOf(action)).append(",").toString();
        if (!TextUtils.isEmpty(mActions) && mActions.contains(key)) {
            mActions = mActions.replace(key, "");
            SpUtil.saveString("desktop_actions", mActions);
        }
    }

    /**
     * Toggles membership: a present code is removed, an absent one is added, and the change is
     * saved either way.
     */
    public void checkAction(int action) {
        if (isContains(action)) {
            removeAction(action);
        } else {
            addAction(action);
        }
    }

    public boolean isContains(int action) {
        String key = new StringBuilder().append(String.valueOf(action)).append(",").toString();
        return mActions != null && mActions.contains(key);
    }

    public List<YYTAction> getVisibleActions() {
        List<YYTAction> actions = new ArrayList<YYTAction>();
        if (!TextUtils.isEmpty(mActions)) {
            // Splitting on the terminating commas yields empty pieces, which the loop skips.
            String[] sActions = mActions.split(",");
            int len = sActions==null?0:sActions.length;
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    if (!TextUtils.isEmpty(sActions[i])) {
                        // A non-numeric piece makes parseInt throw; a code outside 1 to 7 adds a
                        // null entry.
                        actions.add(getYYTActionByAction(sActions[i]));
                    }
                }
                return actions;
            }
        }

        return actions;
    }

    /**
     * Appends to the current string instead of replacing it, and does not save, so the defaults
     * reach preferences only after the first toggle.
     */
    public void initActions() {
        mActions +="1,";
        mActions +="2,";
        mActions +="3,";
        mActions +="4,";
        mActions +="6,";
    }

    public YYTAction getYYTActionByAction(String action) {
        int iAction = Integer.parseInt(action);
        YYTAction yAction = null;
        switch (iAction) {

            case 1:
                yAction = new YYTAction(1, "审批");
                break;
            case 2:
                yAction = new YYTAction(2, "审阅");
                break;
            case 3:
                yAction = new YYTAction(3, "个人空间");
                break;
            case 4:
                yAction = new YYTAction(4, "归档空间");
                break;
            case 5:
                yAction = new YYTAction(5, "协作空间");
                break;
            case 6:
                yAction = new YYTAction(6, "最近使用");
                break;
            case 7:
                yAction = new YYTAction(7, "快捷目录");
                break;
        }
        return yAction;
    }
}
