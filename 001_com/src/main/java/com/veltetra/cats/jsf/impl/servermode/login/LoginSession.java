/*
 * Holds one CATS account's login to one server type: the identifiers from the login reply, its
 * trade accounts keyed by type and account, and a state that moves from NOG_LOGINED through
 * LOGGING to LOGGED. Callers take the write lock around state checks and trade account creation;
 * its own methods take no lock.
 */
package com.veltetra.cats.jsf.impl.servermode.login;

import com.veltetra.cats.jsf.impl.util.CompositeKey;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 每个CATS账号一个会话，其中有可能包含多个交易账号。
 */
public final class LoginSession
{
	public String sessionKey;
	
	public String catsAccount;
	
	public String sysNodeId;
	
	private Map<CompositeKey, TradeAccount> tradeAccounts;
	
	public Map<String, Object> attributes = new HashMap<>();
	
	private Map<String, Integer> attemptCounts = new HashMap<>();
	
	private ReadWriteLock stateLock = new ReentrantReadWriteLock();
	
	private LoginState state = LoginState.NOG_LOGINED;
	
	public LoginSession()
	{
		tradeAccounts = new ConcurrentHashMap<>();
	}
	
	public final void putTradeAccount (CompositeKey key, TradeAccount tradeAccount)
	{
		// An entry with an equal key is replaced.
		tradeAccounts.put(key, tradeAccount);
	}
	
	public final TradeAccount getTradeAccount (String acctType, String acct)
	{
		CompositeKey key = new CompositeKey(acctType, acct);
		return tradeAccounts.get(key);
	}

	public final void setState(LoginState state)
	{
		this.state = state;
	}

	public final boolean isNotLoggedIn()
	{
		return this.state.equals(LoginState.NOG_LOGINED);
	}

	public final boolean isLogged()
	{
		return this.state.equals(LoginState.LOGGED);
	}
	
	public final void lockWrite()
	{
		this.stateLock.writeLock().lock();
	}
	
	public final void unlockWrite()
	{
		this.stateLock.writeLock().unlock();
	}
}
