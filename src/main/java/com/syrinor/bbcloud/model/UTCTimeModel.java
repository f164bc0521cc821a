package com.syrinor.bbcloud.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A model whose server date comes as a UTC string; perfomConvert parses it into dateConverted
 * (Utils.convertResultUtcTime calls it on request results).
 */
public abstract class UTCTimeModel implements Serializable {

	public Date dateConverted;

	public UTCTimeModel() {
	}

	public abstract void perfomConvert();
}
