/*
 * Drives the first-run setup screen and the main screen under Robolectric and checks what they
 * show and store. Each test builds MainActivity either bare, so it routes to setup, or through
 * startWithCompany, so a company already exists, then acts on views and compares texts, titles and
 * stored company data. Entries can also be written straight into the content provider, and a main
 * screen built afterwards must load them from there. The two static helpers at the end are shared
 * with TransactionTest.
 */
package com.wellato.cashflowtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.wellato.cashflowtracker.activities.FTUActivity;
import com.wellato.cashflowtracker.activities.MainActivity;
import com.wellato.cashflowtracker.model.Transaction;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.TransactionColumns;
import com.wellato.cashflowtracker.utils.DataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class SetupAndMainScreenTest extends AppTestBase {

    @Test
    public void freshInstallOpensSetupWithTheAccountEmail() {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        // The name Owner is not an email address, so the expected prefill shows setup takes the
        // email-like account name instead.
        shadowOf(accounts).addAccount(new Account("Owner", "com.example"));
        shadowOf(accounts).addAccount(new Account("owner@acme.test", "com.example"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        FTUActivity setup = open(main, FTUActivity.class);

        assertEquals("owner@acme.test", text(setup, R.id.companyEmailText));
    }

    @Test
    public void setupReturnsToTheMainScreenWithItsTotals() {
        MainActivity main = startWithCompany("Acme", "owner@acme.test", "1500");

        // With no entries, cash in hand is just the opening balance, and the title's flow figure
        // (cash plus pending in minus pending out) equals it, shown with grouping commas and no
        // trailing decimals.
        assertEquals("Cash Flow : 1,500", main.getTitle().toString());
        assertEquals("1,500", text(main, R.id.cashValue));
        assertEquals("0", text(main, R.id.inflowValue));
        assertEquals("0", text(main, R.id.outflowValue));
        assertEquals("Acme", DataUtils.getCompanyName());
    }

    @Test
    public void setupWithABadOrEmptyEmailStoresNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FTUActivity setup = open(main, FTUActivity.class);
        type(setup, R.id.companyNameText, "Acme");
        // A text missing its domain and an empty text must be rejected the same way; the loop
        // reuses one setup screen, so the second pass also proves the first rejection stored
        // nothing.
        for (String email : new String[]{"owner@", ""}) {
            type(setup, R.id.companyEmailText, email);
            setup.findViewById(R.id.done).performClick();

            assertFalse(setup.isFinishing());
            assertEquals(setup.getString(R.string.enterValidEmail),
                    ((EditText) setup.findViewById(R.id.companyEmailText)).getError().toString());
            assertEquals(-1, DataUtils.getActiveCompanyId(setup));
        }
    }

    @Test
    public void amountFieldsTakeDigitsWithUpToTwoDecimals() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText balance = (EditText) open(main, FTUActivity.class)
                .findViewById(R.id.companyOpeningBalanceText);
        balance.setText("1500.2");
        // From 1500.2 the 5 is accepted as the second decimal, giving 1500.25, then 9 (a third
        // decimal), x, - and a second point are each refused, so the text stays 1500.25.
        for (String key : new String[]{"5", "9", "x", "-", "."}) {
            balance.append(key);
        }

        assertEquals("1500.25", balance.getText().toString());
    }

    @Test
    public void leavingSetupClosesTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FTUActivity setup = open(main, FTUActivity.class);
        // Setup finishes without done being pressed; once its result reaches the main screen, that
        // screen must close as well.
        setup.finish();
        giveResult(main, setup);

        assertTrue(main.isFinishing());
    }

    @Test
    public void entriesFromAnotherAppShowInTheirTabsAndTotals() {
        MainActivity first = startWithCompany("Acme", "owner@acme.test", "1500");
        int company = DataUtils.getActiveCompanyId(first);
        ContentResolver resolver = first.getContentResolver();
        // Type 1 lands in the in tab and type 2 in the out tab; pending entries stay listed there,
        // completed ones count into cash in hand. The last row belongs to another company id and
        // must be ignored.
        insertEntry(resolver, company, "Bolt Ltd", 1, 250, DataUtils.STATUS_PENDING);
        insertEntry(resolver, company, "Nut Co", 1, 100.5f, DataUtils.STATUS_COMPLETED);
        insertEntry(resolver, company, "Rent", 2, 400, DataUtils.STATUS_PENDING);
        insertEntry(resolver, company, "Power", 2, 60, DataUtils.STATUS_COMPLETED);
        insertEntry(resolver, company + 1, "Other company", 1, 999, DataUtils.STATUS_PENDING);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("250", text(main, R.id.inflowValue));
        assertEquals("400", text(main, R.id.outflowValue));
        // Cash is 1500 + 100.5 completed in − 60 completed out = 1540.5; the title adds pending in
        // and subtracts pending out, 1540.5 + 250 − 400 = 1390.5, and the other company's 999
        // appears nowhere.
        assertEquals("1,540.5", text(main, R.id.cashValue));
        assertEquals("Cash Flow : 1,390.5", main.getTitle().toString());
        assertEquals("[Bolt Ltd]", partyNames(main).toString());
        main.findViewById(R.id.outflowHolder).performClick();
        assertEquals("[Rent]", partyNames(main).toString());
        main.findViewById(R.id.cashHolder).performClick();
        // The cash tab lists a first row with no party name, the opening balance row, then
        // completed entries of both types; the create button is hidden on this tab.
        assertEquals("[null, Nut Co, Power]", partyNames(main).toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.createTransaction).getVisibility());
    }

    @Test
    public void emptyInAndOutTabsShowTheirHint() {
        MainActivity main = startWithCompany("Acme", "owner@acme.test", "1500");
        View hint = main.findViewById(R.id.msg_add);

        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(main.getString(R.string.msg_add_transaction_in), text(main, R.id.msg_add));
        main.findViewById(R.id.outflowHolder).performClick();
        assertEquals(main.getString(R.string.msg_add_transaction_out), text(main, R.id.msg_add));
        main.findViewById(R.id.cashHolder).performClick();
        assertEquals(View.GONE, hint.getVisibility());
    }

    /**
     * Writes one entry through the content provider without using any screen, so a main screen
     * built afterwards has to pick it up on load.
     */
    static void insertEntry(ContentResolver resolver, int company, String party, int type,
            float amount, int status) {
        ContentValues values = new ContentValues();
        values.put(TransactionColumns.COMPANY_ID, company);
        values.put(TransactionColumns.PARTY_NAME, party);
        values.put(TransactionColumns.TRANSACTION_TYPE, type);
        values.put(TransactionColumns.TRANSACTION_AMOUNT, amount);
        values.put(TransactionColumns.TRANSACTION_STATUS, status);
        resolver.insert(TransactionColumns.CONTENT_URI, values);
    }

    /**
     * Reads the party name of each adapter item in list order for the tab now shown; items are
     * cast to Transaction, and the opening balance row yields null.
     */
    static ArrayList<String> partyNames(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.transactionList);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Transaction) list.getAdapter().getItem(i)).getPartyName());
        }
        return names;
    }
}
