package com.veltetra.cats.jsf.impl.clientmode.objectparser;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.RealMarketData;
import com.veltetra.cats.jsf.api.common.orderrequest.TradeSide;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ObjectParserTest
{
	@Test
	void textQuoteFieldsLandAtTheirPositions()
	{
		String[] f = new String[74];
		for (int i = 0; i < f.length; i++)
		{
			f[i] = Integer.toString(i);
		}
		f[2] = "600030.SH";
		String body = String.join("\u0002", f);
		RealMarketData md = (RealMarketData) new MarketDataParser().parse("MarketData.600030.SH",
				body.getBytes(StandardCharsets.UTF_8));
		assertEquals("600030.SH", md.symbol);
		assertEquals(9.0, md.lastPrice);
		assertEquals(19.0, md.bidPrices[0]);
		assertEquals(38.0, md.askPrices[9]);
		assertEquals(46L, md.volume);
		assertEquals(48, md.bidVolumes[0]);
		assertEquals(67, md.askVolumes[9]);
		assertEquals(72.0, md.weightedAvgAskPrice);
		assertEquals(73, md.status);
	}

	@Test
	void orderUpdatePublicationDeliversItsFirstRow()
	{
		String[] cols = {"AcctType", "Acct", "CatsAcct", "Symbol", "OrderQty", "OrderPrice", "TradeSide", "OrderType",
				"OrderParam", "OrderNo", "CorrType", "CorrId", "FilledQty", "AvgPrice", "CancelQty", "Status",
				"OrderTime", "OrderDate", "Text", "Sourceid", "LastTime"};
		String row1 = "S0\u0002a1\u0002c\u0002600030.SH\u0002300\u000210.5\u00022\u00020\u0002\u0002N1\u0002\u0002\u0002"
				+ "100\u000210.4\u00020\u00021\u0002093000\u000220190301\u0002\u0002\u0002093001";
		String row2 = row1.replace("N1", "N2");
		String body = cols.length + "\u00022\u0002" + String.join("\u0002", cols) + "\u0002" + row1 + "\u0002" + row2;
		OrderUpdateData od = (OrderUpdateData) new QueryObjectParser().parse("OrderUpdate.x",
				body.getBytes(StandardCharsets.UTF_8));
		assertEquals("N1", od.orderNo);
		assertEquals(TradeSide.SELL, od.side);
		assertEquals(300, od.qty);
		assertEquals(100, od.filledQty);
		assertEquals(1, od.status);
	}
}
