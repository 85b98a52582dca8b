/*
 * Response callback that ignores the frame and context and, on any response, stops the shared
 * ClientModeStrategy. It records a user click as the trigger, moves the time window to STOPPED and
 * logs which trigger caused the stop.
 */
package com.veltetra.cats.jsf.impl.clientmode.systemeventshandler;

import com.veltetra.cats.jsf.impl.clientmode.ClientModeStrategy;
import com.veltetra.cats.jsf.impl.strategy.StrategyState;
import com.veltetra.cats.jsf.impl.strategy.TriggerType;
import com.veltetra.cats.jsf.impl.util.response.ResponseCallback;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;

public final class UserClickStopHandler implements ResponseCallback
{
	
	private ClientModeStrategy clientMode;
	
	
	public UserClickStopHandler(ClientModeStrategy clientModeParam)
	{
		this.clientMode = clientModeParam;
	}
	
	
	@Override
	public final void onResponse(ResponseFrame response, Object context)
	{
		// The trigger is set first because the log line below reads it back through dispatcher.
		this.clientMode.dispatcher = TriggerType.USERCLICK;
        this.clientMode.timeWindow.setState(StrategyState.STOPPED);
        this.clientMode.logger.info("trigger to stop framework of " + this.clientMode.dispatcher.toString());
	}
	
}
