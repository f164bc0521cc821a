/*
 * Lists comments on a package, each with the author's avatar, a coloured name plus update time,
 * the text, and a delete control. Tapping the delete control reads the row position stored on that
 * view and looks the comment up in the current data. The comment is then passed to the
 * RemoveCommentListener, which decides what removing it means.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.model.PackageComment;
import com.syrinor.bbcloud.utils.DateUtil;
import com.syrinor.bbcloud.utils.Utils;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;
import com.syrinor.yyt.R;

public class PackageCommentAdapter extends XBaseAdapter<PackageComment> implements View.OnClickListener{

	private RemoveCommentListener mRemoveListener;
	
	public interface RemoveCommentListener{
		public void onRemove(PackageComment comment);
	}
	
	public PackageCommentAdapter(Context context) {
		super(context);
	}

	public void setRemoveCommentListener(RemoveCommentListener listener){
		this.mRemoveListener = listener;
	}
	
	@Override
	protected void bindData(PackageComment item, int position,
			XBaseAdapter.ViewModel vm) {
		
		// The avatar is loaded only when there is a user with a non-empty URL. Otherwise the
		// default head image is set, so a recycled row does not keep another user's picture.
		if(item.User != null && !TextUtils.isEmpty(item.User.AvatarUrl)){
			ImageLoader.getInstance()
				.displayImage(item.User.AvatarUrl, vm.getViewForResIv(R.id.ivUserHead));
		} else {
			vm.getViewForResIv(R.id.ivUserHead).setImageResource(R.drawable.default_head);
		}
		if(item.User!= null){
			// The nickname is wrapped in a font tag that Html.fromHtml turns into colour. It is
			// followed by two spaces and the update time converted from UTC.
			String title = "<font color='#73CB75'>" + item.User.NickName +"</font>  "
					+ DateUtil.date2Y_M_d_H_m(Utils.UTC2Date(item.DateUpdate));
			vm.getViewForResTv(R.id.tvName).setText(Html.fromHtml(title));
		}
		vm.getViewForResTv(R.id.tvContent).setText(item.Content);
		
		boolean isSelfComment = false;
				
		if(item.User != null){
			isSelfComment = UserInfoManager.isSelf(item.User.UserId);
		}
		// delete is offered on every comment, whoever wrote it
		isSelfComment = true;
		if(isSelfComment){
			vm.getViewForResTv(R.id.tvDel).setOnClickListener(this);
		}
		// The tag key is the delete view's own id. That matches dispatchRemoveAction, which reads
		// the tag back with v.getId().
		vm.getViewForResTv(R.id.tvDel).setTag(R.id.tvDel, position);
	}

	@Override
	protected void initContentView(XBaseAdapter.ViewModel vm) {
		super.initContentView(vm);
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvContent));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvDel));
	}
	
	@Override
	protected int getLayout(int position) {
		return R.layout.package_comment_item;
	}
	
	private void dispatchRemoveAction(View v){
		// The position is resolved against the data as it is now, so the list should not have
		// shifted since this row was bound. With no listener set the tap is ignored.
		int position = (Integer)v.getTag(v.getId());
		PackageComment comment = getDatas().get(position);
		if( mRemoveListener != null){
			mRemoveListener.onRemove(comment);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tvDel:
			dispatchRemoveAction(v);
			break;
		}
		
	}
}
