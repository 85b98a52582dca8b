/*
 * Holds one futures position detail row, keyed by its trade number, with open, close and profit
 * figures kept per row.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.query;

/**
 * 期货持仓明细
 */
public class PositionDetailData {
	public String tradeNo;	// TradeNo
	public String symbol;	// Symbol
	public String hedgeFlag;	// HedgeFlag
	public String direction;	// Direction
	/**
	 * OpenDate and tradingDay are text, so comparing them as dates is left to the caller.
	 */
	public String OpenDate;	// OpenDate
	public int volume;	// Volume
	public double openPrice;	// OpenPrice
	public String tradingDay;	// TradingDay
	public String tradeType;	// TradeType
	public String combInstrumentID;	// CombInstrumentID
	public double closeProfitByDate;	// CloseProfitByDate
	public double closeProfitByTrade;	// CloseProfitByTrade
	public double positionProfitByDate;	// PositionProfitByDate
	public double positionProfitByTrade;	// PositionProfitByTrade
	public double margin;	// Margin
	public double settlementPrice;	// LastSettlementPrice
	public int closeVolume;	// CloseVolume
	public double closeAmount;	// CloseAmount
}
