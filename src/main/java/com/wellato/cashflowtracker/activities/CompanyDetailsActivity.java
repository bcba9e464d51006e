package com.wellato.cashflowtracker.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.wellato.cashflowtracker.R;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.CompanyColumns;
import com.wellato.cashflowtracker.utils.DataUtils;
import com.wellato.cashflowtracker.utils.EmailValidator;

/**
 * Company profile: the fields of first-time setup, filled from the active company. Done saves
 * them, as setup does only with a valid email, and returns RESULT_OK.
 */
public class CompanyDetailsActivity extends ToolbarActivity implements View.OnClickListener {
    EditText emailEditText;
    EmailValidator emailValidator = new EmailValidator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftu_company_basic_details_1_2);
        initToolbar();
        findViewById(R.id.done).setOnClickListener(this);
        emailEditText = (EditText) findViewById(R.id.companyEmailText);
        DataUtils.setInputFilterForCurrency(this, R.id.companyOpeningBalanceText, true);
        Bundle company = DataUtils.getCompanyDetails(this);
        DataUtils.setFieldsFromBundle(R.id.companyNameText, CompanyColumns.COMPANY_NAME, company,
                "", this);
        DataUtils.setFieldsFromBundle(R.id.companyEmailText, CompanyColumns.EMAIL, company, "",
                this);
        DataUtils.setFieldsFromBundle(R.id.companyOpeningBalanceText,
                CompanyColumns.OPENING_BALANCE, company, "", this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        DataUtils.getDataForBundle(R.id.companyNameText, CompanyColumns.COMPANY_NAME, bundle, this);
        DataUtils.getDataForBundle(R.id.companyEmailText, CompanyColumns.EMAIL, bundle, this);
        DataUtils.getFloatDataForBundle(R.id.companyOpeningBalanceText,
                CompanyColumns.OPENING_BALANCE, bundle, this);
        if (emailValidator.validate(bundle.getString(CompanyColumns.EMAIL))) {
            DataUtils.updateCompany(this, bundle);
            setResult(RESULT_OK);
            finish();
        } else {
            emailEditText.setError(getString(R.string.enterValidEmail));
        }
    }
}
