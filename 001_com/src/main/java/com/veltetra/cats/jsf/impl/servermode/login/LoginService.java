/*
 * Logs CATS accounts, and the trade accounts under them, in to servers through a request/reply
 * message client. Each request is encoded as a FlatBuffers message and each reply is decoded the
 * same way. Sessions live in a concurrent map keyed by CATS account and server type.
 * loginCatsAccount must bring a key to LOGGED before loginTradeAccount (algo order server) or
 * loginConditionAccount (condition order server) will create and log in trade accounts under it.
 * The session write lock guards state changes and trade account creation, while each trade
 * account's own lock runs that account's logins one at a time.
 */
package com.veltetra.cats.jsf.impl.servermode.login;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientAccountInfo;
import com.veltetra.cats.jsf.api.common.objectdefine.fastapi.ClientLocationInfo;
import com.veltetra.cats.jsf.api.fastapi.FastAPIVersion;
import com.veltetra.cats.jsf.api.fastapi.ServerType;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.AckRecord;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestFundMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestOrderMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestPositionMsg;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BackTestStartFb;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.BatchRecord;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.ExtendedOrderRecord;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.OrderRecord;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.SubAccountRecord;
import com.veltetra.cats.jsf.impl.servermode.fbdefines.TradeLoginResponse;
import com.veltetra.cats.jsf.impl.util.AbstractZmqService;
import com.veltetra.cats.jsf.impl.util.CompositeKey;
import com.veltetra.cats.jsf.impl.util.response.ResponseFrame;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * CATS账号的登录服务
 *
 */
public final class LoginService
{
	private AbstractZmqService messageClient;
	private Logger logger;
	private Logger auditLogger;
	
	private com.veltetra.cats.jsf.impl.servermode.order.OrderFacade orderOptions;
	private com.veltetra.cats.jsf.impl.servermode.algo.AlgoInstanceController algoConfig;
	private com.veltetra.cats.jsf.impl.servermode.safekey.SafeKeyManager safeKeyManager;
	
	private String appName;
	
	/**
	 * Holds one session per CATS account and server type pair. A concurrent map lets lookups from
	 * other threads proceed without a shared lock, and putIfAbsent lets two racing first logins
	 * settle on a single session.
	 */
	private Map<LoginKey, LoginSession> sessions = new ConcurrentHashMap<>();
	
	public LoginService (AbstractZmqService messageClient, Logger logger, Logger auditLogger, String appName, 
			com.veltetra.cats.jsf.impl.servermode.order.OrderFacade orderOptions, com.veltetra.cats.jsf.impl.servermode.algo.AlgoInstanceController algoConfig,
			com.veltetra.cats.jsf.impl.servermode.safekey.SafeKeyManager safeKeyManager)
	{
		this.messageClient = messageClient;
		this.logger = logger;
		this.appName = appName;
		this.auditLogger = auditLogger;
		this.orderOptions = orderOptions;
		this.algoConfig = algoConfig;
		this.safeKeyManager = safeKeyManager;
	}

	/**
	 * Parses the BatchRecord reply. A nonzero error code is a failure and throws before the session is
	 * touched. On success, copies account, node and session key and adds one TradeAccount per sub
	 * record, replacing entries with the same key. An item count of zero adds none.
	 */
	private void handleLoginResponse (LoginSession session, byte[] fbBuffer)
	{
		ByteBuffer buffer = ByteBuffer.wrap(fbBuffer);
		
		BatchRecord record;
		try
		{
			record = BatchRecord.getRootAsBatchRecord(buffer);
			// The error message carries the server's reason text.
			if(JStrategyUtils.isNotZero(record.getErrorCode()))
			{
				String strFormat = "failed to login, reason: ";
				// String.valueOf turns a null error message into the text "null", so the exception
				// always carries some reason text.
				strFormat = strFormat.concat(String.valueOf(record.getErrorMsg()));
				this.logger.error(strFormat);
				
				throw new JStrategyRuntimeException(strFormat);
			}
			
			// These fields come from the server's reply rather than the caller's input, and later
			// trade account requests send catsAccount and sessionKey from here.
			session.catsAccount=record.getCatsAccount();
			session.sysNodeId=record.getSysNodeId();
			session.sessionKey=record.getSessionKey();
			
			if(record.getItemCount() == 0)
			{
				logger.info(String.format("there is no sub account for catsaccount: %s", session.catsAccount));
			}
			else
			{
				logger.info(String.format("there are %d sub accounts information for catsaccount:%s ", 
																					record.getItemCount(), session.catsAccount));
			}
			
			for(int i=0;i < record.getItemCount();i++)
			{
				SubAccountRecord subrecord = record.getItem(i); 
				
				// The key is built from the same type and account that getTradeAccount looks up.
				// Later trade account logins therefore reuse these entries instead of creating new
				// ones.
				TradeAccount tradeAccount=new TradeAccount(subrecord.getAccountType(),subrecord.getAccount());
				session.putTradeAccount(new CompositeKey(subrecord.getAccountType(),subrecord.getAccount()), tradeAccount);
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	/**
	 * Rejects a null location with a JStrategyRuntimeException and passes ip, mac and hdSerial to
	 * checkNotEmpty. Every login method calls this before building a request, because all three
	 * values are written into each one.
	 */
	private static void validateLocationInfo (ClientLocationInfo clientLocationInfo) 
	{
		if(clientLocationInfo == null) {
			throw new JStrategyRuntimeException(
					String.format("%s is null", "clientLocationInfo"));
		}
		JStrategyUtils.checkNotEmpty(clientLocationInfo.ip, "clientLocationInfo.ip");
		JStrategyUtils.checkNotEmpty(clientLocationInfo.mac, "clientLocationInfo.mac");
		JStrategyUtils.checkNotEmpty(clientLocationInfo.hdSerial, "clientLocationInfo.hdSerial");
	}
	
	/**
	 * Runs three steps: an optional version handshake, a guarded move of the session from
	 * NOG_LOGINED to LOGGING, then the login request, whose reply fills the session and sets
	 * LOGGED. A second call for the same account and server type while the first is LOGGING or
	 * LOGGED throws instead of sending. A failure in the request step resets the state to
	 * NOG_LOGINED so the caller can retry.
	 */
	public final void loginCatsAccount (String catsAcct, String password, ClientLocationInfo clientLocationInfo, ServerType type)
	{
		JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
		JStrategyUtils.checkNotEmpty(password, "password");
		validateLocationInfo(clientLocationInfo);
		if(type == null) {
			throw new JStrategyRuntimeException(
					String.format("serverType is null or empty"));
		}

		// Condition and remind order servers skip the version handshake. Every other server type
		// must pass it before any session is looked up.
		if (type != ServerType.ConditionOrderServer && type != ServerType.RemindOrderServer)
		{
			FastAPIVersion version = new FastAPIVersion(clientLocationInfo.ip + clientLocationInfo.mac);
			this.logger.info(String.format("begin to check version compatibility of client version:%d, buildVersion:%s",
					version.getVersion(), version.getBuildVersion()));
	
			byte[] fbVersionBytes = version.makeRequest();
			
			/* 发送版本校验报文请求 */
			ResponseFrame versionResponseFrame = this.messageClient.sendAndReceive("JStrategy_ZMQAdapterAPIVersionRegister", fbVersionBytes, 5 * 1000);
			
			// A null frame is treated as no reply within the 5 * 1000 ms wait, which the message
			// reports as 5 seconds.
			if (versionResponseFrame == null) {
				String strFormat = "timeout to check version compatibility in %d seconds";
				String strMsg = String.format(strFormat, 5);
				this.logger.error(strMsg);
				
				throw new JStrategyRuntimeException(strMsg);
			}
			// An empty body counts as a failure separate from a timeout. Only a non-empty body
			// reaches checkCompatibility.
			if(versionResponseFrame.getBody() == null || versionResponseFrame.getBody().length <= 0) {
				String strFormat = "failed to check version compatibility";
				String strMsg = String.format(strFormat);
				this.logger.error(strMsg);
				throw new JStrategyRuntimeException(strMsg);

			}
			/* 校验版本返回信息 */
			version.checkCompatibility(versionResponseFrame);
			this.logger.info("succeed to check version compatibility");
		}
		
		LoginKey key = null;
		LoginSession session = null;
		try
		{
			key = new LoginKey (catsAcct, type);
			session = sessions.get(key);
			// The get followed by putIfAbsent lets two threads that log in the same key for the
			// first time end up sharing one session. The thread that loses drops the session it
			// built and locks the published one instead.
			if (session == null) 
			{
				session=new LoginSession();
				session.lockWrite();
				// Another login that published a session for this key first wins; its session is
				// used.
				LoginSession published = sessions.putIfAbsent(key, session);
				if (published != null)
				{
					session = published;
					session.lockWrite();
				}
			}
			else
			{
				session.lockWrite();
			}
			// LOGGING blocks a new login just as LOGGED does, so a concurrent or repeated call
			// throws here. This throw is outside the later catch, so it leaves the existing
			// session's state untouched.
			if(!session.isNotLoggedIn())
			{
				String strMsg = new StringBuilder("CATS account ").append(catsAcct).append(" has already logined or is logging for ").append(type.toString()).toString();
				this.logger.error(strMsg);
				
				throw new JStrategyRuntimeException(strMsg);
			}
			// Attributes from an earlier attempt are dropped on each new attempt. Setting LOGGING
			// while the write lock is held means only one caller passes the state check above.
			session.attributes.clear();
			session.setState(LoginState.LOGGING);
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			// The lock is released before the network call, so the session is not held locked for
			// the up to 20 seconds the request can take.
			if(session!=null)
			{
				session.unlockWrite();
			}
		}
		
		try
		{
			this.logger.info(String.format("cats account : %s begin to login for %s", catsAcct, type.toString()));
			
			FlatBufferBuilder builder = new FlatBufferBuilder(0);
			
			//先创建被嵌套值，再创建外部值。
			//先创建固定的字串
			int strAS = builder.createString("YOUR_CLIENT_SECRET");
			int strOS = builder.createString("FastAPI Version 1.0");
			int strTR = builder.createString("");
			
			//先创建必填字串
			int nSessionId = builder.createString(UUID.randomUUID().toString());
			int nCatsAcct = builder.createString(catsAcct);
			int nPasswd = builder.createString(password);
			int nClientIP = builder.createString(clientLocationInfo.ip);
			int nIP = builder.createString(clientLocationInfo.ip);
			int nMAC = builder.createString(clientLocationInfo.mac);
			int nHdSerial = builder.createString(clientLocationInfo.hdSerial);
			int nRequuid = builder.createString(UUID.randomUUID().toString());			
			
			// The inner message is built first and passed as an offset to the outer one. The strOS
			// offset fills two argument positions, and strTR's empty string fills the last.
			int backTestPositionMsg = BackTestPositionMsg.createBackTestPositionMsg(
					builder,nSessionId,nCatsAcct,nPasswd,
					nClientIP,nIP,nMAC,nHdSerial,
					strAS,strOS,strOS,strTR);
			int backTestFundMsg = BackTestFundMsg.createBackTestFundMsg(
					builder,backTestPositionMsg,nRequuid,strTR);
			
			//生成byte[]
			builder.finish(backTestFundMsg);
			
			// sizedByteArray copies just the finished message out of the builder's buffer, and
			// those bytes are what the client sends.
			byte[] fbBytes = builder.sizedByteArray();
			
			// The method name is derived from the server type by addServerPrefix, which matches
			// the per-type session key.
			String method = JStrategyUtils.addServerPrefix(type, "CatsAccountLogin");
			ResponseFrame response = this.messageClient.sendAndReceive(method, fbBytes, 20 * 1000);
			
			if(response == null) 
			{
				String strFormat = "timeout to login in %d seconds";
				String strMsg = String.format(strFormat, 20);
				this.logger.error(strMsg);
				
				throw new JStrategyRuntimeException(strMsg);
			}
			// A non-empty body is parsed. handleLoginResponse throws on a nonzero error code, and
			// the catch below turns that into a reset to NOG_LOGINED.
			if(!(response.getBody() == null || response.getBody().length <= 0)) 
			{
				byte[] fbContent = response.getBody();
				this.handleLoginResponse(session, fbContent);
				
				//fetch safekey
				this.safeKeyManager.fetchKey(catsAcct);
				
				// LOGGED is set only after the reply is parsed and the safe key is fetched. A
				// failed fetch therefore ends at NOG_LOGINED, although the account, node and
				// session key fields were already filled.
				session.setState(LoginState.LOGGED);
				this.logger.info(String.format("cats account : %s succeed to login for %s", catsAcct, type.toString()));
				return;
			}
			else
			{
				String strFormat = "failed to login";
				String strMsg = String.format(strFormat);
				this.logger.error(strMsg);
				
				throw new JStrategyRuntimeException(strMsg);
			}
		}
		catch(Exception ex)
		{
			// Every failure after the session reached LOGGING, including timeouts and empty
			// replies, returns it to NOG_LOGINED so a later call passes the state check. The
			// exception is rethrown unchanged.
			session.setState(LoginState.NOG_LOGINED);
			throw ex;
		}
	}
	
    /**
     * Logs one trade account in to the algo order server under a LOGGED CATS session for that
     * server. If the account is already logged in, it returns without sending anything. Success is
     * recorded on the account itself, by storing the server's session id and setting the login
     * flag.
     */
    public final void loginTradeAccount (String catsAcct, String acctType, String acct, String pwdKey, String password, String businStr, String entrustWay, ClientLocationInfo clientLocationInfo, int timeoutInSeconds)
    {
    	JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
    	JStrategyUtils.checkNotEmpty(acctType, "acctType");
    	JStrategyUtils.checkNotEmpty(acct, "acct");
    	JStrategyUtils.checkNotEmpty(password, "password");
    	JStrategyUtils.checkNotNull(businStr, "loginParam");
    	JStrategyUtils.checkNotNull(entrustWay, "entrustWay");
    	validateLocationInfo(clientLocationInfo);
    	JStrategyUtils.checkNotEmpty(pwdKey, "pwdKey");

		// Trade accounts always log in on the algo order server, so the CATS account must first
		// have completed loginCatsAccount with that type.
		ServerType type = ServerType.AlgoOrderServer;
		 	
		LoginKey key = new LoginKey (catsAcct, type);
		LoginSession session = sessions.get(key);
    	// An absent session and one still LOGGING or NOG_LOGINED are both rejected before any
    	// trade account is created.
    	if(session == null || !session.isLogged())
		{
    		String strFormat = "CATS account %s has not logined yet for %s";
			String strMsg = String.format(strFormat, catsAcct, type.toString());
			this.logger.error(strMsg);
			
			throw new JStrategyRuntimeException(strMsg);
		}
    	
    	TradeAccount tradeAccount;
    	// Lookup and creation share the session write lock, so two callers for the same type and
    	// account get the same TradeAccount object and therefore the same per-account lock below.
    	session.lockWrite();
    	try
    	{
    		tradeAccount = session.getTradeAccount(acctType, acct);
    		if (tradeAccount == null) 
    		{
    			tradeAccount = new TradeAccount(acctType, acct);
    			session.putTradeAccount(new CompositeKey(acctType, acct), tradeAccount);
    		}
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}
    	finally
    	{
    		session.unlockWrite();
    	}

    	// The per-account lock spans the whole request and reply. Concurrent logins of one account
    	// run one at a time, and the second one sees isLogined and returns early.
    	tradeAccount.lock();
    	try
    	{
        	// An account that is already logged in is not an error: the call writes an info log
        	// and returns without sending.
        	if(tradeAccount.isLogined())
        	{
        		String strFormat = "the trade account (catsAcct:%s, accttype:%s, acct:%s) has already logined";
    			String strMsg = String.format(strFormat, session.catsAccount, tradeAccount.accountType, tradeAccount.account);
        		logger.info(strMsg);
        		return;
        	}
        	
        	this.logger.info(String.format("cats trade account account type:%s, account:%s begin to login for %s", tradeAccount.accountType, tradeAccount.account, type.toString()));

    		FlatBufferBuilder builder = new FlatBufferBuilder(0);
    		
    		//先创建固定的字串
			int strTR = builder.createString("0");
			int strST = builder.createString("");
			
			//先创建必填字串
			int nSessionId = builder.createString(UUID.randomUUID().toString());
			int nCatsAcct = builder.createString(session.catsAccount);
			int nSessionKey =builder.createString(session.sessionKey);
			int nAcctType = builder.createString(tradeAccount.accountType);
			int nAcct = builder.createString(tradeAccount.account);
			int nPasswd = builder.createString(password);
			int nBusinStr = builder.createString(businStr);
			int nClientIP = builder.createString(clientLocationInfo.ip);
			int nIP = builder.createString(clientLocationInfo.ip);
			int nMAC = builder.createString(clientLocationInfo.mac);
			int nHdSerial = builder.createString(clientLocationInfo.hdSerial);
			int nPassWdkey = builder.createString(pwdKey);
			// The request uuid field is sent empty here, whereas loginCatsAccount sends a random
			// UUID.
			int nRequuid = builder.createString("");
			int nEntrustWay = builder.createString(entrustWay);				
			int extendedOrderRecord = ExtendedOrderRecord.createExtendedOrderRecord(
					builder,nSessionId,nCatsAcct,nSessionKey,nAcctType,
					nAcct,nPasswd,nBusinStr,nClientIP,nIP,
					nMAC,nHdSerial,strTR,strST,nEntrustWay);
			int orderRecord = OrderRecord.createOrderRecord(
					builder,extendedOrderRecord,nPassWdkey,nRequuid);
			
			//生成byte[]
			builder.finish(orderRecord);
			
			byte[] fbBytes = builder.sizedByteArray();
    		
    		String method = JStrategyUtils.addServerPrefix(type, "CatsTradeAccountLoginWithEncryptedPassword");
    		// timeoutInSeconds becomes milliseconds in int arithmetic, so 30 gives 30000. Values
    		// above 2147483 exceed the int range once multiplied.
    		ResponseFrame response = this.messageClient.sendAndReceive(method, fbBytes, timeoutInSeconds * 1000);
			
			if(response == null) 
			{
				String strFormat = "timeout to login in %d seconds";
				String strMsg = String.format(strFormat, timeoutInSeconds);
				this.logger.error(strMsg);
				
				throw new JStrategyRuntimeException(strMsg);
			}
			if(response.getBody() == null || response.getBody().length <= 0) 
			{
				String strFormat = "failed to login";
				String strMsg = String.format(strFormat);
				this.logger.error(strMsg);
				
				throw new JStrategyRuntimeException(strMsg);
			}
			
			ByteBuffer buffer = ByteBuffer.wrap(response.getBody());
			
    		TradeLoginResponse loginResponse;
    		// A JStrategyRuntimeException raised for a nonzero error code passes through with its
    		// message intact. Any other exception thrown while decoding the reply is rewrapped as
    		// a parse failure.
    		try
    		{
    			loginResponse = TradeLoginResponse.getRootAsTradeLoginResponse(buffer);
    			// A nonzero error code is a server-side failure with the error message as the
    			// reason.
    			if (JStrategyUtils.isNotZero(loginResponse.getErrorCode())) 
    			{
                    String reason = loginResponse.getErrorMsg();
                    String strFormat = "trade account(accttype:%s, acct:%s) failed to login, reason: %s";
                    String strMsg = String.format(strFormat, tradeAccount.accountType, tradeAccount.account, reason);
    				this.logger.error(strMsg);
    				
    				throw new JStrategyRuntimeException(strMsg);
				}
				
    			// The server-issued session id is stored before the flag is set, so an account
    			// marked logged in has the id from its last successful reply.
    			tradeAccount.sessionId = loginResponse.getSessionId();
    		}
    		catch (JStrategyRuntimeException ex) {
    			throw ex;
    		}
    		catch (Exception e)
    		{
                String strFormat = "failed to parser login response : ";
                String strMsg = new StringBuilder(strFormat).append(e.getMessage()).toString();
				this.logger.error(strMsg);
				
				throw new JStrategyRuntimeException(strMsg);
			}
    		
    		//safekey
    		if(safeKeyManager.isAcctKeyEnabled()) {
    			safeKeyManager.fetchKeyForAcct(acctType, acct);
    		}
			
			tradeAccount.markLogined();
			this.logger.info(String.format("cats trade account accounttype:%s, account:%s succeed to login for %s", tradeAccount.accountType, tradeAccount.account, type.toString()));
    	}
    	finally
    	{
	    	// Released on every path, including the early return for an account that is already
	    	// logged in.
	    	tradeAccount.unlock();
    	}
    }
    
    /**
     * Logs a trade account in to the condition order server, sending the client account details
     * along with the credentials. Unlike loginTradeAccount it has no early return for an account
     * already logged in, so each call sends a new request and overwrites the stored session id. It
     * also fetches no safe key.
     */
    public final void loginConditionAccount (String catsAcct, String acctType, String acct, String pwdKey, String password, ClientAccountInfo clientAcctInfo, ClientLocationInfo clientLocationInfo, int timeoutInSeconds) throws JStrategyRuntimeException
    {
    	JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
    	JStrategyUtils.checkNotEmpty(acctType, "acctType");
    	JStrategyUtils.checkNotEmpty(acct, "acct");
    	JStrategyUtils.checkNotEmpty(password, "password");

		ServerType type = ServerType.ConditionOrderServer;
		
		if(clientAcctInfo == null) {
			throw new JStrategyRuntimeException(
					String.format("%s is null", "clientAccountInfo"));
		}
		JStrategyUtils.checkNotNull(clientAcctInfo.clientId, "clientAccountInfo.clientId");
		JStrategyUtils.checkNotNull(clientAcctInfo.sysNodeId, "clientAccountInfo.sysNodeId");
		JStrategyUtils.checkNotNull(clientAcctInfo.branchNo, "clientAccountInfo.branchNo");
		JStrategyUtils.checkNotNull(clientAcctInfo.assetProp, "clientAccountInfo.assetProp");
		JStrategyUtils.checkNotNull(clientAcctInfo.name, "clientAccountInfo.name");
		JStrategyUtils.checkNotNull(clientAcctInfo.moneyType, "clientAccountInfo.moneyType");
		JStrategyUtils.checkNotNull(clientAcctInfo.bankNo, "clientAccountInfo.bankNo");
		validateLocationInfo(clientLocationInfo);
		JStrategyUtils.checkNotEmpty(pwdKey, "pwdKey");
		 	
		LoginKey key = new LoginKey (catsAcct, type);
		LoginSession session = sessions.get(key);
    	// Requires a LOGGED session for the condition order server, which loginCatsAccount sets up
    	// with ConditionOrderServer and without the version handshake.
    	if(session == null || !session.isLogged())
		{
    		String strFormat = "CATS account %s has not logined yet for %s";
			String strMsg = String.format(strFormat, catsAcct, type.toString());
			this.logger.error(strMsg);
			
			throw new JStrategyRuntimeException(strMsg);
		}
    	
    	TradeAccount tradeAccount;
    	session.lockWrite();
    	try
    	{
    		tradeAccount = session.getTradeAccount(acctType, acct);
    		if (tradeAccount == null) 
    		{
    			tradeAccount = new TradeAccount(acctType, acct);
    			session.putTradeAccount(new CompositeKey(acctType, acct), tradeAccount);
    		}
    	}
    	catch(Exception ex)
    	{
    		throw ex;
    	}
    	finally
    	{
    		session.unlockWrite();
    	}

    	// The per-account lock makes condition logins for the same account run one at a time, but
    	// a repeat login still goes out to the server.
    	tradeAccount.lock();
    	try
    	{
        	this.logger.info(String.format("cats trade account account type:%s, account:%s begin to login for %s", tradeAccount.accountType, tradeAccount.account, type.toString()));

    		FlatBufferBuilder builder = new FlatBufferBuilder(0);  
    		
    		//先创建固定的字串
			int strTR = builder.createString("0");
			
			//先创建必填字串
			int nSessionId = builder.createString(UUID.randomUUID().toString());
			int nCatsAcct = builder.createString(session.catsAccount);
			int nSessionKey =builder.createString(session.sessionKey);
			int nAcctType = builder.createString(tradeAccount.accountType);
			int nAcct = builder.createString(tradeAccount.account);
			int nPasswd = builder.createString(password);
			// The business string field is sent empty for condition logins.
			int nBusinStr = builder.createString("");
			int nClientIP = builder.createString(clientLocationInfo.ip);
			int nIP = builder.createString(clientLocationInfo.ip);
			int nMAC = builder.createString(clientLocationInfo.mac);
			int nHdSerial = builder.createString(clientLocationInfo.hdSerial);
			int nPassWdkey = builder.createString(pwdKey);
			int nRequuid = builder.createString("");
			
			int nClientId=builder.createString(clientAcctInfo.clientId);
			int nSysNodeId=builder.createString(clientAcctInfo.sysNodeId);
			int nBranchId=builder.createString(clientAcctInfo.branchNo);
			int nAssetProp=builder.createString(clientAcctInfo.assetProp);
			int nClientName=builder.createString(clientAcctInfo.name);
			int nCurrency=builder.createString(clientAcctInfo.moneyType);
			int nBankId=builder.createString(clientAcctInfo.bankNo);
			
			int backTestOrderMsg = BackTestOrderMsg.createBackTestOrderMsg(
					builder,nSessionId,nCatsAcct,nSessionKey,nAcctType,
					nAcct,nPasswd,nBusinStr,nClientIP,nIP,
					nMAC,nHdSerial,strTR,nClientId,nSysNodeId,
					nBranchId,nAssetProp,nClientName,nCurrency,nBankId);
			
			int backTestStartFb = BackTestStartFb.createBackTestStartFb(
					builder,backTestOrderMsg,nPassWdkey,nRequuid);
			
			//生成byte[]
			builder.finish(backTestStartFb);
			
			byte[] fbBytes = builder.sizedByteArray();
    		
    		// This method name is fixed rather than built with addServerPrefix.
    		String method = "CatEye_CatsHsAccountInformWithEncryptedPassword";
    		ResponseFrame response = this.messageClient.sendAndReceive(method, fbBytes, timeoutInSeconds * 1000);
			
			if(response == null) 
			{
				String strFormat = "timeout to login in %d seconds";
				String strMsg = String.format(strFormat, timeoutInSeconds);
				this.logger.error(strMsg);
				
				throw new JStrategyRuntimeException(strMsg);
			}
			if(response.getBody() == null || response.getBody().length <= 0) 
			{
				String strFormat = "failed to login";
				String strMsg = String.format(strFormat);
				this.logger.error(strMsg);
				
				throw new JStrategyRuntimeException(strMsg);
			}
			
			ByteBuffer buffer = ByteBuffer.wrap(response.getBody());
    		AckRecord loginResponse;
    		try
    		{
    			// The reply is decoded as an AckRecord, not the TradeLoginResponse used for algo
    			// logins. Its error code and session id are handled the same way.
    			loginResponse = AckRecord.getRootAsAckRecord(buffer);
    			if (JStrategyUtils.isNotZero(loginResponse.getErrorCode())) 
    			{
                    String reason = loginResponse.getErrorMsg();
                    String strFormat = "trade account(accttype:%s, acct:%s) failed to login, reason: %s";
                    String strMsg = String.format(strFormat, tradeAccount.accountType, tradeAccount.account, reason);
    				this.logger.error(strMsg);
    				
    				throw new JStrategyRuntimeException(strMsg);
				}
				
    			tradeAccount.sessionId = loginResponse.getSessionId();
    		}
    		catch (JStrategyRuntimeException ex) {
    			throw ex;
    		}
    		catch (Exception e)
    		{
                String strFormat = "failed to parser login response : ";
                String strMsg = new StringBuilder(strFormat).append(e.getMessage()).toString();
				this.logger.error(strMsg);
				
				throw new JStrategyRuntimeException(strMsg);
			}
    		
			tradeAccount.markLogined();
			this.logger.info(String.format("cats trade account accounttype:%s, account:%s succeed to login for %s", tradeAccount.accountType, tradeAccount.account, type.toString()));
    	}
    	finally
    	{
	    	tradeAccount.unlock();
    	}
    }
    
    /**
     * Gives the boolean form of checkTradeAccountLogined: any exception from the check returns
     * false. That covers a missing session, a session not LOGGED, an unknown account, or an
     * account not logged in. A null server type still throws rather than returning false.
     */
    public final boolean isTradeAccountLogined(String catsAcct, String acctType, String acct, ServerType type)
    {
    	JStrategyUtils.checkNotEmpty(catsAcct, "catsAcct");
    	JStrategyUtils.checkNotEmpty(acctType, "acctType");
    	JStrategyUtils.checkNotEmpty(acct, "acct");
    	if(type == null) {
			throw new JStrategyRuntimeException(
					String.format("serverType is null or empty"));
		}
    	
    	try
    	{
    		this.checkTradeAccountLogined(catsAcct, acctType, acct, type);
    	}
    	catch (Exception e) {
    		return false;
		}
    	
    	return true;
    }
    
    /**
     * Throws a JStrategyRuntimeException naming the first step that is missing: session absent
     * (thrown by getSession), CATS login not complete, trade account never created, or trade
     * account not logged in. Every case except the first also writes an error log.
     */
    public final void checkTradeAccountLogined(String catsAcct, String acctType, String acct, ServerType type)
    {
    	LoginSession session = this.getSession(catsAcct, type, true);
    	if(!session.isLogged())
		{
    		String strMsg = String.format("CATS account has not logined yet");
			this.logger.error(strMsg);
			
			throw new JStrategyRuntimeException(strMsg);
		}
    	
    	// Accounts reach the session either from the sub-account list in the CATS login reply or
    	// when a trade or condition login creates them.
    	TradeAccount tradeAccount = session.getTradeAccount(acctType, acct);
    	if(tradeAccount == null)
    	{
    		String strMsg = String.format("trade account acctType:%s, acct:%s does not exist", acctType, acct);
			this.logger.error(strMsg);
			
			throw new JStrategyRuntimeException(strMsg);
    	}
    	
    	if(!tradeAccount.isLogined())
    	{
    		String strFormat = "the trade account (accttype:%s, acct:%s) has not logined yet";
    		String strMsg = String.format(strFormat, tradeAccount.accountType, tradeAccount.account);
			this.logger.error(strMsg);
			
			throw new JStrategyRuntimeException(strMsg);
    	}
    }
    
    /**
     * When mustLogin is false, an absent session yields null instead of an exception; when it is
     * true, the call throws. The returned session can be in any state, so callers that need a
     * completed login must check isLogged themselves.
     */
    public final LoginSession getSession(String catsAcct, ServerType type, boolean mustLogin)
    {
    	try
    	{
    		LoginKey key = new LoginKey (catsAcct, type);
    		LoginSession session = sessions.get(key);
        	if(mustLogin && session == null)
    		{
        		String strFormat = "catsAccount:%s does not exist for %s";
        		String strMsg = String.format(strFormat, catsAcct, type.toString());
    			throw new JStrategyRuntimeException(strMsg);
    		}
        	
        	return session;
    	}
    	catch(Exception ex) {
    		throw ex;
    	}
    }
}
