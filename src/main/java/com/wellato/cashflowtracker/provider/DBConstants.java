/*
 * Holds the SQL column names shared by the provider's projection maps and by the ContentValues
 * keys that callers pass in, so reads and writes use the same strings.
 */
package com.wellato.cashflowtracker.provider;

public class DBConstants  {
  
  /**
   * The server_ columns hold each row's identifier on the remote side, separate from the local
   * _ID.
   */
  public static final String SERVER_USER_ID     = "server_user_id";
  public static final String SERVER_COMPANY_ID  = "server_company_id";
  public static final String SERVER_PARTY_ID    = "server_party_id";
  public static final String CONTACTS_URI       = "contacts_uri";
  
  public static final String SERVER_TRANSACTION_ID  ="server_transaction_id";
  public static final String TRANSACTION_TYPE     = "transaction_type";
  public static final String TRANSACTION_AMOUNT   = "transaction_amt";
  public static final String TRANSACTION_REF_NO   = "transcation_ref_no";
  public static final String TRANSACTION_DUE_DATE = "transaction_due_date";
  public static final String TRANSACTION_STATUS   = "transaction_status";
  /**
   * Transaction rows carry party_id together with party_name and party_source, and the
   * transactions projection map exposes all three.
   */
  public static final String PARTY_ID             = "party_id";
  public static final String PARTY_SOURCE         = "party_source";
  public static final String PARTY_NAME           = "party_name";
  
  /**
   * Shared by the user and company projection maps; the address, phone and email columns are
   * shared by company and party.
   */
  public static final String ACTIVE           = "active";
  public static final String LOGIN_NAME       = "login_name";
  public static final String USER_ID          = "user_id";
  public static final String COMPANY_NAME     = "company_name";
  public static final String OPENING_BALANCE  = "opening_balance";
  public static final String ADDRESS_STREET   = "address_street";
  public static final String ADDRESS_LOCALITY = "address_locality";
  public static final String ADDRESS_CITY     = "address_city";
  public static final String ADDRESS_STATE    = "address_state";
  public static final String ADDRESS_PIN      = "address_pin";
  public static final String ADDRESS_COUNTRY  = "address_country";
  public static final String PHONE            = "phone";
  public static final String EMAIL            = "email";
  public static final String COMPANY_ID       = "company_id";
}
