/*
 * Builds the client identification request and checks the server's reply. makeRequest packs
 * version, buildVersion, clientName and this instance's address into a FlatBuffers
 * AlgoInstanceQueryRequest; checkCompatibility reads a ResponseHeader from a reply frame and
 * throws on a nonzero error code.
 */
package com.veltetra.cats.jsf.api.fastapi;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.AlgoInstanceQueryRequest;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.ResponseHeader;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class FastAPIVersion {

    /**
     * Static, so every instance reports the same version and client name; only address differs per
     * instance.
     */
    private static int version = 9;
    private static String buildVersion = "2026-6-2 9.3";

    private static String clientName = "JavaXYTAPI";
    //私有属性
    private String address = "";

    public FastAPIVersion(String address){
        setAddress(address);
    }

    public int getVersion() {
        return version;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    //build request
    public byte[] makeRequest()
    {
        // The builder starts at size zero and grows as data is added.
        FlatBufferBuilder builder = new FlatBufferBuilder(0);
        // The four strings are created as arguments before the table call runs, as FlatBuffers
        // needs nested objects finished before the table starts.
        int reqParam = AlgoInstanceQueryRequest.createAlgoInstanceQueryRequest(builder, version, builder.createString(buildVersion), builder.createString(clientName),builder.createString(address));
        builder.finish(reqParam);
        // Returns only the finished bytes, not the whole backing buffer.
        return builder.sizedByteArray();
    }

    public void checkCompatibility(ResponseFrame frame) {
        byte[] body = frame.getBody();
        ByteBuffer bb = ByteBuffer.wrap(body);
        try {
            ResponseHeader response = ResponseHeader.getRootAsResponseHeader(bb);
            int errorcode = response.errorCode();
            // Zero means accepted; any other code surfaces the server's errorMsg as a
            // JStrategyRuntimeException.
            if (errorcode != 0) {
                throw new JStrategyRuntimeException(response.errorMsg());
            }
        } catch (Exception e) {
            throw e;
        }
    }

}
