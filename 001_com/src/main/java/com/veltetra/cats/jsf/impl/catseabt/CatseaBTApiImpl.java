/*
 * Implements the back-test API over a server-mode message bus. The private constructor, reached
 * through create, sets the shared DbAccounts.rootAccount; init then copies the connection
 * parameters into a StrategyArguments, builds and starts a ServerModeBus, starts the rate-limit
 * manager and wraps the bus in a BackTestApi. Each back-test method checks its arguments, logs,
 * and forwards to that BackTestApi with the fixed string "SYS", so init must succeed before any of
 * them is called. fini stops the bus if one was built, then stops the rate-limit manager either
 * way.
 */
package com.veltetra.cats.jsf.impl.catseabt;

import com.veltetra.cats.jsf.api.catseabtapi.CatseaBTAPI;
import com.veltetra.cats.jsf.api.catseabtapi.CatseaBTAPIParam;
import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.ResponseHandler;
import com.veltetra.cats.jsf.api.common.SubscriberHandler;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.backtest.StartAlgoBackTestReq;
import com.veltetra.cats.jsf.impl.ratelimit.RateLimitManager;
import com.veltetra.cats.jsf.impl.servermode.backtest.BackTestApi;
import com.veltetra.cats.jsf.impl.servermodeutil.ServerModeBus;
import com.veltetra.cats.jsf.impl.strategy.StrategyArguments;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CatseaBTApiImpl implements CatseaBTAPI {
	private Logger logger;
	private AbstractZmqService serverConnection;
	/**
	 * Assigned in init only after the bus has started; it stays null if init fails or is never
	 * called, and every back-test method dereferences it.
	 */
	private BackTestApi backTestHandler;
	private StrategyArguments config;

	/**
	 * Writes a static field, so creating any instance resets the root account to "CATS" for all
	 * code that reads DbAccounts; init names its logger after this value.
	 */
	private CatseaBTApiImpl() {
		config = new StrategyArguments();
		DbAccounts.rootAccount = "CATS";
	}

	public static CatseaBTApiImpl create() {
		return new CatseaBTApiImpl();
	}

	@Override
	public final void init(final CatseaBTAPIParam param) throws JStrategyRuntimeException {
		// Obtained before the null check so the logger exists even when init rejects its parameter
		// and a later fini call logs through it.
		logger = LoggerFactory.getLogger(DbAccounts.rootAccount);
		if (param == null) {
			throw new JStrategyRuntimeException("catseaBTAPIParam is null");
		}

		// Only the ip is validated; ports and thread counts are copied as given.
		JStrategyUtils.checkNotEmpty(param.ip, "ip");
		config.address = param.ip;
		config.reqPort = param.reqPort;
		config.reqThreadCount = param.reqThreadCount;

		config.subPort = param.subPort;
		config.subThreadCount = param.subThreadCount;

		config.needDetailedLogs = param.needDetailedLogs;

		logger.info("begin to init CatseaBTAPIImpl");
		// ServerModeBus takes the subscription port and threads before the request port and
		// threads, the reverse of the order in which they are copied above.
		serverConnection = new ServerModeBus(config.address, config.subPort, config.subThreadCount, config.reqPort,
				config.reqThreadCount, config.needDetailedLogs);

		// A failure while starting the rate limiter, the bus or the BackTestApi is logged and
		// rethrown as a JStrategyRuntimeException carrying only the original message.
		try {
			RateLimitManager.start();
			serverConnection.startAll();
			this.backTestHandler = new BackTestApi(this.serverConnection, logger);
		} catch (Exception e) {
			logger.error("failed to start, errMsg: " + e.getMessage());
			throw new JStrategyRuntimeException(e.getMessage());
		}

		logger.info("succeed to init FastAPIImpl");
	}

	@Override
	public final void fini() {
		logger.info("begin to fini CatseaBTAPIImpl");
		// serverConnection is null when init threw before building the bus, for example on a null
		// parameter.
		if (serverConnection != null) {
			serverConnection.stopAll();
		}
		logger.info("succeed to fini CatseaBTAPIImpl");

		RateLimitManager.stop();
	}

	@Override
	public final Logger getLogger() {
		return this.logger;
	}

	@Override
	public final void registerBackTestProcessCB(final SubscriberHandler callback, final Object cookie)
			throws JStrategyRuntimeException {
		this.backTestHandler.subscribeAllProgressUpdates(callback, cookie);
	}

	@Override
	public final void startAlgoBackTest(final StartAlgoBackTestReq param, final ResponseHandler callback,
										final Object cookie) throws JStrategyRuntimeException {
		// Checks run in order: null request, the four required strings, each date against
		// BackTestApi's default range, then begin not after end; equal begin and end dates pass.
		if (param == null) {
			throw new JStrategyRuntimeException(String.format("%s is null", "req"));
		}
		JStrategyUtils.checkNotEmpty(param.catsAcct, "catsAcct");
		JStrategyUtils.checkNotEmpty(param.algoId, "algoId");
		JStrategyUtils.checkNotEmpty(param.frequency, "frequency");
		JStrategyUtils.checkNotEmpty(param.benchmark, "benchmark");

		JStrategyUtils.checkRange(param.beginDate, BackTestApi.defaultBeginDate,
				BackTestApi.defaultEndDate, "beginDate");
		JStrategyUtils.checkRange(param.endDate, BackTestApi.defaultBeginDate, BackTestApi.defaultEndDate, "endDate");

		if (param.beginDate > param.endDate) {
			throw new JStrategyRuntimeException(
					String.format("param.beginDate:%d is greater than endDate:%d", param.beginDate, param.endDate));
		}

		logger.info(String.format("begin to start algo back test : catsAcct:%s, param:%s",
				param.catsAcct, param.toString()));
		try {
			// Every forwarding call in this class passes "SYS" as the second argument; the catch
			// logs at info level and rethrows the same exception unchanged.
			this.backTestHandler.startAlgoBackTest(param.catsAcct, "SYS", param, callback, cookie);
		} catch (Exception e) {
			logger.info(String.format("failed to start algo back test: catsAcct:%s, reason:%s",
					param.catsAcct, e.getMessage()));
			throw e;
		}
	}

	@Override
	public final void stopAlgoBackTest(final String catsAcct, final String algoInstanceId,
									   final ResponseHandler callback, final Object cookie) throws JStrategyRuntimeException {
		JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
		JStrategyUtils.checkNotEmpty(algoInstanceId, "algoInstanceId");

		logger.info(String.format("begin to stop algo backtest : catsAcct:%s, algoInstanceId:%s",
				catsAcct, algoInstanceId));
		try {
			// Same forwarding and rethrow pattern as startAlgoBackTest, with an instance id in
			// place of a request.
			this.backTestHandler.stopAlgoBackTest(catsAcct, "SYS", algoInstanceId, callback, cookie);
		} catch (Exception e) {
			logger.info(String.format("failed to start algo back test: catsAcct:%s, reason:%s",
					catsAcct, e.getMessage()));
			throw e;
		}
	}

	@Override
	public final void subBackTestProgress(final String catsAcct, final String algoId, final ResponseHandler callback,
										  final Object cookie) throws JStrategyRuntimeException {
		JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
		JStrategyUtils.checkNotEmpty(algoId, "algoId");

		logger.info(String.format("begin to sub algo back test progress: catsAcct:%s, algoId:%s",
				catsAcct, algoId));
		try {
			// Subscribes to one algo's progress, whereas registerBackTestProcessCB sets one
			// callback for all progress updates.
			this.backTestHandler.subscribeBackTestProgress(catsAcct, "SYS", algoId, callback, cookie);
		} catch (Exception e) {
			logger.info(String.format("failed to sub algo back test progress: catsAcct:%s, reason:%s",
					catsAcct, e.getMessage()));
			throw e;
		}
	}

	@Override
	public final void queryAlgoBackTestResult(final String catsAcct, final String algoInstanceId,
											  final ResponseHandler callback, final Object cookie) throws JStrategyRuntimeException {
		JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
		JStrategyUtils.checkNotEmpty(algoInstanceId, "algoInstanceId");

		logger.info(String.format("begin to query algo backtest resut : catsAcct:%s, algoInstanceId:%s",
				catsAcct, algoInstanceId));
		try {
			this.backTestHandler.queryAlgoBackTest(catsAcct, "SYS", algoInstanceId,
					callback, cookie);
		} catch (Exception e) {
			logger.info(String.format("failed to start algo back test: catsAcct:%s, reason:%s",
					catsAcct, e.getMessage()));
			throw e;
		}
	}
}
