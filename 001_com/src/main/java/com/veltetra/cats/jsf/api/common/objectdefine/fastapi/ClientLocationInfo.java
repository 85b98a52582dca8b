/*
 * Holds the ip, mac and hdSerial strings for a client, each defaulting to an empty string.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

public class ClientLocationInfo {
    public String ip = "";
    public String mac = "";
    public String hdSerial = "";

    /**
     * Stores the arguments as given, so a null argument replaces the empty default.
     */
    public ClientLocationInfo(String ip, String mac, String hdSerial) {
        this.ip = ip;
        this.mac = mac;
        this.hdSerial = hdSerial;
    }

    public ClientLocationInfo()
    {
    }
}
