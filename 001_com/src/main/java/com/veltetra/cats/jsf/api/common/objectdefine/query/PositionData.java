/*
 * Holds one position row that mixes many column sets in one flat type. It has no behaviour, and
 * any field that is not assigned keeps its Java default.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.query;

/**
 * 持仓信息
 */
public class PositionData {
	public String symbol;	// Symbol
	/**
	 * Share counts such as currentQty and enabledQty are ints, while holdQty, realOpenQty and the
	 * other later counts are doubles, so copying between the two needs a cast.
	 */
	public int currentQty;	// CurrentQty
	public int enabledQty;	// EnabledQty
	public double costPrice;	// CostPrice
	public double lastPrice;	// LastPrice
	public double marketValue;	// MarketValue
	public double incomeBalance;	// IncomeBalance
	public int frozenQty;	// FrozenQty
	public int unfrozenQty;	// UnfrozenQty
	public int beginQty;	// BeginQty
	public int realBuyQty;	// RealBuyQty
	public int realSellQty;	// RealSellQty
	public String stockName;	// StockName
	/**
	 * direction, positionDate and hedgeFlag stay as raw strings; no enum or date type checks their
	 * values.
	 */
	public String direction;	// Direction
	public String positionDate;	// PositionDate
	public String hedgeFlag;	// HedgeFlag
	public int longFrozen;	// LongFrozen
	public int shortFrozen;	// ShortFrozen
	public double useMargin;	// UseMargin
	public double positionCost;	// PositionCost
	public double closeProfit;	// CloseProfit
	public int ydPosition;	// YdPosition
	public int openVolume;	// OpenVolume
	public double openAmount;	// OpenAmount
	public int closeVolume;	// CloseVolume
	public double closeAmount;	// CloseAmount
	public int todayPosition;	// TodayPosition
	public double closeProfitByDate;	// CloseProfitByDate
	public double closeProfitByTrade;	// CloseProfitByTrade
	/**
	 * The _C and _S groups each repeat the current, enabled and today-position counts under their
	 * own suffix, and nothing in this class keeps them in step with currentQty, enabledQty or
	 * todayPosition.
	 */
	public int currentQtyCache_C;	// CurrentQtyCache_C
	public int enabledQtyCache_C;	// EnabledQtyCache_C
	public int todayPositionCache_C;	// TodayPositionCache_C
	public int currentQtyCache_S;	// CurrentQtyCache_S
	public int enabledQtyCache_S;	// EnabledQtyCache_S
	public int todayPositionCache_S;	// TodayPositionCache_S
	public double holdQty;	// HoldQty
	public double realOpenQty;	// RealOpenQty
	public double realDropQty;	// RealDropQty
	public double entrustDropQty;	// EntrustDropQty
	public double openAvgPrice;	// OpenAvgPrice
	public double buyAvgQty;	// BuyAvgQty
	public double avgIncomeBalance;	// AvgIncomeBalance
	public double exerciseIncome;	// ExerciseIncome
	public double dutyUsedBail;	// DutyUsedBail
	public double purchaseableQtyForEtf;	// PurchaseableQtyForEtf
	public double redeemableQtyOfEtf;	// RedeemableQtyOfEtf
}
