/*
 * Holds an ad's file address and the address of its thumbnail.
 */
package com.syrinor.bbcloud.model;

/**广告实体
 */
public class Ad {
	public String FileUrl;
	public String ImageUrl;//缩略图的地址
}
