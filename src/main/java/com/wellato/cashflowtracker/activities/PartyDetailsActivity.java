/*
 * Shows one party's name, phone, email and address fields, and switches the screen between modes
 * read from the launching intent. Modes 1 and 3 are editable and offer create or update; mode 2 is
 * read-only with an edit action; mode 4 is read-only with no actions. The mode field drives three
 * separate steps: setupGetAddressButton in onCreate, setUpView in onResume, and updateMenuOption
 * when the menu is built. Changing mode means rerunning all three, as the edit action does. Create
 * and update read the fields into a fresh bundle, persist it through DataUtils and finish with
 * RESULT_OK, while the address button fills address fields from a GPS fix via GeocoderHandler.
 */
package com.wellato.cashflowtracker.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.wellato.cashflowtracker.R;
import com.wellato.cashflowtracker.service.location.AppLocationService;
import com.wellato.cashflowtracker.service.location.LocationAddress;
import com.wellato.cashflowtracker.utils.DataUtils;

public class PartyDetailsActivity extends AppCompatActivity{

    private static final String TAG = "PartyDetailsActivity";
    private Menu menu;

    /**
     * Screen mode, 1 to 4 as handled in updateMenuOption and setUpView. It stays 1 when the intent
     * has no extras. If extras exist without "MODE", Bundle.getInt yields 0, which matches no
     * case: the address button is hidden, fields are neither filled nor toggled, and menu items
     * keep their inflated visibility.
     */
    int mode = 1;
    /**
     * Record shown on screen, taken from the "data" extra, and null when there are no extras.
     * makeScreenReadOnly fills fields from it and updateParty reads "_id" from it, so modes 2, 3
     * and 4 depend on it being supplied.
     */
    Bundle viewData;
    /**
     * Assigned only when setupGetAddressButton runs in mode 1 or 3, and replaced by a new instance
     * each time it runs again.
     */
    AppLocationService appLocationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_party_details);

        initToolbar();

        Bundle data = getIntent().getExtras();
        if(data == null) {
            mode = 1;
        }else {
            mode = data.getInt("MODE");
            viewData = data.getBundle("data");
        }

        // Button visibility depends on the mode read above
        setupGetAddressButton();
    }

    private void setupGetAddressButton() {
        Button btnGetAddress = (Button) findViewById(R.id.btnGetAddress);

        if(mode == 1 || mode == 3) {
            btnGetAddress.setVisibility(View.VISIBLE);
            appLocationService = new AppLocationService(PartyDetailsActivity.this);

            btnGetAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Only the GPS provider is asked. A null result, meaning no fix is available,
                    // opens the settings prompt instead of geocoding.
                    Location location = appLocationService
                            .getLocation(LocationManager.GPS_PROVIDER);

                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();
                        LocationAddress locationAddress = new LocationAddress();
                        // The address is not returned here. It arrives as a Message on the
                        // GeocoderHandler created here on the main thread, so its handleMessage
                        // can write to the views directly.
                        locationAddress.getAddressFromLocation(latitude, longitude,
                                getApplicationContext(), new GeocoderHandler());
                    } else {
                        showSettingsAlert();
                    }
                }
            });
        }else {
            btnGetAddress.setVisibility(View.GONE);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The Settings button opens the system location-source screen. When the user comes back,
     * onResume runs setUpView again.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(PartyDetailsActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle("SETTINGS");

        // Setting Dialog Message
        alertDialog.setMessage("Enable Location Provider! Go to settings menu?");

        // On pressing Settings button
        alertDialog.setPositiveButton("Settings",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first. Read-only modes refill every field from
        // viewData each time, while editable modes only re-enable the fields, keeping text the
        // user typed.
        setUpView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that showOption and hideOption can reach the items later. Both do nothing while
        // menu is still null, before this method has run.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_party_details, menu);
        updateMenuOption();
        return true;
    }

    private void hideOption(int id) {
        if(menu != null) {
            MenuItem item = menu.findItem(id);
            item.setVisible(false);
        }
    }

    private void showOption(int id) {
        if(menu != null) {
            MenuItem item = menu.findItem(id);
            item.setVisible(true);
        }
    }

    private void updateMenuOption(){
        switch (mode) {
            case 1: {
                showOption(R.id.action_create);
                hideOption(R.id.action_edit);
                hideOption(R.id.action_update);
                break;
            }
            case 2: {
                showOption(R.id.action_edit);
                hideOption(R.id.action_create);
                hideOption(R.id.action_update);
                break;
            }
            case 3: {
                showOption(R.id.action_update);
                hideOption(R.id.action_create);
                hideOption(R.id.action_edit);
                break;
            }
            // Mode 4 hides all three actions, leaving only the home button to close the screen.
            // Any mode outside 1 to 4 changes nothing.
            case 4: {
                hideOption(R.id.action_update);
                hideOption(R.id.action_create);
                hideOption(R.id.action_edit);
                break;
            }
        }
    }

    private void setUpView(){
        setUpKeyboardType();
        switch (mode) {
            case 1: {
                makeScreenEditable();
                break;
            }
            case 2: {
                makeScreenReadOnly();
                break;
            }
            case 3: {
                makeScreenEditable();
                break;
            }
            case 4: {
                makeScreenReadOnly();
                break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if(id == R.id.action_create) {
            createParty();
        } else if(id == R.id.action_edit) {
            // Switches a read-only view to edit in place without reloading data. The fields keep
            // the values makeScreenReadOnly wrote, viewData stays set for updateParty, and the
            // button, field state and menu are each redone for mode 3.
            mode = 3;
            setupGetAddressButton();
            makeScreenEditable();
            updateMenuOption();
        }else if(id == R.id.action_update) {
            updateParty();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Disables each holder and text pair, then writes the matching viewData value into it. The
     * keys are the same ones createParty and updateParty write, so a saved record can be shown
     * again field for field.
     */
    private void makeScreenReadOnly() {

        enableView(R.id.partyNameHolder, R.id.partyNameText, false);
        DataUtils.setFieldsFromBundle(R.id.partyNameText, "party_name", viewData, "", this);

        enableView(R.id.partyPhoneHolder, R.id.partyPhoneText, false);
        DataUtils.setFieldsFromBundle(R.id.partyPhoneText, "phone", viewData, "", this);

        enableView(R.id.partyEmailHolder, R.id.partyEmailText, false);
        DataUtils.setFieldsFromBundle(R.id.partyEmailText, "email", viewData, "", this);

        enableView(R.id.partyAddressStreetHolder, R.id.partyAddressStreetText, false);
        DataUtils.setFieldsFromBundle(R.id.partyAddressStreetText, "address_street", viewData, "", this);

        enableView(R.id.partyAddressLocalityHolder, R.id.partyAddressLocalityText, false);
        DataUtils.setFieldsFromBundle(R.id.partyAddressLocalityText, "address_locality", viewData, "", this);

        enableView(R.id.partyAddressCityHolder, R.id.partyAddressCityText, false);
        DataUtils.setFieldsFromBundle(R.id.partyAddressCityText, "address_city", viewData, "", this);

        enableView(R.id.partyAddressStateHolder, R.id.partyAddressStateText, false);
        DataUtils.setFieldsFromBundle(R.id.partyAddressStateText, "address_state", viewData, "", this);

        enableView(R.id.partyAddressPinHolder, R.id.partyAddressPinText, false);
        DataUtils.setFieldsFromBundle(R.id.partyAddressPinText, "address_pin", viewData, "", this);

        enableView(R.id.partyAddressCountryHolder, R.id.partyAddressCountryText, false);
        DataUtils.setFieldsFromBundle(R.id.partyAddressCountryText, "address_country", viewData, "", this);
    }

    /**
     * Applies the flag to both the holder view and its text view. The text color is set to black
     * on every call, whether enabling or disabling, so read-only fields show in the same color as
     * editable ones.
     */
    private void enableView(int idHolder, int idEditText, boolean enable) {
        View til = findViewById(idHolder);
        View editText = findViewById(idEditText);
        til.setEnabled(enable);
        editText.setEnabled(enable);
        if(editText instanceof EditText) {
            ((EditText) editText).setTextColor(Color.BLACK);
        }
    }

    /**
     * Only enables the fields and leaves their contents alone. On first open in mode 1 they start
     * as the layout defines them, and after the edit action they hold the read-only values.
     */
    private void makeScreenEditable() {

        enableView(R.id.partyNameHolder, R.id.partyNameText, true);
        enableView(R.id.partyPhoneHolder, R.id.partyPhoneText, true);
        enableView(R.id.partyEmailHolder, R.id.partyEmailText, true);
        enableView(R.id.partyAddressStreetHolder, R.id.partyAddressStreetText, true);
        enableView(R.id.partyAddressLocalityHolder, R.id.partyAddressLocalityText, true);
        enableView(R.id.partyAddressCityHolder, R.id.partyAddressCityText, true);
        enableView(R.id.partyAddressStateHolder, R.id.partyAddressStateText, true);
        enableView(R.id.partyAddressPinHolder, R.id.partyAddressPinText, true);
        enableView(R.id.partyAddressCountryHolder, R.id.partyAddressCountryText, true);
    }

    private void setUpKeyboardType() {
    }

    /**
     * Collects all nine fields under the record keys and stores them as a new party. The caller
     * then receives the returned id and the party name in a "data" bundle extra.
     */
    private void createParty() {
        // Read data and bundled
        Bundle data = new Bundle();
        DataUtils.getDataForBundle(R.id.partyNameText, "party_name", data, this);
        DataUtils.getDataForBundle(R.id.partyPhoneText, "phone", data, this);
        DataUtils.getDataForBundle(R.id.partyEmailText, "email", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressStreetText, "address_street", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressLocalityText, "address_locality", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressCityText, "address_city", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressStateText, "address_state", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressPinText, "address_pin", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressCountryText, "address_country", data, this);

        // Create new party
        int id = DataUtils.createParty(PartyDetailsActivity.this, data);

        // Create result data to populate in return intent
        Bundle returnData = new Bundle();
        returnData.putString("party_name",
                data.getString("party_name"));
        // The id comes from DataUtils.createParty, so the caller can refer to the new row without
        // querying for it.
        returnData.putInt("_id", id);

        // Set result and return with data
        Intent intent = new Intent();
        intent.putExtra("data", returnData);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void updateParty() {
        // Needs viewData with an "_id", so this is only reachable in mode 3, either launched that
        // way or entered through the edit action.
        int id = viewData.getInt("_id");

        // Read data and bundled
        Bundle data = new Bundle();
        DataUtils.getDataForBundle(R.id.partyNameText, "party_name", data, this);
        DataUtils.getDataForBundle(R.id.partyPhoneText, "phone", data, this);
        DataUtils.getDataForBundle(R.id.partyEmailText, "email", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressStreetText, "address_street", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressLocalityText, "address_locality", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressCityText, "address_city", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressStateText, "address_state", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressPinText, "address_pin", data, this);
        DataUtils.getDataForBundle(R.id.partyAddressCountryText, "address_country", data, this);

        // UPdate party
        DataUtils.updateParty(PartyDetailsActivity.this, data, id);

        // Set result and return with data
        Intent intent = new Intent();
        // Unlike createParty, the result carries only a flag, not the changed values, so the
        // caller must reload the party itself.
        intent.putExtra("UPDATED_PARTY", true);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Handles the geocoding result. On what 1 it copies the street, locality, city, state,
     * postalCode and country keys into the address fields; postalCode lands in the pin field. The
     * keys differ from the address_ names used by the party record, and any other what value
     * leaves the fields unchanged.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    DataUtils.setFieldsFromBundle(R.id.partyAddressStreetText, "street", bundle, "", PartyDetailsActivity.this);
                    DataUtils.setFieldsFromBundle(R.id.partyAddressLocalityText, "locality", bundle, "", PartyDetailsActivity.this);
                    DataUtils.setFieldsFromBundle(R.id.partyAddressCityText, "city", bundle, "", PartyDetailsActivity.this);
                    DataUtils.setFieldsFromBundle(R.id.partyAddressStateText, "state", bundle, "", PartyDetailsActivity.this);
                    DataUtils.setFieldsFromBundle(R.id.partyAddressPinText, "postalCode", bundle, "", PartyDetailsActivity.this);
                    DataUtils.setFieldsFromBundle(R.id.partyAddressCountryText, "country", bundle, "", PartyDetailsActivity.this);
                    break;
                default:
                    break;
            }
        }
    }
}
