package com.syrinor.bbcloud.adapter.listener;

/**
 * Told which security level SecurityDialog picked.
 */
public interface SecuritySelectListener {
	// TODO #7: the callback that receives the picked level
}
