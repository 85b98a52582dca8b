package com.veltetra.cats.jsf.api.strategyframework;

import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.impl.strategy.AbstractStrategy;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.RecordHolder;
import com.veltetra.cats.jsf.impl.util.RunMode;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*! \defgroup STRATEGYFRAMEWORK Strategy Running Framework Interface
 *  Strategy Frame APIs
 *  @{
 */


/*! \class JStrategy JStrategy.java "com/veltetra/cats/jsf/api/strategyframework/JStrategy.java"
 *  \brief StrategyFrame strategy script base class
 */
public abstract class JStrategy extends JStrategyAPI {
    /*!< strategy logger system */
    public Logger logger = null;
    /*!< strategy time window start time*/
    private String startTime;
    /*!< strategy time window end time*/
    private String endTime;

    /**
     * The constructor
     */
    public JStrategy() {
        // The default window covers the whole day, from 00:00:00 to 23:59:59. Nothing in this
        // class changes these fields, so the getters return these values unless a subclass
        // overrides them.
        startTime = "00:00:00";
        endTime = "23:59:59";
        // The logger name is taken from DbAccounts.userAccount at construction time; changing that
        // value later does not rename this logger.
        logger = LoggerFactory.getLogger(DbAccounts.userAccount);
    }

    //=========== strategy frame callback ================

    /**
     * The prepare to create a strategy thread
     */
    public int onPrepare() {
        // Do nothing
        logger.info("onPrepare called");
        return 0;
    }

    /**
     * Init strategy before running
     *
     * @param arguments the parameters of the strategy
     * @return whether method works or not
     */
    public abstract int onInit(Map<String, ArgValue> arguments);


    /**
     * update strategy after modified during running
     */
    public int onUpdate(Map<String, ArgValue> arguments) {
        // Do nothing
        logger.info("on_update called ......");
        return 0;
    }

    /**
     * when the strategy finish, this method will be called
     */
    public void onFini() {
        logger.info("on_fini called ......");
    }

    /**
     * get the start time of current time window
     *
     * @return the start time of current time window
     */
    public String getStartTime() {
        // Logs at info on every call, so frequent polling of the window adds a line each time.
        logger.info("GetStartTime called ......");
        return startTime;
    }

    /**
     * get the end time of current time window
     *
     * @return the end time of current time window
     */
    public String getEndTime() {
        logger.info("GetEndTime called ......");
        return endTime;
    }

    /**
     * Setup the very strategy; holder and runMode are not used
     *
     * @param holder      the record holder
     * @param runMode     the typeof strategy run
     * @param strategyObj the very strategy instance
     */
    public final void init(RecordHolder holder,
                           RunMode runMode, AbstractStrategy strategyObj) {

        // Binds the backing strategy that every JStrategyAPI call delegates to; holder and runMode
        // are ignored. The method is final, so a subclass cannot skip this binding.
        super.setStrategy(strategyObj);
        logger.info("succeed to init JStrategy");

    }

    public Logger getLogger() {
        return logger;
    }
}
/*! @} */
