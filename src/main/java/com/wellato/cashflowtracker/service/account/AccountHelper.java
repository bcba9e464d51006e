package com.wellato.cashflowtracker.service.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.wellato.cashflowtracker.utils.EmailValidator;

/**
 * Reads the device's accounts.
 */
public class AccountHelper {

    /**
     * The name of the first device account that is an email address, or null when there is none.
     */
    public static String getEmail(Context context) {
        EmailValidator emailValidator = new EmailValidator();
        for (Account account : AccountManager.get(context).getAccounts()) {
            if (emailValidator.validate(account.name)) {
                return account.name;
            }
        }
        return null;
    }
}
