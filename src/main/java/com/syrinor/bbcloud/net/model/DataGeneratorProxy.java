package com.syrinor.bbcloud.net.model;

import com.android.volley.VolleyError;

/**
 * Receives what a NetDataGenerator loads.
 */
public interface DataGeneratorProxy {
	void onStart();

	void onResult(Object response);

	void onErrorResponse(VolleyError error);
}
