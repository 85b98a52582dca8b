/*
 * Turns one real-time market data message into a RealMarketData by reading little-endian values at
 * fixed byte offsets; the topic argument is not used. Most prices are 8-byte integers divided by
 * 10 raised to a precision value stored at offset 485. Turnover, price-earnings ratios, deltas and
 * IOPV use a fixed divisor of 10000 instead. A running offset, iTemp, walks the buffer from offset
 * 69, so each field's position depends on every step before it.
 */
package com.veltetra.cats.jsf.impl.servermodeutil.md;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.SubscriberedObject;
import com.veltetra.cats.jsf.impl.util.zmq.sub.ObjectParser;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

/**
 * 实时行情数据 ZMQ 订阅解码器
 */
public final class RealMarketDataDecoder implements ObjectParser {
	@Override
	public final SubscriberedObject parse(String topic, byte[] buffer) {
		int iTemp;
		RealMarketData md = new RealMarketData();
		
		// 价格的除数：10 的精度位数次方
		double priceRadix = Math.pow(10.0, JStrategyUtils.readInt32LE(buffer, 485));
		
		// 证券代码
		md.symbol = new String(buffer, 0, 32).trim();
		
		// 交易日期
		md.date = String.valueOf(JStrategyUtils.readInt32LE(buffer, 32));
		
		// 交易时间
		md.time = String.valueOf(JStrategyUtils.readInt32LE(buffer, 36));
		
		// 停牌标志
		if (new String(buffer, 40, 1).equals("0")) {
			md.stopMark = 0;
		} else {
			md.stopMark = 1;
		}
		
		md.ncjbs = JStrategyUtils.readInt32LE(buffer, 41);
		
		// 期货代码
		md.futureCode = new String(buffer, 45, 8).trim();
		
		// 名称
		md.stockName = new String(buffer, 53, 8).trim();
		
		// 最新价
		iTemp = 69;
		md.lastPrice = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		// 开盘价
		iTemp += 8;
		md.openPrice = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		// 最高价
		iTemp += 8;
		md.highPrice = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		// 最低价
		iTemp += 8;
		md.lowPrice = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		// 前收价
		iTemp += 8;
		md.preClosePrice = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		// 收盘价
		iTemp += 8;
		md.closePrice = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		// 涨停价
		iTemp += 8;
		md.upperLimit = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		// 跌停价
		iTemp += 8;
		md.lowerLimit = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		// 结算价
		iTemp += 8;
		md.settlement = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		// 昨结算
		iTemp += 8;
		md.preSettlement = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		// 申买价
		iTemp += 8;
		// Bid and ask prices are interleaved in 16-byte steps: bid i sits at iTemp + 16*i and ask
		// i sits 8 bytes after it, which is why the ask loop starts only 8 bytes later.
		for (int i = 0; i < 10; i++) {
			md.bidPrices[i] = JStrategyUtils.readInt64LE(buffer, iTemp + (i << 4)) / priceRadix;
		}
		
		// 申卖价
		iTemp += 8;
		for (int i = 0; i < 10; i++) {
			md.askPrices[i] = JStrategyUtils.readInt64LE(buffer, iTemp + (i << 4)) / priceRadix;
		}
		
		// 成交额
		iTemp += (10 << 4) - 8;
		md.turnover = JStrategyUtils.readInt64LE(buffer, iTemp) / 10000.0;
		
		// 市盈率1
		iTemp += 8;
		md.peRatio1 = JStrategyUtils.readInt32LE(buffer, iTemp) / 10000.0f;
		
		// 市盈率2
		iTemp += 4;
		md.peRatio2 = JStrategyUtils.readInt32LE(buffer, iTemp) / 10000.0f;
		
		// 升跌
		iTemp += 4;
		md.preDelta = JStrategyUtils.readInt32LE(buffer, iTemp) / 10000.0f;
		
		// 升跌2
		iTemp += 8;
		md.curDelta = JStrategyUtils.readInt32LE(buffer, iTemp) / 10000.0f;
		
		// 持仓量
		iTemp += 8;
		md.openInterest = JStrategyUtils.readInt32LE(buffer, iTemp);
		
		// 昨持仓
		iTemp += 8;
		md.preOpenInterest = JStrategyUtils.readInt32LE(buffer, iTemp);
		
		// 成交量
		iTemp += 8;
		md.volume = JStrategyUtils.readInt64LE(buffer, iTemp);
		
		// 申买量
		iTemp += 8;
		// Bid and ask volumes are interleaved 4-byte values in 8-byte steps: bid i sits at iTemp +
		// 8*i and ask i sits 4 bytes later.
		for (int i = 0; i < 10; i++) {
			md.bidVolumes[i] = JStrategyUtils.readInt32LE(buffer, iTemp + (i << 3));
		}
		
		// 申卖量
		iTemp += 4;
		for (int i = 0; i < 10; i++) {
			md.askVolumes[i] = JStrategyUtils.readInt32LE(buffer, iTemp + (i << 3));
		}
		
		// 现量
		iTemp += (10 << 3) - 4;
		md.curVolume = JStrategyUtils.readInt32LE(buffer, iTemp);
		
		// ETF:IOPV（每份基金份额参考净值）
		iTemp += 8;
		md.IOPV = JStrategyUtils.readInt32LE(buffer, iTemp) / 10000.0f;
		
		// 加权平均委买报价
		iTemp += 12;
		md.weightedAvgBidPrice = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		// 加权平均委卖报价
		iTemp += 8;
		md.weightedAvgAskPrice = JStrategyUtils.readInt64LE(buffer, iTemp) / priceRadix;
		
		return md;
	}
}
