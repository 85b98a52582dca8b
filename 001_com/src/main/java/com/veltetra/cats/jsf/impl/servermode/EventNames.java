package com.veltetra.cats.jsf.impl.servermode;

/**
 * event names for each channels.
 */
public final class EventNames {
    //used for related to real market data.
    public static final String[] RMD_DEPTH_TOPICS = {
            "RMD_Depth_CTP1",
            "RMD_Depth_ES",
            "ORG_RMD_Depth_HH",
            "RMD_Depth_HHOption",
            "RMD_Depth_GGT",
            "RMD_Depth_HQZX"
    };

    /**
     * Unlike RMD_DEPTH_TOPICS, these names are not final, so any code can reassign them and
     * readers see the current value.
     */
    public static String apamaOrderUpdateName = "ApamaOrderUpdate";

    //used for algo instance.
    public static String algoInstanceUpdateEvent = "APAMA_ALGO_INSTANCE_UPDATE";
    /**
     * Each event name is paired with the channel name declared after it.
     */
    public static String algoInstanceUpdateChannel = "Apama.AlgoInstanceUpdate";

    //used for backtest.
    public static String backTestProgressEvent = "CEP_BT_PROGRESS";
    public static String backTestProgressChannel = "CEP.BackTestProgress";

    //used for algo exec statistics
    public static String algoExecStatEvent = "APAMA_ALGO_EXEC_STAT_DATA";
    public static String algoExecStatChannel = "Apama.AlgoExecStatData";

    //used for order update.
    public static String orderUpdateEvent = "APAMA_ORDER_UPDATE";
    public static String orderUpdateChannel = "Apama.OrderUpdate";

    //used for new stock update.
    public static String newStockUpdateEvent = "APAMA_NEW_STOCK_UPDATE";
    public static String newStockUpdateChannel = "Apama.NewStockUpdate";
}
