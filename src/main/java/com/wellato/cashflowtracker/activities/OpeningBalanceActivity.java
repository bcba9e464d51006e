package com.wellato.cashflowtracker.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.wellato.cashflowtracker.R;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.CompanyColumns;
import com.wellato.cashflowtracker.utils.DataUtils;

import java.text.DecimalFormat;

/**
 * Shows the active company's opening balance, grouped as on MainActivity.
 */
public class OpeningBalanceActivity extends ToolbarActivity {
    DecimalFormat formatter = new DecimalFormat("##,##,##,###.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening_balance);
        initToolbar();
        float openingBalance = DataUtils.getCompanyDetails(this)
                .getFloat(CompanyColumns.OPENING_BALANCE);
        ((TextView) findViewById(R.id.openingBalanceText))
                .setText(formatter.format(openingBalance));
    }
}
