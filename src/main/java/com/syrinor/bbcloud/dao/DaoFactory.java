/*
 * Owns one ORMLite helper for bbcloud.db and hands out shared DAO objects. The DAO classes reach
 * their tables through the package-private dao(Class), which reads the helper set by init. Each
 * getter builds its DAO once and returns the same instance afterwards, guarded by the class lock.
 * When the file is new the helper creates every listed table; on a version change it drops and
 * recreates them all, which loses stored rows.
 */
package com.syrinor.bbcloud.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.syrinor.bbcloud.model.OfflineFile;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.model.UserInfo;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.model.ZCYXMessage;

import java.sql.SQLException;

/**
 * The app's ORMLite database. init(Context) must run first (Applications.onCreate calls it).
 */
public class DaoFactory {

	/**
	 * A model's table exists only if its class is listed here, because onCreate and onUpgrade both
	 * walk this list in order.
	 */
	private static final Class<?>[] TABLES = {ZCYXFile.class, ZCYXFolder.class, RootFolder.class,
			OfflineFile.class, UserInfo.class, UploadFile.class, ZCYXMessage.class};

	private static DbHelper sHelper;
	private static FileDao sFileDao;
	private static UploadDao sUploadDao;
	private static MessageDao sMessageDao;
	private static SyncDao sSyncDao;

	public static synchronized void init(Context context) {
		// The application context keeps the helper from holding an activity; calling init again
		// replaces the helper.
		sHelper = new DbHelper(context.getApplicationContext());
	}

	static <T> RuntimeExceptionDao<T, Integer> dao(Class<T> cls) {
		return sHelper.getRuntimeExceptionDao(cls);
	}

	public static synchronized FileDao getFileDao() {
		if (sFileDao == null) {
			sFileDao = new FileDao();
		}
		return sFileDao;
	}

	public static synchronized UploadDao getUploadDao() {
		if (sUploadDao == null) {
			sUploadDao = new UploadDao();
		}
		return sUploadDao;
	}

	public static synchronized MessageDao getMessageDao() {
		if (sMessageDao == null) {
			sMessageDao = new MessageDao();
		}
		return sMessageDao;
	}

	public static synchronized SyncDao getSyncDao() {
		if (sSyncDao == null) {
			sSyncDao = new SyncDao();
		}
		return sSyncDao;
	}

	private static class DbHelper extends OrmLiteSqliteOpenHelper {

		DbHelper(Context context) {
			// Raising this version number triggers onUpgrade, which clears all data.
			super(context, "bbcloud.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
			try {
				for (Class<?> cls : TABLES) {
					TableUtils.createTable(cs, cls);
				}
			} catch (SQLException e) {
				// SQLException is wrapped because these callbacks can't throw checked exceptions.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, ConnectionSource cs, int oldVersion, int newVersion) {
			try {
				for (Class<?> cls : TABLES) {
					// Passing true ignores errors, such as a table that doesn't exist yet.
					TableUtils.dropTable(cs, cls, true);
				}
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			onCreate(db, cs);
		}
	}
}
