/*
 * Keeps the SDK's stored accounts and its per-segment server config in one SQLite file behind a
 * single shared helper. getInsatnce builds the helper once; the first database open runs onCreate,
 * which creates all four tables, and tableIsExist can create a missing one later. The static
 * select_defaultunionConfig_allvalue reads through that shared instance, so getInsatnce must be
 * called before it. The update methods only change rows that already exist, so an account must
 * first be inserted.
 */
package com.galdeno;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The SDK's SQLite store: the stored accounts (TABLE_NAME_LEMON_ACCOUNT: every account used here;
 * TABLE_NAME_LEMON_ACCOUNTTWICE: the last one; TABLE_NAME_ACCOUNT), columns type, nick, account, pwd,
 * user_id; and the server config per segment and channel (TABLE_NAME_TALRALIO, value number1).
 * The is-have checks answer true when there is no such row.
 */
public class TalsaRenDBHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME_ACCOUNT = "TABLE_NAME_ACCOUNT";
	public static final String TABLE_NAME_LEMON_ACCOUNT = "TABLE_NAME_LEMON_ACCOUNT";
	public static final String TABLE_NAME_LEMON_ACCOUNTTWICE = "TABLE_NAME_LEMON_ACCOUNTTWICE";
	public static final String TABLE_NAME_TALRALIO = "TABLE_NAME_TALRALIO";

	/**
	 * select_lemonaccountTwiceNick reads columns 0 to 3 by position, so type, nick, account and
	 * pwd must stay first in this order.
	 */
	private static final String[] ACCOUNT_COLUMNS = {"type", "nick", "account", "pwd", "user_id"};

	private static TalsaRenDBHelper instance;

	private TalsaRenDBHelper(Context context) {
		// Schema version 1; because onUpgrade does nothing, raising the version leaves existing
		// tables as they are.
		super(context, "talsaren.db", null, 1);
	}

	public static synchronized TalsaRenDBHelper getInsatnce(Context context) {
		if (instance == null) {
			// The application context is kept so the shared instance does not hold the Activity it
			// was first asked from; contexts passed on later calls are ignored.
			instance = new TalsaRenDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : new String[] {TABLE_NAME_ACCOUNT, TABLE_NAME_LEMON_ACCOUNT, TABLE_NAME_LEMON_ACCOUNTTWICE,
				TABLE_NAME_TALRALIO}) {
			// IF NOT EXISTS lets each statement pass when the table is already there.
			db.execSQL(createSql(table));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String createSql(String table) {
		if (TABLE_NAME_TALRALIO.equals(table)) {
			return "CREATE TABLE IF NOT EXISTS " + table
					+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, segment TEXT, channel TEXT, number1 TEXT)";
		}
		return "CREATE TABLE IF NOT EXISTS " + table
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, nick TEXT, account TEXT, pwd TEXT, user_id TEXT)";
	}

	/** Whether the table is there; a missing one is created. */
	public boolean tableIsExist(String table) {
		// Returns the state before creation: the first call on a missing table answers false even
		// though the table now exists, and the next call answers true.
		boolean exists = tableIsExistNotCreateTable(table);
		if (!exists) {
			getWritableDatabase().execSQL(createSql(table));
		}
		return exists;
	}

	public boolean tableIsExistNotCreateTable(String table) {
		Cursor c = getReadableDatabase().rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
				new String[] {table});
		try {
			// count(*) always gives one row, so the answer rests on the count being above zero.
			return c.moveToFirst() && c.getInt(0) > 0;
		} finally {
			c.close();
		}
	}

	/**
	 * For example, isHaveLemonColumn("42") answers true on an empty table and false after an
	 * insert with user id 42.
	 */
	private boolean noRow(String table, String where, String... args) {
		Cursor c = getReadableDatabase().query(table, null, where, args, null, null, null);
		try {
			return c.getCount() == 0;
		} finally {
			c.close();
		}
	}

	// ---- server config ----

	public boolean isHaveColumn(String segment, String channel) {
		return noRow(TABLE_NAME_TALRALIO, "segment = ? AND channel = ?", segment, channel);
	}

	public void insert_defaultunionConfig(String segment, String channel, String number1) {
		ContentValues values = new ContentValues();
		values.put("segment", segment);
		values.put("channel", channel);
		values.put("number1", number1);
		SQLiteDatabase db = getWritableDatabase();
		// Updates first and inserts only when no row matched, so a segment and channel pair keeps
		// a single row; if several rows already match, all are overwritten.
		if (db.update(TABLE_NAME_TALRALIO, values, "segment = ? AND channel = ?", new String[] {segment, channel}) == 0) {
			db.insert(TABLE_NAME_TALRALIO, null, values);
		}
	}

	public static HashMap<String, String> select_defaultunionConfig_allvalue(String segment, String channel) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Reads through the static instance field; no match gives an empty map rather than null.
		Cursor c = instance.getReadableDatabase().query(TABLE_NAME_TALRALIO, null, "segment = ? AND channel = ?",
				new String[] {segment, channel}, null, null, null);
		try {
			if (c.moveToFirst()) {
				map.put("segment", c.getString(c.getColumnIndex("segment")));
				map.put("channel", c.getString(c.getColumnIndex("channel")));
				map.put("number1", c.getString(c.getColumnIndex("number1")));
			}
		} finally {
			c.close();
		}
		return map;
	}

	// ---- accounts ----

	private static ContentValues account(String type, String nick, String account, String pwd, String userId) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("nick", nick);
		values.put("account", account);
		values.put("pwd", pwd);
		values.put("user_id", userId);
		return values;
	}

	public boolean isHaveLemonColumn(String userId) {
		return noRow(TABLE_NAME_LEMON_ACCOUNT, "user_id = ?", userId);
	}

	public boolean isHaveLemonColumnTypeGuest(String type) {
		return noRow(TABLE_NAME_LEMON_ACCOUNT, "type = ?", type);
	}

	public void insert_lemonaccount_pwd(String type, String nick, String account, String pwd, String userId) {
		// The schema has no unique key, so inserting the same user id again adds a second row.
		getWritableDatabase().insert(TABLE_NAME_LEMON_ACCOUNT, null, account(type, nick, account, pwd, userId));
	}

	public void insert_lemonaccount_pwdTwice(String type, String nick, String account, String pwd, String userId) {
		getWritableDatabase().insert(TABLE_NAME_LEMON_ACCOUNTTWICE, null, account(type, nick, account, pwd, userId));
	}

	public void updateLemonData(String type, String nick, String account, String pwd, String userId) {
		getWritableDatabase().update(TABLE_NAME_LEMON_ACCOUNT, account(type, nick, account, pwd, userId), "user_id = ?",
				new String[] {userId});
	}

	// 游客账号那一行换成新的账号
	public void updateLemonDataGuest(String type, String nick, String account, String pwd, String userId) {
		// Matches the row whose type is guest, whatever type is passed, and writes the new type
		// into it; with no guest row nothing changes.
		getWritableDatabase().update(TABLE_NAME_LEMON_ACCOUNT, account(type, nick, account, pwd, userId), "type = ?",
				new String[] {"guest"});
	}

	// 只保存最后登录的账号
	public void updateLemonDataTwice(String type, String nick, String account, String pwd, String userId) {
		// With no where clause every row is overwritten; on an empty table nothing is written, so
		// a row must first come from insert_lemonaccount_pwdTwice.
		getWritableDatabase().update(TABLE_NAME_LEMON_ACCOUNTTWICE, account(type, nick, account, pwd, userId), null, null);
	}

	public Cursor select_lemonaccount() {
		// Oldest first by _id; the caller owns the cursor and must close it.
		return getReadableDatabase().query(TABLE_NAME_LEMON_ACCOUNT, ACCOUNT_COLUMNS, null, null, null, null, "_id");
	}

	public Cursor select_lemonaccount_Cursor() {
		return select_lemonaccount();
	}

	public Cursor select_lemonaccountTwice() {
		return getReadableDatabase().query(TABLE_NAME_LEMON_ACCOUNTTWICE, ACCOUNT_COLUMNS, null, null, null, null, "_id");
	}

	public Cursor select_lemonaccountTwice_Cursor() {
		return select_lemonaccountTwice();
	}

	/** The last account: keys type, nick, name (the account) and pwd. */
	public HashMap<String, String> select_lemonaccountTwiceNick() {
		HashMap<String, String> map = new HashMap<String, String>();
		Cursor c = select_lemonaccountTwice();
		try {
			// The last row by _id is the most recent insert; user_id is not copied into the map,
			// and an empty table gives an empty map.
			if (c.moveToLast()) {
				map.put("type", c.getString(0));
				map.put("nick", c.getString(1));
				map.put("name", c.getString(2));
				map.put("pwd", c.getString(3));
			}
		} finally {
			c.close();
		}
		return map;
	}

	public void delete_lemonaccount() {
		// Removes every row but keeps the table.
		getWritableDatabase().delete(TABLE_NAME_LEMON_ACCOUNT, null, null);
	}

	public void delete_lemonaccountTwice() {
		getWritableDatabase().delete(TABLE_NAME_LEMON_ACCOUNTTWICE, null, null);
	}

	// 删除一个账号（下拉列表）
	public void delete_lemonaccountOne(String userId) {
		getWritableDatabase().delete(TABLE_NAME_LEMON_ACCOUNT, "user_id = ?", new String[] {userId});
		// The same user id is also removed from the last-account table, so a deleted account stops
		// being returned as the last one.
		getWritableDatabase().delete(TABLE_NAME_LEMON_ACCOUNTTWICE, "user_id = ?", new String[] {userId});
	}
}
