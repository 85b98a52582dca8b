/*
 * Connection settings for the backtest API: one host, separate request and subscription ports, a
 * thread count for each side and a detailed-log flag.
 */
package com.veltetra.cats.jsf.api.catseabtapi;

public class CatseaBTAPIParam {
    public String ip;
    public int reqPort;
    public int reqThreadCount;
    public int subPort;
    public int subThreadCount;

    public boolean needDetailedLogs = false;

    /**
     * Both constructors go through here, so thread counts start at 1; only the four-argument
     * constructor changes the flag afterwards.
     */
    private void initFields(String ip, int reqPort, int subPort) {
        this.ip = ip;
        this.reqPort = reqPort;
        this.subPort = subPort;
        this.reqThreadCount = 1;
        this.subThreadCount = 1;
        this.needDetailedLogs = false;
    }

    public CatseaBTAPIParam(String ip, int reqPort, int subPort) {
        initFields(ip, reqPort, subPort);
    }

    public CatseaBTAPIParam(String ip, int reqPort, int subPort, boolean needDetailedLogs) {
        initFields(ip, reqPort, subPort);
        this.needDetailedLogs = needDetailedLogs;
    }
}
