package com.veltetra.cats.jsf.api.riskfillapi;

/*! \addtogroup RISKFILLAPI RiskFill API interface
 *  RiskFill APIs.
 *  Receive the trade info data via API
 *  @{
 */

/*! \class RiskFillAPIParam RiskFillAPIParam.java "com/veltetra/cats/jsf/api/riskfillapi/RiskFillAPIParam.java"
 *  \brief RiskFill init api parameter
 */
public class RiskFillAPIParam {
    /**
     * All fields are public, so a caller can change any of them after construction and before
     * passing the object to init.
     */
    public String ip;              /*!< ip */
    public int reqPort;            /*!< request port */
    public int reqThreadCount;     /*!< thread number of request port */
    public int subPort;            /*!< subscribe port*/
    public int subThreadCount;     /*!< thread number of subscribe port */
    /**
     * This initializer never survives construction: both constructors pass through initialize,
     * which overwrites it.
     */
    public boolean needDetailedLogs = false;     /*!< Whether or not to log the detailed logs */

    /**
     * Shared by both constructors so the defaults live in one place. Both thread counts are always
     * set to 1 here; a caller who wants more must assign the public fields afterwards.
     */
    private void initialize(String ipAddr, int reqPort, int subPort, boolean needDetailedLogs)
    {
        this.ip = ipAddr;
        this.reqPort = reqPort;
        this.subPort = subPort;
        this.reqThreadCount = 1;
        this.subThreadCount = 1;
        this.needDetailedLogs = needDetailedLogs;
    }

    /*!
     * \brief Constructor
     * \param[in] ipAddr  ip
     * \param[in] reqPort  request port
     * \param[in] subPort   subscribe port
     */
    public RiskFillAPIParam(String ipAddr, int reqPort, int subPort)
    {
        initialize(ipAddr, reqPort, subPort, false);
    }

    /*!
     * \brief Constructor
     * \param[in] ipAddr  ip
     * \param[in] reqPort  request port
     * \param[in] subPort   subscribe port
     * \param[in] needDetailedLogs   Whether or not to log the detailed logs
     */
    public RiskFillAPIParam(String ipAddr, int reqPort, int subPort, boolean needDetailedLogs)
    {
        initialize(ipAddr, reqPort, subPort, needDetailedLogs);
    }
}
/*! @} */
