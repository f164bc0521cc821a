/*
 * Picks the drawable id for a list row. A folder's icon comes from its variant index. A file's
 * icon comes from its lowercased extension, looked up in nine lists, with a generic icon when no
 * list matches.
 */
package com.syrinor.bbcloud.utils;

import com.syrinor.yyt.R;

import java.util.Arrays;
import java.util.List;

/**
 * Icon of a list row. "dir" with a folder variant: 0 own, 1 shared/not own, 2 shared/own, 3 not
 * own, 4 parent-shared/not own, 5 parent-shared/own. Any other name is a file, whose extension
 * decides (the type argument is not used for files).
 */
public class FileDrawbleParse {
	/**
	 * The array index is the folder variant number, so the order has to match the variant
	 * numbering.
	 */
	private static final int[] FOLDERS = {R.drawable.list_folder1, R.drawable.list_folder_share_other,
			R.drawable.list_folder2, R.drawable.list_folder_other, R.drawable.list_folder_pshare_other,
			R.drawable.list_folder_pshare};

	private static final List<String> DOC = Arrays.asList("doc", "docx", "wps", "rtf");
	private static final List<String> XLS = Arrays.asList("xls", "xlsx", "et", "csv");
	private static final List<String> PPT = Arrays.asList("ppt", "pptx", "dps");
	private static final List<String> PDF = Arrays.asList("pdf");
	private static final List<String> TXT = Arrays.asList("txt", "log", "xml", "json", "md");
	private static final List<String> IMG = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "wbmp", "webp");
	private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma");
	private static final List<String> VIDEO = Arrays.asList("mp4", "avi", "mov", "mkv", "flv", "3gp", "rm", "rmvb", "wmv");
	private static final List<String> ZIP = Arrays.asList("zip", "rar", "7z", "tar", "gz");

	public static int getResByName(String name, int type) {
		if ("dir".equals(name)) {
			// A variant out of range, such as -1 or 6, falls back to the own-folder icon.
			return type >= 0 && type < FOLDERS.length ? FOLDERS[type] : R.drawable.list_folder1;
		}
		// Dots are removed from whatever getSubfix returns and the case is lowered, so ".DOCX"
		// becomes "docx". A null name gives "", which matches no list.
		String ext = name == null ? "" : FileUtil.getSubfix(name).replace(".", "").toLowerCase();
		int ret = R.drawable.file_icon_other;
		// No extension appears in two lists, so the order of these checks does not change the
		// result.
		if (DOC.contains(ext)) {
			ret = R.drawable.file_icon_doc;
		} else if (XLS.contains(ext)) {
			ret = R.drawable.file_icon_xls;
		} else if (PPT.contains(ext)) {
			ret = R.drawable.file_icon_ppt;
		} else if (PDF.contains(ext)) {
			ret = R.drawable.file_icon_pdf;
		} else if (TXT.contains(ext)) {
			ret = R.drawable.file_icon_txt;
		} else if (IMG.contains(ext)) {
			ret = R.drawable.file_icon_img;
		} else if (AUDIO.contains(ext)) {
			ret = R.drawable.file_icon_audio;
		} else if (VIDEO.contains(ext)) {
			ret = R.drawable.file_icon_video;
		} else if (ZIP.contains(ext)) {
			ret = R.drawable.file_icon_zip;
		}
		return ret;
	}
}
