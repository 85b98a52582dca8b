/*
 * Keeps a strategy's start and end times, both as text and as parsed millisecond values, together
 * with its lifecycle state. Callers must parse the times with parseTimeWindow or applyStartArgs
 * before using waitForStart and waitForEnd, since both numbers stay 0 until then.
 * checkOrderAllowed gates orders on the state, setState changes it, and the two wait methods poll
 * the state and the clock. The state is volatile so that changes made through setState are visible
 * to a waiting thread. applyRunningArgs replaces the times later, with stricter rules once the
 * strategy has left PENDING.
 */
package com.veltetra.cats.jsf.impl.strategy;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.SpecialArgument;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.Map;

import org.slf4j.Logger;

public final class TimeWindow {

    private String startTimeText;
    private String endTimeText;

    private long startTime;
    private long endTime;

    private Logger errorLogger;
    private Logger logger;

    private volatile StrategyState state = StrategyState.INT;

    TimeWindow(String startTimeText,
               String endTimeText,
               Logger errorLogger,
               Logger logger) {

        this.startTimeText = startTimeText;
        this.endTimeText = endTimeText;
        this.errorLogger = errorLogger;
        this.logger = logger;

        this.state = StrategyState.INT;
    }

    /**
     * Equal start and end times pass. A start after the end, or an end that has already passed, is
     * logged and then throws.
     */
    private void checkTimeWindow() {
        if (this.startTime > this.endTime) {
            String msg = String.format("start time(%s) is after end time", this.startTimeText);
            this.logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }

        if (this.endTime < System.currentTimeMillis()) {
            String msg = String.format("end time(%s) is before now", this.endTimeText);
            this.logger.error(msg);
            throw new JStrategyRuntimeException(msg);
        }
    }

    /**
     * Only STARTING and STARTED allow orders. For example, in PENDING the message reads "can not
     * order or startStrategy at waiting to start stat", because toString gives the label.
     */
    public final void checkOrderAllowed() {
        if (!this.state.equals(StrategyState.STARTING) &&
                !this.state.equals(StrategyState.STARTED)) {
            String msg = String.format("can not order or startStrategy at %s stat", this.state.toString());
            throw new JStrategyRuntimeException(msg);
        }
    }

    /**
     * Parse failures are logged and rethrown as JStrategyRuntimeException with the same message.
     */
    public final void parseTimeWindow() {
        try {
            this.startTime = JStrategyUtils.parseTodayTime(this.startTimeText);
            this.endTime = JStrategyUtils.parseTodayTime(this.endTimeText);
            checkTimeWindow();
            this.logger.info(String.format("start time : %s, end time : %s", this.startTimeText, this.endTimeText));
        } catch (Exception exp) {
            this.logger.error(exp.getMessage());
            throw new JStrategyRuntimeException(exp.getMessage());
        }
    }

    /**
     * Spins without sleeping while the start time is still ahead, and returns false as soon as the
     * state is no longer PENDING. Once the start time has passed it returns true whatever the
     * state, so a start time that has already passed returns true at once.
     */
    public final boolean waitForStart() {
        while (this.startTime > System.currentTimeMillis()) {
            if (!this.state.equals(StrategyState.PENDING)) {
                this.logger.info("the strategy is : " + this.state.toString());
                return false;
            }
        }

        this.logger.info("the start time has passed and go to exec strategy");
        return true;
    }

    /**
     * Polls every 10 ms. The STOPPED check comes first, so if the strategy has stopped and the end
     * has also passed, it returns false. An interrupted sleep is logged to errorLogger and polling
     * goes on.
     */
    public final boolean waitForEnd() {
        while (true) {
            if (this.state.equals(StrategyState.STOPPED)) {
                return false;
            }

            if (this.endTime < System.currentTimeMillis()) {
                this.logger.info("endtime has passed and go to stop strategy framework");
                return true;
            }

            try {
                Thread.sleep(10);
            } catch (Exception exp) {
                this.errorLogger.error(exp.getMessage());
            }
        }
    }

    private void logTimeWindow() {
        this.logger.info(String.format("starttime : %s, endtime:%s", this.startTimeText, this.endTimeText));
    }

    /**
     * Synchronized so that reading the current state and writing the new one happen together when
     * two threads set it at once.
     */
    public final synchronized void setState(StrategyState state) {
        // STOPPED is final: a stop requested while onInit runs is not overwritten by STARTED.
        this.state = this.state == StrategyState.STOPPED ? this.state : state;
    }

    /**
     * Reads the START_TIME and END_TIME entries, parses them into the window and removes them from
     * the caller's map, leaving the map holding only the other arguments. An empty map just logs
     * the current window. A non-empty map without either key still runs checkTimeWindow on the
     * existing times.
     */
    public final void applyStartArgs(Map<String, ArgValue> startArgValues) {
        if (startArgValues.size() == 0) {
            this.logger.info("there is no starting argument for "
                    + SpecialArgument.START_TIME.toString()
                    + " and " + SpecialArgument.END_TIME.toString());
            logTimeWindow();
            return;
        }


        try {
            ArgValue argValue = startArgValues.get(SpecialArgument.START_TIME.toString());
            if (argValue != null) {
                this.startTimeText = argValue.getStringValue();
                this.startTime = JStrategyUtils.parseTodayTime(this.startTimeText);
                startArgValues.remove(SpecialArgument.START_TIME.toString());
            }

            argValue = startArgValues.get(SpecialArgument.END_TIME.toString());
            if (argValue != null) {
                this.endTimeText = argValue.getStringValue();
                this.endTime = JStrategyUtils.parseTodayTime(this.endTimeText);
                startArgValues.remove(SpecialArgument.END_TIME.toString());
            }

            checkTimeWindow();
        } catch (Exception exp) {
            this.logger.error(exp.getMessage());
            throw new JStrategyRuntimeException(exp.getMessage());
        }

        logTimeWindow();
    }

    /**
     * A time of 0 means the value was not given. A new start is refused outside PENDING unless it
     * parses to the current start, so resending the same value is allowed in any state.
     */
    public final void applyRunningArgs(Map<String, ArgValue> newArgValues) {
        if (newArgValues.size() == 0) {
            this.logger.info("there is no running argument for "
                    + SpecialArgument.START_TIME.toString()
                    + " and " + SpecialArgument.END_TIME.toString());
            logTimeWindow();
            return;
        }

        try {
            long newStartTime = 0;
            String newStartTimeText = "";
            long newEndTime = 0;
            String newEndTimeText = "";

            ArgValue argValue = newArgValues.get(SpecialArgument.START_TIME.toString());
            if (argValue != null) {
                newStartTimeText = argValue.getStringValue();
                newStartTime = JStrategyUtils.parseTodayTime(newStartTimeText);
                if (newStartTime != this.startTime &&
                        !this.state.equals(StrategyState.PENDING)) {
                    String msg = String.format(
                            "can not modify %s when strategy is in %s stat",
                            SpecialArgument.START_TIME.toString(),
                            this.state.toString());
                    this.logger.error(msg);
                    throw new JStrategyRuntimeException(msg);
                }
            }

            argValue = newArgValues.get(SpecialArgument.END_TIME.toString());
            if (argValue != null) {
                newEndTimeText = argValue.getStringValue();
                newEndTime = JStrategyUtils.parseTodayTime(newEndTimeText);
            }

            // A new end time must still be ahead of now, whichever branch follows.
            if (newEndTime != 0 &&
                    newEndTime < System.currentTimeMillis()) {
                String msg = String.format("end time(%s) is before now", newEndTimeText);
                throw new JStrategyRuntimeException(msg);
            }

            // There are three cases, each checked against the other bound: both times new, only
            // the end new (checked against the current start), or only the start new (checked
            // against the current end). For example, with a current start of 1000 and end of 5000,
            // a new end of 800 fails because 800 < 1000. A new start of 4000 passes and keeps the
            // end at 5000. Only keys that were applied are removed from the map.
            if (newStartTime != 0 && newEndTime != 0) {
                if (newEndTime < newStartTime) {
                    String msg = String.format("%s(%s) can not after %s(%s)",
                            SpecialArgument.START_TIME.toString(), newStartTimeText,
                            SpecialArgument.END_TIME.toString(), newEndTimeText);
                    throw new JStrategyRuntimeException(msg);
                }
                this.endTimeText = newEndTimeText;
                this.endTime = newEndTime;
                this.startTimeText = newStartTimeText;
                this.startTime = newStartTime;

                newArgValues.remove(SpecialArgument.END_TIME.toString());
                newArgValues.remove(SpecialArgument.START_TIME.toString());
            } else if (newEndTime != 0) {
                if (newEndTime < this.startTime) {
                    String msg = String.format("%s(%s) can not after %s(%s)",
                            SpecialArgument.START_TIME.toString(), this.startTimeText,
                            SpecialArgument.END_TIME.toString(), newEndTimeText);
                    throw new JStrategyRuntimeException(msg);
                }
                this.endTimeText = newEndTimeText;
                this.endTime = newEndTime;

                newArgValues.remove(SpecialArgument.END_TIME.toString());
            } else if (newStartTime != 0) {
                if (this.endTime < newStartTime) {
                    String msg = String.format("%s(%s) can not after %s(%s)",
                            SpecialArgument.START_TIME.toString(), newStartTimeText,
                            SpecialArgument.END_TIME.toString(), this.endTimeText);
                    throw new JStrategyRuntimeException(msg);
                }
                this.startTimeText = newStartTimeText;
                this.startTime = newStartTime;

                newArgValues.remove(SpecialArgument.START_TIME.toString());
            }
        } catch (JStrategyRuntimeException exp) {
            throw exp;
        } catch (Exception exp) {
            throw new JStrategyRuntimeException(exp.getMessage());
        }
        logTimeWindow();
    }
}
