package com.syrinor.bbcloud.model;

import java.util.List;

/**
 * The company's customization (/api/companysettings/customization).
 */
public class CustomizationInfos {
	public String CustomizationCode;
	public MobileCustomization MobileCustomization;
	/**
	 * Extra message filters of the messages tab.
	 */
	public List<MsgOption> MsgOptions;

	public static class MobileCustomization {
		/**
		 * Address of the package with the customization's local pages.
		 */
		public String DownloadUrl;
	}

	public static class MsgOption {
		public String Text;
		public int Type;
	}
}
