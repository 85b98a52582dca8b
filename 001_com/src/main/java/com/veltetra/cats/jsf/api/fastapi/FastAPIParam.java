/*
 * Connection and threading settings passed to FastAPI.init. Both constructors funnel through
 * initFields, and the short one sets needDetailedLogs to false.
 */
package com.veltetra.cats.jsf.api.fastapi;

public class FastAPIParam {
    public String ip;
    public int reqPort;

    public int subPort;

    public int reqThreadCount;

    public int subThreadCount;

    public int startAlgoInstanceCountEverySec;
    public boolean needDetailedLogs = false;

    /**
     * Parameter order is ip, reqPort, reqThreadCount, subPort, subThreadCount, which differs from
     * the field declaration order, so swapping two int arguments compiles silently and mixes up
     * ports with thread counts.
     */
    private void initFields(String ip,
                            int reqPort, int reqThreadCount,
                            int subPort, int subThreadCount,
                            int startAlgoInstanceCountEverySec, boolean needDetailedLogs) {
        this.ip = ip;
        this.reqPort = reqPort;
        this.reqThreadCount = reqThreadCount;
        this.subThreadCount = subThreadCount;
        this.subPort = subPort;
        this.startAlgoInstanceCountEverySec = startAlgoInstanceCountEverySec;
        this.needDetailedLogs = needDetailedLogs;
    }

    /**
     * 快速启动的参数
     * @param ip
     * @param reqPort
     * @param reqThreadCount
     * @param subPort
     * @param subThreadCount
     * @param startAlgoInstanceCountEverySec
     */
    public FastAPIParam(String ip,
                        int reqPort, int reqThreadCount,
                        int subPort, int subThreadCount,
                        int startAlgoInstanceCountEverySec) {
        // Passing false here overrides nothing new, since the field already starts false, but
        // keeps both paths through one setter.
        initFields(ip, reqPort, reqThreadCount, subPort, subThreadCount, startAlgoInstanceCountEverySec, false);
    }

    /**
     * 详细的参数
     * @param ip
     * @param reqPort
     * @param reqThreadCount
     * @param subPort
     * @param subThreadCount
     * @param startAlgoInstanceCountEverySec
     * @param needDetailedLogs
     */
    public FastAPIParam(String ip,
                        int reqPort, int reqThreadCount,
                        int subPort, int subThreadCount,
                        int startAlgoInstanceCountEverySec, boolean needDetailedLogs) {
        initFields(ip, reqPort, reqThreadCount, subPort, subThreadCount, startAlgoInstanceCountEverySec, needDetailedLogs);
    }
}
