package com.veltetra.cats.jsf.api.riskfillapi;

import com.veltetra.cats.jsf.impl.riskfill.RiskFillClient;

/*! \addtogroup RISKFILLAPI RiskFill API interface
 *  RiskFill APIs.
 *  Receive the trade info data via API
 *  @{
 */

/*! \class RiskFillAPIInstance RiskFillAPIInstance.java  "com/veltetra/cats/jsf/api/riskfillapi/RiskFillAPIInstance.java"
 *  \brief RiskFillAPIInstance class
 */
public class RiskFillAPIInstance {
    /*!
     * \brief get the new instance of RiskFill
     * \return RiskFillAPI object
     */
    public static RiskFillAPI getNewInstance(){
        // Creation is handed to RiskFillClient; the result is returned as the RiskFillAPI
        // interface, so callers depend only on that interface.
        return RiskFillClient.create();
    }
}
/*! @} */
