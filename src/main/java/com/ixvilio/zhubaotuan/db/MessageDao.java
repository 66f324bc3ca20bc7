/*
 * Keeps messages in a single SQLite table through one shared instance for each application
 * context. findAll reads every row, newest first, into MessageBean objects. insertMessage adds a
 * row marked unread, updateRead marks a row read, and deleteMessage removes rows by id. DbHelper
 * creates the table on first open, at schema version 1.
 */
package com.ixvilio.zhubaotuan.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixvilio.zhubaotuan.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The pushed messages, kept on the phone. The row id is the message id.
 */
public class MessageDao {

	private static final String TABLE = "message";

	private static MessageDao sInstance;

	private final Context mContext;
	private final DbHelper mHelper;

	private MessageDao(Context context) {
		mContext = context;
		mHelper = new DbHelper(context);
	}

	/** One instance per application context. */
	public static synchronized MessageDao getsInstance(Context context) {
		Context app = context.getApplicationContext();
		// The static field holds the application context, not the caller's, so no activity is kept
		// alive through it.
		if (sInstance == null || sInstance.mContext != app) {
			sInstance = new MessageDao(app);
		}
		return sInstance;
	}

	/** All messages, newest first. */
	public List<MessageBean> findAll() {
		List<MessageBean> list = new ArrayList<MessageBean>();
		Cursor c = mHelper.getReadableDatabase().query(TABLE,
				new String[] {"id", "title", "content", "createTime", "isread"}, null, null, null, null, "id DESC");
		try {
			while (c.moveToNext()) {
				MessageBean bean = new MessageBean();
				// These column indexes follow the order of the projection array above, so a change
				// to that array must be matched here.
				bean.setId(c.getInt(0));
				bean.setTitle(c.getString(1));
				bean.setContent(c.getString(2));
				bean.setCreateTime(c.getString(3));
				bean.setIsread(c.getString(4));
				list.add(bean);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Stores the message under a new id, unread ("1"): MessageAdapter hides the unread dot only for "0". */
	public void insertMessage(MessageBean bean) {
		ContentValues values = new ContentValues();
		values.put("title", bean.getTitle());
		values.put("content", bean.getContent());
		values.put("createTime", bean.getCreateTime());
		values.put("isread", "1");
		// No id is put in the values, so SQLite assigns the next one and the bean's own id is
		// ignored.
		mHelper.getWritableDatabase().insert(TABLE, null, values);
	}

	/** Marks the message read ("0"). */
	public void updateRead(int id) {
		ContentValues values = new ContentValues();
		values.put("isread", "0");
		mHelper.getWritableDatabase().update(TABLE, values, "id = ?", new String[] {String.valueOf(id)});
	}

	public void deleteMessage(int[] ids) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		for (int id : ids) {
			// Each id gets its own delete. An id with no row deletes nothing, and an empty array
			// does nothing.
			db.delete(TABLE, "id = ?", new String[] {String.valueOf(id)});
		}
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			super(context, "zhubaotuan.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps SQLite from reusing the ids of deleted messages.
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, "
					+ "createTime TEXT, isread TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

}
