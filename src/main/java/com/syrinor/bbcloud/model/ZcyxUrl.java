package com.syrinor.bbcloud.model;

import java.util.List;

/**
 * Storage addresses for an upload: plain and video (VOD) ones.
 */
public class ZcyxUrl {
	public List<String> Urls;
	public List<String> VodUrls;
}
