/*
 * Opens the local pwsaved.db and hands out a single cached DAO for the saved PWArticle rows.
 */
package com.fendavan.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The saved articles' database, opened through OpenHelperManager.
 */
public class PWDatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "pwsaved.db";
	private static final int DATABASE_VERSION = 1;
	private Dao<PWArticle, Integer> articleDao;

	public PWDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Creates the articles table from PWArticle's annotations on first open; the checked
			// exception is rethrown unchecked because this override cannot declare it.
			TableUtils.createTable(connectionSource, PWArticle.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	public Dao<PWArticle, Integer> getPWArticleDataDao() throws SQLException {
		// Built on the first call and reused, so repeated calls return the same DAO.
		if (articleDao == null) {
			articleDao = getDao(PWArticle.class);
		}
		return articleDao;
	}
}
