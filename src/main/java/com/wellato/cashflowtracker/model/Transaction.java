package com.wellato.cashflowtracker.model;

import android.os.Bundle;

import com.wellato.cashflowtracker.provider.CashFlowDatabaseHelper.TransactionColumns;

/**
 * Plain holder for one entry of the transactions table.
 */
public class Transaction {
	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getServerId() {
		return mServerId;
	}

	public void setServerId(String mServerId) {
		this.mServerId = mServerId;
	}

	public int getCompanyId() {
		return mCompanyId;
	}

	public void setCompanyId(int mCompanyId) {
		this.mCompanyId = mCompanyId;
	}

	public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public float getAmount() {
		return mAmount;
	}

	public void setAmount(float mAmount) {
		this.mAmount = mAmount;
	}

	public String getRefNo() {
		return mRefNo;
	}

	public void setRefNo(String mRefNo) {
		this.mRefNo = mRefNo;
	}

	public String getDueDate() {
		return mDueDate;
	}

	public void setDueDate(String mDueDate) {
		this.mDueDate = mDueDate;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	public int getPartySource() {
		return mPartySource;
	}

	public void setPartySource(int mPartySource) {
		this.mPartySource = mPartySource;
	}

	public int getPartyId() {
		return mPartyId;
	}

	public void setPartyId(int mPartyId) {
		this.mPartyId = mPartyId;
	}

	public String getPartyName() {
		return mPartyName;
	}

	public void setPartyName(String mPartyName) {
		this.mPartyName = mPartyName;
	}

	/**
	 * Keys are the TransactionColumns names, as in Party.getBundle().
	 */
	public Bundle getBundle() {
		Bundle transactionBundle = new Bundle();
		transactionBundle.putInt(TransactionColumns._ID, getId());
		transactionBundle.putString(TransactionColumns.SERVER_TRANSACTION_ID, getServerId());
		transactionBundle.putInt(TransactionColumns.COMPANY_ID, getCompanyId());
		transactionBundle.putInt(TransactionColumns.TRANSACTION_TYPE, getType());
		transactionBundle.putFloat(TransactionColumns.TRANSACTION_AMOUNT, getAmount());
		transactionBundle.putString(TransactionColumns.TRANSACTION_REF_NO, getRefNo());
		transactionBundle.putString(TransactionColumns.TRANSACTION_DUE_DATE, getDueDate());
		transactionBundle.putInt(TransactionColumns.TRANSACTION_STATUS, getStatus());
		transactionBundle.putInt(TransactionColumns.PARTY_SOURCE, getPartySource());
		transactionBundle.putInt(TransactionColumns.PARTY_ID, getPartyId());
		transactionBundle.putString(TransactionColumns.PARTY_NAME, getPartyName());
		return transactionBundle;
	}

	private int mId;
	private String mServerId;
	private int mCompanyId;
	private int mType;
	private float mAmount;
	private String mRefNo;
	private String mDueDate;
	private int mStatus;
	private int mPartySource;
	private int mPartyId;
	private String mPartyName;
}
