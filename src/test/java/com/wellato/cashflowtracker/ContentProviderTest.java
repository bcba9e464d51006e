/*
 * Calls the provider through the application's ContentResolver, as any client would. It checks
 * inserts and reads on all four tables, MIME types, the limit query parameter, the lone _count
 * projection, update and delete counts, batch rollback and the helper's onUpgrade. Every test
 * starts from an empty store, since AppTestBase drops the helper singleton after each test, and
 * that is why the first row of each table gets id 1.
 */
package com.wellato.cashflowtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.CompanyColumns;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.PartyColumns;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.TransactionColumns;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.UserColumns;
import com.wellato.cashflowtracker.provider.CashFlowSQLiteContentProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The store as another app holding the provider's permissions sees it.
 */
public class ContentProviderTest extends AppTestBase {
    /**
     * JUnit makes a new instance for each test, so this initializer takes the resolver of that
     * test's application.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void eachTableTakesRowsAndReadsThemBack() {
        // uris and columns are paired by index. Each table gets one row whose text column holds
        // "row " plus its index.
        Uri[] uris = {UserColumns.CONTENT_URI, CompanyColumns.CONTENT_URI, PartyColumns.CONTENT_URI,
                TransactionColumns.CONTENT_URI};
        String[] columns = {UserColumns.LOGIN_NAME, CompanyColumns.COMPANY_NAME,
                PartyColumns.PARTY_NAME, TransactionColumns.TRANSACTION_REF_NO};
        for (int i = 0; i < uris.length; i++) {
            ContentValues values = new ContentValues();
            values.put(columns[i], "row " + i);
            Uri row = resolver.insert(uris[i], values);
            // The returned URI is the table URI with the new row id appended. On an empty table
            // that is id 1, for example the party URI plus "/1".
            assertEquals(uris[i] + "/1", row.toString());

            Cursor cursor = resolver.query(uris[i], new String[]{BaseColumns._ID, columns[i]},
                    null, null, null);
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
            assertEquals("row " + i, cursor.getString(1));
            cursor.close();
        }
    }

    @Test
    public void getTypeNamesEachTableAndNothingElse() {
        // Each table gives a directory MIME type named after it, with "transactions" in the
        // plural. A path the provider does not know under the same authority gives null.
        assertEquals("vnd.android.cursor.dir/user", resolver.getType(UserColumns.CONTENT_URI));
        assertEquals("vnd.android.cursor.dir/company", resolver.getType(CompanyColumns.CONTENT_URI));
        assertEquals("vnd.android.cursor.dir/party", resolver.getType(PartyColumns.CONTENT_URI));
        assertEquals("vnd.android.cursor.dir/transactions",
                resolver.getType(TransactionColumns.CONTENT_URI));
        assertNull(resolver.getType(Uri.withAppendedPath(CashFlowSQLiteContentProvider.AUTHORITY_URI,
                "other")));
    }

    @Test
    public void queryTakesALimitAndCountsWithTheLoneCountColumn() {
        // The names are inserted out of sorted order, so the sort order decides which row the
        // limit keeps.
        for (String name : new String[]{"Zeta", "Alpha", "Mid"}) {
            addParty(name);
        }
        // With limit=1 and ordering by party name, only the first sorted row, "Alpha", comes back.
        Uri limited = PartyColumns.CONTENT_URI.buildUpon().appendQueryParameter("limit", "1").build();
        Cursor cursor = resolver.query(limited, null, null, null, PartyColumns.PARTY_NAME);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Alpha", cursor.getString(cursor.getColumnIndex(PartyColumns.PARTY_NAME)));
        cursor.close();

        // With a limit of -1, all three rows are still returned.
        Uri badLimit = PartyColumns.CONTENT_URI.buildUpon().appendQueryParameter("limit", "-1").build();
        cursor = resolver.query(badLimit, null, null, null, null);
        assertEquals(3, cursor.getCount());
        cursor.close();

        // A projection of _count alone yields one row holding the number of matching rows.
        // Excluding "Mid" leaves 2.
        cursor = resolver.query(PartyColumns.CONTENT_URI, new String[]{BaseColumns._COUNT},
                PartyColumns.PARTY_NAME + " != ?", new String[]{"Mid"}, null);
        cursor.moveToFirst();
        assertEquals(2, cursor.getInt(0));
        cursor.close();
    }

    @Test
    public void updateAndDeleteCountTheRowsTheySelect() {
        addParty("Zeta");
        addParty("Alpha");
        ContentValues city = new ContentValues();
        city.put(PartyColumns.ADDRESS_CITY, "Pune");

        // update returns the number of rows its selection matched, here only "Zeta". delete with a
        // null selection removes both rows and returns 2.
        assertEquals(1, resolver.update(PartyColumns.CONTENT_URI, city,
                PartyColumns.PARTY_NAME + " = ?", new String[]{"Zeta"}));
        assertEquals(1, count(PartyColumns.ADDRESS_CITY + " = 'Pune'"));
        assertEquals(2, resolver.delete(PartyColumns.CONTENT_URI, null, null));
        assertEquals(0, count(null));
    }

    @Test
    public void aFailingBatchUndoesItsEarlierOperations() {
        // The insert adds one row, but the delete expects to remove 2. It finds only that one row,
        // so the batch fails, and the final count of 0 shows the insert was undone as well.
        ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
        batch.add(ContentProviderOperation.newInsert(PartyColumns.CONTENT_URI)
                .withValue(PartyColumns.PARTY_NAME, "Zeta").build());
        batch.add(ContentProviderOperation.newDelete(PartyColumns.CONTENT_URI)
                .withExpectedCount(2).build());
        try {
            resolver.applyBatch(CashFlowSQLiteContentProvider.AUTHORITY, batch);
            // fail() throws an AssertionError, which is an Error and not an Exception, so the
            // catch below cannot swallow it.
            fail();
        } catch (Exception expected) {
            // The exact class is compared, so a subclass or a wrapping exception would fail the
            // test.
            assertEquals(OperationApplicationException.class, expected.getClass());
        }
        assertEquals(0, count(null));
    }

    @Test
    public void anUpgradeRebuildsTheStoreEmpty() {
        addParty("Zeta");
        CashFlowDatabaseHelper helper = CashFlowDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // onUpgrade is called directly with versions 1 to 2. Afterwards the party table is empty
        // yet still takes inserts.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);

        assertEquals(0, count(null));
        addParty("Alpha");
        assertEquals(1, count(null));
    }

    /**
     * Inserts a party row with only its name set and no company id.
     */
    private void addParty(String name) {
        ContentValues values = new ContentValues();
        values.put(PartyColumns.PARTY_NAME, name);
        resolver.insert(PartyColumns.CONTENT_URI, values);
    }

    /**
     * Counts party rows through the _count projection. A null selection counts every row.
     */
    private int count(String selection) {
        Cursor cursor = resolver.query(PartyColumns.CONTENT_URI, new String[]{BaseColumns._COUNT},
                selection, null, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }
}
