/*
 * Stores payment records in one local SQLite table and gives the rest of the app methods to
 * insert, update, count, list and upload them. The shared sqLiteDatabase field is set only by
 * openToRead or openToWrite, so one of those must run before any query method. Many methods close
 * that database before returning, so the caller must reopen before the next call.
 * insertPaymentData writes each new row with SYNCHSTATUS and PAYEXTRA11 set to "0". The two upload
 * methods collect up to ten such rows as JSON, and Changesgpastatus and ChangesgpastatusRNSP later
 * flip the matching flag to "1" by customer order id.
 */
package com.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state beyond the context, the helper and the open database, so one instance can be
 * opened and closed repeatedly. Instances do not share the database handle; each open call makes
 * its own helper.
 */
public class PaymentDataBaseHandler {

/**
 * SQLiteOpenHelper compares this with the version stamped in the file: a fresh file runs onCreate,
 * and a stored version below 3 runs onUpgrade. Raising it makes every existing install pass
 * through onUpgrade again on its next open.
 */
public static final int MYDATABASE_VERSION = 3;

/**
 * The file name is the table name plus ".db". checkDataBase resolves the same name through
 * getDatabasePath, so both must change together.
 */
private static String MYDATABASE_NAME = "CESC_PAYMENTS" + ".db";

	private static final String MYDATABASE_TABLE = "CESC_PAYMENTS";


	/**
	 * Each constant is the literal SQL column name. The same strings serve in the create script,
	 * in ContentValues keys and in raw query text, so renaming one renames the column everywhere
	 * in this class.
	 */
	public static final String KEY_ID = "ID";
	public static final String KEY_CUSTOMER_NAME = "CUSTOMER_NAME";
	public static final String KEY_TRANSACTIONID = "TRANSACTIONID";
	public static final String KEY_ACCOUNTID = "ACCOUNTID";
	public static final String KEY_RRNO = "RRNO";
	public static final String KEY_AMOUNT = "AMOUNT";
	public static final String KEY_PAYMENTMODE = "PAYMENTMODE";
	public static final String KEY_PAYMENTTHROUGH = "PAYMENTTHROUGH";
	public static final String KEY_PAYMENTSTATUS = "PAYMENTSTATUS";
	public static final String KEY_CONSUMERLOGIN = "CONSUMERLOGIN";
	public static final String KEY_CREATEDDATE = "CREATEDDATE";
	public static final String KEY_CUSTORDERID = "CUSTORDERID";
	public static final String KEY_SITECODE = "SITECODE";
	public static final String KEY_RESPONSEDATE = "RESPONSEDATE";
	public static final String KEY_TTYPERESPONSE = "TTYPERESPONSE";
	public static final String KEY_STYPERESPONSE = "STYPERESPONSE";
	public static final String KEY_OTYPERESPONSE = "OTYPERESPONSE";
	public static final String KEY_PAYABLEAMOUNT = "PAYABLEAMOUNT";
	public static final String KEY_BANKCODE = "BANKCODE";
	public static final String KEY_TPSLTXNTIME = "TPSLTXNTIME";
	public static final String KEY_READINGDATE = "READINGDATE";
	public static final String KEY_DUEDATE = "DUEDATE";
	public static final String KEY_PAYMENTFROM = "PAYMENTFROM";
	public static final String KEY_APPVERSION = "APPVERSION";
	public static final String KEY_SYNCHSTATUS = "SYNCHSTATUS";

	/**
	 * Generic columns whose use is fixed only by how this class reads and writes them.
	 * UpdateRNSPPaymentData fills 1 to 6 and updateSuccessfulPaymentData fills 4 and 7 to 10. The
	 * upload methods send them under keys such as Comserver_id and Transaction_amount.
	 */
	public static final String KEY_PAYEXTRA1 = "PAYEXTRA1";
	public static final String KEY_PAYEXTRA2 = "PAYEXTRA2";
	public static final String KEY_PAYEXTRA3 = "PAYEXTRA3";
	public static final String KEY_PAYEXTRA4 = "PAYEXTRA4";
	public static final String KEY_PAYEXTRA5 = "PAYEXTRA5";
	public static final String KEY_PAYEXTRA6 = "PAYEXTRA6";
	public static final String KEY_PAYEXTRA7 = "PAYEXTRA7";
	public static final String KEY_PAYEXTRA8 = "PAYEXTRA8";
	public static final String KEY_PAYEXTRA9 = "PAYEXTRA9";
	public static final String KEY_PAYEXTRA10 = "PAYEXTRA10";

	/**
	 * These columns and PAYEXTRA11 to 19 appear both in the create script and in onUpgrade. A
	 * fresh install and an upgraded one therefore end with the same column set.
	 */
	public static final String KEY_DEBTDEDUCTED = "DEBTDEDUCTED";
	public static final String KEY_ENCRYPTED_TOKEN = "ENCRYPTED_TOKEN";
	public static final String KEY_METER_CREDIT_AMOUNT = "METER_CREDIT_AMOUNT";
	public static final String KEY_METER_NO = "METER_NO";
	public static final String KEY_OUTSTANDING_DEBT = "OUTSTANDING_DEBT";
	public static final String KEY_SYSTEM_MESSAGE = "SYSTEM_MESSAGE";
	public static final String KEY_TRANSACTION_ACKNOWLEDGE_NO = "TRANSACTION_ACKNOWLEDGE_NO";
	public static final String KEY_TTYPERNSPRESPONSE = "TTYPERNSPRESPONSE";
	public static final String KEY_STYPERNSPRESPONSE = "STYPERNSPRESPONSE";
	public static final String KEY_TTYPERNSP_TIME = "TTYPERNSP_TIME";
	public static final String KEY_RESPONSETYPE_RNSPTIME = "RESPONSETYPE_RNSPTIME";

	/**
	 * PAYEXTRA11 works as the second upload flag. It is "0" on insert, "1" after
	 * ChangesgpastatusRNSP, and getAllPaymentData lists only rows where it is "1". PAYEXTRA12 to
	 * 19 are created but never read or written in this class.
	 */
	public static final String KEY_PAYEXTRA11 = "PAYEXTRA11";
	public static final String KEY_PAYEXTRA12 = "PAYEXTRA12";
	public static final String KEY_PAYEXTRA13 = "PAYEXTRA13";
	public static final String KEY_PAYEXTRA14 = "PAYEXTRA14";
	public static final String KEY_PAYEXTRA15 = "PAYEXTRA15";
	public static final String KEY_PAYEXTRA16 = "PAYEXTRA16";
	public static final String KEY_PAYEXTRA17 = "PAYEXTRA17";
	public static final String KEY_PAYEXTRA18 = "PAYEXTRA18";
	public static final String KEY_PAYEXTRA19 = "PAYEXTRA19";


	/**
	 * Every column except ID is declared text, so amounts, flags and timestamps are stored and
	 * compared as strings, and flag tests use '0' or '1' in quotes. Only the last column has no
	 * trailing comma before the closing parenthesis.
	 */
	private static final String SCRIPT_CREATE_DATABASE = "create table " + MYDATABASE_TABLE + " ( "

	+ KEY_ID + " integer primary key autoincrement, "

	+ KEY_CUSTOMER_NAME + " text , "

	+ KEY_TRANSACTIONID + " text , "

	+ KEY_ACCOUNTID + " text , "

	+ KEY_RRNO + " text , "

	+ KEY_AMOUNT + " text , "

	+ KEY_PAYMENTMODE + " text , "

	+ KEY_PAYMENTTHROUGH + " text , "

	+ KEY_PAYMENTSTATUS + " text , "

	+ KEY_CONSUMERLOGIN + " text , "

	+ KEY_CREATEDDATE + " text , "

	+ KEY_CUSTORDERID + " text , "

	+ KEY_SITECODE + " text , "

	+ KEY_RESPONSEDATE + " text , "

	+ KEY_TTYPERESPONSE + " text , "

	+ KEY_STYPERESPONSE + " text , "

	+ KEY_OTYPERESPONSE + " text , "

	+ KEY_PAYABLEAMOUNT + " text , "

	+ KEY_BANKCODE + " text , "

	+ KEY_TPSLTXNTIME + " text , "

	+ KEY_READINGDATE + " text , "

	+ KEY_DUEDATE + " text , "

	+ KEY_PAYMENTFROM + " text , "

	+ KEY_APPVERSION + " text , "

	+ KEY_SYNCHSTATUS + " text , "

	+ KEY_PAYEXTRA1 + " text , "

	+ KEY_PAYEXTRA2 + " text , "

	+ KEY_PAYEXTRA3 + " text , "

	+ KEY_PAYEXTRA4 + " text , "

	+ KEY_PAYEXTRA5 + " text , "

	+ KEY_PAYEXTRA6 + " text , "

	+ KEY_PAYEXTRA7 + " text , "

	+ KEY_PAYEXTRA8 + " text , "

	+ KEY_PAYEXTRA9 + " text , "

	+ KEY_PAYEXTRA10 + " text , "

	+ KEY_DEBTDEDUCTED + " text , "

	+ KEY_ENCRYPTED_TOKEN + " text , "

	+ KEY_METER_CREDIT_AMOUNT + " text , "

	+ KEY_METER_NO + " text , "

	+ KEY_OUTSTANDING_DEBT + " text , "

	+ KEY_SYSTEM_MESSAGE + " text , "

	+ KEY_TRANSACTION_ACKNOWLEDGE_NO + " text , "

	+ KEY_TTYPERNSPRESPONSE + " text , "

	+ KEY_STYPERNSPRESPONSE + " text , "

	+ KEY_TTYPERNSP_TIME + " text , "

	+ KEY_RESPONSETYPE_RNSPTIME + " text , "
	
	+ KEY_PAYEXTRA11 + " text , "
	
	+ KEY_PAYEXTRA12 + " text , "
	
	+ KEY_PAYEXTRA13 + " text , "
	
	+ KEY_PAYEXTRA14 + " text , "
	
	+ KEY_PAYEXTRA15 + " text , "
	
	+ KEY_PAYEXTRA16 + " text , "
	
	+ KEY_PAYEXTRA17 + " text , "
	
	+ KEY_PAYEXTRA18 + " text , "
	
	+ KEY_PAYEXTRA19 + " text "


	+ " ) ; ";

	/**
	 * Set by openToRead or openToWrite and stays null until then. Several methods call close() on
	 * it directly, which leaves the field pointing at a closed database until the next open call.
	 */
	private SQLiteDatabase sqLiteDatabase;
	/**
	 * Replaced by a new helper on every open call. close() acts only on the most recent one.
	 */
	private SQLiteHelper sqLiteHelper;

	private Context context;
 
	/**
	 * Only stores the context. Nothing is opened or created until openToRead or openToWrite runs.
	 */
	public PaymentDataBaseHandler(Context c) {
		context = c;
	}

	/**
	 * A non-static inner class, so it reads the outer class's private create script and table name
	 * directly. It can only be built through an instance of the handler.
	 */
	public class SQLiteHelper extends SQLiteOpenHelper {

		public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			System.out.println(" &&&&&&&&&&&&&&&&&&&&&&********************************check ********************^&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&");
				_db.execSQL(SCRIPT_CREATE_DATABASE);
				
				System.out.println("******************************");
				// The index is created in the same helper transaction as the table. A failure here
				// rolls back the table as well, and the open call throws.
				_db.execSQL("CREATE INDEX CONSUMER_INPUT_LIVE_GED_INDEX ON CESC_PAYMENTS (  CUSTOMER_NAME , ACCOUNTID , TRANSACTIONID  , RRNO ) ; ");
				System.out.println("CREATE INDEX CONSUMER_INPUT_LIVE_GED_INDEX ON CESC_PAYMENTS (  CUSTOMER_NAME , ACCOUNTID , TRANSACTIONID  , RRNO ) ; ");

		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {

			try {

				System.out.println("oldVersion" + oldVersion + "newVersion" + newVersion);
				
					addColumn(_db, KEY_DEBTDEDUCTED);
					addColumn(_db, KEY_ENCRYPTED_TOKEN);
					addColumn(_db, KEY_METER_CREDIT_AMOUNT);
					addColumn(_db, KEY_METER_NO);
					addColumn(_db, KEY_OUTSTANDING_DEBT);
					addColumn(_db, KEY_SYSTEM_MESSAGE);
					addColumn(_db, KEY_TRANSACTION_ACKNOWLEDGE_NO);
					addColumn(_db, KEY_TTYPERNSPRESPONSE);
					addColumn(_db, KEY_STYPERNSPRESPONSE);
					addColumn(_db, KEY_TTYPERNSP_TIME);
					addColumn(_db, KEY_RESPONSETYPE_RNSPTIME);
					addColumn(_db, KEY_PAYEXTRA11);
					addColumn(_db, KEY_PAYEXTRA12);
					addColumn(_db, KEY_PAYEXTRA13);
					addColumn(_db, KEY_PAYEXTRA14);
					addColumn(_db, KEY_PAYEXTRA15);
					addColumn(_db, KEY_PAYEXTRA16);
					addColumn(_db, KEY_PAYEXTRA17);
					addColumn(_db, KEY_PAYEXTRA18);
					addColumn(_db, KEY_PAYEXTRA19);

			}

			catch (SQLiteException e) {
				e.printStackTrace();
				System.out.println("while updating column facing Exception");

			}catch (Exception e) {
				e.printStackTrace();

			}

		}

		// adds the column unless the table has it already, so a table with some of them gets the rest
		private void addColumn(SQLiteDatabase _db, String column) {
			// LIMIT 0 returns no rows, but the cursor still carries the table's column names.
			// getColumnIndex therefore reports -1 exactly when the column is absent.
			Cursor columns = _db.rawQuery("SELECT * FROM " + MYDATABASE_TABLE + " LIMIT 0 ;", null);
			boolean present = columns.getColumnIndex(column) >= 0;
			columns.close();
			if (!present) {
				// SQLite fills the new column with NULL in existing rows. The upload methods send
				// those NULLs as a single space.
				_db.execSQL(" ALTER TABLE  " + MYDATABASE_TABLE + "  ADD COLUMN  " + column + " text ; ");
			}
		}

	}



	// ---opens the database---

	public PaymentDataBaseHandler openToRead() {
		// The first open on a device creates the file and runs onCreate, and a stale file runs
		// onUpgrade. getReadableDatabase normally returns the same writable database as
		// openToWrite, so both open calls give write access on a healthy disk.
		sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}
	
	public PaymentDataBaseHandler openToWrite() {
		// Needed before insertPaymentData, the update methods and deleteAll. The first call on a
		// device also creates the file that checkDataBase looks for.
		sqLiteHelper = new SQLiteHelper(context, MYDATABASE_NAME, null, MYDATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}
	
	// ---closes the database---

	public void close() {
		// Closes the helper and the database it opened. It throws a NullPointerException if
		// neither open method has run on this instance.
		sqLiteHelper.close();
	}

	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			// Opens the file directly rather than through the helper, so it neither creates the
			// file nor runs onCreate or onUpgrade. A missing file raises SQLiteException, which
			// leaves checkDB null.
			checkDB = SQLiteDatabase.openDatabase(context.getDatabasePath(MYDATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);

			checkDB.close();
		} catch (SQLiteException e) {
			// database doesn't exist yet.
		}
		// True only when openDatabase returned a handle, meaning the file existed and could be
		// opened read-only.
		return checkDB != null ? true : false;
	}

	
	
	/**
	 * Returns the count as text, read with getString, so a caller gets for example "4" rather than
	 * an int. The "0" default stays only when the cursor has no first row.
	 */
	public String GetBilledcountfromlocalNew() {
		
		String billedcount = "0";
		
		String selectQuery = "SELECT count(*) as billed FROM " + MYDATABASE_TABLE + " WHERE BILLEDSTATUS='1' AND STATUS='NOTUPDATED';";
		
		System.out.println("qurey :- "+selectQuery);
		
		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);
		
		if (cursor != null && cursor.moveToFirst()) {
			
			billedcount  = cursor.getString(0);
			
		}

		cursor.close();
		
		return billedcount;
	}
	
	
	/**
	 * Returns a cursor already positioned on its first row, ordered newest timestamp first. The
	 * shared database is closed before returning, so the caller reads only this cursor and must
	 * reopen the handler for further calls.
	 */
	public Cursor checkmBilledDate() {

		String selectQuery = "SELECT ( BILLEDATETIMESTAMP) FROM " + MYDATABASE_TABLE + " WHERE  BILLEDSTATUS='1'  ORDER BY BILLEDATETIMESTAMP DESC" ;
		
		System.out.println("query :- "+selectQuery);
		
		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		sqLiteDatabase.close();
		
		return cursor;
	}
	
	public Cursor checkmReadAndBookNo(String MRCODE, String BOOKNO) {

		// Both sides are trimmed, so stored " AB1 " matches an argument "AB1". Values are bound
		// through ? rather than pasted into the SQL text.
		String selectQuery = "SELECT  * FROM " + MYDATABASE_TABLE + " WHERE TRIM( MRCODE) = TRIM(?)  AND "
				+ " TRIM(BOOKNO) =   TRIM(?) ;";
		
		System.out.println("query :- "+selectQuery);
		
		// String.valueOf on a null String argument yields the text "null". A null MRCODE therefore
		// searches for that literal word rather than for SQL NULL.
		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] { String.valueOf(MRCODE), String.valueOf(BOOKNO) });

		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		sqLiteDatabase.close();
		
		return cursor;
	}
	
	
	
	
	/**
	 * The cursor holds one row with the total row count in column 0, already positioned there. The
	 * caller reads it with getInt(0) or getString(0) and must close it. The database stays open.
	 */
	public Cursor Gettotalcount() {
		String selectQuery = "SELECT  count(*) FROM " + MYDATABASE_TABLE + ";";

		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

	if (cursor != null) {
		cursor.moveToFirst();
	}

		return cursor;
	}
	
public Cursor GetSyncededPaymentcount() {
		
		// Counts rows whose SYNCHSTATUS was set to "1" by Changesgpastatus. As with Gettotalcount,
		// the caller reads column 0 and closes the cursor.
		String selectQuery = "SELECT count(*) FROM " + MYDATABASE_TABLE + " WHERE " + KEY_SYNCHSTATUS+"='1';";
		
		 System.out.println("query :- "+selectQuery);
		
		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

		if (cursor != null) {
			cursor.moveToFirst();
		}

		return cursor;
	}
	
public Cursor GetunSyncededPaymentcount() {
	
	// Counts rows still waiting for the first upload. insertPaymentData always writes "0", so this
	// count plus the synced count equals the rows it inserted.
	String selectQuery = "SELECT count(*) FROM " + MYDATABASE_TABLE + " WHERE " + KEY_SYNCHSTATUS+"='0';";
	
	 System.out.println("query :- "+selectQuery);
	
	Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

	if (cursor != null) {
		cursor.moveToFirst();
	}

	return cursor;
}

	/**
	 * True when at least one row carries this account id, false when none do. The rows themselves
	 * are not read, only the cursor's count.
	 */
	public boolean GetPaymentStatus(String accountId) {

		String selectQuery = "SELECT * FROM " + MYDATABASE_TABLE + " WHERE " + KEY_ACCOUNTID + "=?;";

		System.out.println("query :- " + selectQuery);

		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] { String.valueOf(accountId) });

		if (cursor != null && cursor.getCount() <= 0) {
			cursor.close();
			return false;
		}

		cursor.close();
		return true;
	}

	public Cursor GetTariffDetails_for_ECFC(String meterNo) {

		String selectQuery = "SELECT * FROM " + MYDATABASE_TABLE + " WHERE " + KEY_METER_NO + "=? ;";

		// Returns every row for the meter, positioned on the first. A meter number is set only by
		// updateSuccessfulPaymentData, so rows that never received that update are not found. The
		// database is closed before the cursor is returned.
		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] { String.valueOf(meterNo) });

		if (cursor != null) {
			cursor.moveToFirst();
		}

		sqLiteDatabase.close();

		return cursor;
	}
	
	
	
	public int ChangeStatusonlineoffline(String string) {
		
		int numberofrows=0;
		
		sqLiteDatabase.close();

		return numberofrows;
	}
	public int Changesgpastatus(String  WebSgpaResponseData) {
		
		
		
		
		// Only SYNCHSTATUS changes, so the row is left out of later uploadPaymentsData batches but
		// keeps its PAYEXTRA11 flag for the other upload.
		ContentValues cv = new ContentValues();
		cv.put(KEY_SYNCHSTATUS, "1");
		
		int numberofrows=0;
		// Only the part before the first "@@@" is used as the customer order id. For example,
		// "ORD7@@@OK" updates rows with CUSTORDERID "ORD7". A string without "@@@" is used whole.
		String[] WebSgpaResponseDatasplit = WebSgpaResponseData.split("@@@") ;
				
		String wherecondition = KEY_CUSTORDERID + "=?";
		
		// Returns how many rows matched, which is 0 when the order id is unknown. Rows sharing an
		// order id are all marked.
		numberofrows = sqLiteDatabase.update(MYDATABASE_TABLE, cv, wherecondition, new String[] { WebSgpaResponseDatasplit[0] });
		
		sqLiteDatabase.close();

		
		System.out.println("flag :  "+numberofrows);

		

		return numberofrows;
	}
	public int ChangesgpastatusRNSP(String  WebSgpaResponseData) {
		
		
		ContentValues cv = new ContentValues();		
		// Sets the flag that uploadPaymentsDataRNSP filters on and getAllPaymentData requires.
		// After this, the row appears in the top-up list and leaves the RNSP upload queue.
		cv.put(KEY_PAYEXTRA11, "1");
		
		
		int numberofrows=0;
		// Parsed the same way as in Changesgpastatus: the first "@@@"-separated token is matched
		// against CUSTORDERID.
		String[] WebSgpaResponseDatasplit = WebSgpaResponseData.split("@@@") ;
				
		String wherecondition = KEY_CUSTORDERID + "=?";
		
		numberofrows = sqLiteDatabase.update(MYDATABASE_TABLE, cv, wherecondition, new String[] { WebSgpaResponseDatasplit[0] });
		
		sqLiteDatabase.close();

		
		System.out.println("flag :  "+numberofrows);

		

		return numberofrows;
	}
	
	public int deleteAll() {

		int numberofrows=0;
		
		// A null where clause deletes every row and returns how many were removed. Because ID is
		// AUTOINCREMENT, SQLite keeps the last issued id, so rows inserted afterwards continue
		// numbering from there.
		numberofrows =  sqLiteDatabase.delete(MYDATABASE_TABLE, null, null);

		return numberofrows;
	}


	
	
	public ArrayList<PaymentsTopUPData> getAllPaymentData() {

		// Takes the six rows with the highest ID that have been marked by ChangesgpastatusRNSP.
		// The columns are aliased so they can be read by position: 0 is PAYEXTRA6, 1 is
		// ENCRYPTED_TOKEN, 2 is TTYPERNSP_TIME.
		String selectQuery = "SELECT " + KEY_PAYEXTRA6 + " amt, " + KEY_ENCRYPTED_TOKEN + " topup," + KEY_TTYPERNSP_TIME + " date FROM " + MYDATABASE_TABLE + " where "
				+ KEY_PAYEXTRA11 + "='1' ORDER BY " + KEY_ID + " DESC LIMIT 6 ;";

		Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, null);

		ArrayList<PaymentsTopUPData> paymentsTopUPDataList = new ArrayList<PaymentsTopUPData>();

		// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();

		// looping through all rows and adding to list

		while (!cursor.isAfterLast()) {

			PaymentsTopUPData paymentsTopUPData = new PaymentsTopUPData();
			
			paymentsTopUPData.setAmount(cursor.getString(0));
			paymentsTopUPData.setTopupCode(cursor.getString(1));
			// TTYPERNSP_TIME holds the time string written by updateSuccessfulPaymentData, which
			// replaces the response value UpdateRNSPPaymentData stored there.
			paymentsTopUPData.setTransactionDate(cursor.getString(2));

			paymentsTopUPDataList.add(paymentsTopUPData);

			cursor.moveToNext();

		}

		cursor.close();
		
		return paymentsTopUPDataList;
	}

	public JSONArray uploadPaymentsDataRNSP(Context _context ) {

		JSONArray jsonArray = new JSONArray();
		
		
		try {
			int i = 0;

			Cursor cursor = null;

			// Picks at most ten not-yet-flagged rows, newest first. The call leaves the rows
			// unmarked, so calling again before ChangesgpastatusRNSP runs returns the same batch.
			String selectQuery = "SELECT * FROM " + MYDATABASE_TABLE + " WHERE " +  KEY_PAYEXTRA11 + "='0' ORDER BY "+ KEY_ID + " DESC LIMIT 10 ;";
			
			System.out.println("check payments upload query  " + selectQuery);

			cursor = sqLiteDatabase.rawQuery(selectQuery, null);

			System.err.println(cursor.getCount() + " CURSER COUNT TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");

			// moveToPosition returns false once i reaches the row count. With three rows,
			// positions 0, 1 and 2 are read and the loop ends when i is 3.
			while (cursor != null && cursor.moveToPosition(i)) {

				i++;
				JSONObject data = new JSONObject();
				// Failures are caught per row, so a bad row is logged and left out while the other
				// rows are still added to the array.
				try {
					
					// Each value falls back to a single space when the column is NULL. The
					// receiving side therefore always sees every key, never a JSON null.
					data.put("SDOCode", cursor.getString(cursor.getColumnIndex(KEY_SITECODE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_SITECODE)) : " ");
					data.put("ConsumerName", cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_NAME)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_CUSTOMER_NAME)) : " ");
					data.put("transactionid", cursor.getString(cursor.getColumnIndex(KEY_TRANSACTIONID)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_TRANSACTIONID)) : " ");
					data.put("accountid", cursor.getString(cursor.getColumnIndex(KEY_ACCOUNTID)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_ACCOUNTID)) : " ");
					data.put("RRNO", cursor.getString(cursor.getColumnIndex(KEY_RRNO)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_RRNO)) : " ");
					data.put("amount", cursor.getString(cursor.getColumnIndex(KEY_AMOUNT)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_AMOUNT)) : " ");
					data.put("paymentmode", cursor.getString(cursor.getColumnIndex(KEY_PAYMENTMODE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYMENTMODE)) : " ");
					data.put("paymentthrough", cursor.getString(cursor.getColumnIndex(KEY_PAYMENTTHROUGH)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYMENTTHROUGH)) : " ");
					data.put("paymentstatus", cursor.getString(cursor.getColumnIndex(KEY_PAYMENTSTATUS)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYMENTSTATUS)) : " ");
					data.put("UserName", cursor.getString(cursor.getColumnIndex(KEY_CONSUMERLOGIN)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_CONSUMERLOGIN)) : " ");
					data.put("createddate", cursor.getString(cursor.getColumnIndex(KEY_CREATEDDATE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_CREATEDDATE)) : " ");
					data.put("custorderid", cursor.getString(cursor.getColumnIndex(KEY_CUSTORDERID)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_CUSTORDERID)) : " ");
					data.put("responsedate", cursor.getString(cursor.getColumnIndex(KEY_RESPONSEDATE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_RESPONSEDATE)) : " ");
					data.put("ttyperesponse", cursor.getString(cursor.getColumnIndex(KEY_TTYPERESPONSE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_TTYPERESPONSE)) : " ");
					data.put("styperesponse", cursor.getString(cursor.getColumnIndex(KEY_STYPERESPONSE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_STYPERESPONSE)) : " ");
					data.put("otyperesponse", cursor.getString(cursor.getColumnIndex(KEY_OTYPERESPONSE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_OTYPERESPONSE)) : " ");
					data.put("payableamount", cursor.getString(cursor.getColumnIndex(KEY_PAYABLEAMOUNT)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYABLEAMOUNT)) : " ");
					data.put("bankcode", cursor.getString(cursor.getColumnIndex(KEY_BANKCODE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_BANKCODE)) : " ");
					data.put("tpsltxntime", cursor.getString(cursor.getColumnIndex(KEY_TPSLTXNTIME)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_TPSLTXNTIME)) : " ");
					data.put("readingdate", cursor.getString(cursor.getColumnIndex(KEY_READINGDATE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_READINGDATE)) : " ");
					data.put("duedate", cursor.getString(cursor.getColumnIndex(KEY_DUEDATE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_DUEDATE)) : " ");
					data.put("paymentfrom", cursor.getString(cursor.getColumnIndex(KEY_PAYMENTFROM)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYMENTFROM)) : " ");
					data.put("appversion", cursor.getString(cursor.getColumnIndex(KEY_APPVERSION)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_APPVERSION)) : " ");
					// From here the generic PAYEXTRA columns are sent under descriptive keys. The
					// key spellings, including their mixed case, are exactly what the payload
					// carries.
					data.put("Comserver_id", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA1)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA1)) : " ");
					data.put("Terminal_id", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA2)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA2)) : " ");
					data.put("Agent_no", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA3)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA3)) : " ");
					data.put("Transaction_no", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA4)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA4)) : " ");
					data.put("Payment_card_Id", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA5)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA5)) : " ");
					data.put("Transaction_amount", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA6)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA6)) : " ");
					data.put("Return_code", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA7)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA7)) : " ");
					data.put("Credited_amount", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA8)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA8)) : " ");
					data.put("Customer_message", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA9)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA9)) : " ");
					data.put("Customer_name", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA10)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA10)) : " ");
					// Most of these fields are written only by updateSuccessfulPaymentData. For
					// rows without that update, they arrive as single spaces.
					data.put("Debtdeducted", cursor.getString(cursor.getColumnIndex(KEY_DEBTDEDUCTED)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_DEBTDEDUCTED)) : " ");
					data.put("Encrypted_token", cursor.getString(cursor.getColumnIndex(KEY_ENCRYPTED_TOKEN)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_ENCRYPTED_TOKEN)) : " ");
					data.put("Meter_credit_amount", cursor.getString(cursor.getColumnIndex(KEY_METER_CREDIT_AMOUNT)) != null ? cursor
							.getString(cursor.getColumnIndex(KEY_METER_CREDIT_AMOUNT)) : " ");
					data.put("Meter_no", cursor.getString(cursor.getColumnIndex(KEY_METER_NO)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_METER_NO)) : " ");
					data.put("Outstanding_debt", cursor.getString(cursor.getColumnIndex(KEY_OUTSTANDING_DEBT)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_OUTSTANDING_DEBT)) : " ");
					data.put("System_message", cursor.getString(cursor.getColumnIndex(KEY_SYSTEM_MESSAGE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_SYSTEM_MESSAGE)) : " ");
					data.put("Transaction_acknowledge_no", cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_ACKNOWLEDGE_NO)) != null ? cursor
							.getString(cursor.getColumnIndex(KEY_TRANSACTION_ACKNOWLEDGE_NO)) : " ");
					data.put("Ttypernspresponse", cursor.getString(cursor.getColumnIndex(KEY_TTYPERNSPRESPONSE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_TTYPERNSPRESPONSE)) : " ");
					data.put("Stypernspresponse", cursor.getString(cursor.getColumnIndex(KEY_STYPERNSPRESPONSE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_STYPERNSPRESPONSE)) : " ");
					data.put("Ttypernsp_time", cursor.getString(cursor.getColumnIndex(KEY_TTYPERNSP_TIME)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_TTYPERNSP_TIME)) : " ");
					data.put("Responsetype_rnsptime", cursor.getString(cursor.getColumnIndex(KEY_RESPONSETYPE_RNSPTIME)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_RESPONSETYPE_RNSPTIME)) : " ");


					jsonArray.put(data);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Reached only when the loop ends normally. An exception in the query or the loop
			// jumps past it to the outer catch.
			cursor.close();

		} catch (Exception e) {

			e.printStackTrace();

			// The toast needs a context that can show UI from the calling thread. After it, the
			// method still returns whatever rows were collected before the failure.
			Toast.makeText(_context, "ERROR!!!" + "\n" + "Not Updated", Toast.LENGTH_SHORT).show();

		}
		
		return jsonArray;
	}
	

	public JSONArray uploadPaymentsData(Context _context) {

		JSONArray jsonArray = new JSONArray();
		try {
			int i = 0;

			Cursor cursor = null;

			// Same selection and payload as the RNSP upload, but driven by SYNCHSTATUS, so a row
			// flows through both queues independently. Changesgpastatus is what removes a row from
			// this one.
			String selectQuery = "SELECT * FROM " + MYDATABASE_TABLE + " WHERE " +  KEY_SYNCHSTATUS + "='0' ORDER BY "+ KEY_ID + " DESC LIMIT 10 ;";
			
			System.out.println("check payments upload query  " + selectQuery);

			cursor = sqLiteDatabase.rawQuery(selectQuery, null);

			System.err.println(cursor.getCount() + " CURSER COUNT TTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");

			// Walks positions 0 up to count minus 1, as in uploadPaymentsDataRNSP. A row that
			// throws while building its object is skipped.
			while (cursor != null && cursor.moveToPosition(i)) {

				i++;
				JSONObject data = new JSONObject();
				try {
					
					// The key set and the single-space fallback match uploadPaymentsDataRNSP
					// exactly. A change to one payload usually belongs in both.
					data.put("SDOCode", cursor.getString(cursor.getColumnIndex(KEY_SITECODE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_SITECODE)) : " ");
					data.put("ConsumerName", cursor.getString(cursor.getColumnIndex(KEY_CUSTOMER_NAME)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_CUSTOMER_NAME)) : " ");
					data.put("transactionid", cursor.getString(cursor.getColumnIndex(KEY_TRANSACTIONID)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_TRANSACTIONID)) : " ");
					data.put("accountid", cursor.getString(cursor.getColumnIndex(KEY_ACCOUNTID)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_ACCOUNTID)) : " ");
					data.put("RRNO", cursor.getString(cursor.getColumnIndex(KEY_RRNO)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_RRNO)) : " ");
					data.put("amount", cursor.getString(cursor.getColumnIndex(KEY_AMOUNT)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_AMOUNT)) : " ");
					data.put("paymentmode", cursor.getString(cursor.getColumnIndex(KEY_PAYMENTMODE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYMENTMODE)) : " ");
					data.put("paymentthrough", cursor.getString(cursor.getColumnIndex(KEY_PAYMENTTHROUGH)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYMENTTHROUGH)) : " ");
					data.put("paymentstatus", cursor.getString(cursor.getColumnIndex(KEY_PAYMENTSTATUS)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYMENTSTATUS)) : " ");
					data.put("UserName", cursor.getString(cursor.getColumnIndex(KEY_CONSUMERLOGIN)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_CONSUMERLOGIN)) : " ");
					data.put("createddate", cursor.getString(cursor.getColumnIndex(KEY_CREATEDDATE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_CREATEDDATE)) : " ");
					data.put("custorderid", cursor.getString(cursor.getColumnIndex(KEY_CUSTORDERID)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_CUSTORDERID)) : " ");
					data.put("responsedate", cursor.getString(cursor.getColumnIndex(KEY_RESPONSEDATE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_RESPONSEDATE)) : " ");
					data.put("ttyperesponse", cursor.getString(cursor.getColumnIndex(KEY_TTYPERESPONSE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_TTYPERESPONSE)) : " ");
					data.put("styperesponse", cursor.getString(cursor.getColumnIndex(KEY_STYPERESPONSE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_STYPERESPONSE)) : " ");
					data.put("otyperesponse", cursor.getString(cursor.getColumnIndex(KEY_OTYPERESPONSE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_OTYPERESPONSE)) : " ");
					data.put("payableamount", cursor.getString(cursor.getColumnIndex(KEY_PAYABLEAMOUNT)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYABLEAMOUNT)) : " ");
					data.put("bankcode", cursor.getString(cursor.getColumnIndex(KEY_BANKCODE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_BANKCODE)) : " ");
					data.put("tpsltxntime", cursor.getString(cursor.getColumnIndex(KEY_TPSLTXNTIME)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_TPSLTXNTIME)) : " ");
					data.put("readingdate", cursor.getString(cursor.getColumnIndex(KEY_READINGDATE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_READINGDATE)) : " ");
					data.put("duedate", cursor.getString(cursor.getColumnIndex(KEY_DUEDATE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_DUEDATE)) : " ");
					data.put("paymentfrom", cursor.getString(cursor.getColumnIndex(KEY_PAYMENTFROM)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYMENTFROM)) : " ");
					data.put("appversion", cursor.getString(cursor.getColumnIndex(KEY_APPVERSION)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_APPVERSION)) : " ");
					data.put("Comserver_id", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA1)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA1)) : " ");
					data.put("Terminal_id", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA2)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA2)) : " ");
					data.put("Agent_no", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA3)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA3)) : " ");
					data.put("Transaction_no", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA4)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA4)) : " ");
					data.put("Payment_card_Id", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA5)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA5)) : " ");
					data.put("Transaction_amount", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA6)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA6)) : " ");
					data.put("Return_code", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA7)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA7)) : " ");
					data.put("Credited_amount", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA8)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA8)) : " ");
					data.put("Customer_message", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA9)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA9)) : " ");
					data.put("Customer_name", cursor.getString(cursor.getColumnIndex(KEY_PAYEXTRA10)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_PAYEXTRA10)) : " ");
					data.put("Debtdeducted", cursor.getString(cursor.getColumnIndex(KEY_DEBTDEDUCTED)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_DEBTDEDUCTED)) : " ");
					data.put("Encrypted_token", cursor.getString(cursor.getColumnIndex(KEY_ENCRYPTED_TOKEN)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_ENCRYPTED_TOKEN)) : " ");
					data.put("Meter_credit_amount", cursor.getString(cursor.getColumnIndex(KEY_METER_CREDIT_AMOUNT)) != null ? cursor
							.getString(cursor.getColumnIndex(KEY_METER_CREDIT_AMOUNT)) : " ");
					data.put("Meter_no", cursor.getString(cursor.getColumnIndex(KEY_METER_NO)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_METER_NO)) : " ");
					data.put("Outstanding_debt", cursor.getString(cursor.getColumnIndex(KEY_OUTSTANDING_DEBT)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_OUTSTANDING_DEBT)) : " ");
					data.put("System_message", cursor.getString(cursor.getColumnIndex(KEY_SYSTEM_MESSAGE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_SYSTEM_MESSAGE)) : " ");
					data.put("Transaction_acknowledge_no", cursor.getString(cursor.getColumnIndex(KEY_TRANSACTION_ACKNOWLEDGE_NO)) != null ? cursor
							.getString(cursor.getColumnIndex(KEY_TRANSACTION_ACKNOWLEDGE_NO)) : " ");
					data.put("Ttypernspresponse", cursor.getString(cursor.getColumnIndex(KEY_TTYPERNSPRESPONSE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_TTYPERNSPRESPONSE)) : " ");
					data.put("Stypernspresponse", cursor.getString(cursor.getColumnIndex(KEY_STYPERNSPRESPONSE)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_STYPERNSPRESPONSE)) : " ");
					data.put("Ttypernsp_time", cursor.getString(cursor.getColumnIndex(KEY_TTYPERNSP_TIME)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_TTYPERNSP_TIME)) : " ");
					data.put("Responsetype_rnsptime", cursor.getString(cursor.getColumnIndex(KEY_RESPONSETYPE_RNSPTIME)) != null ? cursor.getString(cursor
							.getColumnIndex(KEY_RESPONSETYPE_RNSPTIME)) : " ");


					jsonArray.put(data);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			cursor.close();

		} catch (Exception e) {

			e.printStackTrace();

			Toast.makeText(_context, "ERROR!!!" + "\n" + "Not Updated", Toast.LENGTH_SHORT).show();

		}
		
		return jsonArray;
	}
	
	public boolean UpdateRNSPPaymentData(String COMSERVER_ID, String TERMINAL_ID, String AGENT_NO,
			String TRANSACTION_NO,String payment_cardID,
			String TRANSACTION_AMOUNT,
			String TTYPE_RESPONSE) {

		// Fills the first six generic columns and TTYPERNSP_TIME of an existing row. It never
		// inserts, so the row must already exist from insertPaymentData.
		ContentValues cv = new ContentValues();

		cv.put(KEY_PAYEXTRA1, COMSERVER_ID);
		cv.put(KEY_PAYEXTRA2, TERMINAL_ID);
		cv.put(KEY_PAYEXTRA3, AGENT_NO);
		cv.put(KEY_PAYEXTRA4, TRANSACTION_NO);
		cv.put(KEY_PAYEXTRA5, payment_cardID);
		cv.put(KEY_PAYEXTRA6, TRANSACTION_AMOUNT);
		// The TTYPE_RESPONSE argument goes into the column named TTYPERNSP_TIME.
		// updateSuccessfulPaymentData later overwrites it with a timestamp.
		cv.put(KEY_TTYPERNSP_TIME, TTYPE_RESPONSE);

		 String where = KEY_TRANSACTIONID + "=?";

		// TRANSACTION_NO serves both as the value stored in PAYEXTRA4 and as the key matched
		// against TRANSACTIONID. If a row was inserted with TRANSACTIONID "T1", only a call
		// passing "T1" updates it; any other value returns false and changes nothing. The database
		// is left open.
		return (sqLiteDatabase.update(MYDATABASE_TABLE, cv, where, new String[] { String.valueOf(TRANSACTION_NO) }) > 0);

	}

	public boolean updateSuccessfulPaymentData(String RETURN_CODE, String TRANSACTION_NO,
			String CREDITED_AMOUNT, String CUSTOMER_MESSAGE, String Customer_name, String debt_deducted,
			String encrypted_code, String meterCreditAmount, String meterNo,
			String outstandingDebt, String systemMessage, String transactionACKNumber,
			String TTYPE_RESPONSE, String STYPE_RESPONSE) {

 System.out.println("update date parameter recieved=>" + RETURN_CODE +","+ transactionACKNumber +","+ encrypted_code);
		

		
		Date currentTime = new Date();

		// The pattern uses the device's default time zone and locale. The day-first text does not
		// sort in time order as a plain string.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

		System.out.println("Current Date time : " + simpleDateFormat.format(currentTime));

		String  currentTimeString = simpleDateFormat.format(currentTime);

		ContentValues cv = new ContentValues();

		cv.put(KEY_PAYEXTRA7, RETURN_CODE);
		// Rewrites PAYEXTRA4 with the same TRANSACTION_NO used in the where clause, so the stored
		// value equals the row's TRANSACTIONID after this update.
		cv.put(KEY_PAYEXTRA4,TRANSACTION_NO );
		cv.put(KEY_PAYEXTRA8,CREDITED_AMOUNT);
		cv.put(KEY_PAYEXTRA9,CUSTOMER_MESSAGE);
		cv.put(KEY_PAYEXTRA10,Customer_name);
        cv.put(KEY_DEBTDEDUCTED,debt_deducted);
		cv.put(KEY_ENCRYPTED_TOKEN,encrypted_code);
		cv.put(KEY_METER_CREDIT_AMOUNT,meterCreditAmount);
		cv.put(KEY_METER_NO,meterNo);
		cv.put(KEY_OUTSTANDING_DEBT,outstandingDebt);
		cv.put(KEY_SYSTEM_MESSAGE,systemMessage);
		cv.put(KEY_TRANSACTION_ACKNOWLEDGE_NO,transactionACKNumber);
		cv.put(KEY_STYPERNSPRESPONSE, STYPE_RESPONSE);
		cv.put(KEY_TTYPERNSPRESPONSE, TTYPE_RESPONSE);
		// Both time columns get the same local timestamp. This replaces the TTYPE_RESPONSE value
		// that UpdateRNSPPaymentData had stored in TTYPERNSP_TIME.
		cv.put(KEY_TTYPERNSP_TIME, currentTimeString);
		cv.put(KEY_RESPONSETYPE_RNSPTIME, currentTimeString);


		String where = KEY_TRANSACTIONID + "=?";

		// Matches by TRANSACTIONID like UpdateRNSPPaymentData and reports true when at least one
		// row changed. It does not touch the upload flags, so the updated row is still sent by
		// whichever uploads have not yet marked it.
		return (sqLiteDatabase.update(MYDATABASE_TABLE, cv, where, new String[] { String.valueOf(TRANSACTION_NO) }) > 0);

	}

	

	/**
	 * Requires the shared database to be open for writing. On a successful insert the database is
	 * closed, so the caller must reopen before further calls.
	 */
	public boolean insertPaymentData(String CUSTOMER_NAME, String TRANSACTIONID, String ACCOUNTID, String RRNO,
			String AMOUNT, String PAYMENTMODE, String PAYMENTTHROUGH, String PAYMENTSTATUS, String CONSUMERLOGIN,
			String CREATEDDATE, String CUSTORDERID, String SITECODE, String RESPONSEDATE, String TTYPERESPONSE,
			String STYPERESPONSE, String OTYPERESPONSE,
			String PAYABLEAMOUNT, String BANKCODE,String TPSLTXNTIME,String READINGDATE,String DUEDATE,String APPVERSION) {

		System.out.println("insert");

		long status = 0;
		
		// Tests whether the file exists by opening it separately. Only when it exists is the table
		// queried for an existing transaction id.
		boolean db_status = checkDataBase();
	
		System.out.println("db_status"+db_status);
		
		Cursor cursor = null;
		
		if(db_status){
			
			System.out.println("step 1************************************************************");
			
			// Looks for a row with the same transaction id. The selected CUSTORDERID value is
			// never read; only whether a row exists matters.
			String selectQuery = "SELECT " + KEY_CUSTORDERID + " FROM " + MYDATABASE_TABLE + " WHERE " + KEY_TRANSACTIONID + "  =?" + " ;";
					
			System.out.println("check ****************   " + selectQuery);
			
			cursor = sqLiteDatabase.rawQuery(selectQuery, new String[] { String.valueOf(TRANSACTIONID) });

			if (cursor != null && cursor.moveToFirst()) {

				cursor.moveToFirst();
				System.out.println("step 2************************************************************");
				
				// A duplicate transaction id leaves status at 0, so the method returns false
				// without writing. Repeating a call with the same id never adds a second row. This
				// branch leaves the database open.
				status = 0;
				
			}
				else{
					
					System.out.println("step 3************************************************************");
					
					System.out.println("rrno no exits............*******************************************************");
					
					ContentValues initialValues = new ContentValues();
					initialValues.put(KEY_CUSTOMER_NAME, CUSTOMER_NAME);
					initialValues.put(KEY_TRANSACTIONID, TRANSACTIONID);
					initialValues.put(KEY_ACCOUNTID, ACCOUNTID);
					initialValues.put(KEY_RRNO, RRNO);
					initialValues.put(KEY_AMOUNT, AMOUNT);
					initialValues.put(KEY_PAYMENTMODE, PAYMENTMODE);
					initialValues.put(KEY_PAYMENTTHROUGH, PAYMENTTHROUGH);
					initialValues.put(KEY_PAYMENTSTATUS, PAYMENTSTATUS);
					initialValues.put(KEY_CONSUMERLOGIN, CONSUMERLOGIN);
					initialValues.put(KEY_CREATEDDATE, CREATEDDATE);
					initialValues.put(KEY_CUSTORDERID, CUSTORDERID);
					initialValues.put(KEY_SITECODE, SITECODE);
					initialValues.put(KEY_RESPONSEDATE, RESPONSEDATE);
					initialValues.put(KEY_TTYPERESPONSE, TTYPERESPONSE);
					initialValues.put(KEY_STYPERESPONSE, STYPERESPONSE);
					initialValues.put(KEY_OTYPERESPONSE, OTYPERESPONSE);
					initialValues.put(KEY_PAYABLEAMOUNT, PAYABLEAMOUNT);
					initialValues.put(KEY_BANKCODE, BANKCODE);
					initialValues.put(KEY_TPSLTXNTIME, TPSLTXNTIME);
					initialValues.put(KEY_READINGDATE, READINGDATE);
					initialValues.put(KEY_DUEDATE, DUEDATE);
					initialValues.put(KEY_APPVERSION, APPVERSION);
					// Both upload flags start at "0", so the new row is picked up by
					// uploadPaymentsData and uploadPaymentsDataRNSP until each is marked
					// separately.
					initialValues.put(KEY_SYNCHSTATUS, "0");
					initialValues.put(KEY_PAYEXTRA11, "0");
					
					System.out.println("insert");
					
					status = sqLiteDatabase.insert(MYDATABASE_TABLE, null, initialValues);
					
					sqLiteDatabase.close();
					
				}

			
			// Runs for both the duplicate and the inserted case. In the inserted case it runs
			// after the database was already closed.
			cursor.close();
			
		}
		else{
			
			System.out.println("step 4************************************************************");
			
			// Reached when checkDataBase found no file. It inserts without the duplicate check,
			// since a missing file implies there are no earlier rows.
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_CUSTOMER_NAME, CUSTOMER_NAME);
			initialValues.put(KEY_TRANSACTIONID, TRANSACTIONID);
			initialValues.put(KEY_ACCOUNTID, ACCOUNTID);
			initialValues.put(KEY_RRNO, RRNO);
			initialValues.put(KEY_AMOUNT, AMOUNT);
			initialValues.put(KEY_PAYMENTMODE, PAYMENTMODE);
			initialValues.put(KEY_PAYMENTTHROUGH, PAYMENTTHROUGH);
			initialValues.put(KEY_PAYMENTSTATUS, PAYMENTSTATUS);
			initialValues.put(KEY_CONSUMERLOGIN, CONSUMERLOGIN);
			initialValues.put(KEY_CREATEDDATE, CREATEDDATE);
			initialValues.put(KEY_CUSTORDERID, CUSTORDERID);
			initialValues.put(KEY_SITECODE, SITECODE);
			initialValues.put(KEY_RESPONSEDATE, RESPONSEDATE);
			initialValues.put(KEY_TTYPERESPONSE, TTYPERESPONSE);
			initialValues.put(KEY_STYPERESPONSE, STYPERESPONSE);
			initialValues.put(KEY_OTYPERESPONSE, OTYPERESPONSE);
			initialValues.put(KEY_PAYABLEAMOUNT, PAYABLEAMOUNT);
			initialValues.put(KEY_BANKCODE, BANKCODE);
			initialValues.put(KEY_TPSLTXNTIME, TPSLTXNTIME);
			initialValues.put(KEY_READINGDATE, READINGDATE);
			initialValues.put(KEY_DUEDATE, DUEDATE);
			initialValues.put(KEY_APPVERSION, APPVERSION);
			initialValues.put(KEY_SYNCHSTATUS, "0");
			initialValues.put(KEY_PAYEXTRA11, "0");
				
			
			status = sqLiteDatabase.insert(MYDATABASE_TABLE, null, initialValues);
			
			sqLiteDatabase.close();
			
			
		}
    
	
		// insert returns the new row id, which AUTOINCREMENT makes 1 or more. A duplicate leaves
		// status at 0 and a failed insert gives -1, and both make the result false.
		System.out.println("insert status : "+status);

		// insert() returns the new row id, or -1 on failure
		return status > 0 ? true : false;
	}

}
