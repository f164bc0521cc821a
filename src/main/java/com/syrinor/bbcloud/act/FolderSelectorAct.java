package com.syrinor.bbcloud.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrinor.bbcloud.adapter.SpaceAdapter;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.yyt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a target folder: first a space, then its folders. The result (RESULT_OK) carries
 * "tree_id", "folder_id", "title", "is_root" and "can_edit".
 */
public class FolderSelectorAct extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.h5_list_screen);
		((TextView) findViewById(R.id.tvH5Title)).setText("选择文件夹");
		findViewById(R.id.tvH5Back).setOnClickListener(this);
		ListView lvList = (ListView) findViewById(R.id.lvH5List);
		lvList.setEmptyView(findViewById(R.id.tvH5Empty));
		List<Space> spaces = new ArrayList<Space>();
		spaces.add(Space.getPersonalSpaceInstance());
		// TODO #7: the user's other spaces (/api/Space/{userId}/List).
		lvList.setAdapter(new SpaceAdapter(this, spaces, true));
		lvList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// TODO #7: list the space's root folders, then their folders; the chosen one goes to
		// onSelected.
	}

	private void onSelected(int treeId, int folderId, String title, boolean isRoot, boolean canEdit) {
		Intent data = new Intent();
		data.putExtra("tree_id", treeId);
		data.putExtra("folder_id", folderId);
		data.putExtra("title", title);
		data.putExtra("is_root", isRoot);
		data.putExtra("can_edit", canEdit);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
