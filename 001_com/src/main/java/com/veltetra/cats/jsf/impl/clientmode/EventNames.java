package com.veltetra.cats.jsf.impl.clientmode;

public final class EventNames {
	public  static String separator = "\u0002";

	public  static String marketData = "MarketData";
	public  static String orderUpdate = "OrderUpdate";
	public  static String strategyStat = "StrategyStat";
	public  static String tradeUpdate = "TradeUpdate";
	public  static String event = "Event";
	public  static String eventType = "EventType";
}
