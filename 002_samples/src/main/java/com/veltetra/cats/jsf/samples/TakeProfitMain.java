package com.veltetra.cats.jsf.samples;

import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
import com.veltetra.cats.jsf.api.common.objectdefine.TradeAccount;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.samples.utils.JarVersionUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * 策略样例
 * 配置参数
 * acctType, acct，股票账号
 * universe，需要订阅的实时行情
 * 
 * 策略功能
 * 如果实时行情的最新价不低于20元，则买入500股。
 *
 */
public class TakeProfitMain extends JStrategy {
	private String acctType;
	private String acct;
	private String universe = "600030.SH";

	/**
	 * Every key other than acctType and acct is stored as universe. acctType and acct stay null if
	 * absent. If several such keys exist, the last one met in map iteration order wins.
	 */
	private void configArgument(Map<String, ArgValue> argValueMap) {
		Iterator<Map.Entry<String, ArgValue>> it = argValueMap.entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry<String, ArgValue> item = it.next();
			logger.info(String.format("key : %s, value : %s", item.getKey(), item.getValue().getStringValue()));
			if (item.getKey().equals("acctType")) {
				acctType = item.getValue().getStringValue();
			} else if (item.getKey().equals("acct")) {
				acct = item.getValue().getStringValue();
			} else
				universe = item.getValue().getStringValue();
		}
	}

	/**
	 * 框架程序在初始化时会调用onInit做处理，以便脚本的初始化，订阅，退订操作
	 */
	@Override
	public int onInit(Map<String, ArgValue> argumentMap) {
		// Arguments must be applied first; the account and symbol used below come from them.
		configArgument(argumentMap);

		// 订阅行情数据
		SubscribertRealMDHandler subscribertRealMDHandler = new SubscribertRealMDHandler(logger, this);

		// 策略配置
		TradeAccount tradeAccount = new TradeAccount(acctType, acct);
		// Trigger price 20: the handler orders once, when the last price is at least 20.
		RealMdParam realMdParam = new RealMdParam(tradeAccount, 20);
		// The handler casts this user data to RealMdParam, so it must be one.
		registerRealmdCB(subscribertRealMDHandler, realMdParam);

		// 订阅委托回报
		SubscriberOrderUpdateHandler subscriberOrderUpdateHandler = new SubscriberOrderUpdateHandler(logger, this);
		// The first finished order update for the account stops the framework, ending the strategy
		// after its order completes.
		registerOrderUpdateCB(subscriberOrderUpdateHandler, null);

		subOrderUpdate(acctType, acct);
		subRealmd(universe);

		logger.info("init ok");
		return 0;
	}

	@Override
	public int onPrepare(){
		// add jar version
		JarVersionUtils.outputLogLoggerJarInfo(logger);

		// These defaults reach onInit through the argument map. Any extra key would replace
		// universe there.
		addArgument("acctType", ModifyStage.START, "S0");
		addArgument("acct", ModifyStage.START, "plf00000");
		// This default matches the field's initial value, so an unset argument and the default
		// give the same symbol.
		addArgument("universe", ModifyStage.START, "600030.SH");
		return 0;
	}
}
