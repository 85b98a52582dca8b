/*
 * Holds one credit-account fund row; every amount is a double, and each field notes the column it
 * comes from.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.query;

/**
 * 信用账户资金信息
 */
public class CreditFundData {
	/**
	 * fundAcct and acctType are the only text fields. Every other field defaults to 0.0 when
	 * unset, which reads the same as an explicit zero.
	 */
	public String fundAcct;	// FundAcct
	public String acctType;	// AcctType
	public double fundAsset;	// Fund_asset
	public double marketValue;	// Market_value
	public double assureAsset;	// Assure_asset
	public double totalDebit;	// Total_debit
	public double fetchBalance;	// Fetch_balance
	public double perAssurescaleValue;	// Per_assurescale_value
	public double enableBailBalance;	// Enable_bail_balance
	public double usedBailBalance;	// Used_bail_balance
	public double assureEnbuyBalance;	// Assure_enbuy_balance
	public double finEnbuyBalance;	// Fin_enbuy_balance
	public double sloEnrepaidBalance;	// Slo_enrepaid_balance
	public double finEnrepaidBalance;	// Fin_enrepaid_balance
	/**
	 * The fin group from here to finIncome and the slo group from sloMaxQuota to sloIncome mirror
	 * each other with the same suffixes in the same order: max, enable and used quota, used bail,
	 * compact balance, fare and interest, market value, and income.
	 */
	public double finMaxQuota;	// Fin_max_quota
	public double finEnableQuota;	// Fin_enable_quota
	public double finUsedQuota;	// Fin_used_quota
	public double finUsedBail;	// Fin_used_bail
	public double finCompactBalance;	// Fin_compact_balance
	public double finCompactFare;	// Fin_compact_fare
	public double finCompactInterest;	// Fin_compact_interest
	public double finMarketValue;	// Fin_market_value
	public double finIncome;	// Fin_income
	public double sloMaxQuota;	// Slo_max_quota
	public double sloEnableQuota;	// Slo_enable_quota
	public double sloUsedQuota;	// Slo_used_quota
	public double sloUsedBail;	// Slo_used_bail
	public double sloCompactBalance;	// Slo_compact_balance
	public double sloCompactFare;	// Slo_compact_fare
	public double sloCompactInterest;	// Slo_compact_interest
	public double sloMarketValue;	// Slo_market_value
	public double sloIncome;	// Slo_income
	public double otherFare;	// Other_fare
	public double underlyMarketValue;	// Underly_market_value
}
