package com.wellato.cashflowtracker.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.widget.TextView;

import com.wellato.cashflowtracker.model.Party;
import com.wellato.cashflowtracker.model.Transaction;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.CompanyColumns;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.PartyColumns;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.TransactionColumns;
import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.UserColumns;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Reads and writes the app's data through the content provider, and moves field values between
 * screens and bundles.
 */
public class DataUtils {

    /**
     * transaction_type values.
     */
    public static final int TYPE_MONEY_IN = 1;
    public static final int TYPE_MONEY_OUT = 2;
    public static final int TYPE_OPENING_BALANCE = 4;

    /**
     * transaction_status values: an entry is pending until it is marked completed.
     */
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_COMPLETED = 1;

    /**
     * The active company's name as last read or written.
     */
    private static String sCompanyName;

    /**
     * Makes the user row the first time there is none.
     */
    public static int getActiveUserId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(UserColumns.CONTENT_URI, new String[]{UserColumns._ID},
                UserColumns.ACTIVE + " = ?", new String[]{"1"}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues values = new ContentValues();
        values.put(UserColumns.ACTIVE, 1);
        return (int) ContentUris.parseId(resolver.insert(UserColumns.CONTENT_URI, values));
    }

    /**
     * -1 while there is no company.
     */
    public static int getActiveCompanyId(Context context) {
        Bundle company = getCompanyDetails(context);
        sCompanyName = company.getString(CompanyColumns.COMPANY_NAME);
        return company.getInt(CompanyColumns._ID, -1);
    }

    public static String getCompanyName() {
        return sCompanyName;
    }

    /**
     * The active company's id, name, email and opening balance; an empty bundle while there is no
     * company.
     */
    public static Bundle getCompanyDetails(Context context) {
        Bundle company = new Bundle();
        Cursor cursor = context.getContentResolver().query(CompanyColumns.CONTENT_URI,
                new String[]{CompanyColumns._ID, CompanyColumns.COMPANY_NAME, CompanyColumns.EMAIL,
                        CompanyColumns.OPENING_BALANCE},
                CompanyColumns.ACTIVE + " = ?", new String[]{"1"}, null);
        if (cursor == null) {
            return company;
        }
        if (cursor.moveToFirst()) {
            company.putInt(CompanyColumns._ID, cursor.getInt(0));
            company.putString(CompanyColumns.COMPANY_NAME, cursor.getString(1));
            company.putString(CompanyColumns.EMAIL, cursor.getString(2));
            company.putFloat(CompanyColumns.OPENING_BALANCE, cursor.getFloat(3));
        }
        cursor.close();
        return company;
    }

    /**
     * Stores the company as the active one, with its opening balance as a completed entry.
     */
    public static void createCompany(Context context, Bundle bundle) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = toContentValues(bundle);
        values.put(CompanyColumns.USER_ID, getActiveUserId(context));
        values.put(CompanyColumns.ACTIVE, 1);
        long companyId = ContentUris.parseId(resolver.insert(CompanyColumns.CONTENT_URI, values));

        ContentValues openingBalance = new ContentValues();
        openingBalance.put(TransactionColumns.COMPANY_ID, companyId);
        openingBalance.put(TransactionColumns.TRANSACTION_TYPE, TYPE_OPENING_BALANCE);
        openingBalance.put(TransactionColumns.TRANSACTION_STATUS, STATUS_COMPLETED);
        openingBalance.put(TransactionColumns.TRANSACTION_AMOUNT,
                bundle.getFloat(CompanyColumns.OPENING_BALANCE));
        resolver.insert(TransactionColumns.CONTENT_URI, openingBalance);
        sCompanyName = bundle.getString(CompanyColumns.COMPANY_NAME);
    }

    /**
     * Saves the active company's fields; the opening-balance entry follows its opening balance.
     */
    public static void updateCompany(Context context, Bundle bundle) {
        ContentResolver resolver = context.getContentResolver();
        int companyId = getActiveCompanyId(context);
        resolver.update(CompanyColumns.CONTENT_URI, toContentValues(bundle),
                CompanyColumns._ID + " = ?", toSelectionArgs(companyId));
        ContentValues openingBalance = new ContentValues();
        openingBalance.put(TransactionColumns.TRANSACTION_AMOUNT,
                bundle.getFloat(CompanyColumns.OPENING_BALANCE));
        resolver.update(TransactionColumns.CONTENT_URI, openingBalance,
                TransactionColumns.COMPANY_ID + " = ? AND " + TransactionColumns.TRANSACTION_TYPE
                        + " = ?", toSelectionArgs(companyId, TYPE_OPENING_BALANCE));
        sCompanyName = bundle.getString(CompanyColumns.COMPANY_NAME);
    }

    /**
     * The active company's totals as floats: STATUS_MONEY_IN and STATUS_MONEY_OUT are the pending
     * entries, STATUS_CASH_IN_HAND the completed ones (in and opening balance less out), and
     * STATUS_CASH_FLOW is cash in hand plus money in less money out.
     */
    public static Bundle getStatusBarData(Context context) {
        float moneyIn = 0;
        float moneyOut = 0;
        float cashInHand = 0;
        for (Transaction transaction : getTransactions(context,
                TransactionColumns.COMPANY_ID + " = ?", getActiveCompanyId(context))) {
            float amount = transaction.getAmount();
            int type = transaction.getType();
            if (transaction.getStatus() != STATUS_COMPLETED) {
                if (type == TYPE_MONEY_IN) {
                    moneyIn += amount;
                } else if (type == TYPE_MONEY_OUT) {
                    moneyOut += amount;
                }
            } else if (type == TYPE_MONEY_IN || type == TYPE_OPENING_BALANCE) {
                cashInHand += amount;
            } else if (type == TYPE_MONEY_OUT) {
                cashInHand -= amount;
            }
        }
        Bundle status = new Bundle();
        status.putFloat("STATUS_MONEY_IN", moneyIn);
        status.putFloat("STATUS_MONEY_OUT", moneyOut);
        status.putFloat("STATUS_CASH_IN_HAND", cashInHand);
        status.putFloat("STATUS_CASH_FLOW", cashInHand + moneyIn - moneyOut);
        return status;
    }

    public static ArrayList<Transaction> getListOfMoneyInTransactions(Context context) {
        return getPendingTransactions(context, TYPE_MONEY_IN);
    }

    public static ArrayList<Transaction> getListOfMoneyOutTransactions(Context context) {
        return getPendingTransactions(context, TYPE_MONEY_OUT);
    }

    /**
     * Every completed entry of the active company, the opening balance among them.
     */
    public static ArrayList<Transaction> getListOfCompletedTransactions(Context context) {
        return getTransactions(context, TransactionColumns.COMPANY_ID + " = ? AND "
                + TransactionColumns.TRANSACTION_STATUS + " = ?", getActiveCompanyId(context),
                STATUS_COMPLETED);
    }

    private static ArrayList<Transaction> getPendingTransactions(Context context, int type) {
        return getTransactions(context, TransactionColumns.COMPANY_ID + " = ? AND "
                + TransactionColumns.TRANSACTION_TYPE + " = ? AND "
                + TransactionColumns.TRANSACTION_STATUS + " = ?", getActiveCompanyId(context), type,
                STATUS_PENDING);
    }

    private static ArrayList<Transaction> getTransactions(Context context, String selection,
            int... args) {
        ArrayList<Transaction> list = new ArrayList<Transaction>();
        Cursor cursor = context.getContentResolver().query(TransactionColumns.CONTENT_URI, null,
                selection, toSelectionArgs(args), TransactionColumns._ID);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            Transaction transaction = new Transaction();
            transaction.setId(getInt(cursor, TransactionColumns._ID));
            transaction.setServerId(getString(cursor, TransactionColumns.SERVER_TRANSACTION_ID));
            transaction.setCompanyId(getInt(cursor, TransactionColumns.COMPANY_ID));
            transaction.setType(getInt(cursor, TransactionColumns.TRANSACTION_TYPE));
            transaction.setAmount(cursor.getFloat(
                    cursor.getColumnIndexOrThrow(TransactionColumns.TRANSACTION_AMOUNT)));
            transaction.setRefNo(getString(cursor, TransactionColumns.TRANSACTION_REF_NO));
            transaction.setDueDate(getString(cursor, TransactionColumns.TRANSACTION_DUE_DATE));
            transaction.setStatus(getInt(cursor, TransactionColumns.TRANSACTION_STATUS));
            transaction.setPartySource(getInt(cursor, TransactionColumns.PARTY_SOURCE));
            transaction.setPartyId(getInt(cursor, TransactionColumns.PARTY_ID));
            transaction.setPartyName(getString(cursor, TransactionColumns.PARTY_NAME));
            list.add(transaction);
        }
        cursor.close();
        return list;
    }

    /**
     * Stores an entry for the active company and returns its _id.
     */
    public static int createTransaction(Context context, Bundle bundle) {
        ContentValues values = toContentValues(bundle);
        values.put(TransactionColumns.COMPANY_ID, getActiveCompanyId(context));
        Uri uri = context.getContentResolver().insert(TransactionColumns.CONTENT_URI, values);
        return (int) ContentUris.parseId(uri);
    }

    public static void updateTransaction(Context context, Bundle bundle, int id) {
        context.getContentResolver().update(TransactionColumns.CONTENT_URI,
                toContentValues(bundle), TransactionColumns._ID + " = ?", toSelectionArgs(id));
    }

    /**
     * Stores a party for the active company and returns its _id.
     */
    public static int createParty(Context context, Bundle bundle) {
        ContentValues values = toContentValues(bundle);
        values.put(PartyColumns.USER_ID, getActiveUserId(context));
        values.put(PartyColumns.COMPANY_ID, getActiveCompanyId(context));
        Uri uri = context.getContentResolver().insert(PartyColumns.CONTENT_URI, values);
        return (int) ContentUris.parseId(uri);
    }

    public static void updateParty(Context context, Bundle bundle, int id) {
        context.getContentResolver().update(PartyColumns.CONTENT_URI, toContentValues(bundle),
                PartyColumns._ID + " = ?", toSelectionArgs(id));
    }

    /**
     * The active company's parties, in the order that Party gives as a Comparator.
     */
    public static ArrayList<Party> getListOfParties(Context context) {
        ArrayList<Party> list = new ArrayList<Party>();
        Cursor cursor = context.getContentResolver().query(PartyColumns.CONTENT_URI, null,
                PartyColumns.COMPANY_ID + " = ?", toSelectionArgs(getActiveCompanyId(context)), null);
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            Party party = new Party();
            party.setId(getInt(cursor, PartyColumns._ID));
            party.setServerId(getString(cursor, PartyColumns.SERVER_PARTY_ID));
            party.setUserId(getInt(cursor, PartyColumns.USER_ID));
            party.setCompanyId(getInt(cursor, PartyColumns.COMPANY_ID));
            party.setContactUri(getString(cursor, PartyColumns.CONTACTS_URI));
            party.setPartyName(getString(cursor, PartyColumns.PARTY_NAME));
            party.setPhone(getString(cursor, PartyColumns.PHONE));
            party.setEmail(getString(cursor, PartyColumns.EMAIL));
            party.setAddressStreet(getString(cursor, PartyColumns.ADDRESS_STREET));
            party.setAddressLocality(getString(cursor, PartyColumns.ADDRESS_LOCALITY));
            party.setAddressCity(getString(cursor, PartyColumns.ADDRESS_CITY));
            party.setAddressState(getString(cursor, PartyColumns.ADDRESS_STATE));
            party.setAddressPin(getString(cursor, PartyColumns.ADDRESS_PIN));
            party.setAddressCountry(getString(cursor, PartyColumns.ADDRESS_COUNTRY));
            list.add(party);
        }
        cursor.close();
        Collections.sort(list, new Party());
        return list;
    }

    private static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    private static int getInt(Cursor cursor, String column) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(column));
    }

    private static String[] toSelectionArgs(int... args) {
        String[] selectionArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            selectionArgs[i] = String.valueOf(args[i]);
        }
        return selectionArgs;
    }

    /**
     * Bundle keys are column names; String, int and float values are copied as they are.
     */
    private static ContentValues toContentValues(Bundle bundle) {
        ContentValues values = new ContentValues();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Float) {
                values.put(key, (Float) value);
            } else if (value instanceof Integer) {
                values.put(key, (Integer) value);
            } else {
                values.put(key, (String) value);
            }
        }
        return values;
    }

    /**
     * Puts the text of the field into the bundle under key.
     */
    public static void getDataForBundle(int viewId, String key, Bundle bundle, Activity activity) {
        TextView view = (TextView) activity.findViewById(viewId);
        bundle.putString(key, view.getText().toString());
    }

    /**
     * Puts the field's number into the bundle under key; an empty or unreadable field gives 0.
     */
    public static void getFloatDataForBundle(int viewId, String key, Bundle bundle,
            Activity activity) {
        TextView view = (TextView) activity.findViewById(viewId);
        float value = 0;
        try {
            value = Float.parseFloat(view.getText().toString());
        } catch (NumberFormatException e) {
            // Left at 0
        }
        bundle.putFloat(key, value);
    }

    /**
     * Shows the bundle's value under key in the field, or defaultValue when there is none. An
     * amount shows as plain digits, 1500 rather than 1500.0.
     */
    public static void setFieldsFromBundle(int viewId, String key, Bundle bundle,
            String defaultValue, Activity activity) {
        TextView view = (TextView) activity.findViewById(viewId);
        Object value = bundle.get(key);
        if (value instanceof Float) {
            value = new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
        }
        view.setText(value == null ? defaultValue : String.valueOf(value));
    }

    /**
     * Makes the field take only an amount: digits, with a point and up to two decimals when
     * allowDecimals is true.
     */
    public static void setInputFilterForCurrency(Activity activity, int viewId,
            final boolean allowDecimals) {
        TextView view = (TextView) activity.findViewById(viewId);
        int inputType = InputType.TYPE_CLASS_NUMBER;
        if (allowDecimals) {
            inputType |= InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        view.setInputType(inputType);
        final String pattern = allowDecimals ? "\\d*(\\.\\d{0,2})?" : "\\d*";
        view.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                    int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                return result.matches(pattern) ? null : "";
            }
        }});
    }
}
