package com.syrinor.bbcloud.sync;

/**
 * Marks a screen that registers a SyncReceiver (MainIndexAct, MediaAct).
 */
public interface SyncReceiverRegisterImpl {
}
