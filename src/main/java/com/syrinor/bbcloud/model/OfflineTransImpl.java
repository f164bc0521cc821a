package com.syrinor.bbcloud.model;

/**
 * An item that can be shown in the offline list.
 */
public interface OfflineTransImpl {

	OfflineFile getOffline();
}
