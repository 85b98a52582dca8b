/*
 * Records one trade account's type, account and server session id, plus a login flag. It exposes
 * its lock so callers can run each account's logins one at a time. The flag only ever moves to
 * true, since no method clears it.
 */
package com.veltetra.cats.jsf.impl.servermode.login;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 交易账号类，记录交易账号信息，用于交易账号的登录情况等。
 */
public final class TradeAccount
{
	public String accountType;
	public String account;
	public String sessionId;
	
	/**
	 * Reentrant, so a thread that already holds it may lock again, but each lock call needs a
	 * matching unlock.
	 */
	private Lock lock = new ReentrantLock();
	private boolean logined = false;
	
	public TradeAccount(String accountType, String account)
	{
		this.accountType = accountType;
		this.account = account;
	}
	
	/**
	 * 该交易账号是否已有效登录了，可以进行交易了。
	 */
	public final boolean isLogined()
	{
		return this.logined;
	}
	
	/**
	 * 标志该交易账号已有效登录了，可以进行交易了。
	 */
	public final void markLogined()
	{
		this.logined = true;
	}
	
	@Override
	public final String toString()
	{
		String strFormat = "accttype:%s, acct:%s, isLogined:%s";
		return String.format(strFormat, accountType, account, logined ? "yes" : "no");
	}
	
	public final void lock()
	{
		this.lock.lock();
	}
	
	public final void unlock()
	{
		this.lock.unlock();
	}
}
