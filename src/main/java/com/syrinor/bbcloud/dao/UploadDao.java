package com.syrinor.bbcloud.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.syrinor.bbcloud.model.UploadFile;

import java.util.List;

/**
 * Uploads kept in tb_upfile. statu: 0 waiting, 1 success, 2 uploading, -1 failed, 6 file missing.
 */
public class UploadDao {

	private RuntimeExceptionDao<UploadFile, Integer> dao() {
		return DaoFactory.dao(UploadFile.class);
	}

	/**
	 * Inserts a new item (its _id is set) or updates a stored one.
	 */
	public void save(UploadFile file) {
		dao().createOrUpdate(file);
	}

	public void setAllUnSuccess2Waiting() {
		dao().updateRaw("update tb_upfile set statu = ? where statu <> ?", "0", "1");
	}

	public void setAllUnSuccess2Fail() {
		dao().updateRaw("update tb_upfile set statu = ? where statu <> ?", "-1", "1");
	}

	public List<UploadFile> getAll() {
		return dao().queryForAll();
	}

	public List<UploadFile> getAllWaitingItem() {
		return dao().queryForEq("statu", 0);
	}

	public long getChunckSize(int id) {
		UploadFile file = dao().queryForId(id);
		return file == null ? 0 : file.chunckSize;
	}

	public void delete(int id) {
		dao().deleteById(id);
	}

	public void deleteAll() {
		dao().executeRawNoArgs("delete from tb_upfile");
	}

	/**
	 * true deletes the finished items, false all the others.
	 */
	public void deleteAllByIsSuccess(boolean isSuccess) {
		dao().executeRaw(isSuccess ? "delete from tb_upfile where statu = ?"
				: "delete from tb_upfile where statu <> ?", "1");
	}

	public void updateStatuById(int id, int statu) {
		dao().updateRaw("update tb_upfile set statu = ? where _id = ?", String.valueOf(statu),
				String.valueOf(id));
	}

	public void updateChunckSize(int id, long chunckSize) {
		dao().updateRaw("update tb_upfile set chunckSize = ? where _id = ?", String.valueOf(chunckSize),
				String.valueOf(id));
	}
}
