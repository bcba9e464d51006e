package com.wellato.cashflowtracker.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.wellato.cashflowtracker.R;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.CompanyColumns;
import com.wellato.cashflowtracker.utils.DataUtils;

import java.text.DecimalFormat;

/**
 * Shows the active company's opening balance, grouped as on MainActivity.
 */
public class OpeningBalanceActivity extends AppCompatActivity {
    DecimalFormat formatter = new DecimalFormat("##,##,##,###.##");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opening_balance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        float openingBalance = DataUtils.getCompanyDetails(this)
                .getFloat(CompanyColumns.OPENING_BALANCE);
        ((TextView) findViewById(R.id.openingBalanceText))
                .setText(formatter.format(openingBalance));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
