package com.wellato.cashflowtracker.utils;

import android.util.Patterns;

/**
 * Checks that a text is an email address.
 */
public class EmailValidator {

    /**
     * Null or empty text is not an email.
     */
    public boolean validate(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
