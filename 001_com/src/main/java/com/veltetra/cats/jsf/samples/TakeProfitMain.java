package com.veltetra.cats.jsf.samples;

import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
import com.veltetra.cats.jsf.api.common.objectdefine.TradeAccount;
import com.veltetra.cats.jsf.api.strategyframework.JStrategy;
import com.veltetra.cats.jsf.samples.utils.JarVersionUtils;

import java.util.Iterator;
import java.util.Map;

public class TakeProfitMain extends JStrategy
{
	private String acctType;
	private String acct;
	private String universe = "600030.SH";

	/**
	 * Any key other than acctType and acct sets the universe; if several such keys exist, the last
	 * one met in map iteration order wins.
	 */
	private void configArgument(Map<String, ArgValue> argValueMap)
	{
		Iterator<Map.Entry<String, ArgValue>> it = argValueMap.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<String, ArgValue> item = it.next();
			logger.info(String.format("key : %s, value : %s", item.getKey(), item.getValue().getStringValue()));
			if(item.getKey().equals("acctType"))
			{
				this.acctType = item.getValue().getStringValue();
			}
			else if(item.getKey().equals("acct"))
			{
				this.acct = item.getValue().getStringValue();
			}
			else//symbols
			{
				this.universe = item.getValue().getStringValue();
			}
		}
	}
	
	@Override
	public int onInit(Map<String, ArgValue> argumentMap)
	{
		// Arguments must be applied first; the account and symbol used below come from them.
		configArgument(argumentMap);
		
		SubscribertRealMDHandler subscribertRealMDHandler = new SubscribertRealMDHandler(logger, this);
		TradeAccount tradeAccount = new TradeAccount(this.acctType, this.acct);
		RealMdParam realMdParam = new RealMdParam(tradeAccount, 20.0f);
		registerRealmdCB(subscribertRealMDHandler, realMdParam);
		
		SubscriberOrderUpdateHandler subscriberOrderUpdateHandler = new SubscriberOrderUpdateHandler(logger, this);
		registerOrderUpdateCB(subscriberOrderUpdateHandler, null);

		subOrderUpdate(this.acctType, this.acct);
		subRealmd(this.universe);
		
		logger.info("init ok");
		return 0;
	}

	@Override
	public int onPrepare()
	{
		// add jar version
		JarVersionUtils.outputLogLoggerJarInfo(logger);

		//参数
		addArgument("acctType", ModifyStage.START, "S0");
		addArgument("acct", ModifyStage.START, "plf00000");
		// This default matches the field's initial value, so an unset argument and the default
		// give the same symbol.
		addArgument("universe", ModifyStage.START, "600030.SH");

		return 0;
	}
}
