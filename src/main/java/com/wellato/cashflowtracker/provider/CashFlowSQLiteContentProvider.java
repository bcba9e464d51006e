/*
 * Exposes four SQLite tables (user, company, party, transactions) under one content authority,
 * each reached by a bare path with no id segment. Writes arrive through insert, update, delete or
 * applyBatch, wait on an optional access latch, and then pass to the superclass; the
 * *InTransaction overrides map the matched URI code to a table name and run the SQL on the
 * superclass's mDb. Reads go through query, which selects from a view named view_<table>, limits
 * the columns through a per-table projection map and applies an optional limit query parameter.
 */
package com.wellato.cashflowtracker.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Content provider over the user, company, party and transactions tables.
 */

public class CashFlowSQLiteContentProvider extends SQLiteContentProvider {  
  /**
   * Intentionally does nothing, so that changes are not broadcast to
   * content observers.
   *
   * Overrides the notifyChange method in {@link SQLiteContentProvider}
   */
  @Override
  protected void notifyChange() {
    // super.notifyChange() must NOT be called
  }
  
  private static final String TAG = "SQLiteContentProvider";
  /**
   * Gates the verbose and warning logs in the *InTransaction methods, query and getLimit; insert,
   * update and delete log their URI and values at info level whatever this flag says.
   */
  public static final boolean VERBOSE_LOGGING = true;
  
  public static final String AUTHORITY = "com.wellato.cashflowtracker";
  public static final Uri    AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
  /**
   * An unmatched URI gives UriMatcher.NO_MATCH, which hits no case in any switch below.
   */
  private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
  
  /**
   * Used only as switch keys for the matcher, so they only need to be distinct.
   */
  private static final int USER = 1000;
  private static final int COMPANY = 1001;
  private static final int PARTY = 1002;
  private static final int TRANSACTIONS = 1003;
  
  /**
   * Keys are the column names a caller may request and values are the SQL written into the query;
   * SQLiteQueryBuilder throws IllegalArgumentException for a requested column missing from the
   * active map, which query does not catch, and a null projection selects every mapped column.
   */
  private static final HashMap<String, String> sCountProjectionMap;
  private static final HashMap<String, String> sUserProjectionMap;
  private static final HashMap<String, String> sCompanyProjectionMap;
  private static final HashMap<String, String> sPartyProjectionMap;
  private static final HashMap<String, String> sTransactionProjectionMap;

  static {
    sUriMatcher.addURI(AUTHORITY, "user", USER);
    sUriMatcher.addURI(AUTHORITY, "company", COMPANY);    
    sUriMatcher.addURI(AUTHORITY, "party", PARTY);
    sUriMatcher.addURI(AUTHORITY, "transactions", TRANSACTIONS);
    
    sCountProjectionMap = new HashMap<String, String>();
    sCountProjectionMap.put(BaseColumns._COUNT, "COUNT(*)");
    
    sUserProjectionMap = new HashMap<String, String>();
    sUserProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
    sUserProjectionMap.put(DBConstants.SERVER_USER_ID, DBConstants.SERVER_USER_ID);
    sUserProjectionMap.put(DBConstants.LOGIN_NAME, DBConstants.LOGIN_NAME);
    sUserProjectionMap.put(DBConstants.ACTIVE, DBConstants.ACTIVE);
    
    sCompanyProjectionMap = new HashMap<String, String>();
    sCompanyProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
    sCompanyProjectionMap.put(DBConstants.SERVER_COMPANY_ID, DBConstants.SERVER_COMPANY_ID);
    sCompanyProjectionMap.put(DBConstants.ACTIVE, DBConstants.ACTIVE);
    sCompanyProjectionMap.put(DBConstants.USER_ID, DBConstants.USER_ID);
    sCompanyProjectionMap.put(DBConstants.COMPANY_NAME, DBConstants.COMPANY_NAME);
    sCompanyProjectionMap.put(DBConstants.ADDRESS_STREET, DBConstants.ADDRESS_STREET);
    sCompanyProjectionMap.put(DBConstants.ADDRESS_LOCALITY, DBConstants.ADDRESS_LOCALITY);
    sCompanyProjectionMap.put(DBConstants.ADDRESS_CITY, DBConstants.ADDRESS_CITY);
    sCompanyProjectionMap.put(DBConstants.ADDRESS_STATE, DBConstants.ADDRESS_STATE);
    sCompanyProjectionMap.put(DBConstants.ADDRESS_PIN, DBConstants.ADDRESS_PIN);
    sCompanyProjectionMap.put(DBConstants.ADDRESS_COUNTRY, DBConstants.ADDRESS_COUNTRY);
    sCompanyProjectionMap.put(DBConstants.PHONE, DBConstants.PHONE);
    sCompanyProjectionMap.put(DBConstants.EMAIL, DBConstants.EMAIL);
    sCompanyProjectionMap.put(DBConstants.OPENING_BALANCE, DBConstants.OPENING_BALANCE);
    
    sPartyProjectionMap = new HashMap<String, String>();
    sPartyProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
    sPartyProjectionMap.put(DBConstants.SERVER_PARTY_ID, DBConstants.SERVER_PARTY_ID);
    sPartyProjectionMap.put(DBConstants.USER_ID, DBConstants.USER_ID);
    sPartyProjectionMap.put(DBConstants.COMPANY_ID, DBConstants.COMPANY_ID);
    sPartyProjectionMap.put(DBConstants.CONTACTS_URI, DBConstants.CONTACTS_URI);
    sPartyProjectionMap.put(DBConstants.PARTY_NAME, DBConstants.PARTY_NAME);
    sPartyProjectionMap.put(DBConstants.ADDRESS_STREET, DBConstants.ADDRESS_STREET);
    sPartyProjectionMap.put(DBConstants.ADDRESS_LOCALITY, DBConstants.ADDRESS_LOCALITY);
    sPartyProjectionMap.put(DBConstants.ADDRESS_CITY, DBConstants.ADDRESS_CITY);
    sPartyProjectionMap.put(DBConstants.ADDRESS_STATE, DBConstants.ADDRESS_STATE);
    sPartyProjectionMap.put(DBConstants.ADDRESS_PIN, DBConstants.ADDRESS_PIN);
    sPartyProjectionMap.put(DBConstants.ADDRESS_COUNTRY, DBConstants.ADDRESS_COUNTRY);
    sPartyProjectionMap.put(DBConstants.PHONE, DBConstants.PHONE);
    sPartyProjectionMap.put(DBConstants.EMAIL, DBConstants.EMAIL);
    
    sTransactionProjectionMap = new HashMap<String, String>();
    sTransactionProjectionMap.put(BaseColumns._ID, BaseColumns._ID);
    sTransactionProjectionMap.put(DBConstants.SERVER_TRANSACTION_ID, DBConstants.SERVER_TRANSACTION_ID);
    sTransactionProjectionMap.put(DBConstants.COMPANY_ID, DBConstants.COMPANY_ID);
    sTransactionProjectionMap.put(DBConstants.TRANSACTION_TYPE, DBConstants.TRANSACTION_TYPE);
    sTransactionProjectionMap.put(DBConstants.TRANSACTION_AMOUNT, DBConstants.TRANSACTION_AMOUNT);
    sTransactionProjectionMap.put(DBConstants.TRANSACTION_REF_NO, DBConstants.TRANSACTION_REF_NO);
    sTransactionProjectionMap.put(DBConstants.TRANSACTION_DUE_DATE, DBConstants.TRANSACTION_DUE_DATE);
    sTransactionProjectionMap.put(DBConstants.TRANSACTION_STATUS, DBConstants.TRANSACTION_STATUS);
    sTransactionProjectionMap.put(DBConstants.PARTY_ID, DBConstants.PARTY_ID);
    sTransactionProjectionMap.put(DBConstants.PARTY_SOURCE, DBConstants.PARTY_SOURCE);
    sTransactionProjectionMap.put(DBConstants.PARTY_NAME, DBConstants.PARTY_NAME);
  }
  
  /**
   * When non-null, every write entry point blocks on this latch until it reaches zero; the field
   * is volatile so each binder thread reads its current value.
   */
  private volatile CountDownLatch mAccessLatch;
  /**
   * Assigned in initialize during onCreate; query opens its readable database through it and
   * wipeData delegates to it.
   */
  private CashFlowDatabaseHelper mDbHelper;

  
  @Override
  protected SQLiteOpenHelper getDatabaseHelper(Context context) {
    // Returns the shared instance from getInstance rather than building a new helper on each call.
    return CashFlowDatabaseHelper.getInstance(context);
  }
  
  @Override
  protected Uri insertInTransaction(Uri uri, ContentValues values) {
    long rowId = 0 ;
    if(VERBOSE_LOGGING){
      Log.v(TAG, "insertInTransaction: " + uri);
    }
    int match = sUriMatcher.match(uri);
    switch(match){
      case USER:
        rowId = mDb.insert("user", null, values);
        break;
      case COMPANY:
        rowId = mDb.insert("company", null, values);
        break;
      case PARTY:
        rowId = mDb.insert("party", null, values);
        break;
      case TRANSACTIONS:
        rowId = mDb.insert("transactions", null, values);
        break;
    }
    return ContentUris.withAppendedId(uri, rowId);
  }

  @Override
  protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    int count = 0;
    if(VERBOSE_LOGGING){
      Log.v(TAG, "updateInTransaction: " + uri);
    }
    
    // The selection is passed through unchanged, so a null selection updates every row of the
    // table; an unmatched URI returns 0.
    int match = sUriMatcher.match(uri);
    switch (match){
      case USER:
        count = mDb.update("user", values, selection, selectionArgs);
        break;
      case COMPANY:
        count = mDb.update("company", values, selection, selectionArgs);
        break;
      case PARTY:
        count = mDb.update("party", values, selection, selectionArgs);
        break;
      case TRANSACTIONS:
        count = mDb.update("transactions", values, selection, selectionArgs);
        break;
    }
    return count;
  }

  @Override
  protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
    int count = 0;
    if(VERBOSE_LOGGING){
      Log.v(TAG, "deleteInTransaction: " + uri + "\n selection = " +  selection);
    }
    
    // A null selection deletes every row of the matched table; the return value is the number of
    // rows removed, or 0 for an unmatched URI.
    int match = sUriMatcher.match(uri);
    switch (match){
      case USER:
        count = mDb.delete("user", selection, selectionArgs);
        break;
      case COMPANY:
        count = mDb.delete("company", selection, selectionArgs);
        break;
      case PARTY:
        count = mDb.delete("party", selection, selectionArgs);
        break;
      case TRANSACTIONS:
        count = mDb.delete("transactions", selection, selectionArgs);
      break;
    }
    return count;
  }

  @Override
  public String getType(Uri uri) {
    // Only directory types exist because no URI pattern takes a row id; an unmatched URI returns
    // null.
    String type = null;
    int match = sUriMatcher.match(uri);
    switch(match){
      case USER:
        type = "vnd.android.cursor.dir/user";
        break;
      case COMPANY:
        type = "vnd.android.cursor.dir/company";
        break;
      case PARTY:
        type = "vnd.android.cursor.dir/party";
        break;
      case TRANSACTIONS:
        type = "vnd.android.cursor.dir/transactions";
        break;
    }
    
    return type;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, final String sortOrder) {
    
    if(VERBOSE_LOGGING){
      Log.v(TAG, "query: " + uri);
    }
    
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    String groupBy = null;
    // Parsed before the URI is matched; null means no LIMIT clause.
    String limit = getLimit(uri);
    
    int match = sUriMatcher.match(uri);
    switch (match){
      // Reads come from view_ names while the write methods target the base tables of the same
      // name.
      case USER:
        qb.setTables("view_user");
        qb.setProjectionMap(sUserProjectionMap);         
        break;        
      case COMPANY:
        qb.setTables("view_company");
        qb.setProjectionMap(sCompanyProjectionMap);        
        break;
      case PARTY:
        qb.setTables("view_party");
        qb.setProjectionMap(sPartyProjectionMap);
        break;
      case TRANSACTIONS:
        qb.setTables("view_transactions");
        qb.setProjectionMap(sTransactionProjectionMap);
        break;
    }    
    Cursor cursor = null;
    // A SQLiteException is logged and gives the caller a null cursor instead of an exception. A
    // null readable database gives a null cursor too.
    try { 
      SQLiteDatabase db = mDbHelper.getReadableDatabase();
      // groupBy is always null here, so no grouping is applied.
      cursor = (db == null)? null: query(db, qb, projection, selection, selectionArgs, sortOrder, groupBy, limit);
    } catch (SQLiteException e) {
      Log.e(TAG, "query failed: " + uri, e);
    }
    return cursor;
  }
  
  private Cursor query(SQLiteDatabase db, SQLiteQueryBuilder qb, String[] projection,
      String selection, String[] selectionArgs, final String sortOrder,
      String groupBy, String limit) {
    
    // A lone _count column is answered with COUNT(*).
    if (projection != null && projection.length == 1
        && BaseColumns._COUNT.equals(projection[0])) {
      // Swaps the map on this builder only, so the query selects COUNT(*) and the cursor holds a
      // single row with the number of matching rows; the static per-table maps are left as they
      // were.
      qb.setProjectionMap(sCountProjectionMap);
    }
    
    Cursor c = qb.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder, limit);

    if (c != null) {
      // The cursor watches the authority root, so a change notified on any URI under it reaches
      // this cursor; notifyChange in this class sends nothing itself.
      c.setNotificationUri(getContext().getContentResolver(), AUTHORITY_URI);
    }
    return c;
  }
  
  @Override
  public boolean onCreate() {
    // Superclass setup runs first; a RuntimeException from initialize is logged and makes onCreate
    // return false instead of crashing the process.
    super.onCreate();
    
    boolean successful = false;
    try {
      successful = initialize();
    } catch (RuntimeException e) {
      Log.e(TAG, "Cannot start provider", e);
    }     
    
    return successful;
  }
  
  private boolean initialize() { 
    // The cast holds because getDatabaseHelper(Context) above returns a CashFlowDatabaseHelper.
    mDbHelper = (CashFlowDatabaseHelper) getDatabaseHelper();    
    return true;
  }
  
  private void waitForAccess() {
    // Reading the volatile field once means the null check and the await use the same latch; after
    // a successful await the field is cleared so later writes skip waiting.
    CountDownLatch latch = mAccessLatch;
    if (latch != null) {
      while (true) {
        try {
          latch.await();
          mAccessLatch = null;
          return;
        } catch (InterruptedException e) {
          // Keep trying
          Thread.currentThread().interrupt();
        }
      }
    }
  }
  
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    Log.i(TAG, "insert " + uri + "\n ContentValues " + values);
    // Blocks first if an access latch is set, then hands off to the superclass.
    waitForAccess();
    return super.insert(uri, values);
  }
  
  @Override
  public int update(Uri url, ContentValues values, String where,
      String[] whereArgs) {
    Log.i(TAG, "update " + url + "\n ContentValues = " + values + "\n" +
        " selection =" +  where);
    waitForAccess();
    return super.update(url, values, where, whereArgs);
  }
  
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    Log.i(TAG, "delete " + uri + "\n selection =" +  selection);
    waitForAccess();
    return super.delete(uri, selection, selectionArgs);
  }
  
  @Override
  public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
      throws OperationApplicationException {
    // The wait happens once for the whole batch, not once per operation.
    waitForAccess();
    return super.applyBatch(operations);
  }
  
  /**
   * Package-private, so only code in this package can call it.
   */
  void wipeData() {
    mDbHelper.wipeData();
  }
  
  private String getLimit(Uri url) {
    String limitParam = url.getQueryParameter("limit");
    if (limitParam == null) {
      return null;
    }
    // make sure that the limit is a non-negative integer
    try {
      // For "?limit=007" this returns "7"; "-1" or "abc" returns null, so no limit is applied
      // instead of the query failing.
      int l = Integer.parseInt(limitParam);
      if (l < 0) {
        if(VERBOSE_LOGGING){
          Log.w(TAG, "Invalid limit parameter: " + limitParam);
        }
        return null;
      }
      return String.valueOf(l);
    } catch (NumberFormatException ex) {
      if(VERBOSE_LOGGING){
        Log.w(TAG, "Invalid limit parameter: " + limitParam);
      }
      return null;
    }
  }
}
