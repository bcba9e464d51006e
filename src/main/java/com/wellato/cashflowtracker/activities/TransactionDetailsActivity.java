package com.wellato.cashflowtracker.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellato.cashflowtracker.R;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.TransactionColumns;
import com.wellato.cashflowtracker.utils.DataUtils;

/**
 * Shows one money-in or money-out entry. MODE 1 creates an entry of TRANSACTION_TYPE, MODE 2 shows
 * the "data" entry read-only, and edit turns it into MODE 3, whose update saves it.
 */
public class TransactionDetailsActivity extends ToolbarActivity {

    private static final int[] FIELDS = {R.id.transactionPartyNameText,
            R.id.transactionAmountText, R.id.transactionRefNoText, R.id.transactionDueDateText,
            R.id.transactionCompleted};
    private Menu menu;
    int mode = 1;
    int transactionType;
    Bundle viewData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_details);
        initToolbar();
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mode = data.getInt("MODE");
            transactionType = data.getInt("TRANSACTION_TYPE");
            viewData = data.getBundle("data");
        }
        DataUtils.setInputFilterForCurrency(this, R.id.transactionAmountText, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mode == 2) {
            enableFields(false);
            DataUtils.setFieldsFromBundle(R.id.transactionPartyNameText,
                    TransactionColumns.PARTY_NAME, viewData, "", this);
            DataUtils.setFieldsFromBundle(R.id.transactionAmountText,
                    TransactionColumns.TRANSACTION_AMOUNT, viewData, "", this);
            DataUtils.setFieldsFromBundle(R.id.transactionRefNoText,
                    TransactionColumns.TRANSACTION_REF_NO, viewData, "", this);
            DataUtils.setFieldsFromBundle(R.id.transactionDueDateText,
                    TransactionColumns.TRANSACTION_DUE_DATE, viewData, "", this);
            ((CheckBox) findViewById(R.id.transactionCompleted)).setChecked(
                    viewData.getInt(TransactionColumns.TRANSACTION_STATUS)
                            == DataUtils.STATUS_COMPLETED);
        } else {
            enableFields(true);
        }
    }

    private void enableFields(boolean enable) {
        for (int id : FIELDS) {
            TextView field = (TextView) findViewById(id);
            field.setEnabled(enable);
            field.setTextColor(Color.BLACK);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_party_details, menu);
        updateMenuOption();
        return true;
    }

    /**
     * 1 shows create, 2 shows edit and 3 shows update.
     */
    private void updateMenuOption() {
        if (menu != null) {
            menu.findItem(R.id.action_create).setVisible(mode == 1);
            menu.findItem(R.id.action_edit).setVisible(mode == 2);
            menu.findItem(R.id.action_update).setVisible(mode == 3);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_create) {
            Bundle data = readFields();
            data.putInt(TransactionColumns.TRANSACTION_TYPE, transactionType);
            DataUtils.createTransaction(this, data);
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.action_edit) {
            mode = 3;
            enableFields(true);
            updateMenuOption();
        } else if (id == R.id.action_update) {
            DataUtils.updateTransaction(this, readFields(),
                    viewData.getInt(TransactionColumns._ID));
            Intent intent = new Intent();
            intent.putExtra("UPDATED_TRANSACTION", true);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private Bundle readFields() {
        Bundle data = new Bundle();
        DataUtils.getDataForBundle(R.id.transactionPartyNameText, TransactionColumns.PARTY_NAME,
                data, this);
        DataUtils.getFloatDataForBundle(R.id.transactionAmountText,
                TransactionColumns.TRANSACTION_AMOUNT, data, this);
        DataUtils.getDataForBundle(R.id.transactionRefNoText, TransactionColumns.TRANSACTION_REF_NO,
                data, this);
        DataUtils.getDataForBundle(R.id.transactionDueDateText,
                TransactionColumns.TRANSACTION_DUE_DATE, data, this);
        boolean completed = ((CheckBox) findViewById(R.id.transactionCompleted)).isChecked();
        data.putInt(TransactionColumns.TRANSACTION_STATUS,
                completed ? DataUtils.STATUS_COMPLETED : DataUtils.STATUS_PENDING);
        return data;
    }
}
