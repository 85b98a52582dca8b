/*
 * Holds one credit contract row with no methods; each field notes the underscore-style column it
 * corresponds to.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.query;

/**
 * 信用合约信息
 */
public class CreditCompactData {
	public String account;	// Account
	public String accountType;	// AccountType
	/**
	 * openDate, retEndDate and clearDate are ints rather than text, so whatever fills them must
	 * turn the column into a number, and an unset date stays 0.
	 */
	public int openDate;	// Open_date
	public String compactId;	// Compact_id
	public String clientId;	// Client_id
	public String fundAccount;	// Fund_account
	public String moneyType;	// Money_type
	public String stockAccount;	// Stock_account
	public String stockCode;	// Stock_code
	public double crdtRatio;	// Crdt_ratio
	/**
	 * entrustNo is an int while compactId stays a String, so of the two identifiers only the
	 * entrust number needs numeric parsing.
	 */
	public int entrustNo;	// Entrust_no
	public double entrustPrice;	// Entrust_price
	public double entrustAmount;	// Entrust_amount
	public double businessAmount;	// Business_amount
	public double businessBalance;	// Business_balance
	public double businessFare;	// Business_fare
	public String compactType;	// Compact_type
	public String compactStatus;	// Compact_status
	public double realCompactBalance;	// Real_compact_balance
	public double realCompactAmount;	// Real_compact_amount
	public double realCompactFare;	// Real_compact_fare
	public double realCompactInterest;	// Real_compact_interest
	public double repaidInterest;	// Repaid_interest
	public double repaidAmount;	// Repaid_amount
	public double repaidBalance;	// Repaid_balance
	public double compactInterest;	// Compact_interest
	public double usedBailBalance;	// Used_bail_balance
	public double yearRate;	// Year_rate
	public int retEndDate;	// Ret_end_date
	public int clearDate;	// Date_clear
}
