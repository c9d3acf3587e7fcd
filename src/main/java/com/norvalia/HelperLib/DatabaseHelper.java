/*
 * Keeps the app's local SQLite store: it names every table and column, builds the CREATE
 * statements, and offers insert, update, delete and query helpers that callers pick by table name.
 * onCreate builds the schema, and onUpgrade drops every table it creates and rebuilds them, so any
 * version change empties the store. Write helpers take a writable connection into the shared
 * database field and close it before returning, and bulk inserts run one compiled statement per
 * row inside a single transaction. Query helpers return Cursors that the caller must close, or
 * null when the table is missing, and leave their connection open. Several helpers first call
 * isTableExists, which may close and reopen the shared connection.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvalia.BeansLib.CityGeSe;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.EKOBankGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.StateData;
import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared connection that most methods reassign. Write methods close it when done, while query
	 * methods leave it open because their returned Cursor still reads from it; isTableExists and
	 * close() inspect it.
	 */
	private SQLiteDatabase database;
	/**
	 * Column names shared by the CREATE strings, the insert builders and the hand-written queries.
	 * Several queries spell names inline (MobileNumber, MsgTime, CityName, ServiceType, BankName,
	 * Balance), so renaming a constant also means editing those literals.
	 */
	public static final String COLUMN_UserID = "UserID";
	public static final String COLUMN_Password = "Password";
	public static final String COLUMN_ID = "MemberId";
	public static final String COLUMN_PID = "ID";
	public static final String COLUMN_MCODE = "MemberCode";
	public static final String COLUMN_MNAME = "MemberName";
	public static final String COLUMN_FIRM_NAME = "FirmName",
			COLUMN_MOBILE = "MobileNumber", COLUMN_COMMISION = "Commision",
			COLUMN_BALANCE = "Balance";
	public static final String COLUMN_DMR_BALANCE = "DMRBal";
	public static final String COLUMN_GROUPNAME = "GroupName";
	public static final String COLUMN_GROUPID = "GroupID",
			COLUMN_BANKID = "BankID", COLUMN_BANKNAME = "BankName",
			COLUMN_CITYNAME = "CityName", COLUMN_CITYID = "CityID";
	public static final String COLUMN_BANKCODE = "BankCode";
	public static final String COLUMN_PATTERNAME = "PatternName",
			COLUMN_PATTERNID = "PatternID";
	public static final String COLUMN_Servicetype = "ServiceType",
			COLUMN_ServiceId = "ServiceID", COLUMN_ServiceName = "ServiceName",
			COLUMN_SMSCode = "SMSCode", COLUMN_Servicemode = "ServiceMode",
			COLUMN_Usertype = "UserType", COLUMN_MSG = "Message",
			COLUMN_PROOFNAME = "ProofName",
			COLUMN_MSGTime = "MsgTime", COLUMN_OperatorId = "OperatorID",
			COLUMN_MsgID = "MsgID", COLUMN_Themename = "Themename",
			COLUMN_IFSC = "IFSCStatus", COLUMN_PAYMENTMODE = "PaymentMode",
			COLUMN_AUTONO = "AUTONO";
	public static final String COLUMN_OTPSTATUS = "OtpStatus";
	/**
	 * CREATE_TABLE_StateInfo and saveState write STATE_NAME as a literal instead of using this
	 * constant, so both must stay in step with it.
	 */
	public static final String COLUMN_STATE_NAME = "STATE_NAME";

	public static final String COLUMN_Verification = "Verifications";
	  public static final String COLUMN_ACC_VER="ACC_VER";
	public static final String COLUMN_Channels = "Channels";
	public static final String COLUMN_cellno = "CellNo";
	public static final String COLUMN_PLANS_LINK = "PLANS_LINK";
	public static final String COLUMN_UB = "UBServices";
	/**
	 * Table names are non-final, but the CREATE strings below are concatenated from them once,
	 * when the class initializes, so reassigning a name later changes what the helpers address but
	 * not what onCreate builds.
	 */
	public static String sqtable_UserInfo = "UserInfo";
	public static final String COLUMN_isFavourite = "isFavourite";
	public static String sqtable_ChildUserInfo = "ChildUserInfo";
	public static String sqtable_GroupListInfo = "GroupListInfo";
	public static String sqtable_PatternListInfo = "PatternListInfo";
	public static String sqtable_OperatorList = "OperatorList";
	public static String sqtable_OldChat = "OldChat";
	public static String sqtable_SMSCenter = "SMSCenter";
	public static String sqtable_ProofDetails = "ProofDetails";
	public static String sqtable_PaymentMode = "PaymentMode";
	public static String sqtable_OTPStatus = "OTPStatus";
	public static String sqtable_ThemeInfo = "ThemeInfo";
	public static String sqtable_ST_City = "ST_City";
	public static String sqtable_Private_City = "Private_City";
	public static String sqtable_EKOBank = "EKOBank";

	public static String sqtable_ASDBank = "ASDBank";
	public static String sqtable_TSDBank = "TSDBank";
	public static String sqtable_NTDBank = "NTDBank";
	public static String sqtable_FINOBank = "FINOBank";
	public static String sqtable_IPBank = "IPBank";
	public static String sqtable_MMBank = "MMBank";
	public static String sqtable_rpaBank = "RPABank";
	public static String sqtable_NPPBank = "NPPBank";
	public static String sqtable_PayUPOPBBank = "PayTMPBBank";
	public static String sqtable_CHBPBank = "NPPBank";
	public static String sqtable_RZBPBank = "RZBPBank";
	public static String sqtable_IPPayoutBank = "IPPayoutBank";
	public static String sqtable_BankitBank = "BankitBank";
	public static String sqtable_DMRCMNBank = "DMRCMNBank";
	public static String sqtable_KSDBank = "KSDBank";
	public static String sqtable_StateInfo = "StateInfo";

	/**
	 * Two TEXT columns with no key, written by insertLoginDetail; each call adds another row
	 * rather than replacing the previous one.
	 */
	private static final String CREATE_TABLE_UserInfo = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_UserInfo + " (" + COLUMN_UserID + " TEXT,"
			+ COLUMN_Password + " TEXT" + ");";

	/**
	 * Balance is declared Double, which gives the column REAL affinity in SQLite, so the numeric
	 * text that saveCategoryRecord binds is stored as a number and ORDER BY Balance sorts
	 * numerically rather than alphabetically.
	 */
	private static final String CREATE_TABLE_MemberInfo = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_ChildUserInfo
			+ " ("
			+ COLUMN_ID
			+ " TEXT,"
			+ COLUMN_MCODE
			+ " TEXT,"
			+ COLUMN_MNAME
			+ " TEXT,"
			+ COLUMN_FIRM_NAME
			+ " TEXT,"
			+ COLUMN_MOBILE
			+ " TEXT,"
			+ COLUMN_COMMISION
			+ " TEXT,"
			+ COLUMN_BALANCE
			+ " Double,"
			+ ""
			+ COLUMN_DMR_BALANCE + " TEXT" + ");";

	/**
	 * UBServices is declared Integer, so the text that saveRecord binds for it is stored as an
	 * integer when it looks numeric. ServiceMode stays TEXT, which is why the getOperatorList
	 * overloads compare it against a quoted value.
	 */
	private static final String CREATE_TABLE_OperatorInfo = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_OperatorList
			+ " ("
			+ COLUMN_ServiceId
			+ " TEXT,"
			+ COLUMN_ServiceName
			+ " TEXT,"
			+ COLUMN_SMSCode
			+ " TEXT,"
			+ COLUMN_Servicetype
			+ " TEXT,"
			+ COLUMN_OperatorId
			+ " TEXT,"
			+ COLUMN_Servicemode
			+ " TEXT,"
			+ COLUMN_PLANS_LINK
			+ " TEXT,"
			+ COLUMN_UB + " Integer" + ");";

	/**
	 * Each row ties a group to the mobile number of the account that owns the list;
	 * saveGroupListInfo repeats the same number on every row of one batch.
	 */
	private static final String CREATE_TABLE_GroupListInfo = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_GroupListInfo
			+ " ("
			+ COLUMN_MOBILE
			+ " TEXT,"
			+ COLUMN_GROUPID + " TEXT," + COLUMN_GROUPNAME + " TEXT" + ");";

	/**
	 * Same owner-number layout as the group list; filled by savePatternListInfo.
	 */
	private static final String CREATE_TABLE_PatternListInfo = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_PatternListInfo
			+ " ("
			+ COLUMN_MOBILE
			+ " TEXT,"
			+ COLUMN_PATTERNID
			+ " TEXT," + COLUMN_PATTERNAME + " TEXT" + ");";

	/**
	 * MsgTime is declared DATETIME, which gives NUMERIC affinity. Text in yyyy-MM-dd HH:mm:ss form
	 * is not a number and stays text, so deleteChatRecords' cut-off compares strings, and that
	 * order matches time order only for this fixed-width format.
	 */
	private static final String CREATE_TABLE_OldChat = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_OldChat
			+ " ("
			+ COLUMN_MOBILE
			+ " TEXT,"
			+ COLUMN_Usertype
			+ " TEXT,"
			+ COLUMN_MSG
			+ " TEXT,"
			+ COLUMN_MSGTime + " DATETIME" + ");";

	/**
	 * One-column table: insertTheme adds rows, and updateTheme rewrites the value in every row
	 * that already exists.
	 */
	private static final String CREATE_TABLE_ThemeInfo = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_ThemeInfo + " (" + COLUMN_Themename + " TEXT);";

	/**
	 * Reuses the MemberId column name to hold the state id, paired with STATE_NAME.
	 */
	private static final String CREATE_TABLE_StateInfo = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_StateInfo
			+ " ("
			+ COLUMN_ID
			+ " TEXT,"
			+ "STATE_NAME TEXT);";

	/**
	 * ID carries no primary key, so repeated savePaymentMode calls with the same id produce
	 * duplicate rows.
	 */
	private static final String CREATE_TABLE_PaymentMode = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_PaymentMode
			+ " ("
			+ COLUMN_PID
			+ " Integer,"
			+ COLUMN_PAYMENTMODE
			+ " TEXT "
			+ "  );";

	/**
	 * CityID is INTEGER PRIMARY KEY, which makes it the rowid. Ids must be unique, and
	 * getLastCity's ORDER BY CityID DESC walks the rowid directly.
	 */
	private static final String CREATE_TABLE_ST_City = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_ST_City
			+ " ("
			+ COLUMN_CITYID
			+ " Integer primary key,"
			+ COLUMN_CITYNAME + " TEXT," + COLUMN_isFavourite + " Integer " + ");";

	/**
	 * AUTONO is the rowid here and saveCity's column list leaves it out, so SQLite assigns it on
	 * insert; CityID is an ordinary column and may repeat in this table.
	 */
	private static final String CREATE_TABLE_Private_City = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_Private_City
			+ " ("
			+ COLUMN_AUTONO
			+ " Integer primary key,"
			+ COLUMN_CITYID
			+ " Integer ,"
			+ COLUMN_CITYNAME
			+ " TEXT,"
			+ COLUMN_isFavourite
			+ " Integer " + ");";

	/**
	 * ID is the primary key, so a second saveProof with the same id breaks the constraint.
	 * SQLiteDatabase.insert then returns -1 instead of throwing.
	 */
	private static final String CREATE_TABLE_ProofDetails = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_ProofDetails
			+ " ("
			+ COLUMN_PID
			+ " Integer primary key," + COLUMN_PROOFNAME + " TEXT " + ");";

	private static final String CREATE_TABLE_SMSCenter = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_SMSCenter
			+ "("
			+ COLUMN_cellno
			+ " TEXT" + ");";

	/**
	 * This layout carries BankCode; the TSD and MM tables below drop it, and the EKO table adds
	 * Channels and Verifications.
	 */
	private static final String CREATE_TABLE_ASDBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_ASDBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME
			+ " TEXT,"
			+ COLUMN_BANKCODE
			+ " TEXT,"
			+ COLUMN_IFSC + " TEXT" + ");";

	private static final String CREATE_TABLE_TSDBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_TSDBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME
			+ " TEXT,"
			+ COLUMN_IFSC + " TEXT" + ");";

	/**
	 * Only this layout has every column that insertBank names (BankID, BankName, BankCode,
	 * IFSCStatus, Channels, Verifications). Its three Integer columns turn the numeric strings
	 * that insertBank binds back into integers.
	 */
	private static final String CREATE_TABLE_EKOBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_EKOBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME
			+ " TEXT,"
			+ COLUMN_BANKCODE
			+ " TEXT,"
			+ COLUMN_IFSC
			+ " Integer,"
			+ COLUMN_Channels
			+ " Integer,"
			+ COLUMN_Verification
			+ " Integer" + ");";
	/**
	 * Mobile number plus status text, one row per saveOTPStatus call with no de-duplication.
	 */
	private static final String CREATE_TABLE_OtpStatusInfo = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_OTPStatus
			+ " ("
			+ COLUMN_MOBILE
			+ " TEXT,"
			+ COLUMN_OTPSTATUS + " TEXT" + ");";

	/**
	 * BankID, BankName, IFSCStatus plus an integer ACC_VER; the FINO, IP, RPA, NPP, PayUPOPB,
	 * CHBP, RZBP, IPPayout, Bankit, DMRCMN and KSD tables share this exact layout.
	 */
	private static final String CREATE_TABLE_NTDBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_NTDBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER +" Integer"+");";

	private static final String CREATE_TABLE_FINOBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_FINOBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER +" Integer"+");";

	private static final String CREATE_TABLE_IPBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_IPBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER +" Integer"+");";


	private static final String CREATE_TABLE_MMBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_MMBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME
			+ " TEXT," + COLUMN_IFSC + " TEXT" + ");";


	private static final String CREATE_TABLE_RPABank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_rpaBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME
			+ " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER +" Integer"+");";

	private static final String CREATE_TABLE_NPPBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_NPPBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME
			+ " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER +" Integer"+");";

	private static final String CREATE_TABLE_PayUPOPBBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_PayUPOPBBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER +" Integer"+");";

	private static final String CREATE_TABLE_CHBPBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_CHBPBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME
			+ " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER +" Integer"+");";

	private static final String CREATE_TABLE_RZBPBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_RZBPBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME
			+ " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER +" Integer"+");";

	private static final String CREATE_TABLE_IPPayoutBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_IPPayoutBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER +" Integer"+");";


	private static final String CREATE_TABLE_BankitBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_BankitBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER + " Integer" +");";

	private static final String CREATE_TABLE_DMRCMNBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_DMRCMNBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER +" Integer" + ");";

	private static final String CREATE_TABLE_KSDBank = "CREATE TABLE IF NOT EXISTS "
			+ sqtable_KSDBank
			+ " ("
			+ COLUMN_BANKID
			+ " TEXT,"
			+ COLUMN_BANKNAME + " TEXT," + COLUMN_IFSC + " TEXT," + COLUMN_ACC_VER +" Integer" + ");";


	/**
	 * Name and version come from CommonSettingGeSe. SQLiteOpenHelper opens the file lazily on the
	 * first getWritableDatabase or getReadableDatabase call, and a higher version at that moment
	 * routes through onUpgrade and wipes the data.
	 */
	public DatabaseHelper(Context context) {
		super(context, CommonSettingGeSe.getDatabaseName(), null, CommonSettingGeSe.getDatabaseVersion());
	}

	/**
	 * SQLiteOpenHelper calls this when the database file is first created, and onUpgrade calls it
	 * again after dropping everything. IF NOT EXISTS keeps a repeat run harmless, and no table
	 * references another, so the order of these statements does not matter.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(CREATE_TABLE_UserInfo);
		db.execSQL(CREATE_TABLE_MemberInfo);
		db.execSQL(CREATE_TABLE_OperatorInfo);
		db.execSQL(CREATE_TABLE_GroupListInfo);
		db.execSQL(CREATE_TABLE_PatternListInfo);
		db.execSQL(CREATE_TABLE_OldChat);
		db.execSQL(CREATE_TABLE_ThemeInfo);
		db.execSQL(CREATE_TABLE_PaymentMode);
		db.execSQL(CREATE_TABLE_ST_City);
		db.execSQL(CREATE_TABLE_Private_City);
		db.execSQL(CREATE_TABLE_ProofDetails);
		db.execSQL(CREATE_TABLE_SMSCenter);

		db.execSQL(CREATE_TABLE_EKOBank);
		db.execSQL(CREATE_TABLE_OtpStatusInfo);
		db.execSQL(CREATE_TABLE_ASDBank);
		db.execSQL(CREATE_TABLE_TSDBank);
		db.execSQL(CREATE_TABLE_StateInfo);
		db.execSQL(CREATE_TABLE_NTDBank);
		db.execSQL(CREATE_TABLE_FINOBank);
		db.execSQL(CREATE_TABLE_IPBank);
		db.execSQL(CREATE_TABLE_RPABank);
		db.execSQL(CREATE_TABLE_MMBank);
		db.execSQL(CREATE_TABLE_NPPBank);
		db.execSQL(CREATE_TABLE_PayUPOPBBank);
		db.execSQL(CREATE_TABLE_RZBPBank);
		db.execSQL(CREATE_TABLE_CHBPBank);
		db.execSQL(CREATE_TABLE_IPPayoutBank);
		db.execSQL(CREATE_TABLE_BankitBank);
		db.execSQL(CREATE_TABLE_DMRCMNBank);
		db.execSQL(CREATE_TABLE_KSDBank);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table onCreate builds is dropped before rebuilding, so login rows, cached lists,
		// chats and the theme are all gone after any version change.
		if (newVersion != oldVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ChildUserInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_GroupListInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ThemeInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_PatternListInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_OperatorList);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_OldChat);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_SMSCenter);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_UserInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_PaymentMode);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ST_City);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ProofDetails);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_Private_City);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_OTPStatus);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_EKOBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_ASDBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_TSDBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_StateInfo);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_NTDBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_FINOBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_IPBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_MMBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_rpaBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_NPPBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_PayUPOPBBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_CHBPBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_RZBPBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_IPPayoutBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_BankitBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_DMRCMNBank);
			db.execSQL("DROP TABLE IF EXISTS " + sqtable_KSDBank);

			onCreate(db);
		}
	}

	/**
	 * Plain ContentValues insert; a mobile number saved twice ends up with two status rows.
	 */
	public void saveOTPStatus(String tableName, String MobileNumber,
			String OtpStatus) {
		database = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(COLUMN_MOBILE, MobileNumber);
		values.put(COLUMN_OTPSTATUS, OtpStatus);

		database.insert(tableName, null, values);

		database.close();
	}

	/**
	 * Builds one six-placeholder INSERT, compiles it once and reuses it for every bank. All rows
	 * share one transaction: if any row throws, the catch skips setTransactionSuccessful and
	 * endTransaction rolls back the whole batch. bindString rejects null with
	 * IllegalArgumentException, so in a three-bank list whose second entry has a null name, no
	 * bank is stored.
	 */
	public void insertBank(String tableName, ArrayList<EKOBankGeSe> validList) {
		SQLiteDatabase db = this.getWritableDatabase();
		StringBuilder sb = new StringBuilder();
		sb.append(" INSERT INTO " + tableName + " ( ");
		sb.append(COLUMN_BANKID + "," + COLUMN_BANKNAME + ","
				+ COLUMN_BANKCODE + "," + COLUMN_IFSC + "," + COLUMN_Channels
				+ "," + COLUMN_Verification);
		sb.append(" ) ");
		sb.append("VALUES ( ?, ?, ?, ?, ?, ?)");

		try {
			// Non-exclusive transactions begin in IMMEDIATE mode, which takes the write lock up
			// front but still lets readers proceed when write-ahead logging is on.
			db.beginTransactionNonExclusive();
			SQLiteStatement insert = db.compileStatement(sb.toString());
			int size = validList.size();

			for (int i = 0; i < size; i++) {

				insert.bindString(1, validList.get(i).getBankId());
				insert.bindString(2, validList.get(i).getBankName());
				insert.bindString(3, validList.get(i).getBankcode());
				// Appending "" turns the status and channel values into text; the Integer columns
				// in EKOBank convert them back on storage.
				insert.bindString(4, validList.get(i).getIFSCStatus() + "");
				insert.bindString(5, validList.get(i).getChannels() + "");
				// Stores the boolean as "1" or "0", which the Integer Verifications column keeps
				// as 1 or 0.
				insert.bindString(6, validList.get(i).isVerifyNeed() ? "1"
						: "0");
				insert.execute();
				// Resets all six parameters so that no row can pick up a value left over from the
				// previous one.
				insert.clearBindings();

			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// endTransaction commits only if setTransactionSuccessful was reached and rolls back
			// otherwise; the connection is closed on both paths.
			db.endTransaction();
			db.close();

		}

	}

	/**
	 * Same compile-once, bind-per-row pattern as insertBank, for the eight member columns. A null
	 * field or a thrown exception rolls back every member in the list.
	 */
	public void saveCategoryRecord(String tableName,
			ArrayList<MemebrListGeSe> ChildInfo) {

		database = this.getWritableDatabase();

		StringBuilder build = new StringBuilder();
		build.append(" INSERT INTO " + tableName + " ( ");
		build.append(COLUMN_ID + "," + COLUMN_MCODE + "," + COLUMN_MNAME + ","
				+ COLUMN_FIRM_NAME + "," + COLUMN_MOBILE + "," + COLUMN_COMMISION
				+ "," + COLUMN_BALANCE + "," + COLUMN_DMR_BALANCE);
		build.append(" ) ");
		// Placeholder count must stay equal to the eight columns listed above, in the same order
		// as the bindString indexes below.
		build.append("VALUES ( ?, ?, ?, ?, ?, ?, ?, ?)");

		try {
			database.beginTransactionNonExclusive();

			SQLiteStatement insertStatement = database.compileStatement(build
					.toString());
			int size = ChildInfo.size();

			for (int i = 0; i < size; i++) {

				insertStatement.bindString(1, ChildInfo.get(i).getMemberId());
				insertStatement.bindString(2, ChildInfo.get(i).getMemberCode());
				insertStatement.bindString(3, ChildInfo.get(i).getMemberName());

				insertStatement.bindString(4, ChildInfo.get(i).getFirmName());
				insertStatement.bindString(5, ChildInfo.get(i).getMobileNo());
				insertStatement.bindString(6, ChildInfo.get(i).getCommision());

				insertStatement.bindString(7, ChildInfo.get(i).getBalance());
				insertStatement.bindString(8, ChildInfo.get(i).getDMRBal());
				insertStatement.execute();
				insertStatement.clearBindings();

			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();

		}

	}

	public void saveState(String tableName,
			ArrayList<StateData> StateInfo) {

		database = this.getWritableDatabase();

		StringBuilder build = new StringBuilder();
		build.append(" INSERT INTO " + tableName + " ( ");
		build.append(COLUMN_ID + ",STATE_NAME");
		build.append(" ) ");
		build.append("VALUES ( ?, ?)");

		try {
			database.beginTransactionNonExclusive();

			SQLiteStatement insertStatement = database.compileStatement(build
					.toString());
			int size = StateInfo.size();

			for (int i = 0; i < size; i++) {

				// Appending "" turns whatever getStateID returns into text for the TEXT id column.
				insertStatement.bindString(1, StateInfo.get(i).getStateID()+"");
				insertStatement.bindString(2, StateInfo.get(i).getStateName());

				insertStatement.execute();
				insertStatement.clearBindings();

			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();

		}

	}


	/**
	 * Operator rows are written in one transaction, so a failure on any row leaves the table
	 * exactly as it was before the call.
	 */
	public void saveRecord(String tableName,
			ArrayList<OperatorListGeSe> operatorInfo) {

		database = this.getWritableDatabase();
		StringBuilder build = new StringBuilder();
		build.append(" INSERT INTO " + tableName + " ( ");
		build.append(COLUMN_ServiceId + "," + COLUMN_ServiceName + ","
				+ COLUMN_SMSCode + "," + COLUMN_Servicetype + ","
				+ COLUMN_OperatorId + "," + COLUMN_Servicemode + ","+COLUMN_PLANS_LINK
				+ "," + COLUMN_UB);

		build.append(" ) ");
		build.append("VALUES ( ?, ?, ?, ?, ?, ?,?,?)");

		try {
			database.beginTransactionNonExclusive();

			SQLiteStatement insertStatement = database.compileStatement(build
					.toString());
			int size = operatorInfo.size();
			for (int i = 0; i < size; i++) {
				insertStatement.bindString(1, operatorInfo.get(i)
						.getServiceId());
				insertStatement.bindString(2, operatorInfo.get(i)
						.getServiceName());
				insertStatement
						.bindString(3, operatorInfo.get(i).getSMSCode());
				insertStatement.bindString(4, operatorInfo.get(i)
						.getServicetype());
				insertStatement.bindString(5, operatorInfo.get(i).getOprID());
				insertStatement.bindString(6, operatorInfo.get(i)
						.getServicemode());
				insertStatement.bindString(7, operatorInfo.get(i)
						.getPlansLink());
				// The UB flag is bound as text and then stored as an integer by the UBServices
				// column's Integer affinity.
				insertStatement.bindString(8, operatorInfo.get(i).getUBFlag()
						+ "");
				insertStatement.execute();
				insertStatement.clearBindings();
			}
			database.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			database.endTransaction();
			database.close();
		}
	}

	/**
	 * Single-row insert; a duplicate ProofID is refused by the primary key, and insert reports
	 * that by returning -1.
	 */
	public void saveProof(String tableName, int ProofID, String ProofName) {
		database = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(COLUMN_PID, ProofID);
		values.put(COLUMN_PROOFNAME, ProofName);

		database.insert(tableName, null, values);

		database.close();
	}

	/**
	 * Sets one column on the rows whose CityID matches. ID is concatenated as a number, so
	 * updateCity("ST_City", "isFavourite", 12, 1) runs UPDATE ST_City SET isFavourite=1 WHERE
	 * CityID=12.
	 */
	public void updateCity(String Tablename, String column_name, int ID, int Val) {
		database = this.getWritableDatabase();
		ContentValues cValues = new ContentValues();
		cValues.put(column_name, Val);

		database.update(Tablename, cValues, COLUMN_CITYID + "=" + ID, null);

		database.close();
	}

	/**
	 * Inserts all groups in one transaction and binds the caller's mobileNumber to every row, so
	 * the list can later be read per owner. Unlike insertBank, there is no try block here.
	 */
	public void saveGroupListInfo(String tablename, String mobileNumber,
			ArrayList<PatternGroupGeSe> GroupListInfo) {
		database = this.getWritableDatabase();

		StringBuilder build = new StringBuilder();
		build.append(" INSERT INTO " + tablename + " ( ");
		build.append(COLUMN_MOBILE + "," + COLUMN_GROUPID + ","
				+ COLUMN_GROUPNAME);

		build.append(" ) ");
		build.append("VALUES ( ?, ?, ?)");

		database.beginTransactionNonExclusive();

		SQLiteStatement insertStatement = database.compileStatement(build
				.toString());
		int size = GroupListInfo.size();

		for (int i = 0; i < size; i++) {

			insertStatement.bindString(1, mobileNumber);
			insertStatement.bindString(2, GroupListInfo.get(i).getGroupId());
			insertStatement.bindString(3, GroupListInfo.get(i).getGroupName());
			insertStatement.execute();
			insertStatement.clearBindings();
		}
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();

	}

	/**
	 * Same pattern as saveGroupListInfo, writing pattern ids and names under one owner number.
	 */
	public void savePatternListInfo(String tableName, String mobileNumber,
			ArrayList<PatternGroupGeSe> PatternListInfo) {

		database = this.getWritableDatabase();

		StringBuilder build = new StringBuilder();
		build.append(" INSERT INTO " + tableName + " ( ");
		build.append(COLUMN_MOBILE + "," + COLUMN_PATTERNID + ","
				+ COLUMN_PATTERNAME);

		build.append(" ) ");
		build.append("VALUES ( ?, ?, ?)");

		database.beginTransactionNonExclusive();

		SQLiteStatement insertStatement = database.compileStatement(build
				.toString());
		int size = PatternListInfo.size();

		for (int i = 0; i < size; i++) {

			insertStatement.bindString(1, mobileNumber);
			insertStatement.bindString(2, PatternListInfo.get(i).getPatternId());
			insertStatement.bindString(3, PatternListInfo.get(i)
					.getPatternName());

			insertStatement.execute();
			insertStatement.clearBindings();

		}
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();

	}

	/**
	 * Binds the id and favourite flag as longs to match the Integer columns. Run against ST_City,
	 * a CityID that is already present breaks the primary key.
	 */
	public void saveCity(String tableName, ArrayList<CityGeSe> CityListInfo) {

		database = this.getWritableDatabase();

		StringBuilder build = new StringBuilder();
		build.append(" INSERT INTO " + tableName + " ( ");
		build.append(COLUMN_CITYID + "," + COLUMN_CITYNAME + ","
				+ COLUMN_isFavourite);

		build.append(" ) ");
		build.append("VALUES ( ?, ?, ?)");

		database.beginTransactionNonExclusive();

		SQLiteStatement insertStatement = database.compileStatement(build
				.toString());
		int size = CityListInfo.size();

		for (int i = 0; i < size; i++) {

			insertStatement.bindLong(1, CityListInfo.get(i).getCityid());
			insertStatement.bindString(2, CityListInfo.get(i).getCityname());
			insertStatement.bindLong(3, CityListInfo.get(i).getFavourite());

			insertStatement.execute();
			insertStatement.clearBindings();

		}
		database.setTransactionSuccessful();
		database.endTransaction();
		database.close();

	}

	public void updateTheme(String value) {
		try {
			database = this.getWritableDatabase();
			ContentValues cValues = new ContentValues();
			cValues.put(COLUMN_Themename, value);
			// An empty where clause adds no WHERE, so every row of ThemeInfo receives the value.
			// On an empty table nothing is stored, so insertTheme has to have run once first.
			database.update(sqtable_ThemeInfo, cValues, "", null);
			database.close();
		} catch (Exception ex) {
			database.close();
			ex.printStackTrace();
		}
	}

	/**
	 * Each call adds another row rather than replacing the stored theme; updateTheme is the method
	 * that overwrites.
	 */
	public void insertTheme(String ThemeName) {
		database = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(COLUMN_Themename, ThemeName);

		database.insert(sqtable_ThemeInfo, null, values);

		database.close();
	}

	/**
	 * Appends a UserID/Password row on each call; earlier rows stay in place.
	 */
	public void insertLoginDetail(String userId, String password) {
		database = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(COLUMN_UserID, userId);
		values.put(COLUMN_Password, password);

		database.insert(sqtable_UserInfo, null, values);

		database.close();
	}

	/**
	 * msgTime should be yyyy-MM-dd HH:mm:ss text so that deleteChatRecords' string comparison
	 * orders it correctly.
	 */
	public void saveChat(String tablename, String mobileNumber,
			String userType, String msg, String msgTime) {
		database = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(COLUMN_MOBILE, mobileNumber);
		values.put(COLUMN_Usertype, userType);
		values.put(COLUMN_MSG, msg);
		values.put(COLUMN_MSGTime, msgTime);
		database.insert(tablename, null, values);
		database.close();
	}

	/**
	 * Writes the integer id and the mode text as one new row; nothing stops a repeat.
	 */
	public void savePaymentMode(String Table, int IntVal, String StrVal) {
		database = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(COLUMN_PID, IntVal);

		values.put(COLUMN_PAYMENTMODE, StrVal);

		database.insert(Table, null, values);

		database.close();
	}

	/**
	 * Generic one-column insert. ColumnName must exist in tableName, otherwise insert logs the
	 * error and returns -1.
	 */
	public void saveData(String tableName, String ColumnName, String value) {
		database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ColumnName, value);
		database.insert(tableName, null, values);
		database.close();
	}

	//////////////////////////Delete Data//////////////////////
	public void deleteChatRecords(String tablename, int calValue) {
		// Returns without doing anything when the table is missing, since a DELETE on an absent
		// table would throw.
		boolean isExist = isTableExists(tablename);
		if (isExist) {
			database = this.getWritableDatabase();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());

			// calValue shifts the current hour, so callers pass a negative value to look back.
			// With calValue = -24 the cut-off is exactly one day before now, and every message
			// stamped earlier is removed.
			c.add(Calendar.HOUR_OF_DAY, calValue);
			String ago = sdf.format(c.getTime());

			// ago comes from the formatter rather than from the caller, so it is quoted into the
			// statement directly; the comparison is a string comparison on MsgTime.
			database.execSQL("DELETE from " + tablename
					+ " WHERE MsgTime < '" + ago + "'");

			database.close();

		}
	}

	/**
	 * After the drop the table stays missing until onCreate runs again, which happens only for a
	 * fresh file or a version change. Until then, inserts into it fail and return -1.
	 */
	public void dropTable(String tablename) {
		boolean isExist = isTableExists(tablename);
		if (isExist) {
			database = this.getWritableDatabase();
			database.execSQL("DROP TABLE IF EXISTS " + tablename);
			database.close();
		}
	}

	/**
	 * Removes every row but keeps the table; it does nothing when the table does not exist.
	 */
	public void deleteData(String TableName) {
		boolean isExist = isTableExists(TableName);

		if (isExist) {
			database = this.getWritableDatabase();
			database.execSQL("DELETE FROM  " + TableName);
			database.close();
		}
	}

	/**
	 * Wraps the text in % so it matches anywhere in any of the four columns; "98" finds mobile
	 * numbers, member codes, firm names or member names that contain 98. Returns null when the
	 * table is missing.
	 */
	public Cursor getmemberList(String TableName, String matchtxt) {

		boolean isExist = isTableExists(TableName);

		if (isExist) {
			database = this.getReadableDatabase();
			String like = "%" + matchtxt + "%";
			Cursor mList = database.rawQuery("select * from " + TableName
					+ " where MobileNumber like ? OR MemberCode like ? OR "
					+ "FirmName like ? OR MemberName like ?",
					new String[] { like, like, like, like });
			return mList;
		}

		else
			return null;

	}

	/**
	 * Prefix match: "Pu" finds city names beginning with Pu, and LIKE ignores ASCII case. The
	 * select list names AUTONO, so TableName must be a table that has that column, such as
	 * Private_City.
	 */
	public Cursor getcityList(String TableName, String cityname) {

		boolean isExist = isTableExists(TableName);

		if (isExist) {
			database = this.getReadableDatabase();
			Cursor mList = database.rawQuery("select AUTONO,CityName,"+COLUMN_CITYID+","
					+COLUMN_isFavourite+ " from " + TableName
					+ " where CityName like ?", new String[] { cityname + "%" });
			return mList;
		} else
			return null;

	}

	
	
	// The first three characters decide whether to search by mobile number, member code or firm name
	public Cursor getTimeRecordList(String value, String TableName) {

		boolean isExist = isTableExists(TableName);

		if (isExist) {
			database = this.getReadableDatabase();
			// Examples: "987654" has a three-digit prefix and searches MobileNumber; "AB12" has
			// prefix "AB1", which matches the letter-then-digit pattern, and searches MemberCode;
			// "AB" and "12" fail both tests and search FirmName. An empty value gives prefix "",
			// falls through to FirmName, and the pattern "%%" matches every row.
			return database.rawQuery(value.substring(0, Math.min(3, value.length())).matches("[0-9]{3}") ? "select FirmName,MemberCode,MobileNumber,Balance from "
					+ TableName + " where "
					+ "MobileNumber like ?"
					: value.substring(0, Math.min(3, value.length())).matches("^[a-zA-Z]{1,2}[0-9]{1,5}") ? "select FirmName,MemberCode,MobileNumber,Balance from "
							+ TableName
							+ " where "
							+ "MemberCode like ?" : "select FirmName,MemberCode,MobileNumber,Balance from "
							+ TableName
							+ " where "
							+ "FirmName like ?", new String[] { "%" + value + "%" });

			
		}

		else
			return null;

	}
	
	
	
	/**
	 * Uses the helper's readable connection directly instead of the shared field; the name is
	 * matched as a prefix, so "Sta" finds banks whose names begin with Sta.
	 */
	public Cursor getBankList(String bankname, String tableName) {

		boolean isExist = isTableExists(tableName);

		if (isExist) {
			Cursor mList = this.getReadableDatabase().rawQuery("select * from " + tableName
					+ " where BankName like ?", new String[] { bankname + "%" });
			return mList;

		} else
			return null;

	}

	/**
	 * A missing table makes rawQuery throw SQLiteException, which is caught here, so callers
	 * receive null instead of an exception.
	 */
	public Cursor getRecordList(String tableName) {
		Cursor mList = null;
		try {
			database = this.getReadableDatabase();
			mList = database.rawQuery("select * from " + tableName, null);

		} catch (SQLiteException e) {
			e.printStackTrace();
		}

		return mList;

	}

	/**
	 * Lowest balance first; the Double column makes this a numeric sort, so 90 comes before 100.
	 */
	public Cursor getLowBalanceMemberList(String TableName) {
		Cursor mList = null;
		try {

			database = this.getReadableDatabase();
			mList = database.rawQuery("SELECT * FROM " + TableName
					+ " ORDER BY Balance ASC ", null);

		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return mList;

	}

	/**
	 * ColumnName is placed straight into the SQL. Only the compared value is bound.
	 */
	public Cursor getParticularRecord(String TableName, String ColumnName,
			String ParticularValue) {
		Cursor mList = null;
		try {
			database = this.getReadableDatabase();
			// For Integer columns SQLite applies the column's affinity to the bound text, so "12"
			// still matches CityID 12. A null ParticularValue becomes the text "null" through
			// String.valueOf and matches only a stored "null" string.
			mList = database.rawQuery("select * from " + TableName
					+ " where " + ColumnName + " = ?",
					new String[] { String.valueOf(ParticularValue) });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return mList;

	}

	/**
	 * At most one row: the highest CityID. An empty table gives a Cursor with zero rows, not null.
	 */
	public Cursor getLastCity(String TableName) {
		Cursor mList = null;
		try {
			database = this.getReadableDatabase();
			mList = database.rawQuery("SELECT * FROM " + TableName
					+ " ORDER BY CityID DESC LIMIT 1", null);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return mList;

	}

	public Cursor getOperatorList(String TableName, String ServiceType) {
		database = this.getReadableDatabase();
		// ServiceType is pasted inside the parentheses, so the caller supplies the whole
		// comma-separated list; passing "1,3" yields ServiceType IN (1,3).
		Cursor mList = database.rawQuery("select * from " + TableName
				+ " where ServiceType IN (" + ServiceType + ")", null);
		return mList;
	}

	public Cursor getOperatorList(String TableName, String ServiceType,
			int ServiceMode) {
		database = this.getReadableDatabase();
		// Both values are quoted; ServiceMode 2 becomes '2', which matches the text stored in the
		// ServiceMode column.
		Cursor mList = database.rawQuery("select * from " + TableName
				+ " where ServiceType = '" + ServiceType
				+ "' and ServiceMode = '" + ServiceMode + "'", null);
		return mList;
	}

	public Cursor getOperatorList(String TableName, int ServiceMode) {
		database = this.getReadableDatabase();
		// Same quoted comparison as the overload above, filtering on mode alone.
		Cursor mList = database.rawQuery("select * from " + TableName
				+ " where ServiceMode = '" + ServiceMode + "'", null);
		return mList;

	}

	/**
	 * Rewrites MobileNumber on every row that holds OldMobNo, so all of that number's rows move
	 * together. Failures are printed and also reported through Crashlytics.
	 */
	public void updateMobno(String TableName, String NewMobNo, String OldMobNo) {
		try {
			database = this.getWritableDatabase();
			ContentValues cValues = new ContentValues();
			cValues.put(COLUMN_MOBILE, NewMobNo);

			database.update(TableName, cValues, COLUMN_MOBILE + " = ?",
					new String[] { String.valueOf(OldMobNo) });
			database.close();
		} catch (Exception ex) {
			database.close();
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}
	}

	public void update1Column(String TableName, String whereColumn,
			String whereValue, String Column, String Val) {
		try {
			database = this.getWritableDatabase();
			ContentValues cValues = new ContentValues();
			cValues.put(Column, Val);
			// An empty whereColumn updates every row in the table, so update1Column("ThemeInfo",
			// "", "", "Themename", v) rewrites every stored theme. Otherwise only rows whose
			// whereColumn equals whereValue change.
			if (!whereColumn.isEmpty())
				database.update(TableName, cValues, whereColumn + " = ?",
						new String[] { String.valueOf(whereValue) });
			else
				database.update(TableName, cValues, null, null);
			database.close();
		} catch (Exception ex) {
			database.close();
			ex.printStackTrace();
			Crashlytics.logException(ex);
		}
	}

	/**
	 * Writes a text column and an integer column in one UPDATE. There is no empty-column branch
	 * here, so whereColumn must name a real column or the update throws and is caught.
	 */
	public void update2Column(String TableName, String whereColumn,
			String whereValue, String Column, String Val, String column2,
			int Int2) {
		try {
			database = this.getWritableDatabase();
			ContentValues cValues = new ContentValues();
			cValues.put(Column, Val);
			cValues.put(column2, Int2);

			database.update(TableName, cValues, whereColumn + " = ?",
					new String[] { String.valueOf(whereValue) });
			database.close();
		} catch (Exception ex) {
			database.close();
			ex.printStackTrace();
		}
	}

	// Reopens the shared connection read-only before looking the table up in sqlite_master
	public boolean isTableExists(String Tablename) {
		// Opens a connection if none is held or the last one was closed by a write helper.
		if (database == null || !database.isOpen())
			database = this.getReadableDatabase();
		// getReadableDatabase normally returns the same writable connection, so this usually just
		// closes and reopens the file. Cursors handed out earlier on the shared connection should
		// be read before another call gets here, because this close ends them.
		if (!database.isReadOnly()) {
			database.close();
			database = this.getReadableDatabase();
		}

		// tbl_name comparison is exact text, so the lookup is case-sensitive; any table or index
		// entry with that tbl_name counts.
		Cursor cursor = database
				.rawQuery(
						"select DISTINCT tbl_name from sqlite_master where tbl_name = '"
								+ Tablename + "'", null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();

		}
		return false;
	}

	@Override
	public synchronized void close() {
		// Closes the shared connection first, then lets SQLiteOpenHelper close its own cached one.
		if (database != null)
			database.close();

		super.close();
	}

	public Cursor getData(String Query) {
		try {
			// Runs any SQL the caller builds, on the helper's readable connection; an invalid
			// statement or a missing table yields null.
			return this.getReadableDatabase().rawQuery(Query, null);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

}
