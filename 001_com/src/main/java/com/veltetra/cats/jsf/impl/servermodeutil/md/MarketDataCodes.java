/*
 * Holds fixed lookup tables that map a security type and an exchange to the parts of a market data
 * topic name, plus the list of real-time topic names. The tables are filled once in the static
 * initializer and only read afterwards.
 */
package com.veltetra.cats.jsf.impl.servermodeutil.md;

import com.veltetra.cats.jsf.api.common.objectdefine.query.ExchangeType;
import com.veltetra.cats.jsf.api.common.objectdefine.query.SecurityType;

import java.util.HashMap;
import java.util.Map;

/**
 * 行情主题代码常量
 */
public final class MarketDataCodes {
	// 证券品种与ZMQ topic代码的映射关系
	private static Map<SecurityType, String> securityTypeCodes;
	// 交易所与ZMQ topic代码的映射关系
	private static Map<ExchangeType, String> exchangeCodes;
	
	static {
		// Security types or exchanges not put here make the lookups return null.
		securityTypeCodes = new HashMap<SecurityType, String>();
		exchangeCodes = new HashMap<ExchangeType, String>();
		securityTypeCodes.put(SecurityType.ASHARE, "MDS.HHS");
		securityTypeCodes.put(SecurityType.ASHAREINDEX, "MDS.HHI");
		securityTypeCodes.put(SecurityType.COPTION, "MDS.HHO");
		securityTypeCodes.put(SecurityType.CFUTURE, "MDS.CTP");
		
		// Each exchange maps to its own toString() value, so the exchange part of a topic equals
		// ExchangeType.toString().
		exchangeCodes.put(ExchangeType.SH, ExchangeType.SH.toString());
		exchangeCodes.put(ExchangeType.SZ, ExchangeType.SZ.toString());
		exchangeCodes.put(ExchangeType.CFFEX, ExchangeType.CFFEX.toString());
		exchangeCodes.put(ExchangeType.CZCE, ExchangeType.CZCE.toString());
		exchangeCodes.put(ExchangeType.DCE, ExchangeType.DCE.toString());
		exchangeCodes.put(ExchangeType.SHFE, ExchangeType.SHFE.toString());
		exchangeCodes.put(ExchangeType.INE, ExchangeType.INE.toString());
		exchangeCodes.put(ExchangeType.INE, ExchangeType.INE.toString());
	}
	
	/**
	 * 查询证券品种对应的ZMQ topic证券值
	 * @param secType 证券品种
	 */
	public static String lookupSecurityType(SecurityType secType) {
		// For a type with no entry this returns null, and string concatenation in
		// MarketDataSubscriber then produces a topic starting with "null".
		return securityTypeCodes.get(secType);
	}
	
	/**
	 * 查询交易所对应的ZMQ topic交易所值
	 * @param exchange 交易所
	 */
	public static String lookupExchange(ExchangeType exchange) {
		return exchangeCodes.get(exchange);
	}
	
	/**
	 * ZMQ 实时行情主题代码
	 */
	public static final String[] topics = {
		"RMD_Depth_HH",
		"RMD_IndexData_HH",
		"RMD_Depth_HHOption",
		"RMD_Depth_CTP1",
	};
}
