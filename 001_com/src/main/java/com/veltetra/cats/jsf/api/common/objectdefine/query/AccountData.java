/*
 * Holds one fund-account row in public fields assigned from same-named result columns. It has no
 * logic, so each value means whatever the query returned.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.query;

/**
 * 资金账户信息，由查询结果的同名首字母大写列填充
 */
public class AccountData {
	/**
	 * A field that is never assigned keeps the Java default, 0.0 for doubles and null for strings,
	 * so an absent column cannot be told apart from a real zero.
	 */
	public double currentBalance;	// CurrentBalance
	public double enabledBalance;	// EnabledBalance
	public String moneyType;	// MoneyType
	public String fundAcct;	// FundAcct
	public double beginBalance;	// BeginBalance
	public double fetchBalance;	// FetchBalance
	public double frozenBalance;	// FrozenBalance
	public double unfrozenBalace;	// UnfrozenBalance
	public double deposit;	// Deposit
	public double withdraw;	// Withdraw
	public double frozenMargin;	// FrozenMargin
	public double frozenCash;	// FrozenCash
	public double currMargin;	// CurrMargin
	public double closeProfit;	// CloseProfit
	public double positionProfit;	// PositionProfit
	public double preBalance;	// PreBalance
	public double preMargin;	// PreMargin
	public double preDeposit;	// PreDeposit
	public double preCredit;	// PreCredit
	public double preMortgage;	// PreMortgage
	public double mortgage;	// Mortgage
	public double credit;	// Credit
	public double frozenCommission;	// FrozenCommission
	public double commission;	// Commission
	public double dynamicEquity;	// DynamicEquity
	public double optionCloseProfile;	// OptionCloseProfile
	public double enableBailBalance;	// EnableBailBalance
	public double usedBailBalance;	// UsedBailBalance
	public double usedPurBalance;	// UsedPurBalance
	public double enablePurBalace;	// EnablePurBalace
	public double netBuyAmount;	// NetBuyAmount
	/**
	 * The three rate fields are doubles like the balances, and nothing in this class fixes whether
	 * they are fractions or percentages.
	 */
	public double withdrawnRate;	// WithdrawnRate
	public double filledRate;	// FilledRate
	public double rejectedRate;	// RejectedRate
}
