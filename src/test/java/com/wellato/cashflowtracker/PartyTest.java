/*
 * Drives the party screens. The drawer opens PartyListActivity in mode 5, its create action opens
 * PartyDetailsActivity, and each details result is handed back to the list, which shows the names.
 * Other tests start the details screen directly: once with a mode 4 intent, and for the
 * get-address button with fine-location permission granted, a last known GPS fix set on the shadow
 * location manager, and DeviceGeocoder answering lookups. DeviceGeocoder.addresses is static state
 * shared by every Geocoder in these tests.
 */
package com.wellato.cashflowtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ListView;

import com.wellato.cashflowtracker.activities.MainActivity;
import com.wellato.cashflowtracker.activities.PartyDetailsActivity;
import com.wellato.cashflowtracker.activities.PartyListActivity;
import com.wellato.cashflowtracker.model.Party;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.PartyColumns;
import com.wellato.cashflowtracker.utils.DataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Installs DeviceGeocoder in place of Geocoder for every test in this class.
 */
@Config(shadows = PartyTest.DeviceGeocoder.class)
public class PartyTest extends AppTestBase {

    /**
     * The device's geocoder: Robolectric's own keeps its addresses per Geocoder instance.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static, so a test can set it before the activity makes its own Geocoder. A value set in
         * one test stays for later tests.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return addresses;
        }
    }

    private static PartyListActivity openParties(MainActivity main) {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_party, 0);
        // The started intent must carry MODE 5. The 0 default makes a missing extra fail too.
        assertEquals(5, shadowOf(main).peekNextStartedActivity().getIntExtra("MODE", 0));
        return open(main, PartyListActivity.class);
    }

    /**
     * Creates one party through the screens. It uses the list's create action, fills the name and
     * the one field given by id, uses the details screen's create action, and hands the result
     * back to the list.
     */
    private static void addParty(PartyListActivity list, int field, String name, String value) {
        shadowOf(list).clickMenuItem(R.id.action_create);
        PartyDetailsActivity details = open(list, PartyDetailsActivity.class);
        type(details, R.id.partyNameText, name);
        type(details, field, value);
        shadowOf(details).clickMenuItem(R.id.action_create);
        giveResult(list, details);
    }

    /**
     * Reads the list adapter's items as strings, in the order the adapter holds them.
     */
    private static ArrayList<String> names(PartyListActivity list) {
        ListView view = (ListView) list.findViewById(R.id.partyList);
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add((String) view.getAdapter().getItem(i));
        }
        return names;
    }

    /**
     * The details toolbar's menu, whose visible actions the tests check for each mode.
     */
    private static Menu actions(PartyDetailsActivity details) {
        return ((Toolbar) details.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void partiesAreAddedAndListedByName() {
        PartyListActivity list = openParties(startWithCompany("Acme", "owner@acme.test", "1500"));
        addParty(list, R.id.partyPhoneText, "Zeta Traders", "555-0101");
        addParty(list, R.id.partyEmailText, "Alpha Foods", "buy@alpha.test");

        // Zeta was added first but is listed second, so the list follows the names, not the order
        // of adding.
        assertEquals("[Alpha Foods, Zeta Traders]", names(list).toString());
    }

    @Test
    public void aPartyWithNoNameFromAnotherAppIsListedFirst() {
        MainActivity main = startWithCompany("Acme", "owner@acme.test", "1500");
        // The row goes in through the resolver with the active company's id but no name. It is
        // listed as an empty string ahead of "Zeta Traders".
        ContentValues values = new ContentValues();
        values.put(PartyColumns.COMPANY_ID, DataUtils.getActiveCompanyId(main));
        main.getContentResolver().insert(PartyColumns.CONTENT_URI, values);
        // The same values are reused, so the second row keeps the company id and adds a name.
        values.put(PartyColumns.PARTY_NAME, "Zeta Traders");
        main.getContentResolver().insert(PartyColumns.CONTENT_URI, values);

        assertEquals("[, Zeta Traders]", names(openParties(main)).toString());
    }

    @Test
    public void anOpenedPartyIsReadOnlyUntilEditedAndItsUpdateShows() {
        PartyListActivity list = openParties(startWithCompany("Acme", "owner@acme.test", "1500"));
        addParty(list, R.id.partyPhoneText, "Zeta Traders", "555-0101");
        addParty(list, R.id.partyEmailText, "Alpha Foods", "buy@alpha.test");
        ((ListView) list.findViewById(R.id.partyList)).performItemClick(null, 0, 0);
        PartyDetailsActivity details = open(list, PartyDetailsActivity.class);

        assertEquals("buy@alpha.test", text(details, R.id.partyEmailText));
        // Opened from the list, the fields are disabled and edit is the only visible action of the
        // three.
        assertFalse(details.findViewById(R.id.partyEmailText).isEnabled());
        assertTrue(actions(details).findItem(R.id.action_edit).isVisible());
        assertFalse(actions(details).findItem(R.id.action_create).isVisible());
        assertFalse(actions(details).findItem(R.id.action_update).isVisible());
        shadowOf(details).clickMenuItem(R.id.action_edit);
        type(details, R.id.partyAddressCityText, "Pune");
        shadowOf(details).clickMenuItem(R.id.action_update);
        giveResult(list, details);

        // The update leaves the list order as it was. The reopened party shows the new city and
        // keeps the email it was created with.
        assertEquals("[Alpha Foods, Zeta Traders]", names(list).toString());
        ((ListView) list.findViewById(R.id.partyList)).performItemClick(null, 0, 0);
        PartyDetailsActivity reopened = open(list, PartyDetailsActivity.class);
        assertEquals("Pune", text(reopened, R.id.partyAddressCityText));
        assertEquals("buy@alpha.test", text(reopened, R.id.partyEmailText));
    }

    @Test
    public void modeFourShowsThePartyWithNoActions() {
        Party party = new Party();
        party.setPartyName("Zeta Traders");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PartyDetailsActivity.class)
                .putExtra("MODE", 4).putExtra("data", party.getBundle());
        PartyDetailsActivity details = Robolectric.buildActivity(PartyDetailsActivity.class, intent)
                .setup().get();
        idle();

        assertEquals("Zeta Traders", text(details, R.id.partyNameText));
        for (int id : new int[]{R.id.action_create, R.id.action_edit, R.id.action_update}) {
            assertFalse(actions(details).findItem(id).isVisible());
        }
    }

    /**
     * Grants fine-location permission to the application before returning its location service.
     */
    private static LocationManager locationManager() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void getAddressFillsTheAddressFromTheDeviceLocation() throws Exception {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(18.52);
        location.setLongitude(73.85);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.getDefault());
        address.setThoroughfare("FC Road");
        address.setSubLocality("Shivajinagar");
        address.setLocality("Pune");
        address.setAdminArea("Maharashtra");
        address.setPostalCode("411005");
        address.setCountryName("India");
        // Every geocoder lookup in this test now returns this one address.
        DeviceGeocoder.addresses = Collections.singletonList(address);
        PartyDetailsActivity details = Robolectric.buildActivity(PartyDetailsActivity.class)
                .setup().get();

        details.findViewById(R.id.btnGetAddress).performClick();
        // The address fields fill some time after the click, so this sleeps 20 ms and idles the
        // main looper, up to 100 times (about 2 s), until the country field is filled.
        for (int i = 0; i < 100 && text(details, R.id.partyAddressCountryText).isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }

        assertEquals("FC Road", text(details, R.id.partyAddressStreetText));
        assertEquals("Shivajinagar", text(details, R.id.partyAddressLocalityText));
        assertEquals("Pune", text(details, R.id.partyAddressCityText));
        assertEquals("Maharashtra", text(details, R.id.partyAddressStateText));
        assertEquals("411005", text(details, R.id.partyAddressPinText));
        assertEquals("India", text(details, R.id.partyAddressCountryText));
    }

    @Test
    public void getAddressWithNoLocationShowsTheSettingsAlert() {
        // With no last known GPS fix, the button shows an alert titled "SETTINGS" instead of an
        // address, and the city stays empty.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        PartyDetailsActivity details = Robolectric.buildActivity(PartyDetailsActivity.class)
                .setup().get();

        details.findViewById(R.id.btnGetAddress).performClick();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SETTINGS", shadowOf(alert).getTitle().toString());
        assertEquals("", text(details, R.id.partyAddressCityText));
    }
}
