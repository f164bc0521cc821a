/*
 * Base adapter for add_links_list_item rows of share contacts, where each ShareContactor is shown
 * either as a group or as a user. bindData picks the display name and the head: groups get a fixed
 * group or department icon, and users get a loaded avatar or, without one, a text initial.
 * Subclasses add per-row actions through initAction, which runs last in each bind.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.model.Department;
import com.syrinor.bbcloud.model.DepartmentHalf;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

import java.util.List;

public abstract class AddLinksListAdapter extends
		XBaseAdapter<ShareContactor> {

	public AddLinksListAdapter(Context context, List<ShareContactor> datas) {
		super(context, datas);
	}
	
	public AddLinksListAdapter(Context context) {
	    this(context, null);
    }
	
	/**
	 * Joins FirstName and LastName with no space, a null part as empty. Falls back to Email when the
	 * result is empty. Returns an empty string when there is no User.
	 */
	String getUserName(ShareContactor item){
	    String ret = "";
	    if(item.User!=null){
	        ret = (item.User.FirstName == null ? "" : item.User.FirstName) + (item.User.LastName == null ? "" : item.User.LastName);
	        if(TextUtils.isEmpty(ret)){
	            ret = item.User.Email;
	        }
	    }
	    return ret;
	}

	@Override
	protected void bindData(ShareContactor item, int index,
			ViewModel vm) {
	    // A contactor counts as a group whenever Group is set, even if User is set as well.
	    boolean isGroup = item.Group != null; 
	    // A DepartmentHalf group shows its displayName; any other group shows Name.
	    String name = isGroup ? 
	            item.Group  instanceof DepartmentHalf ? ((DepartmentHalf)item.Group).displayName : item.Group.Name 
	            : getUserName(item);
	    vm.getViewForResTv(R.id.tvName).setText(name);
	    if(isGroup){
	        // Type 0 gives the group icon unless the group is a Department; every other case gets
	        // the department icon.
	        vm.getViewForResIv(R.id.ivHead).setImageResource(item.Group.Type == 0 && !(item.Group instanceof Department) 
	                ? R.drawable.icon_group : R.drawable.icon_department);
	        vm.getViewForResIv(R.id.ivHead).setVisibility(View.VISIBLE);
	        vm.getViewForResTv(R.id.tvHead).setVisibility(View.GONE);
	    }else if(item.User!=null){
	        boolean isAvatarUrlEmpty = TextUtils.isEmpty(item.User.AvatarUrl);
	        vm.getViewForResIv(R.id.ivHead).setVisibility(isAvatarUrlEmpty ? View.GONE : View.VISIBLE);
	        vm.getViewForResTv(R.id.tvHead).setVisibility(isAvatarUrlEmpty ? View.VISIBLE : View.GONE);
	        if(isAvatarUrlEmpty){
	            // The initial prefers FirstLetter, then the first character of the user name; for
	            // example, a null FirstName with LastName "Wu" gives "W". With no name at all, the
	            // name falls back to Email, so the initial is its first character, or empty if
	            // Email is empty.
	            String prefix = item.User.FirstLetter;
	            if(TextUtils.isEmpty(prefix)){
	                String userName = getUserName(item);
	                prefix = TextUtils.isEmpty(userName) ?"" : userName.substring(0,1);
	            }
	            vm.getViewForResTv(R.id.tvHead).setText(prefix);
	        }else{
	            ImageLoader.getInstance().displayImage(item.User.AvatarUrl, 
	                    vm.getViewForResIv(R.id.ivHead), ImageLoaderUtil.getHeadOption());
	        }
	    }
	    // Makes tvHead the opposite of ivHead. For rows with neither Group nor User, ivHead keeps
	    // the visibility from the view's previous bind, and tvHead follows it.
	    vm.getViewForResTv(R.id.tvHead).setVisibility(vm.getViewForResIv(R.id.ivHead).getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	    vm.getViewForResTv(R.id.tvNameIndex).setVisibility(View.GONE);
	    
	    initAction(item, index, vm);
	}
	
	/**
	 * Called at the end of every bindData with the same item, index and view model, after name and
	 * head are set.
	 */
	abstract void initAction(ShareContactor item, int index, ViewModel vm);

	@Override
	protected void initContentView(ViewModel vm) {
	    LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvNameIndex));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvHead));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
        LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvArray));
	}

	@Override
	protected int getLayout(int position) {
		return R.layout.add_links_list_item;
	}
}
