package com.syrinor.bbcloud.model;

import java.io.Serializable;

/**
 * The picture of a space.
 */
public class SpaceIcon implements Serializable {
	public int Id;
	public String FileUrl;
}
