/*
 * Keeps reminder alarms in a local SQLite table, one row per scheduled notification, and turns
 * rows into Alaram_Detail_List objects for callers. Each row carries its own notification id plus
 * a sid value that groups rows together, so a whole group can be listed or deleted in one call.
 * Every method opens the database through SQLiteOpenHelper when it runs, and this class keeps no
 * query results between calls. Schema version 5 ties onCreate and onUpgrade together: raising that
 * number wipes and rebuilds the table on existing installs.
 */
package patient.digitalrx.com.patient1.Alarm_Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

import patient.digitalrx.com.patient1.Alaram.Alaram_Detail_List;

public class Alarm_DBHelper extends SQLiteOpenHelper {

    /**
     * Database file on the device. Pending_DBHelper uses a different file with the same table
     * name, so the two stores never share rows.
     */
    public static final String DATABASE_NAME = "AlarmDB.db";
    public static final String TABLE_NAME = "alarm_table";
    public static final String COLUMN_ID = "id";
    /**
     * Group key: several rows may share one sid, and deleteContact and both getAllSameNotifyID
     * methods select on it.
     */
    public static final String COLUMN_SAME_ID = "sid";
    public static final String COLUMN_HEAD = "head";

    public static final String COLUMN_STORE_ID = "storeid";
    public static final String COLUMN_PATIENT_ID = "patientid";

    public static final String COLUMN_MSG = "msg";
    public static final String COLUMN_START_DATE = "start_date";
    public static final String COLUMN_END_DATE = "end_date";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_LIVE_TIME = "live_time";
    /**
     * Stored as text, so getIsAuto_Reminder matches it by exact string comparison.
     */
    public static final String COLUMN_IS_AUTOMATIC = "isAutomatic";
    private HashMap hp;

    public Alarm_DBHelper(Context context) {
        // Version 5 is compared with the version recorded in the database file; a higher number
        // here makes the framework call onUpgrade on the next open.
        super(context, DATABASE_NAME, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or uniqueness constraint is declared, so id and sid may repeat. The date
        // and time fields are plain text that SQLite does not check for any format.
        db.execSQL(
                "create table alarm_table " +
                        "(" + COLUMN_ID + " integer," + COLUMN_SAME_ID + " integer," + COLUMN_HEAD + " text," + COLUMN_MSG + " text," + COLUMN_START_DATE + " text, " +
                        COLUMN_END_DATE + " text," + COLUMN_TIME + " text," + COLUMN_STATUS + " text," + COLUMN_STORE_ID + " text," + COLUMN_PATIENT_ID + " text," + COLUMN_LIVE_TIME + " text," + COLUMN_IS_AUTOMATIC + " text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every stored alarm rather than migrating it; rows saved under an older
        // version are gone once onCreate rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS alarm_table");
        onCreate(db);
    }

    /**
     * Writes one row with all twelve columns and does not check whether a row with the same id
     * already exists, so calling it twice with id 5 leaves two rows with id 5. The row id returned
     * by db.insert is not examined, so callers get true whether or not a row was written.
     */
    public boolean insertContact(int id, int sameid, String head, String msg, String start_date, String end_date, String time, String status, String storeid, String patientid, String liveTiem, String isAutomatic) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID, id);
        contentValues.put(COLUMN_SAME_ID, sameid);
        contentValues.put(COLUMN_HEAD, head);
        contentValues.put(COLUMN_MSG, msg);
        contentValues.put(COLUMN_START_DATE, start_date);
        contentValues.put(COLUMN_END_DATE, end_date);
        contentValues.put(COLUMN_TIME, time);
        contentValues.put(COLUMN_STATUS, status);
        contentValues.put(COLUMN_STORE_ID, storeid);
        contentValues.put(COLUMN_PATIENT_ID, patientid);
        contentValues.put(COLUMN_LIVE_TIME, liveTiem);
        contentValues.put(COLUMN_IS_AUTOMATIC, isAutomatic);
        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Uses the same column mapping as insertContact; a row counts as automatic only through the
     * isAutomatic value the caller passes.
     */
    public boolean insertAutomatiReminder(int id, int sameid, String head, String msg, String start_date, String end_date, String time, String status, String storeid, String patientid, String liveTiem, String isAutomatic) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID, id);
        contentValues.put(COLUMN_SAME_ID, sameid);
        contentValues.put(COLUMN_HEAD, head);
        contentValues.put(COLUMN_MSG, msg);
        contentValues.put(COLUMN_START_DATE, start_date);
        contentValues.put(COLUMN_END_DATE, end_date);
        contentValues.put(COLUMN_TIME, time);
        contentValues.put(COLUMN_STATUS, status);
        contentValues.put(COLUMN_STORE_ID, storeid);
        contentValues.put(COLUMN_PATIENT_ID, patientid);
        contentValues.put(COLUMN_LIVE_TIME, liveTiem);
        contentValues.put(COLUMN_IS_AUTOMATIC, isAutomatic);
        db.insert(TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Returns the cursor unread and still open, so the caller must position it and close it. The
     * int id is concatenated into the SQL text.
     */
    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from alarm_table where id=" + id + "", null);
        return res;
    }

    /**
     * Reads only the first matching row even when several rows share the id, so the list holds
     * zero or one entry. An empty result shows up as moveToFirst returning false, and the cursor
     * is closed on both paths.
     */
    public ArrayList<Alaram_Detail_List> getDataSingle(int id) {
        ArrayList<Alaram_Detail_List> array_list = new ArrayList<Alaram_Detail_List>();
        Alaram_Detail_List alaramDetailList = new Alaram_Detail_List();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from alarm_table " +
                "where id=" + id + "", null);
        if (!res.moveToFirst()) {
            res.close();
            return array_list;
        }
        // Columns are found by name, so the column order that select * produces does not matter.
        alaramDetailList.setTitle(res.getString(res.getColumnIndex(COLUMN_HEAD)));
        alaramDetailList.setSubject(res.getString(res.getColumnIndex(COLUMN_MSG)));
        alaramDetailList.setStart_date(res.getString(res.getColumnIndex(COLUMN_START_DATE)));
        alaramDetailList.setId(res.getInt(res.getColumnIndex(COLUMN_ID)));
        alaramDetailList.setSameid(res.getInt(res.getColumnIndex(COLUMN_SAME_ID)));
        alaramDetailList.setEnd_date(res.getString(res.getColumnIndex(COLUMN_END_DATE)));
        alaramDetailList.setStatus(res.getString(res.getColumnIndex(COLUMN_STATUS)));
        alaramDetailList.setTime(res.getString(res.getColumnIndex(COLUMN_TIME)));
        alaramDetailList.setPatientID(res.getString(res.getColumnIndex(COLUMN_PATIENT_ID)));
        alaramDetailList.setLiveTime(res.getString(res.getColumnIndex(COLUMN_LIVE_TIME)));
        alaramDetailList.setStoreID(res.getString(res.getColumnIndex(COLUMN_STORE_ID)));
        alaramDetailList.setIsAutomatic(res.getString(res.getColumnIndex(COLUMN_IS_AUTOMATIC)));
        array_list.add(alaramDetailList);
        res.close();
        return array_list;
    }

    /**
     * Counts every row in the table, regardless of group or patient.
     */
    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        return numRows;
    }

    /**
     * Changes only the six display and schedule columns; sid, store, patient, live time and
     * isAutomatic keep their stored values. Every row whose id matches is updated. A null id fails
     * when it is unboxed for Integer.toString.
     */
    public boolean updateContact(Integer id, String head, String msg, String start_date, String end_date, String time, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_HEAD, head);
        contentValues.put(COLUMN_MSG, msg);
        contentValues.put(COLUMN_START_DATE, start_date);
        contentValues.put(COLUMN_END_DATE, end_date);
        contentValues.put(COLUMN_TIME, time);
        contentValues.put(COLUMN_STATUS, status);
        db.update(TABLE_NAME, contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    /**
     * Removes every row in the group and returns how many were removed. For ids 101, 102 and 103
     * all under sid 7, deleteContact(7) returns 3, and an unknown sid returns 0.
     */
    public Integer deleteContact(Integer sameid) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME,
                "sid = ? ",
                new String[]{Integer.toString(sameid)});
    }

    /**
     * Removes rows by individual id, leaves the other rows of the group in place, and returns the
     * number removed.
     */
    public Integer deleteNotificationID(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME,
                "id = ? ",
                new String[]{Integer.toString(id)});
    }

    /**
     * Loads every row in the table. On an empty table moveToFirst fails and isAfterLast is already
     * true, so the loop is skipped and the list comes back empty.
     */
    public ArrayList<Alaram_Detail_List> getAllCotacts() {
        ArrayList<Alaram_Detail_List> array_list = new ArrayList<Alaram_Detail_List>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_NAME, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            Alaram_Detail_List alaramDetailList = new Alaram_Detail_List();
            alaramDetailList.setTitle(res.getString(res.getColumnIndex(COLUMN_HEAD)));
            alaramDetailList.setSubject(res.getString(res.getColumnIndex(COLUMN_MSG)));
            alaramDetailList.setStart_date(res.getString(res.getColumnIndex(COLUMN_START_DATE)));
            alaramDetailList.setId(res.getInt(res.getColumnIndex(COLUMN_ID)));
            alaramDetailList.setEnd_date(res.getString(res.getColumnIndex(COLUMN_END_DATE)));
            alaramDetailList.setSameid(res.getInt(res.getColumnIndex(COLUMN_SAME_ID)));
            alaramDetailList.setStatus(res.getString(res.getColumnIndex(COLUMN_STATUS)));
            alaramDetailList.setTime(res.getString(res.getColumnIndex(COLUMN_TIME)));
            alaramDetailList.setPatientID(res.getString(res.getColumnIndex(COLUMN_PATIENT_ID)));
            alaramDetailList.setLiveTime(res.getString(res.getColumnIndex(COLUMN_LIVE_TIME)));
            alaramDetailList.setStoreID(res.getString(res.getColumnIndex(COLUMN_STORE_ID)));
            alaramDetailList.setIsAutomatic(res.getString(res.getColumnIndex(COLUMN_IS_AUTOMATIC)));
            array_list.add(alaramDetailList);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Collects only the id column of rows in the group, in the order SQLite returns them. With the
     * sid 7 example above, the result holds 101, 102 and 103.
     */
    public ArrayList<Integer> getAllSameNotifyID(int sameID) {
        ArrayList<Integer> l = new ArrayList<Integer>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_SAME_ID + "=" + sameID, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            Alaram_Detail_List alaramDetailList = new Alaram_Detail_List();
            l.add(res.getInt(res.getColumnIndex(COLUMN_ID)));
            res.moveToNext();
        }
        res.close();
        return l;
    }

    /**
     * Uses the same filter as getAllSameNotifyID but returns full objects, so a caller can read
     * every field of each reminder in the group.
     */
    public ArrayList<Alaram_Detail_List> getAllSameNotifyID_for(int sameID) {
        ArrayList<Alaram_Detail_List> l = new ArrayList<Alaram_Detail_List>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_SAME_ID + "=" + sameID, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            Alaram_Detail_List alaramDetailList = new Alaram_Detail_List();

            alaramDetailList.setTitle(res.getString(res.getColumnIndex(COLUMN_HEAD)));
            alaramDetailList.setSubject(res.getString(res.getColumnIndex(COLUMN_MSG)));
            alaramDetailList.setStart_date(res.getString(res.getColumnIndex(COLUMN_START_DATE)));
            alaramDetailList.setId(res.getInt(res.getColumnIndex(COLUMN_ID)));
            alaramDetailList.setSameid(res.getInt(res.getColumnIndex(COLUMN_SAME_ID)));
            alaramDetailList.setEnd_date(res.getString(res.getColumnIndex(COLUMN_END_DATE)));
            alaramDetailList.setStatus(res.getString(res.getColumnIndex(COLUMN_STATUS)));
            alaramDetailList.setTime(res.getString(res.getColumnIndex(COLUMN_TIME)));
            alaramDetailList.setPatientID(res.getString(res.getColumnIndex(COLUMN_PATIENT_ID)));
            alaramDetailList.setLiveTime(res.getString(res.getColumnIndex(COLUMN_LIVE_TIME)));
            alaramDetailList.setStoreID(res.getString(res.getColumnIndex(COLUMN_STORE_ID)));
            alaramDetailList.setIsAutomatic(res.getString(res.getColumnIndex(COLUMN_IS_AUTOMATIC)));

            l.add(alaramDetailList);
            res.moveToNext();
        }
        res.close();
        return l;
    }

    /**
     * The value is passed as a bound argument rather than concatenated, so quotes in it cannot
     * change the SQL. A null argument becomes the text "null" through String.valueOf, so it
     * matches only rows that stored that text.
     */
    public ArrayList<Alaram_Detail_List> getIsAuto_Reminder(String isAutomatic) {
        ArrayList<Alaram_Detail_List> l = new ArrayList<Alaram_Detail_List>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_IS_AUTOMATIC + "=?", new String[]{String.valueOf(isAutomatic)});
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            Alaram_Detail_List alaramDetailList = new Alaram_Detail_List();

            alaramDetailList.setTitle(res.getString(res.getColumnIndex(COLUMN_HEAD)));
            alaramDetailList.setSubject(res.getString(res.getColumnIndex(COLUMN_MSG)));
            alaramDetailList.setStart_date(res.getString(res.getColumnIndex(COLUMN_START_DATE)));
            alaramDetailList.setId(res.getInt(res.getColumnIndex(COLUMN_ID)));
            alaramDetailList.setSameid(res.getInt(res.getColumnIndex(COLUMN_SAME_ID)));
            alaramDetailList.setEnd_date(res.getString(res.getColumnIndex(COLUMN_END_DATE)));
            alaramDetailList.setStatus(res.getString(res.getColumnIndex(COLUMN_STATUS)));
            alaramDetailList.setTime(res.getString(res.getColumnIndex(COLUMN_TIME)));
            alaramDetailList.setPatientID(res.getString(res.getColumnIndex(COLUMN_PATIENT_ID)));
            alaramDetailList.setLiveTime(res.getString(res.getColumnIndex(COLUMN_LIVE_TIME)));
            alaramDetailList.setStoreID(res.getString(res.getColumnIndex(COLUMN_STORE_ID)));
            alaramDetailList.setIsAutomatic(res.getString(res.getColumnIndex(COLUMN_IS_AUTOMATIC)));

            l.add(alaramDetailList);
            res.moveToNext();
        }
        return l;
    }
}
