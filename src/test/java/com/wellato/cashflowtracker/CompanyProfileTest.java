/*
 * Runs the company profile through the screens a user sees. startWithCompany saves a company
 * through first-time setup. The drawer's profile entry then opens CompanyDetailsActivity, and each
 * test checks what the main screen or the store holds after the profile's result is handed back,
 * or not handed back. Each test begins with an empty store, because AppTestBase closes and clears
 * the database helper singleton after every test.
 */
package com.wellato.cashflowtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.wellato.cashflowtracker.activities.CompanyDetailsActivity;
import com.wellato.cashflowtracker.activities.MainActivity;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.CompanyColumns;
import com.wellato.cashflowtracker.utils.DataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class CompanyProfileTest extends AppTestBase {

    /**
     * Runs the drawer entry's menu action directly rather than tapping a row. open then asserts
     * that the started intent names CompanyDetailsActivity.
     */
    private static CompanyDetailsActivity openProfile(MainActivity main) {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_company_profile, 0);
        return open(main, CompanyDetailsActivity.class);
    }

    @Test
    public void theHomeIconOpensTheDrawerWithTheCompanyName() {
        startWithCompany("Acme", "owner@acme.test", "1500");
        // This main screen is built after the company is stored and gets no setup result, so the
        // name in its drawer header has to come from the store.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(main).clickMenuItem(android.R.id.home);
        View window = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888));
        // Advances the main looper 20 ms at a time for 30 frames, 600 ms in all, and draws the
        // window after each step, so the drawer's opening has run before isDrawerOpen is asserted.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.draw(canvas);
        }

        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout))
                .isDrawerOpen(Gravity.START));
        assertEquals("Acme", text(main, R.id.companyName));
    }

    @Test
    public void savedProfileRenamesTheHeaderAndMovesTheOpeningBalance() {
        MainActivity main = startWithCompany("Acme", "owner@acme.test", "1500");
        CompanyDetailsActivity profile = openProfile(main);

        // The profile opens filled with the values that setup saved.
        assertEquals("Acme", text(profile, R.id.companyNameText));
        assertEquals("owner@acme.test", text(profile, R.id.companyEmailText));
        assertEquals("1500", text(profile, R.id.companyOpeningBalanceText));
        type(profile, R.id.companyNameText, "Acme Traders");
        type(profile, R.id.companyOpeningBalanceText, "2000");
        profile.findViewById(R.id.done).performClick();
        giveResult(main, profile);

        assertEquals("Acme Traders", text(main, R.id.companyName));
        // The cash value is read only after cashHolder is clicked. The new opening balance of 2000
        // replaces 1500 and shows with a grouping comma, both there and in the title.
        main.findViewById(R.id.cashHolder).performClick();
        assertEquals("2,000", text(main, R.id.cashValue));
        assertEquals("Cash Flow : 2,000", main.getTitle().toString());
    }

    @Test
    public void aBadEmailKeepsTheProfileOpenAndUnsaved() {
        MainActivity main = startWithCompany("Acme", "owner@acme.test", "1500");
        CompanyDetailsActivity profile = openProfile(main);
        type(profile, R.id.companyNameText, "Acme Traders");
        // "owner@" has nothing after the at sign.
        type(profile, R.id.companyEmailText, "owner@");
        profile.findViewById(R.id.done).performClick();

        // The screen stays open, shows the enterValidEmail error on the email field, and the
        // stored name is still "Acme" although "Acme Traders" was typed, so nothing was written.
        assertFalse(profile.isFinishing());
        assertEquals(profile.getString(R.string.enterValidEmail),
                ((EditText) profile.findViewById(R.id.companyEmailText)).getError().toString());
        assertEquals("Acme", DataUtils.getCompanyDetails(profile)
                .getString(CompanyColumns.COMPANY_NAME));
    }
}
