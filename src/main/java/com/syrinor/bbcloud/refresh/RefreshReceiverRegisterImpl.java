package com.syrinor.bbcloud.refresh;

/**
 * Marks a screen whose lists refresh on request (MainActivity).
 */
public interface RefreshReceiverRegisterImpl {
}
