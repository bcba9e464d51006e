/*
 * Exercises creating, opening, editing and completing cash-flow entries through the screens and
 * checks the lists and totals the main screen shows afterwards. The private helpers chain screens
 * as a user would: create taps the add button on the current tab, fills the details screen, saves
 * through its menu and hands the result back so the main screen reloads. Because create uses
 * whichever tab is selected, startWithEntries switches to the out tab before adding Rent, leaving
 * two pending in entries and one pending out entry.
 */
package com.wellato.cashflowtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.ListView;

import com.wellato.cashflowtracker.activities.MainActivity;
import com.wellato.cashflowtracker.activities.OpeningBalanceActivity;
import com.wellato.cashflowtracker.activities.TransactionDetailsActivity;
import com.wellato.cashflowtracker.model.Transaction;

import org.junit.Test;

public class TransactionTest extends AppTestBase {

    private static void create(MainActivity main, String party, String amount) {
        main.findViewById(R.id.createTransaction).performClick();
        TransactionDetailsActivity details = open(main, TransactionDetailsActivity.class);
        type(details, R.id.transactionPartyNameText, party);
        type(details, R.id.transactionAmountText, amount);
        shadowOf(details).clickMenuItem(R.id.action_create);
        giveResult(main, details);
    }

    /**
     * Clicking a row opens the details screen for that entry; position counts rows of the tab
     * currently shown.
     */
    private static TransactionDetailsActivity openEntry(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.transactionList);
        list.performItemClick(null, position, 0);
        return open(main, TransactionDetailsActivity.class);
    }

    private static MainActivity startWithEntries() {
        MainActivity main = startWithCompany("Acme", "owner@acme.test", "1500");
        create(main, "Bolt Ltd", "250");
        create(main, "Nut Co", "100.50");
        main.findViewById(R.id.outflowHolder).performClick();
        create(main, "Rent", "400");
        return main;
    }

    private static void assertTotals(MainActivity main, String in, String out, String cash,
            String flow) {
        assertEquals(in, text(main, R.id.inflowValue));
        assertEquals(out, text(main, R.id.outflowValue));
        assertEquals(cash, text(main, R.id.cashValue));
        assertEquals("Cash Flow : " + flow, main.getTitle().toString());
    }

    @Test
    public void newEntriesShowInTheirTabsAndTotals() {
        MainActivity main = startWithEntries();

        assertEquals("[Rent]", SetupAndMainScreenTest.partyNames(main).toString());
        main.findViewById(R.id.inflowHolder).performClick();
        assertEquals("[Bolt Ltd, Nut Co]", SetupAndMainScreenTest.partyNames(main).toString());
        // Nothing is completed, so cash stays 1500 and the flow is 1500 + 350.5 − 400 = 1450.5;
        // the typed 100.50 is shown as 100.5.
        assertTotals(main, "350.5", "400", "1,500", "1,450.5");
    }

    @Test
    public void anOpenedEntryIsReadOnlyUntilEditedAndItsUpdateReloads() {
        MainActivity main = startWithEntries();
        main.findViewById(R.id.inflowHolder).performClick();
        // Position 1 of the in tab is Nut Co, as the tab keeps creation order.
        TransactionDetailsActivity details = openEntry(main, 1);

        assertEquals("Nut Co", text(details, R.id.transactionPartyNameText));
        assertEquals("100.5", text(details, R.id.transactionAmountText));
        // An opened entry starts read-only; the edit menu item must be chosen before the amount
        // can be typed.
        assertFalse(details.findViewById(R.id.transactionAmountText).isEnabled());
        shadowOf(details).clickMenuItem(R.id.action_edit);
        type(details, R.id.transactionAmountText, "120");
        shadowOf(details).clickMenuItem(R.id.action_update);
        giveResult(main, details);

        Transaction nutCo = (Transaction) ((ListView) main.findViewById(R.id.transactionList))
                .getAdapter().getItem(1);
        assertEquals(120f, nutCo.getAmount(), 0);
        // Raising Nut Co from 100.5 to 120 lifts inflow to 250 + 120 = 370 and the flow to 1500 +
        // 370 − 400 = 1470.
        assertTotals(main, "370", "400", "1,500", "1,470");
    }

    @Test
    public void aCompletedEntryMovesToTheCompletedTabAndIntoCashInHand() {
        MainActivity main = startWithEntries();
        main.findViewById(R.id.inflowHolder).performClick();
        TransactionDetailsActivity details = openEntry(main, 0);
        shadowOf(details).clickMenuItem(R.id.action_edit);
        ((CheckBox) details.findViewById(R.id.transactionCompleted)).setChecked(true);
        shadowOf(details).clickMenuItem(R.id.action_update);
        giveResult(main, details);

        assertEquals("[Nut Co]", SetupAndMainScreenTest.partyNames(main).toString());
        // Completing Bolt Ltd moves its 250 out of pending inflow (350.5 to 100.5) and into cash
        // (1500 to 1750), so the flow stays 1750 + 100.5 − 400 = 1450.5.
        assertTotals(main, "100.5", "400", "1,750", "1,450.5");
        main.findViewById(R.id.cashHolder).performClick();
        assertEquals("[null, Bolt Ltd]", SetupAndMainScreenTest.partyNames(main).toString());
    }

    @Test
    public void theOpeningBalanceEntryOpensItsOwnScreen() {
        MainActivity main = startWithCompany("Acme", "owner@acme.test", "1500");
        main.findViewById(R.id.cashHolder).performClick();
        ((ListView) main.findViewById(R.id.transactionList)).performItemClick(null, 0, 0);
        OpeningBalanceActivity balance = open(main, OpeningBalanceActivity.class);

        assertEquals("1,500", text(balance, R.id.openingBalanceText));
    }

    @Test
    public void anEntryWithNoAmountIsStoredAsZero() {
        MainActivity main = startWithCompany("Acme", "owner@acme.test", "1500");
        // An empty amount is saved rather than refused, and counts as 0 in every total.
        create(main, "Bolt Ltd", "");

        assertEquals("[Bolt Ltd]", SetupAndMainScreenTest.partyNames(main).toString());
        assertTotals(main, "0", "0", "1,500", "1,500");
    }
}
