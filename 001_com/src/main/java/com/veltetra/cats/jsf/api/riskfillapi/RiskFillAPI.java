package com.veltetra.cats.jsf.api.riskfillapi;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.subscriberobject.OrderUpdateData;

import java.util.ArrayList;

import org.slf4j.Logger;

/*! \addtogroup RISKFILLAPI RiskFill API interface
 *  RiskFill APIs.
 *  Receive the trade info data via API
 *  @{
 */

/*! \class RiskFillAPI RiskFillAPI.java "com/veltetra/cats/jsf/api/riskfillapi/RiskFillAPI.java"
 *  \brief RiskFillAPI api interface.
 */
public interface RiskFillAPI {

    /*!
    * \brief init api.
    * \param[in] param API init parameter.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void init(RiskFillAPIParam param) throws JStrategyRuntimeException;

    /*!
    * \brief finish api
    * \return void
    */
    public void fini();

    /*!
    * \brief Get RiskFill Logger object
    * \return Logger
    */
    public Logger getLogger();

    /*!
    * \brief Register the trigger function for order
    * \param[in] handler  trigger function which is called when order sync. Argument is a OrderUpdateData object.
    * \param[in] context context variable, the trigger function will be called by using it.
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void registerOrderUpdateCB(SubscriberHandler handler, Object context) throws JStrategyRuntimeException;

    /*!
    * \brief Subscribe order update. After subscribing, we can receive order data sync realtime via callback function.
    * \param[in] accountType type of the accounts whose orders are pushed
    * \exception JStrategyRuntimeException
    * \return void
    */
    public void subOrderUpdate(String accountType) throws JStrategyRuntimeException;

    /*!
    * \brief query trade data under some accountType. If request failed, throw JStrategyRuntimeException.
    * \param[in] accountType type of the query account
    * \param[in] timeout seconds to wait for the reply
    * \exception JStrategyRuntimeException
    * \return List of OrderUpdateData.
    */
    public ArrayList<OrderUpdateData> queryOrderByAcctType(String accountType, int timeout) throws JStrategyRuntimeException;
}
/*! @} */
