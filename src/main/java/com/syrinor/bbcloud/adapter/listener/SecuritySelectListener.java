package com.syrinor.bbcloud.adapter.listener;

import com.syrinor.bbcloud.model.ZCYXFile;

/**
 * Told which security level SecurityDialog picked.
 */
public interface SecuritySelectListener {
	/**
	 * level is null for 取消密级.
	 */
	public void onSecuritySelected(ZCYXFile.FileSecurityLevel level);
}
