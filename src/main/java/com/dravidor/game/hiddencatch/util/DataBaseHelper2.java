/*
 * Keeps one SQLiteOpenHelper for the whole process. On a device with no database file, the first
 * getDatabase call makes SQLiteOpenHelper call onCreate, which runs the asset script one line at a
 * time.
 */
package com.dravidor.game.hiddencatch.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The game database. On first use it is built from the SQL text that ships in assets, one
 * statement per line.
 */
public class DataBaseHelper2 extends SQLiteOpenHelper {
	static final String SQLFILENAME = "hiddencatch.sql";
	static DataBaseHelper2 instance;
	Context context;

	DataBaseHelper2(Context context, String name) {
		super(context, name, null, 1);
		this.context = context;
	}

	public static DataBaseHelper2 getInstance(Context context, String name) {
		// The helper is built on the application context, so the kept instance holds no activity.
		// The name from the first call is used for every later call.
		if (instance == null) instance = new DataBaseHelper2(context.getApplicationContext(), name);
		return instance;
	}

	public SQLiteDatabase getDatabase() {
		return getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try (InputStream in = context.getAssets().open(SQLFILENAME)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			// Blank lines are skipped, and each remaining line is run on its own, so a statement
			// spread over two lines would run as two broken halves.
			for (String sql : out.toString("UTF-8").split("\n")) {
				if (sql.trim().length() > 0) db.execSQL(sql);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
