/*
 * Starts and stops server-side strategy trades for one instance and converts position rows into
 * PositionData. startTrade and stopTrade both build a semicolon-separated key=value body carrying
 * the instance id given at construction, send it with a 10-second wait and raise
 * JStrategyRuntimeException on a missing reply or a return code of 1. Both requests carry a
 * sourceid, the only trade-specific field stopTrade sends. toPositions is static and does not use
 * the connection.
 */
package com.veltetra.cats.jsf.impl.clientmode;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.query.CommonData;
import com.veltetra.cats.jsf.api.common.objectdefine.query.PositionData;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.HexCodec;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;

import java.util.ArrayList;

import org.slf4j.Logger;

public final class StrategyTrader {
	private AbstractZmqService connection;
	private Logger logger;
	/**
	 * Put into every request body as the instid field.
	 */
	private String instId;

	public StrategyTrader(final AbstractZmqService connection, final Logger logger, final String instId) {
		this.connection = connection;
		this.logger = logger;
		this.instId = instId;
	}

	/**
	 * cmd is the command code sent to the server; only "30002", "30003" and "30004" get a readable
	 * tag for the logs, and any other code is still sent, tagged "unknown".
	 */
	public final void startTrade(final String accountType, final String account, final String symbol,
								 final int qty, final String direction, final String param, final String sourceId, final String cmd) {
		String tag = "unknown";
		if (cmd.equals("30002")) {
			tag = "ALGO_TRADE";
		} else if (cmd.equals("30003")) {
			tag = "SINGLEORDER_TRADE";
		} else if (cmd.equals("30004")) {
			tag = "SP_TRADE";
		}
		logger.info(String.format("begin to start %s request for %s, target_qty:%d, acctType:%s, acct:%s, param:%s, sourceid:%s",
				tag, symbol, qty, accountType, account, param, sourceId));

		// Only param is hex-encoded, so its content cannot break the ';' and '=' separators; the
		// other fields go in raw and must not contain those characters.
		String encParam = HexCodec.toHex(param);
		String rqst = String.format("instid=%s;sourceid=%s;accttype=%s;acct=%s;symbol=%s;tradeside=%s;targetqty=%d;param=%s",
				instId, sourceId, accountType, account, symbol, direction, qty, encParam);
		// 10000 ms, reported as 10 seconds in the timeout message.
		ResponseFrame rspFrame = connection.sendAndReceive(cmd, rqst.getBytes(), 10000);
		if (rspFrame == null) {
			String errMsg = String.format("can not get response in %d seconds when start strategy trade", 10);
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}

		// Only return code 1 is treated as failure; any other code counts as success and is logged
		// as started.
		if (rspFrame.getRetCode() == 1) {
			String errMsg = "failed to start strategy trade, reason: " + new String(rspFrame.getBody());
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}
		logger.info("succeed to start strategy " + tag + " sourceid: " + sourceId);
	}

	/**
	 * Sends command "30005" naming the trade only by instance id and source id, with the same wait
	 * and error handling as startTrade.
	 */
	public final void stopTrade(final String sourceId) {
		String rqst = String.format("instid=%s;sourceid=%s",
				instId, sourceId);
		ResponseFrame rspFrame = connection.sendAndReceive("30005", rqst.getBytes(), 10000);
		if (rspFrame == null) {
			String errMsg = String.format("can not get response in %d seconds when stop strategy trade:%s", 10, sourceId);
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}

		if (rspFrame.getRetCode() == 1) {
			String errMsg = "failed to start strategy trade:%s" + sourceId + ", reason: " + new String(rspFrame.getBody());
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}
		logger.info("succeed to stop strategy trade : " + sourceId);
	}

	/**
	 * Builds one PositionData per CommonData row, in input order, reading each field by a fixed
	 * key; an empty list gives an empty result. Numeric fields go through Integer.parseInt or
	 * Double.parseDouble, so a single value that does not parse, such as "1.5" under CurrentQty,
	 * throws and aborts the whole conversion with no partial list. CurrentQty "100" becomes 100,
	 * while HoldQty "100" becomes 100.0.
	 */
	public static ArrayList<PositionData> toPositions(final ArrayList<CommonData> cdata) {
		ArrayList<PositionData> positions = new ArrayList<>();
		for(final CommonData k : cdata) {
			final PositionData pos = new PositionData();
			pos.symbol = k.getData().get("Symbol");
			pos.currentQty = Integer.parseInt(k.getData().get("CurrentQty"));
			pos.enabledQty = Integer.parseInt(k.getData().get("EnabledQty"));
			pos.costPrice = Double.parseDouble(k.getData().get("CostPrice"));
			pos.lastPrice = Double.parseDouble(k.getData().get("LastPrice"));
			pos.marketValue = Double.parseDouble(k.getData().get("MarketValue"));
			pos.incomeBalance = Double.parseDouble(k.getData().get("IncomeBalance"));
			pos.frozenQty = Integer.parseInt(k.getData().get("FrozenQty"));
			pos.unfrozenQty = Integer.parseInt(k.getData().get("UnfrozenQty"));
			pos.beginQty = Integer.parseInt(k.getData().get("BeginQty"));
			pos.realBuyQty = Integer.parseInt(k.getData().get("RealBuyQty"));
			pos.realSellQty = Integer.parseInt(k.getData().get("RealSellQty"));

			// Text fields are copied as they are; LongFrozen and ShortFrozen are parsed as int.
			pos.stockName = k.getData().get("StockName");
			pos.direction = k.getData().get("Direction");
			pos.positionDate = k.getData().get("PositionDate");
			pos.hedgeFlag = k.getData().get("HedgeFlag");
			pos.longFrozen = Integer.parseInt(k.getData().get("LongFrozen"));
			pos.shortFrozen = Integer.parseInt(k.getData().get("ShortFrozen"));

			// Margin, cost, profit and amount figures parse as double, volumes and day positions
			// as int.
			pos.useMargin = Double.parseDouble(k.getData().get("UseMargin"));
			pos.positionCost = Double.parseDouble(k.getData().get("PositionCost"));
			pos.closeProfit = Double.parseDouble(k.getData().get("CloseProfit"));
			pos.ydPosition = Integer.parseInt(k.getData().get("YdPosition"));
			pos.openVolume = Integer.parseInt(k.getData().get("OpenVolume"));
			pos.openAmount = Double.parseDouble(k.getData().get("OpenAmount"));

			pos.closeVolume = Integer.parseInt(k.getData().get("CloseVolume"));
			pos.closeAmount = Double.parseDouble(k.getData().get("CloseAmount"));
			pos.todayPosition = Integer.parseInt(k.getData().get("TodayPosition"));
			pos.closeProfitByDate = Double.parseDouble(k.getData().get("CloseProfitByDate"));
			pos.closeProfitByTrade = Double.parseDouble(k.getData().get("CloseProfitByTrade"));
			// Three int fields end in _C and three in _S, each parsed like CurrentQty.
			pos.currentQtyCache_C = Integer.parseInt(k.getData().get("CurrentQtyCache_C"));

			pos.enabledQtyCache_C = Integer.parseInt(k.getData().get("EnabledQtyCache_C"));
			pos.todayPositionCache_C = Integer.parseInt(k.getData().get("TodayPositionCache_C"));
			pos.currentQtyCache_S = Integer.parseInt(k.getData().get("CurrentQtyCache_S"));
			pos.enabledQtyCache_S = Integer.parseInt(k.getData().get("EnabledQtyCache_S"));
			pos.todayPositionCache_S = Integer.parseInt(k.getData().get("TodayPositionCache_S"));
			// HoldQty and the quantities after it are parsed as double, so "100.5" is accepted
			// here but would throw under CurrentQty.
			pos.holdQty = Double.parseDouble(k.getData().get("HoldQty"));

			pos.realOpenQty = Double.parseDouble(k.getData().get("RealOpenQty"));
			pos.realDropQty = Double.parseDouble(k.getData().get("RealDropQty"));
			pos.entrustDropQty = Double.parseDouble(k.getData().get("EntrustDropQty"));
			pos.openAvgPrice = Double.parseDouble(k.getData().get("OpenAvgPrice"));
			pos.buyAvgQty = Double.parseDouble(k.getData().get("BuyAvgQty"));
			pos.avgIncomeBalance = Double.parseDouble(k.getData().get("AvgIncomeBalance"));

			pos.exerciseIncome = Double.parseDouble(k.getData().get("ExerciseIncome"));
			pos.dutyUsedBail = Double.parseDouble(k.getData().get("DutyUsedBail"));
			pos.purchaseableQtyForEtf = Double.parseDouble(k.getData().get("PurchaseableQtyForEtf"));
			pos.redeemableQtyOfEtf = Double.parseDouble(k.getData().get("RedeemableQtyOfEtf"));
			positions.add(pos);
		}
		return positions;
	}
}
