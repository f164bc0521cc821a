/*
 * Configures a generic title bar with back, add, menu and right-text (delete) buttons, a title and
 * a subtitle. Visibility is driven either by a bitmask in setIconVisible or by per-button setters.
 * Clicks are forwarded unchanged to one registered XTitleBarClickCallBack. A selector type field
 * records which label the right-hand button shows; setModel or updateSelectedType sets it, and
 * isTypeDel and isTypeNULL read it back. The view fields carry @Resize ids and are used but never
 * assigned in this class, so they must be populated before any setter runs.
 */
package com.syrinor.bbcloud.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.bbcloud.widget.impl.XTitleBarClickCallBack;
import com.syrinor.bbcloud.widget.impl.XTitleBarImpl;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.yyt.R;

public class XBaseTitleBar extends XTitleBarImpl implements View.OnClickListener {

    /**
     * Bit flags for setIconVisible, combined with |; for example BACK_VISIBLE | DEL_VISIBLE is 9.
     * NULL (0) hides every element the mask controls.
     */
    public static final int NULL = 0;
    public static final int BACK_VISIBLE = 1;
    public static final int ADD_VISIBLE = 1 << 1;
    public static final int MENU_VISIBLE = 1 << 2;
    public static final int DEL_VISIBLE = 1 << 3;
    public static final int SUB_TITLE_VISIBLE = 1 << 4;
    @Resize(id = R.id.llAdd,
            onClick = true)
    private View llAdd;
    @Resize(id = R.id.llMenu,
            onClick = true)
    protected View llMenu;
    @Resize(id = R.id.ivDropDown)
    private ImageView ivDropDown;
    @Resize(enable = true,
            id = R.id.ivBack)
    protected View ivBack;
    @Resize(enable = true,
            id = R.id.llBack,
            onClick = true)
    protected View llBack;
    @Resize(enable = true,
            id = R.id.tvBack,
            textEnable = true)
    protected TextView tvBack;
    @Resize(enable = true,
            id = R.id.llDel,
            onClick = true)
    protected View llDel;
    @Resize(enable = true,
            id = R.id.tvDel,
            textEnable = true)
    protected TextView tvDel;
    @Resize(enable = true,
            id = R.id.tvTitle,
            onClick = true,
            textEnable = true)
    protected TextView tvTitle;
    @Resize(enable = true,
            id = R.id.tvTitleDesp,
            textEnable = true)
    protected TextView tvSubTitle;

    /**
     * Single listener slot: addClickCallBack replaces any previous callback rather than adding to
     * it.
     */
    private XTitleBarClickCallBack mClickCallBack;

    /**
     * Stays -1 until setModel or updateSelectedType runs; values follow the -1/0/1/2 key above
     * updateSelectedType.
     */
    private int mSelectorType = -1;

    public void addClickCallBack(XTitleBarClickCallBack callBack) {
        mClickCallBack = callBack;
    }

    public XBaseTitleBar(Activity mContext, View layoutView) {
        super(mContext, layoutView);
    }

    public View getLayoutView() {
        return mBarView;
    }

    /**
     * 设置标题内容
     * 
     * @param str
     */
    public void setTitleText(String str) {
        // Titles longer than 13 characters are cut to the first 13 plus an ellipsis, so a
        // 20-character title becomes 16 characters. Null or empty text goes to setText unchanged.
        if (!TextUtils.isEmpty(str) && str.length() > 13) {
            str = str.substring(0, 13) + "...";
        }
        tvTitle.setText(str);
    }
    public void setSubTitle(String str) {
    	tvSubTitle.setText(str);
    }
    public void setDelText(String str) {
        tvDel.setText(str);
    }

    public void setBackText(String str) {
        tvBack.setText(str);
    }

    /**
     * 设置Bar按钮是否可选
     * 
     * @param mask
     */
    public void setIconVisible(int mask) {
        // A clear bit makes back, add and menu INVISIBLE, so they keep their space, while the
        // delete text and subtitle become GONE.
        llBack.setVisibility((mask & BACK_VISIBLE) == BACK_VISIBLE ? View.VISIBLE : View.INVISIBLE);
        llAdd.setVisibility((mask & ADD_VISIBLE) == ADD_VISIBLE ? View.VISIBLE : View.INVISIBLE);
        llMenu.setVisibility((mask & MENU_VISIBLE) == MENU_VISIBLE ? View.VISIBLE : View.INVISIBLE);
        llDel.setVisibility((mask & DEL_VISIBLE) == DEL_VISIBLE ? View.VISIBLE : View.GONE);
        tvSubTitle.setVisibility(((mask & SUB_TITLE_VISIBLE) == SUB_TITLE_VISIBLE ? View.VISIBLE
                : View.GONE));
        // Runs last so the delete button wins: with both ADD_VISIBLE and DEL_VISIBLE set (mask
        // 10), add first turns VISIBLE and is then forced GONE.
        llAdd.setVisibility(llDel.getVisibility() == View.VISIBLE ? View.GONE : llAdd
                .getVisibility());

    }

    /**
     * The boolean setters use GONE, unlike setIconVisible, which uses INVISIBLE for back, add and
     * menu.
     */
    public void setAddIconVisible(boolean isVisible) {
        llAdd.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setBackVisible(boolean isVisible) {
        llBack.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setMenuIconVisible(boolean isVisible) {
        llMenu.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setSubTitleVisible(boolean isVisile) {
        tvSubTitle.setVisibility(isVisile ? View.VISIBLE : View.GONE);
    }

    public void setRightTextVisible(boolean isVisible) {
        llDel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a raw View visibility constant, so callers can choose INVISIBLE, which the boolean
     * variant cannot.
     */
    public void setRightTextVisibility(int visibility) {
        llDel.setVisibility(visibility);
    }

    /**
     * Acts on ivBack only, whereas setBackVisible acts on the whole llBack group.
     */
    public void setBackIconVisible(boolean isVisible) {
        ivBack.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The argument goes to setBackgroundResource, so it must be a resource id, not a color value.
     */
    public void setBackground(int color) {
        getLayoutView().setBackgroundResource(color);
    }

    public void setMenuIcon(int resource) {
        ivDropDown.setImageResource(resource);
    }

    /**
     * Shows or removes the whole bar view, not a single button.
     */
    public void setVisibility(boolean visibility) {
        mBarView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * onclick事件回调
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Without a registered callback, clicks are ignored.
        if (mClickCallBack != null) {
            mClickCallBack.onCallBack(v);
        }
    }

    /**
     * 选择多个文件的选择模式
     * 
     * @param isSelectorModel
     */
    public void setModel(boolean isSelectorModel) {
        // Selector mode swaps the menu button for the right text button. The cancel label and type
        // 2 are set whether or not the mode is on; passing false shows the menu and hides llDel.
        llMenu.setVisibility(isSelectorModel ? View.GONE : View.VISIBLE);
        llDel.setVisibility(isSelectorModel ? View.VISIBLE : View.GONE);
        tvDel.setText("取消");
        mSelectorType = 2;
    }

    // -1: 隐藏, 0: 删除, 1: 恢复, 2: 取消
    public void updateSelectedType(int selectType) {
        // Only -1 hides the button and any other value shows it. Values outside 0 to 2 keep the
        // current label but are still stored as the type.
        llDel.setVisibility(selectType == -1 ? View.GONE : View.VISIBLE);
        switch (selectType) {
            case 0:
                tvDel.setText("删除");
                break;
            case 2:
                tvDel.setText("取消");
                break;
            case 1:
                tvDel.setText("恢复");
                break;
            default:
                break;
        }
        mSelectorType = selectType;
    }

    public boolean isTypeDel() {
        return mSelectorType == 0;
    }

    /**
     * True for type 2, the cancel label set by setModel or updateSelectedType(2).
     */
    public boolean isTypeNULL() {
        return mSelectorType == 2;
    }

}
