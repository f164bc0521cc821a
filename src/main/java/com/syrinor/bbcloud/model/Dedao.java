package com.syrinor.bbcloud.model;

/**
 * Data of the Dedao audio app's download database.
 */
public class Dedao {

	/**
	 * A course (source) of downloaded audio.
	 */
	public static class SourceInfo {
		public int sourceId;
		public String sourceName;

		public SourceInfo(int sourceId, String sourceName) {
			this.sourceId = sourceId;
			this.sourceName = sourceName;
		}
	}
}
