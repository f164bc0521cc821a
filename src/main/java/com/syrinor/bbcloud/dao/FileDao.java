package com.syrinor.bbcloud.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.syrinor.bbcloud.model.ZCYXFile;

import java.util.List;

/**
 * Files kept in tb_file, plus raw statements on the database.
 */
public class FileDao {

	private RuntimeExceptionDao<ZCYXFile, Integer> dao() {
		return DaoFactory.dao(ZCYXFile.class);
	}

	public void executeSql(String sql) {
		dao().executeRawNoArgs(sql);
	}

	public ZCYXFile getByFileId(int fileId) {
		List<ZCYXFile> files = dao().queryForEq("FileId", fileId);
		return files.isEmpty() ? null : files.get(0);
	}

	public void update(ZCYXFile file) {
		dao().update(file);
	}

	/**
	 * Adds the file, or replaces the row of the same FileId.
	 */
	public void save(ZCYXFile file) {
		ZCYXFile old = getByFileId(file.FileId);
		if (old != null) {
			file._id = old._id;
		}
		dao().createOrUpdate(file);
	}

	public void delete(ZCYXFile file) {
		ZCYXFile old = getByFileId(file.FileId);
		if (old != null) {
			dao().delete(old);
		}
	}
}
