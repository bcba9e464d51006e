package com.wellato.cashflowtracker.adapter;

import android.content.Context;

import com.wellato.cashflowtracker.R;
import com.wellato.cashflowtracker.model.Transaction;
import com.wellato.cashflowtracker.utils.DataUtils;

import java.util.ArrayList;

/**
 * Rows of completed entries, each marked in or out; the opening balance is named as such.
 */
public class CompletedTransactionAdapter extends TransactionAdapter {

    public CompletedTransactionAdapter(Context context, ArrayList<Transaction> list) {
        super(context, list);
    }

    @Override
    String getTitle(Transaction transaction) {
        if (transaction.getType() == DataUtils.TYPE_OPENING_BALANCE) {
            return context.getString(R.string.opening_balance);
        }
        return transaction.getPartyName();
    }

    @Override
    String getDetail(Transaction transaction) {
        int direction = transaction.getType() == DataUtils.TYPE_MONEY_OUT ? R.string.money_out
                : R.string.money_in;
        return context.getString(direction) + "  " + formatter.format(transaction.getAmount());
    }
}
