package com.wellato.cashflowtracker.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Content provider base that runs every insert, update, delete and batch in one transaction on the
 * writable database, then calls notifyChange().
 */
public abstract class SQLiteContentProvider extends ContentProvider {

    private SQLiteOpenHelper mOpenHelper;
    private final Set<Uri> mChangedUris = new HashSet<Uri>();
    /**
     * The writable database of the operation under way.
     */
    protected SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mOpenHelper = getDatabaseHelper(getContext());
        return true;
    }

    protected abstract SQLiteOpenHelper getDatabaseHelper(Context context);

    public SQLiteOpenHelper getDatabaseHelper() {
        return mOpenHelper;
    }

    protected abstract Uri insertInTransaction(Uri uri, ContentValues values);

    protected abstract int updateInTransaction(Uri uri, ContentValues values, String selection,
            String[] selectionArgs);

    protected abstract int deleteInTransaction(Uri uri, String selection, String[] selectionArgs);

    /**
     * Tells content observers of every URI changed since the last call.
     */
    protected void notifyChange() {
        for (Uri uri : mChangedUris) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        mChangedUris.clear();
    }

    private SQLiteDatabase beginTransaction() {
        mDb = mOpenHelper.getWritableDatabase();
        mDb.beginTransaction();
        return mDb;
    }

    /**
     * Inside applyBatch the batch's transaction is still open, and the batch notifies once it
     * has committed.
     */
    private void changed(SQLiteDatabase db, Uri uri) {
        mChangedUris.add(uri);
        if (!db.inTransaction()) {
            notifyChange();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = beginTransaction();
        Uri result;
        try {
            result = insertInTransaction(uri, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed(db, uri);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = beginTransaction();
        int count;
        try {
            count = updateInTransaction(uri, values, selection, selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed(db, uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = beginTransaction();
        int count;
        try {
            count = deleteInTransaction(uri, selection, selectionArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        changed(db, uri);
        return count;
    }

    /**
     * The operations run inside this one transaction, so a failing one undoes them all.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = beginTransaction();
        ContentProviderResult[] results;
        try {
            results = super.applyBatch(operations);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange();
        return results;
    }
}
