/*
 * Response callback that ignores the frame and context and, on every response, tells the shared
 * ClientModeStrategy to send its running argument.
 */
package com.veltetra.cats.jsf.impl.clientmode.systemeventshandler;

import com.veltetra.cats.jsf.impl.clientmode.ClientModeStrategy;
import com.veltetra.cats.jsf.impl.util.response.ResponseCallback;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;

public final class ClientModeInvokeHandler implements ResponseCallback
{

    private ClientModeStrategy clientMode;


    public ClientModeInvokeHandler(ClientModeStrategy clientModeParam)
    {
        this.clientMode = clientModeParam;
    }


	@Override
	public final void onResponse(ResponseFrame response, Object context)
	{
		this.clientMode.sendRunningArgument();
	}

}
