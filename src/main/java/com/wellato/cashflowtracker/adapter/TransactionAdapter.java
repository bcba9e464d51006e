package com.wellato.cashflowtracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellato.cashflowtracker.model.Transaction;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Rows of pending entries: the party's name, then the amount and the due date.
 */
public class TransactionAdapter extends BaseAdapter {
    final Context context;
    final ArrayList<Transaction> list;
    /**
     * The same grouping as the totals on MainActivity.
     */
    final DecimalFormat formatter = new DecimalFormat("##,##,##,###.##");

    public TransactionAdapter(Context context, ArrayList<Transaction> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Transaction getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return list.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent,
                    false);
        }
        Transaction transaction = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(getTitle(transaction));
        ((TextView) row.findViewById(android.R.id.text2)).setText(getDetail(transaction));
        return row;
    }

    String getTitle(Transaction transaction) {
        return transaction.getPartyName();
    }

    String getDetail(Transaction transaction) {
        String dueDate = transaction.getDueDate();
        String amount = formatter.format(transaction.getAmount());
        return dueDate == null || dueDate.isEmpty() ? amount : amount + "  " + dueDate;
    }
}
