/*
 * Opens and builds the app's SQLite database through one shared helper instance obtained from
 * getInstance. onCreate makes four tables, for users, companies, parties and transactions, each
 * paired with a view that selects all its columns and exposes the table-qualified id as _id. The
 * nested interfaces hold the table, view and column names and the content URIs built on the
 * provider's authority, so the SQL here and code elsewhere use the same strings. onCreate raises a
 * flag that the overridden getWritableDatabase consumes by closing and reopening the database
 * once; onUpgrade rebuilds everything, and wipeData drops the tables.
 */
package com.wellato.cashflowtracker.provider;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

public class CashFlowDatabaseHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "cashflow.db";
	private static final int DATABASE_VERSION = 1;
	public static final String TAG = "DatabaseHelper";
	/**
	 * Set to true inside onCreate, which runs during the first super.getWritableDatabase call on a
	 * new file, and cleared by getWritableDatabase when it performs the one reopen.
	 */
	private boolean mReopenDatabase = false;
	private final Context mContext;
	/**
	 * Package names read from an array resource that is found by name at run time; left as an
	 * empty array when the app defines no such resource.
	 */
	private final String[] mUnrestrictedPackages;
	/**
	 * Shared instance created lazily by getInstance; null until the first call.
	 */
	private static CashFlowDatabaseHelper sSingleton = null;

	private CashFlowDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Log.i(TAG, "Creating OpenHelper");
		final Resources res = context.getResources();
		mContext = context;
		// getIdentifier returns 0 when no resource with that name and type exists in the package,
		// which is why 0 selects the empty-array branch instead of calling getStringArray.
		final int resId = res.getIdentifier("unrestricted_packages", "array",
				context.getPackageName());
		if (resId != 0) {
			mUnrestrictedPackages = res.getStringArray(resId);
		} else {
			mUnrestrictedPackages = new String[0];
		}
	}

	/**
	 * Synchronized on the class so two threads cannot both see a null singleton and build two
	 * helpers; only the Context from the first call is kept, and contexts passed on later calls
	 * are ignored.
	 */
	public static synchronized CashFlowDatabaseHelper getInstance(Context context) {
		Log.i(TAG, "getInstance");
		if (sSingleton == null) {
			sSingleton = new CashFlowDatabaseHelper(context);
		}
		return sSingleton;
	}

	/**
	 * Table names used in the CREATE and DROP statements below and as path segments of the content
	 * URIs.
	 */
	public interface Tables {
		public static final String USER = "user";
		public static final String COMPANY = "company";
		public static final String PARTY = "party";
		public static final String TRANSACTIONS = "transactions";
	}

	/**
	 * Names of the views, one per table, each created right after its table.
	 */
	public interface Views {
		public static final String USER = "view_user";
		public static final String COMPANY = "view_company";
		public static final String PARTY = "view_party";
		public static final String TRANSACTIONS = "view_transactions";
	}

	public interface UserColumns {
		/**
		 * withAppendedPath adds the table name as a path segment, so this URI is the provider's
		 * authority URI followed by /user.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				CashFlowSQLiteContentProvider.AUTHORITY_URI, Tables.USER);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/user";
		/**
		 * Qualifies _id with the table name, giving user._id, which the view's select list renames
		 * back to _id.
		 */
		public static final String CONCRETE_ID = Tables.USER + "._id";
		public static final String _ID = "_id";
		public static final String SERVER_USER_ID = "server_user_id";
		public static final String LOGIN_NAME = "login_name";
		public static final String ACTIVE = "active";
	}

	public interface CompanyColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				CashFlowSQLiteContentProvider.AUTHORITY_URI, Tables.COMPANY);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/company";
		public static final String CONCRETE_ID = Tables.COMPANY + "._id";
		/**
		 * Resolves to user._id, the id column of the user table, not the company table's own
		 * user_id column.
		 */
		public static final String CONCRETE_USER_ID = Tables.USER + "._id";
		public static final String _ID = "_id";
		public static final String SERVER_COMPANY_ID = "server_company_id";
		public static final String USER_ID = "user_id";
		public static final String ACTIVE = "active";
		public static final String COMPANY_NAME = "company_name";
		public static final String ADDRESS_STREET = "address_street";
		public static final String ADDRESS_LOCALITY = "address_locality";
		public static final String ADDRESS_CITY = "address_city";
		public static final String ADDRESS_STATE = "address_state";
		public static final String ADDRESS_PIN = "address_pin";
		public static final String ADDRESS_COUNTRY = "address_country";
		public static final String PHONE = "phone";
		public static final String EMAIL = "email";
		public static final String OPENING_BALANCE = "opening_balance";
	}

	public interface PartyColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				CashFlowSQLiteContentProvider.AUTHORITY_URI, Tables.PARTY);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/party";
		public static final String CONCRETE_ID = Tables.PARTY + "._id";
		public static final String _ID = "_id";
		public static final String SERVER_PARTY_ID = "server_party_id";
		public static final String USER_ID = "user_id";
		public static final String COMPANY_ID = "company_id";
		public static final String CONTACTS_URI = "contacts_uri";
		public static final String PARTY_NAME = "party_name";
		public static final String PHONE = "phone";
		public static final String EMAIL = "email";
		public static final String ADDRESS_STREET = "address_street";
		public static final String ADDRESS_LOCALITY = "address_locality";
		public static final String ADDRESS_CITY = "address_city";
		public static final String ADDRESS_STATE = "address_state";
		public static final String ADDRESS_PIN = "address_pin";
		public static final String ADDRESS_COUNTRY = "address_country";
	}

	public interface TransactionColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				CashFlowSQLiteContentProvider.AUTHORITY_URI, Tables.TRANSACTIONS);
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/transactions";
		public static final String CONCRETE_ID = Tables.TRANSACTIONS + "._id";
		public static final String _ID = "_id";
		public static final String SERVER_TRANSACTION_ID = "server_transaction_id";
		public static final String COMPANY_ID = "company_id";
		public static final String TRANSACTION_TYPE = "transaction_type";
		public static final String TRANSACTION_AMOUNT = "transaction_amt";
		public static final String TRANSACTION_REF_NO = "transcation_ref_no";
		public static final String TRANSACTION_DUE_DATE = "transaction_due_date";
		public static final String TRANSACTION_STATUS = "transaction_status";
		public static final String PARTY_SOURCE = "party_source";
		public static final String PARTY_ID = "party_id";
		public static final String PARTY_NAME = "party_name";
	}

	/**
	 * Creates the user table and then its view; the view has to come second because its SELECT
	 * reads from the table. AUTOINCREMENT makes SQLite hand out ids that are not reused after rows
	 * are deleted.
	 */
	private void createUserTable(SQLiteDatabase db) {
		// User table
		db.execSQL("CREATE TABLE " + Tables.USER + " ("
				+ UserColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ UserColumns.SERVER_USER_ID + " TEXT , "
				+ UserColumns.LOGIN_NAME + " TEXT , "
				+ UserColumns.ACTIVE + " INTEGER " + ");");
		
		Log.i(TAG, "onCreate : CREATE TABLE " + Tables.USER);

		// The select list becomes "user._id AS _id, server_user_id, login_name, active", so the
		// view offers the same column names as the table.
		final String viewUserColumns = UserColumns.CONCRETE_ID + " AS "
				+ UserColumns._ID + ", "
				+ UserColumns.SERVER_USER_ID + ", "
				+ UserColumns.LOGIN_NAME + ", "
				+ UserColumns.ACTIVE;

		// view_user

		final String viewUser = "SELECT " + viewUserColumns + " FROM "
				+ Tables.USER;

		db.execSQL("CREATE VIEW " + Views.USER + " AS "
				+ viewUser);
	}

	/**
	 * Company rows carry user_id as a plain INTEGER holding a user row id, with no foreign key
	 * declared, so nothing in the schema ties it to the user table. opening_balance uses NUMERIC
	 * affinity, so SQLite stores numeric text as an integer or real.
	 */
	private void createCompanyTable(SQLiteDatabase db) {
		// Company table
		db.execSQL("CREATE TABLE " + Tables.COMPANY + " ("
				+ CompanyColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ CompanyColumns.SERVER_COMPANY_ID + " TEXT , "
				+ CompanyColumns.USER_ID + " INTEGER , "
				+ CompanyColumns.ACTIVE + " INTEGER ,"
				+ CompanyColumns.COMPANY_NAME + " TEXT ,"
				+ CompanyColumns.ADDRESS_STREET + " TEXT ,"
				+ CompanyColumns.ADDRESS_LOCALITY + " TEXT ,"
				+ CompanyColumns.ADDRESS_CITY + " TEXT ,"
				+ CompanyColumns.ADDRESS_STATE + " TEXT ,"
				+ CompanyColumns.ADDRESS_PIN + " TEXT ,"
				+ CompanyColumns.ADDRESS_COUNTRY + " TEXT ,"
				+ CompanyColumns.PHONE + " TEXT ,"
				+ CompanyColumns.EMAIL + " TEXT ,"
				+ CompanyColumns.OPENING_BALANCE + " NUMERIC " + ");");
		
		Log.i(TAG, "onCreate : CREATE TABLE " + Tables.COMPANY);

		final String viewCompanyColumns = CompanyColumns.CONCRETE_ID + " AS "
				+ CompanyColumns._ID + ", "
				+ CompanyColumns.SERVER_COMPANY_ID + ", "
				+ CompanyColumns.USER_ID + ", "
				+ CompanyColumns.ACTIVE + ", "
				+ CompanyColumns.COMPANY_NAME + ", "
				+ CompanyColumns.ADDRESS_STREET + ", "
				+ CompanyColumns.ADDRESS_LOCALITY + ", "
				+ CompanyColumns.ADDRESS_CITY + ", "
				+ CompanyColumns.ADDRESS_STATE + ", "
				+ CompanyColumns.ADDRESS_PIN + ", "
				+ CompanyColumns.ADDRESS_COUNTRY + ", "
				+ CompanyColumns.PHONE + ", "
				+ CompanyColumns.EMAIL + ", "
				+ CompanyColumns.OPENING_BALANCE;

		// view_company

		final String viewCompany = "SELECT " + viewCompanyColumns + " FROM "
				+ Tables.COMPANY;

		db.execSQL("CREATE VIEW " + Views.COMPANY + " AS "
				+ viewCompany);
	}

	/**
	 * The transactions table keeps both party_id and party_name for each row, and stores the due
	 * date as TEXT.
	 */
	private void createTransactionTable(SQLiteDatabase db) {
		// Transactions table
		db.execSQL("CREATE TABLE " + Tables.TRANSACTIONS + " ("
				+ TransactionColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ TransactionColumns.SERVER_TRANSACTION_ID + " TEXT , "
				+ TransactionColumns.COMPANY_ID + " INTEGER , "
				+ TransactionColumns.TRANSACTION_TYPE + " INTEGER , "
				+ TransactionColumns.TRANSACTION_AMOUNT + " NUMERIC , "
				+ TransactionColumns.TRANSACTION_REF_NO + " TEXT , "
				+ TransactionColumns.TRANSACTION_DUE_DATE + " TEXT , "
				+ TransactionColumns.TRANSACTION_STATUS + " INTEGER , "
				+ TransactionColumns.PARTY_SOURCE + " INTEGER , "
				+ TransactionColumns.PARTY_ID + " INTEGER , "
				+ TransactionColumns.PARTY_NAME + " TEXT " + ");");
		
		Log.i(TAG, "onCreate : CREATE TABLE " + Tables.TRANSACTIONS);

		final String viewTransactionColumns = TransactionColumns.CONCRETE_ID + " AS "
				+ TransactionColumns._ID + ", "
				+ TransactionColumns.SERVER_TRANSACTION_ID + ", "
				+ TransactionColumns.COMPANY_ID + ", "
				+ TransactionColumns.TRANSACTION_TYPE + ", "
				+ TransactionColumns.TRANSACTION_AMOUNT + ", "
				+ TransactionColumns.TRANSACTION_REF_NO + ", "
				+ TransactionColumns.TRANSACTION_DUE_DATE + ", "
				+ TransactionColumns.TRANSACTION_STATUS + ", "
				+ TransactionColumns.PARTY_SOURCE + ", "
				+ TransactionColumns.PARTY_ID + ", "
				+ TransactionColumns.PARTY_NAME;

		// view_transactions

		final String viewTransactions = "SELECT " + viewTransactionColumns + " FROM "
				+ Tables.TRANSACTIONS;

		db.execSQL("CREATE VIEW " + Views.TRANSACTIONS + " AS "
				+ viewTransactions);
	}

	/**
	 * The party columns created here match the keys Party.getBundle writes, since both use the
	 * PartyColumns constants.
	 */
	private void createPartyTable(SQLiteDatabase db) {
		// Party table
		db.execSQL("CREATE TABLE " + Tables.PARTY + " ("
				+ PartyColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , "
				+ PartyColumns.SERVER_PARTY_ID + " TEXT , "
				+ PartyColumns.USER_ID + " INTEGER , "
				+ PartyColumns.COMPANY_ID + " INTEGER , "
				+ PartyColumns.CONTACTS_URI + " TEXT , "
				+ PartyColumns.PARTY_NAME + " TEXT , "
				+ PartyColumns.ADDRESS_STREET + " TEXT , "
				+ PartyColumns.ADDRESS_LOCALITY + " TEXT , "
				+ PartyColumns.ADDRESS_CITY + " TEXT , "
				+ PartyColumns.ADDRESS_STATE + " TEXT , "
				+ PartyColumns.ADDRESS_PIN + " TEXT , "
				+ PartyColumns.ADDRESS_COUNTRY + " TEXT , "
				+ PartyColumns.PHONE + " TEXT , "
				+ PartyColumns.EMAIL + " TEXT " + ");");
		
		Log.i(TAG, "onCreate : CREATE TABLE " + Tables.PARTY);

		final String viewPartyColumns = PartyColumns.CONCRETE_ID + " AS "
				+ PartyColumns._ID + ", "
				+ PartyColumns.SERVER_PARTY_ID + ", "
				+ PartyColumns.USER_ID + ", "
				+ PartyColumns.COMPANY_ID + ", "
				+ PartyColumns.CONTACTS_URI + ", "
				+ PartyColumns.PARTY_NAME + ", "
				+ PartyColumns.ADDRESS_STREET + ", "
				+ PartyColumns.ADDRESS_LOCALITY + ", "
				+ PartyColumns.ADDRESS_CITY + ", "
				+ PartyColumns.ADDRESS_STATE + ", "
				+ PartyColumns.ADDRESS_PIN + ", "
				+ PartyColumns.ADDRESS_COUNTRY + ", "
				+ PartyColumns.PHONE + ", "
				+ PartyColumns.EMAIL;

		// view_party

		final String viewParty = "SELECT " + viewPartyColumns + " FROM "
				+ Tables.PARTY;

		db.execSQL("CREATE VIEW " + Views.PARTY + " AS "
				+ viewParty);
	}

	/**
	 * Called by SQLiteOpenHelper when the database file has no schema yet, and from onUpgrade.
	 * None of the tables declares a foreign key and each view reads only its own table, so the
	 * four create calls work in any order as long as each table precedes its view.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createUserTable(db);
		createCompanyTable(db);
		createPartyTable(db);
		createTransactionTable(db);

		// Setting the flag last means it is raised only after all four tables and views were
		// created without an exception.
		mReopenDatabase = true;
	}

	/**
	 * Ignores both version numbers and rebuilds from scratch by dropping the views and tables and
	 * then calling onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Views are dropped before their tables, and IF EXISTS lets each statement succeed even
		// when a partial schema lacks that object.
		db.execSQL("DROP VIEW IF EXISTS " + Views.USER + ";");
		db.execSQL("DROP VIEW IF EXISTS " + Views.COMPANY + ";");
		db.execSQL("DROP VIEW IF EXISTS " + Views.PARTY + ";");
		db.execSQL("DROP VIEW IF EXISTS " + Views.TRANSACTIONS + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Tables.USER + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Tables.COMPANY + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Tables.PARTY + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Tables.TRANSACTIONS + ";");
		// onUpgrade runs inside super.getWritableDatabase, so recreating through onCreate raises
		// the reopen flag and the getWritableDatabase call that triggered the upgrade then closes
		// and reopens as well.
		onCreate(db);
	}

	/**
	 * Synchronized on the helper so the flag check, close and reopen happen as one step for each
	 * caller. When the first open runs onCreate, the flag is already true on return, so the same
	 * call closes the new database and opens it again; that second open finds the schema at the
	 * current version and does not run onCreate, so the flag stays false.
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		Log.i(TAG, "getWritableDatabase");
		SQLiteDatabase db = super.getWritableDatabase();
		// Reopen once after the schema has just been created
		if (mReopenDatabase) {
			mReopenDatabase = false;
			// close() shuts the database that super.getWritableDatabase just opened; the next line
			// opens a new connection, and callers get only that second one.
			close();
			db = super.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Gets the database through the overridden getWritableDatabase, so a pending reopen happens
	 * first, then drops the four tables; the views are not dropped and nothing is recreated here.
	 */
	public void wipeData() {
		final SQLiteDatabase db = getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + Tables.USER + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Tables.COMPANY + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Tables.PARTY + ";");
		db.execSQL("DROP TABLE IF EXISTS " + Tables.TRANSACTIONS + ";");
		// VACUUM rebuilds the database file, returning the pages freed by the dropped tables to
		// the file system.
		db.execSQL("VACUUM;");
	}
}
