/*
 * Stores notification records in a private SQLite database, one row per DataNotification, with ID
 * assigned by autoincrement. Each method opens the database, runs its single insert, read or
 * delete, and closes the database in finally, so no connection is held between calls. The add and
 * read methods create the table first if needed. Errors are caught inside: writes print them, and
 * reads return what was gathered, an empty list, or null.
 */
package android.application.acs.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DataBase {
	private static String MY_DATABASE_NAME = "MY_DATABASE";
	private static String MY_TABLE_NAME = "TABLE_DATANOTE";
	/**
	 * Used to open the database by every method except getDataCurrentTimeAlarm, which uses the
	 * context passed to it.
	 */
	private Context context;

	public DataBase(Context context) {
		this.context = context;
	}

	public void AddDataNotification(DataNotification DataN) {
		SQLiteDatabase myDB = null;
		Cursor c = null;
		try {
			// CreateTable
			myDB = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
			// This column order fixes indexes 0 to 6 used by getInt and getString in the read
			// methods, so moving a column means changing those reads too.
			myDB.execSQL("CREATE TABLE IF NOT EXISTS " + MY_TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,insuranceName TEXT,companyName TEXT,tel TEXT,insuranceNumber TEXT,expirationDate TEXT,notifyDate TEXT);");

			// AddData
			ContentValues cv = new ContentValues();
			cv.put("insuranceName", DataN.getInsuranceName());
			cv.put("companyName", DataN.getCompanyName());
			cv.put("tel", DataN.getTel());
			cv.put("insuranceNumber", DataN.getInsuranceNumber());
			cv.put("expirationDate", DataN.getExpirationDate());
			cv.put("notifyDate", DataN.getNotifyDate());
			myDB.insert(MY_TABLE_NAME, null, cv);

		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDB != null) {
				myDB.close();
			}
		}
	}

	public ArrayList<DataNotification> getAllData() {
		SQLiteDatabase myDB = null;
		Cursor c = null;
		ArrayList<DataNotification> vData = new ArrayList<DataNotification>();
		try {
			// CreateTable
			myDB = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
			myDB.execSQL("CREATE TABLE IF NOT EXISTS " + MY_TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,insuranceName TEXT,companyName TEXT,tel TEXT,insuranceNumber TEXT,expirationDate TEXT,notifyDate TEXT);");

			// No ORDER BY, so rows come in the order SQLite returns them; an empty table gives an
			// empty list.
			c = myDB.rawQuery("SELECT * FROM " + MY_TABLE_NAME + ";", null);
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						int id = c.getInt(0);
						String insuranceName = c.getString(1);
						String companyName = c.getString(2);
						String tel = c.getString(3);
						String insuranceNumber = c.getString(4);
						String expirationDate = c.getString(5);
						String notifyDate = c.getString(6);

						vData.add(new DataNotification(id, insuranceName, companyName, tel, insuranceNumber, expirationDate, notifyDate));

					} while (c.moveToNext());
				}
			}
		} catch (Exception sqle) {
			// return whatever was read so far
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDB != null) {
				myDB.close();
			}
		}

		return vData;
	}

	public DataNotification getDataCurrentTimeAlarm(Context oContext) {
		String currentTime = System.currentTimeMillis() + "";
		int id = 0;
		String insuranceName = "", companyName = "", tel = "", insuranceNumber = "", expirationDate = "", notifyDate = "";
		SQLiteDatabase myDB = null;
		Cursor c = null;
		DataNotification dataN = null;
		try {
			// CreateTable
			myDB = oContext.openOrCreateDatabase(MY_DATABASE_NAME, oContext.MODE_PRIVATE, null);
			myDB.execSQL("CREATE TABLE IF NOT EXISTS " + MY_TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,insuranceName TEXT,companyName TEXT,tel TEXT,insuranceNumber TEXT,expirationDate TEXT,notifyDate TEXT);");

			// expirationDate is TEXT and currentTime is the millisecond clock as a string, so the
			// filter and sort compare strings character by character. That matches numeric order
			// only when stored values are digit strings as long as currentTime.
			c = myDB.rawQuery("SELECT * FROM " + MY_TABLE_NAME + " WHERE expirationDate > '" + currentTime + "' ORDER BY expirationDate ASC;", null);
			if (c != null) {
				// Only the first row is read; with no matching row or on an error the method
				// returns null.
				if (c.moveToFirst()) {
					id = c.getInt(0);
					insuranceName = c.getString(1);
					companyName = c.getString(2);
					tel = c.getString(3);
					insuranceNumber = c.getString(4);
					expirationDate = c.getString(5);
					notifyDate = c.getString(6);

					dataN = new DataNotification(id, insuranceName, companyName, tel, insuranceNumber, expirationDate, notifyDate);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
			if (myDB != null) {
				myDB.close();
			}
		}

		return dataN;
	}

	public void DelDatabase(int id) {
		SQLiteDatabase myDB = null;
		try {
			myDB = context.openOrCreateDatabase(MY_DATABASE_NAME, context.MODE_PRIVATE, null);
			// The id becomes a quoted literal such as '7', which the integer ID column converts
			// before comparing. This method creates no table, so a delete before any add or read
			// throws and is only printed.
			myDB.delete(MY_TABLE_NAME, "ID='" + id + "'", null);

		} catch (Exception e) {
			System.out.println(e.toString());
		} finally {
			if (myDB != null) {
				myDB.close();
			}
		}
	}
}
