/*
 * Collects a company name, email and opening balance on first run, and pre-fills the email from
 * AccountHelper. On Done, the three fields are copied into a Bundle and only the email is checked
 * by EmailValidator. If it passes, the Bundle goes to DataUtils.createCompany. If it fails, the
 * email field shows an error and the screen stays open.
 */
package com.wellato.cashflowtracker.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.wellato.cashflowtracker.R;
import com.wellato.cashflowtracker.service.account.AccountHelper;
import com.wellato.cashflowtracker.utils.DataUtils;
import com.wellato.cashflowtracker.utils.EmailValidator;

/**
 * First-time setup screen. It reports RESULT_OK only after a valid email has let the company
 * be created.
 */
public class FTUActivity extends AppCompatActivity implements View.OnClickListener {
    EditText emailEditText;
    EmailValidator emailValidator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.emailValidator = new EmailValidator();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftu_company_basic_details_1_2);
        initToolbar();
        View button = findViewById(R.id.done);
        if (button != null) {
            button.setOnClickListener(this);
        }
        // The email field starts with the account email; if that is null, setText leaves the field
        // empty.
        String email = AccountHelper.getEmail(this);
        this.emailEditText = (EditText) findViewById(R.id.companyEmailText);
        if (this.emailEditText != null) {
            this.emailEditText.setText(email);
        }
        setUpKeyboardType();
    }

    private void setUpKeyboardType() {
        // The opening balance field is restricted through DataUtils' currency input filter.
        DataUtils.setInputFilterForCurrency(this, R.id.companyOpeningBalanceText, true);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            // The action bar home button stays disabled, so setup offers no up navigation.
            ab.setHomeButtonEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                // The keys company_name, email and opening_balance are what createCompany
                // receives; the balance is read as a float.
                Bundle bundle = new Bundle();
                DataUtils.getDataForBundle(R.id.companyNameText, "company_name", bundle, this);
                DataUtils.getDataForBundle(R.id.companyEmailText, "email", bundle, this);
                DataUtils.getFloatDataForBundle(R.id.companyOpeningBalanceText, "opening_balance", bundle, this);
                String email = bundle.getString("email");
                // Only the email is validated; the name and the balance pass through unchecked.
                boolean valid = this.emailValidator.validate(email);
                if (valid) {
                    DataUtils.createCompany(this, bundle);
                    // MainActivity finishes itself when setup returns anything other than RESULT_OK,
                    // so this result is required.
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                // On an invalid email the field shows the error and no result is set; if the field
                // was not found, the click simply returns.
                if (this.emailEditText != null) {
                    this.emailEditText.setError(getString(R.string.enterValidEmail));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
