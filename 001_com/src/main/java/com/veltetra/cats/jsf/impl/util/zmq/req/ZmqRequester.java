/*
 * Runs one thread that sends queued requests over a ZeroMQ DEALER socket and routes each reply to
 * a response worker thread. Callers enqueue work with putRequest or sendSync. Each pass of run
 * sends at most one request through takeAndSend, which then uses dispatch to register the
 * callback, under the id it sent, on a worker chosen in rotation. run then polls for a reply
 * without blocking and reads its frames, and handleResponse uses the id to pass the body to that
 * same worker. launch must succeed first, and the frame layout differs between the CLIENT role and
 * the others.
 */
package com.veltetra.cats.jsf.impl.util.zmq.req;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.impl.util.DbAccounts;
import com.veltetra.cats.jsf.impl.util.RunMode;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.response.ResponseType;
import com.veltetra.cats.jsf.impl.util.zmq.ZmqException;
import com.veltetra.cats.jsf.impl.util.zmq.util.AdaptiveThrottle;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.veltetra.cats.jsf.impl.util.zmq.util.RoutineThread;
import com.veltetra.cats.jsf.impl.util.zmq.util.StatCounter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.LoggerFactory;
import org.zeromq.ZMQ;

/**
 * ZMQ消息发送客户端
 */
public final class ZmqRequester extends RoutineThread {

	private StatCounter recvMonitor; // 接收响应统计数据对象
	private ZMQ.Socket socket;
	private int workerCount;//响应工作线程数
	private List<ResponseDispatcher> workers;//响应工作线程列表
	private String address;//连接地址
	private RunMode role;//角色
	private ArrayBlockingQueue<PendingRequest> requestQueue;//阻塞队列
	/**
	 * Maps each request id sent to the server to the index of the worker that holds its callback.
	 */
	private Map<String, PendingHandler> pendingHandlers; // 需要回调的请求
	private int nextWorker; // 下一个分配的工作线程下标
	/**
	 * Raised by an empty queue or a poll that returns EAGAIN, and cleared when a request is queued
	 * or a frame arrives; run passes idleCycles > 0 to the pacer.
	 */
	private int idleCycles;//空闲期
	private AdaptiveThrottle pacer; // 空闲时控制休眠
	private boolean debugEnabled;//是否启动记录调试日志
	public ZmqRequester(String host, int port, int workerCount, ZMQ.Context context, RunMode role, boolean debugEnabled){
		this.nextWorker = 0;
		this.idleCycles = 0;
		this.address = "";
		this.context = context;
		this.workerCount = workerCount;
		this.address = new StringBuilder("tcp://").append(host).append(":").append(port).toString();
		this.debugEnabled = debugEnabled;
		this.workers = new ArrayList<ResponseDispatcher>();
		// The CLIENT role gets a 20000-slot queue and other roles get 400000; launch reuses these
		// numbers for the socket high water marks.
		int requestQueueSize = role.equals(RunMode.CLIENT)?20000:400000;
		this.requestQueue = new ArrayBlockingQueue<PendingRequest>(requestQueueSize);
		this.pendingHandlers = new HashMap<String, PendingHandler>();
		this.logger =  LoggerFactory.getLogger(DbAccounts.rootAccount);
		this.statCounter = new StatCounter("send request", this.logger);
		this.recvMonitor = new StatCounter("recv response", this.logger);
		this.role = role;
		// The pacer is built with 1000 and 20 for the CLIENT role, and 5000 and 10 for other
		// roles.
		int maxCycle = 5000;
		int step = 10;
		if (role.equals(RunMode.CLIENT)) {
			maxCycle = 1000;
			step = 20;
		}
		this.logger.info(String.format("maxCycle:%d, step:%d", 
				maxCycle, step));
		this.pacer = new AdaptiveThrottle(maxCycle, step);
	}
	/**
	 * 创建响应工作线程并连接服务器
	 * @throws ZmqException
	 */
	public final void launch() throws ZmqException {
		int ret = 0;
		this.logger.info(new StringBuilder("begin to create ").append(this.workerCount).append(" resp task workers").toString());
		// Workers start before the socket exists, so they are already running by the time run can
		// register callbacks on them.
		for (int i = 0; i < this.workerCount; i++) {
			ResponseDispatcher worker = new ResponseDispatcher(this.debugEnabled);
			worker.enterMainRoutine(String.format("resp_worker_%d", i));
			this.workers.add(worker);
		}
		this.logger.info(new StringBuilder("begin to connect to ").append(this.address).append(" for request").toString());
		this.socket = this.context.socket(ZMQ.DEALER);
		// An unsent request is dropped at close instead of holding the context open.
		this.socket.setLinger(0);
		// Each setup step runs only if the one before it succeeded; the first failure sets ret and
		// skips the remaining steps.
		boolean rc = this.socket.setSendTimeOut(2000);
		if (!rc) {
			this.logger.error("failed to set send time out to 2000");
			ret = 1;
		}else{
			int hwm = role.equals(RunMode.CLIENT)?20000:400000;
			rc = this.socket.setSndHWM(hwm);
			if (!rc) {
				this.logger.error("failed to set send high water mark to ".concat(String.valueOf(hwm)));
				ret = 1;
			}else{
				this.logger.info("succeed to set send high water mark to ".concat(String.valueOf(hwm)));
				rc = this.socket.setRcvHWM(hwm);
				if (!rc){
					this.logger.error("failed to set recv high water mark to ".concat(String.valueOf(hwm)));
					ret = 1;
				}else{
					this.logger.info("succeed to set recv high water mark to ".concat(String.valueOf(hwm)));
					//设置socket参数
					JStrategyUtils.configureKeepAlive(this.socket);
					rc = this.socket.connect(this.address);
					if (!rc){
						this.logger.error(new StringBuilder("failed to connect to  ").append(this.address).toString());
						ret = 1;
					}else{
						this.logger.info(new StringBuilder("succeed to connect to ").append(this.address).append(" for request").toString());
					}
				}
			}
		}
		// On any failure the workers already started are stopped and the requester thread is never
		// started.
		if (ret != 0) {
			closeWorkers();
			String errorText = "failed to create conn to server";
			this.logger.error(errorText);
			throw new ZmqException(errorText);
		}
		super.enterMainRoutine("requester");
	}
	/**
	 * 请求停止
	 */
	@Override
	public final void requestStop() {
		super.requestStop();
		if (socket != null) socket.close();
		closeWorkers();
	}

	@Override
	public final void run() {
		while (this.isRunning()) {
			int result;
			try {
				takeAndSend();
				// DONTWAIT keeps this call from blocking, so queued requests keep going out; the
				// first frame is the empty delimiter, matching the empty frame takeAndSend sends
				// first.
				byte[] responseBody = socket.recv(ZMQ.DONTWAIT);
				if (responseBody == null) {
					// EAGAIN means no reply is waiting and counts as idle; any other null result
					// is recorded as a receive failure.
					if (JStrategyUtils.isEagain(socket)) {
						this.idleCycles++;
					}else{
						this.idleCycles = 0;
						this.recvMonitor.recordFailure();
						this.logger.error(new StringBuilder("failed to recv empty : errno:").append(String.valueOf(this.socket.errno())).toString());
					}
				}else{
					this.idleCycles = 0;
					if (this.role.equals(RunMode.CLIENT)) {
						// In the CLIENT role three more frames follow: the request header, the
						// retcode as text, and the body.
						responseBody = this.socket.recv();
						if (responseBody == null) {
							this.logger.error(new StringBuilder("failed to recv requestid : errno:").append(String.valueOf(this.socket.errno())).toString());
							result = 1;
						}else{
							byte[] retCodeBody = this.socket.recv();
							if (retCodeBody == null) {
								this.logger.error(new StringBuilder("failed to recv retcode : errno:").append(String.valueOf(this.socket.errno())).toString());
								result = 1;
							}else{
								byte[] body = this.socket.recv();
								if (body == null) {
									this.logger.error(new StringBuilder("failed to recv response : errno:").append(String.valueOf(this.socket.errno())).toString());
									result = 1;
								}else{
									String requestInfo = new String(responseBody);
									// The variable receives the request id, not the service: the
									// header quote@X_quote splits into quote and X_quote, and
									// X_quote is the key that dispatch stored.
									String[] parts = requestInfo.split("@", -1);
									String serviceName = parts[1];
									ReqResStage.SUCCEED_RECV_RESP.logStage(this.logger, true, new String(responseBody));
									// If the retcode is not numeric, parseInt throws (as does a
									// header with no '@'); the catch below logs it, and neither
									// counter records the reply.
									result = handleResponse(Integer.parseInt(new String(retCodeBody)), serviceName, body);
								}
							}
						}
					}else{
						// Other roles read two frames after the delimiter, a router string and
						// then the body, and the retcode is fixed at 0.
						responseBody = this.socket.recv();
						if (responseBody == null) {
							this.logger.error(new StringBuilder("failed to recv router : errno:").append(String.valueOf(this.socket.errno())).toString());
							result = 1;
						}else{
							byte[] body = this.socket.recv();
                          
							if (body == null) {
								this.logger.error(new StringBuilder("failed to recv response : errno:").append(String.valueOf(this.socket.errno())).toString());
								result = 1;
							}else{
								String router = new String(responseBody);
								int index = router.indexOf("@");
								// For abc@id1 the '@' is at index 3, so the id is id1. For ab@id1
								// (index 2), for a string with no '@' (index -1) or for one ending
								// in '@', the id is "", which matches none of the UUID keys used
								// in this mode, so the reply is counted as a failure.
								boolean isRouterValid = index < 3 || index == router.length() - 1? false:true;
								String serviceName;
                              
								if(!isRouterValid){
									this.logger.error(router + "is invalid");
									serviceName = "";
								}else{
									serviceName = router.substring(index + 1, router.length());
								}
							    
								ReqResStage.SUCCEED_RECV_RESP.logStage(this.logger, true, new String(responseBody));
								result = handleResponse(0, serviceName, body);
							}
						}
					}
					if (result == 0) {
						this.recvMonitor.recordSuccess();
					} else {
						this.recvMonitor.recordFailure();
					}
				}
			} catch (Exception err) {
				this.logger.error(JStrategyUtils.stackTraceToString(err));
			}

			// When tick returns true the thread sleeps for 1 ms and the idle count starts over.
			if (this.pacer.tick((this.idleCycles > 0))) {
				ZMQ.msleep(1L);
				this.idleCycles = 0;
			}

			this.statCounter.report(true, "pending", this.requestQueue.size());
			this.recvMonitor.report(false, "pending", this.requestQueue.size());
		}
		super.leaveMainRoutine();
	}
	public final void putRequest(String serviceName, byte[] requestJsonBody, HandlerBinding callback, Object callbackArg, boolean needUUID) {
		ReqResStage.BEGIN_PUT_REQ.logStage(this.logger, this.debugEnabled, serviceName);
		try {
			// Waits up to one second for queue space. A full queue or an interrupt both end in the
			// catch below, which only logs, so the caller gets no exception in either case.
			boolean succeed = this.requestQueue.offer(new PendingRequest(this, serviceName, requestJsonBody, callback, callbackArg, needUUID), 1L, TimeUnit.SECONDS);
			if (!succeed) {
				this.logger.info(String.format("failed to put request: %s to queue", new Object[] { serviceName }));
				throw new JStrategyRuntimeException("failed to send request");
			}else{
				ReqResStage.SUCCEED_PUT_REQ.logStage(this.logger, this.debugEnabled, serviceName);
			}
		} catch (Exception err) {
			this.logger.info(String.format("failed to put request: %s to queue", new Object[] { serviceName }));
			this.logger.error(JStrategyUtils.stackTraceToString(err));
		}

	}
	public final ResponseFrame sendSync(String serviceName, byte[] requestJsonBody, int timeoutMs) {
		// The future is passed as the callback argument and needUUID is true, so each synchronous
		// call gets its own request id and its own handler entry.
		ResponseFuture waitHandle = new ResponseFuture();
		FutureCallback callback = new FutureCallback();
		this.putRequest(serviceName, requestJsonBody, new HandlerBinding(ResponseType.RAW, callback), waitHandle, true);
		ReqResStage.BEGIN_SYNC_WAIT_RES.logStage(this.logger, this.debugEnabled, serviceName);
		ResponseFrame responseFrame = waitHandle.awaitResponse(timeoutMs);
		// If no response arrives within timeoutMs the null is logged as a timeout and returned as
		// is, so callers must check for it.
		if (responseFrame == null) {
			this.logger.error("timeout to get response for service : ".concat(String.valueOf(serviceName)));
		} else {
			ReqResStage.SUCCEED_SYNC_WAIT_RES.logStage(this.logger, this.debugEnabled, serviceName);
		}

		return responseFrame;
	}

	public final void dispatch(String serviceName, HandlerBinding callback, Object callbackArg, boolean persistent) {
		// Workers are used in rotation: with 3 workers and nextWorker at 2, this call uses worker
		// 2 and then nextWorker wraps to 3 % 3 = 0. The stored index lets handleResponse route the
		// reply to the worker that holds the callback.
		ResponseDispatcher dispatcher = this.workers.get(this.nextWorker);
		dispatcher.register(serviceName, callback, callbackArg, persistent);
		this.pendingHandlers.put(serviceName, new PendingHandler(this, this.nextWorker, persistent));
		this.nextWorker = ++this.nextWorker % this.workers.size();
	}

	/**
	 * 从请求队列取出请求并发送到服务器
	 */
	private int takeAndSend() {
		// An empty queue counts as idle and returns without touching the counters; if entries are
		// present, take below does not block as long as only this thread removes items.
		if (this.requestQueue.size() == 0) {
			this.idleCycles++;
			return 0;
		}
		this.idleCycles = 0;
		int result;
		PendingRequest request;
		try {
			request = this.requestQueue.take();
		} catch (Exception err) {
			this.logger.error(err.getMessage());
			result = 1;
			return result;
		}
		if (role.equals(RunMode.CLIENT)) {
			String clientRequestId;
			// With needsUniqueId the id is a random UUID, then '_', then the service name. Without
			// it the id is just the service name, so two outstanding requests for one service
			// share one handler entry and the later dispatch replaces the earlier one.
			if (request.needsUniqueId) {
				clientRequestId = new StringBuilder(String.valueOf(UUID.randomUUID().toString())).append("_").append(request.serviceName).toString();
			} else {
				clientRequestId = request.serviceName;
			}
			// The header has the form service@id, and the reply's header frame carries it back for
			// run to split.
			String serviceHeader = request.serviceName + "@" + clientRequestId;
			boolean succeed = this.socket.sendMore(new byte[0]);
			if (!succeed) {
				this.logger.error(new StringBuilder("failed to send empty: errno:").append(String.valueOf(this.socket.errno())).toString());
				result = 1;
			} else {
				succeed = this.socket.sendMore(serviceHeader.getBytes());
				if (!succeed) {
					this.logger.error(new StringBuilder("failed to send service name : errno:").append(String.valueOf(this.socket.errno())).toString());
					result = 1;
				} else {
					// The literal "0" fills the retcode frame; run parses the frame in this same
					// position of the reply.
					succeed = this.socket.sendMore("0".getBytes());
					if (!succeed) {
						this.logger.error(new StringBuilder("failed to send retcode name : errno:").append(String.valueOf(this.socket.errno())).toString());
						result = 1;
					} else {
						succeed = this.socket.send(request.payload);
						if (!succeed) {
							this.logger.error(new StringBuilder("failed to send request body : errno:").append(String.valueOf(this.socket.errno())).toString());
							result = 1;
						} else {
							ReqResStage.SUCCEED_TAKE_AND_SEND_REQ.logStage(this.logger, true, serviceHeader);
							if (request.callback == null) {
								this.logger.warn("no callback for ".concat(String.valueOf(serviceHeader)));
								result = 0;
							} else {
								// The callback is registered only after the last frame is sent, on
								// this thread and before run polls, so its entry exists before the
								// reply can be looked up. When the callback is null no entry is
								// made, and the reply later ends in the "can not find" path.
								dispatch(clientRequestId, request.callback, request.callbackArg, false);
								result = 0;
							}
						}
					}
				}
			}
		} else {
			boolean succeed = this.socket.sendMore(new byte[0]);
			if (!succeed) {
				this.logger.error(new StringBuilder("failed to send empty: errno:").append(String.valueOf(this.socket.errno())).toString());
				result = 1;
			} else {
				// Other roles always use a plain UUID as the id, so needsUniqueId has no effect in
				// this branch.
				String clientRequestId = UUID.randomUUID().toString();
				String reqInfo = request.serviceName + "@" + clientRequestId;
				succeed = this.socket.sendMore(reqInfo.getBytes());
				if (!succeed) {
					this.logger.error(new StringBuilder("failed to send service name : errno:").append(String.valueOf(this.socket.errno())).toString());
					result = 1;
				} else {
					succeed = this.socket.send(request.payload);
					if (!succeed) {
						this.logger.error(new StringBuilder("failed to send request body : errno:").append(String.valueOf(this.socket.errno())).toString());
						result = 1;
					} else {
						ReqResStage.SUCCEED_TAKE_AND_SEND_REQ.logStage(this.logger, true, reqInfo);
						if (request.callback == null) {
							this.logger.warn("no callback for ".concat(String.valueOf(reqInfo)));
							result = 0;
						} else {
							dispatch(clientRequestId, request.callback, request.callbackArg, false);
							result = 0;
						}
					}
				}
			}
		}

		// Only send attempts are counted; the empty-queue return and a failed take both leave
		// before this point.
		if (result == 0) {
			this.statCounter.recordSuccess();
		} else {
			this.statCounter.recordFailure();
		}
		return result;
	}
	private int handleResponse(int retcode, String clientRequestId, byte[] responseData) {
		int result;
		// A reply whose id has no entry, for example one for a request queued without a callback,
		// returns 1, and run records it as a failure.
		PendingHandler handler = this.pendingHandlers.get(clientRequestId);
		if (handler == null) {
			this.logger.error("can not find the responser handler : ".concat(String.valueOf(clientRequestId)));
			result = 1;
		} else {
			// Entries whose persistent is false are removed on their first reply. dispatch callers
			// here always pass false.
			if (!handler.persistent) {
				this.pendingHandlers.remove(clientRequestId);
			}

			// The worker index stored by dispatch selects the thread that registered the callback
			// under this id.
			this.workers.get(handler.workerIndex).putResponse(clientRequestId, retcode, responseData);
			result = 0;
		}

		return result;
	}
	/**
	 * Called both when launch fails and from requestStop; because the list is cleared, a second
	 * call stops nothing.
	 */
	private void closeWorkers() {
		for (int i = 0; i < this.workers.size(); i++) {
			(this.workers.get(i)).requestStop();
		}
		this.workers.clear();
	}
}
