/*
 * Static helpers over the city, push and jounery tables that MySqliteOpenHelper creates. Every
 * method except getHelper opens the writable database from the helper it is given, runs one query
 * or one batch of writes, and closes the database before returning, so no handle is held between
 * calls. Readers map fixed column positions from the create statements into bean objects, so any
 * change to column order there must be matched here. Inserts run inside a transaction.
 */
package com.zenverex.minshengclub.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenverex.minshengclub.bean.AirportSite;
import com.zenverex.minshengclub.bean.JourneyDto;
import com.zenverex.minshengclub.bean.PushInfo;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {
	/**
	 * Returns a new helper on each call, not a shared one; a caller that needs one instance across
	 * threads must keep it itself.
	 */
	public static MySqliteOpenHelper getHelper(Context context) {
		return new MySqliteOpenHelper(context,
				Globle.DBNAME, null, Globle.VERSION);
	}

	/**
	 * 数据查询 城市etc
	 * 
	 * @param helper
	 * @return
	 */
	public static List<AirportSite> dbRead(MySqliteOpenHelper helper,
			String root) {
		// Rows are filtered by exact root; positions follow the city table (1 id, 2 name, 4
		// sortNum, 6 spell, 7 initial), so lke at 3 and root at 5 are not read back.
		List<AirportSite> list = new ArrayList<AirportSite>();

		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor cursor = db.query(Globle.TABLENAME_CITY, null, "root=?",
				new String[] { root }, null, null, null);
		while (cursor.moveToNext()) {
			AirportSite site = new AirportSite();
			site.setId(cursor.getString(1));
			site.setName(cursor.getString(2));
			site.setSortNum(cursor.getInt(4));
			site.setSpell(cursor.getString(6));
			site.setInitial(cursor.getString(7));
			list.add(site);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 数据查询 城市模糊查询
	 * 
	 * @param helper
	 * @return
	 */
	public static List<AirportSite> dbRead(MySqliteOpenHelper helper,
			String root, String name) {
		// Matches by prefix on either name or spell: for a name of "bei" both patterns become
		// "bei%", and an empty name gives "%", which returns every row with that root.
		String condition = "select * from " + Globle.TABLENAME_CITY
				+ " where root=? and (name like ? or spell like ?)";
		System.out.println("_____condition______"+condition);
		List<AirportSite> list = new ArrayList<AirportSite>();

		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(condition, new String[] {
				String.valueOf(root), name + "%", name + "%" });
		while (cursor.moveToNext()) {
			
			AirportSite site = new AirportSite();
			site.setId(cursor.getString(1));
			site.setName(cursor.getString(2));
			site.setSortNum(cursor.getInt(4));
			site.setSpell(cursor.getString(6));
			site.setInitial(cursor.getString(7));
			list.add(site);
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * 数据增
	 * 
	 * @param helper
	 * @param sites
	 */
	public static void insert(MySqliteOpenHelper helper, List<AirportSite> sites) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		// Rows are added with no uniqueness check, so a caller replacing the list calls delete
		// first, as the service does. SQLiteDatabase.insert returns -1 on a failed row instead of
		// throwing, so such a row is skipped without notice.
		for (int i = 0; i < sites.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("id", sites.get(i).getId());
			values.put("name", sites.get(i).getName());
			values.put("lke", sites.get(i).getLke());
			values.put("sortNum", sites.get(i).getSortNum());
			values.put("root", sites.get(i).getRoot());
			
			values.put("spell", sites.get(i).getSpell());
			values.put("initial", sites.get(i).getInitial());
			db.insert(Globle.TABLENAME_CITY, null, values);
		}
		// Marking the transaction successful before ending it commits every row in one write; an
		// empty list commits nothing.
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 数据删
	 */
	public static void delete(MySqliteOpenHelper helper) {

		SQLiteDatabase db = helper.getWritableDatabase();
		// There is no where clause, so every city row goes. This runs outside a transaction and in
		// its own open, so between this call and a following insert the table is empty.
		db.delete(Globle.TABLENAME_CITY, null, null);
		db.close();

	}

	/**
	 * 插入推送消息
	 * 
	 * @param helper
	 */
	public static void insertPush(MySqliteOpenHelper helper,
			PushInfo pushInfo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("id",pushInfo.getId());
			values.put("type", pushInfo.getType());
			values.put("dateTime", pushInfo.getDateTime());
			// No check for an existing id is made, so the same id can be stored twice unless
			// dbReadIsExist is checked first.
			db.insert(Globle.TABLENAME_PUSH, null, values);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	/**
	 * 读取提醒消息 dateTime
	 * 
	 * @param helper
	 * @return
	 */
	public static List<PushInfo> dbReadTiXingTime(MySqliteOpenHelper helper,String type) {
		List<PushInfo> list = new ArrayList<PushInfo>();

		SQLiteDatabase db = helper.getWritableDatabase();

		// Push columns are 1 id, 2 type and 3 dateTime; _id at 0 is not read.
		Cursor cursor = db.query(Globle.TABLENAME_PUSH, null, "type=?",
				new String[] { type }, null, null, null);
		while (cursor.moveToNext()) {
			PushInfo pushInfo = new PushInfo();
			pushInfo.setId(cursor.getString(1));
			pushInfo.setType(cursor.getString(2));
			pushInfo.setDateTime(cursor.getString(3));
			list.add(pushInfo);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * 判断是否存在
	 * 
	 * @param helper
	 * @return
	 */
	public static boolean dbReadIsExist(MySqliteOpenHelper helper,String id) {
		List<PushInfo> list = new ArrayList<PushInfo>();

		SQLiteDatabase db = helper.getWritableDatabase();

		Cursor cursor = db.query(Globle.TABLENAME_PUSH, null, "id=?",
				new String[] { id }, null, null, null);
		while (cursor.moveToNext()) {
			PushInfo pushInfo = new PushInfo();
			pushInfo.setId(cursor.getString(1));
			pushInfo.setType(cursor.getString(2));
			pushInfo.setDateTime(cursor.getString(3));
			list.add(pushInfo);
		}
		cursor.close();
		db.close();
		// True when at least one push row has the given id, so duplicate rows still count as
		// present.
		if(list.size()==0){
			return false;
		}else{
			return true;
		}
	}

	/**
	 * 数据删
	 */
	public static void deletePushInfo(MySqliteOpenHelper helper,String id) {

		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		// Removes every row with that id, duplicates included.
		db.delete(Globle.TABLENAME_PUSH, "id=?", new String[]{id});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}
	/**
	 * 数据删
	 */
	public static void deletePushInfoByType(MySqliteOpenHelper helper,String type) {

		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		db.delete(Globle.TABLENAME_PUSH, "type=?", new String[]{type});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}
	
	
	/**
	 * 查询行程
	 * @param helper
	 * @return
	 */
	public static List<JourneyDto> dbReadJourney(MySqliteOpenHelper helper, String userId) {
		List<JourneyDto> list = new ArrayList<JourneyDto>();

		SQLiteDatabase db = helper.getWritableDatabase();

		// The autoincrement _id at 0 becomes the journey id, and columns 4 to 9 are mapped; plane
		// and planeType at 2 and 3 are never read.
		Cursor cursor = db.query(Globle.TABLENAME_JOUNERY, null, "userId=?",
				new String[] { userId }, null, null, null);
		while (cursor.moveToNext()) {
			JourneyDto journey = new JourneyDto();
			journey.setId(cursor.getInt(0));
			journey.setStartPosition(cursor.getString(4));
			journey.setEndPosition(cursor.getString(5));
			journey.setStartPositionId(cursor.getString(6));
			journey.setEndPositionId(cursor.getString(7));
			journey.setStartTime(cursor.getString(8));
			journey.setPeersNumber(cursor.getString(9));
			list.add(journey);
		}
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * 插入行程
	 * 
	 * @param helper
	 * @param journeyDtos
	 * @param userId
	 */
	public static void insertJounery(MySqliteOpenHelper helper,
			List<JourneyDto> journeyDtos,String userId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		for (int i = 0; i < journeyDtos.size(); i++) {
			ContentValues values = new ContentValues();
			// plane and planeType are not written here, so those columns stay null; the
			// autoincrement _id becomes the id that dbReadJourney returns and deleteJourney
			// matches.
			values.put("userId", userId);
			values.put("startPosition", journeyDtos.get(i).getStartPosition());
			values.put("endPosition", journeyDtos.get(i).getEndPosition());
			values.put("startPositionId", journeyDtos.get(i).getStartPositionId());
			values.put("endPositionId", journeyDtos.get(i)
					.getEndPositionId());
			values.put("startTime", journeyDtos.get(i).getStartTime());
			values.put("peersNumber", journeyDtos.get(i).getPeersNumber());
			db.insert(Globle.TABLENAME_JOUNERY, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	/**
	 * 删除行程
	 */
	public static void deleteJourney(MySqliteOpenHelper helper,String id) {

		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();

		// Matches the autoincrement _id, the same value dbReadJourney puts in a JourneyDto's id,
		// passed here as a String.
		db.delete(Globle.TABLENAME_JOUNERY, "_id=?", new String[]{id});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();

	}

	public static void deleteJourney(MySqliteOpenHelper helper) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clears the journeys of every user, not just those of one userId.
		db.delete(Globle.TABLENAME_JOUNERY, null, null);
		db.close();
	}
}
