/*
 * Response callback that turns each response body into a string and hands it to the shared
 * ClientModeStrategy as updated arguments. The context argument is not used.
 */
package com.veltetra.cats.jsf.impl.clientmode.systemeventshandler;

import com.veltetra.cats.jsf.impl.clientmode.ClientModeStrategy;
import com.veltetra.cats.jsf.impl.util.response.ResponseCallback;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;

public final class MessageHandler implements ResponseCallback
{

    private ClientModeStrategy clientMode;


    public MessageHandler(ClientModeStrategy clientModeParam)
    {
        this.clientMode = clientModeParam;
    }


    @Override
    public final void onResponse(ResponseFrame response, Object context)
    {
        // new String(byte[]) decodes with the JVM's default charset, so non-ASCII text depends on
        // that setting.
        String msgStr = new String(response.getBody());
        this.clientMode.updateArguments(msgStr);
    }

}
