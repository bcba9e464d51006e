/*
 * Holds one party record as plain fields with getters and setters, orders parties by name through
 * the Comparator it implements, and copies every field into a Bundle keyed by the PartyColumns
 * column names, so a party can be passed on as key-value data that matches the party table.
 */
package com.wellato.cashflowtracker.model;

import android.os.Bundle;

import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.PartyColumns;

import java.util.Comparator;

/**
 * Implements Comparator on the model type itself, so any Party instance can be passed as the
 * comparator for sorting; compare reads only its two arguments, never the instance it is called
 * on.
 */
public class Party implements Comparator<Party> {
	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}
	public String getServerId() {
		return mServerId;
	}

	public void setServerId(String mServerId) {
		this.mServerId = mServerId;
	}

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int mUserId) {
		this.mUserId = mUserId;
	}
	public int getCompanyId() {
		return mCompanyId;
	}

	public void setCompanyId(int mCompanyId) {
		this.mCompanyId = mCompanyId;
	}
	public String getContactUri() {
		return mContactUri;
	}

	public void setContactUri(String mContactUri) {
		this.mContactUri = mContactUri;
	}

	public String getPartyName() {
		return mPartyName;
	}

	public void setPartyName(String mPartyName) {
		this.mPartyName = mPartyName;
	}

	public String getAddressStreet() {
		return mAddressStreet;
	}

	public void setAddressStreet(String mAddressStreet) {
		this.mAddressStreet = mAddressStreet;
	}

	public String getAddressLocality() {
		return mAddressLocality;
	}

	public void setAddressLocality(String mAddressLocality) {
		this.mAddressLocality = mAddressLocality;
	}

	public String getAddressCity() {
		return mAddressCity;
	}

	public void setAddressCity(String mAddressCity) {
		this.mAddressCity = mAddressCity;
	}

	public String getAddressState() {
		return mAddressState;
	}

	public void setAddressState(String mAddressState) {
		this.mAddressState = mAddressState;
	}

	public String getAddressPin() {
		return mAddressPin;
	}

	public void setAddressPin(String mAddressPin) {
		this.mAddressPin = mAddressPin;
	}

	public String getAddressCountry() {
		return mAddressCountry;
	}

	public void setAddressCountry(String mAddressCountry) {
		this.mAddressCountry = mAddressCountry;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	/**
	 * Orders names by String.compareTo, which is case-sensitive by character code, so "Zeta" sorts
	 * before "alpha". Parties with no name come first.
	 */
	@Override
	public int compare(Party lhs, Party rhs) {
		// The else branch maps each name to 0 when null and 1 otherwise, then subtracts: null
		// against "Bob" gives 0 - 1 = -1, "Bob" against null gives 1 - 0 = 1, and two nulls give
		// 0, so unnamed parties tie with each other.
		if (lhs.getPartyName() != null && rhs.getPartyName() != null)
			return lhs.getPartyName().compareTo(rhs.getPartyName());
		else
			return (lhs.getPartyName() == null ? 0 : 1) - (rhs.getPartyName() == null ? 0 : 1);
	}
	
	/**
	 * Builds a new Bundle on each call, using the PartyColumns constants as keys so values can be
	 * read back under the same names as the table columns; the three ids go in with putInt and the
	 * rest with putString, and a string that was never set is stored as null.
	 */
	public Bundle getBundle() {
		Bundle partyBundle = new Bundle();
		partyBundle.putInt(PartyColumns._ID, getId());
		partyBundle.putString(PartyColumns.SERVER_PARTY_ID, getServerId());
		partyBundle.putInt(PartyColumns.USER_ID, getUserId());
		partyBundle.putInt(PartyColumns.COMPANY_ID, getCompanyId());
		partyBundle.putString(PartyColumns.CONTACTS_URI, getContactUri());
		partyBundle.putString(PartyColumns.PARTY_NAME, getPartyName());
		partyBundle.putString(PartyColumns.ADDRESS_STREET, getAddressStreet());
		partyBundle.putString(PartyColumns.ADDRESS_LOCALITY, getAddressLocality());
		partyBundle.putString(PartyColumns.ADDRESS_CITY, getAddressCity());
		partyBundle.putString(PartyColumns.ADDRESS_STATE, getAddressState());
		partyBundle.putString(PartyColumns.ADDRESS_COUNTRY, getAddressCountry());
		partyBundle.putString(PartyColumns.ADDRESS_PIN, getAddressPin());
		partyBundle.putString(PartyColumns.PHONE, getPhone());
		partyBundle.putString(PartyColumns.EMAIL, getEmail());
		return partyBundle;
	}
	
	/**
	 * String fields start as null and int fields as 0 until their setters are called, and
	 * getBundle copies them in that state.
	 */
	private String mServerId;
	private String mContactUri;
	private String mPartyName;
	private String mAddressStreet;
	private String mAddressLocality;
	private String mAddressCity;
	private String mAddressState;
	private String mAddressPin;
	private String mAddressCountry;
	private String mPhone;
	private String mEmail;
	private int mUserId;
	private int mId;
	private int mCompanyId;
}
