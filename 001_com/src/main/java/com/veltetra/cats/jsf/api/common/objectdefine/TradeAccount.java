package com.veltetra.cats.jsf.api.common.objectdefine;

/**
 * Has no setters, so both values are fixed at construction. Neither argument is checked, and
 * either may be null.
 */
public class TradeAccount {
	private String acctType; // 账户类型
	private String acct;	 // 账户名称

	/**
	 * 账户信息构造函数
	 * @param acctType 账户类型
	 * @param acct	   账户名称
	 */
	public TradeAccount(String acctType, String acct) {
		this.acctType = acctType;
		this.acct = acct;
	}
	
	/**
	 * 获取账户类型信息
	 * @return 账户类型
	 */
	public String getAcctType(){
		return acctType;
	}
	
	/**
	 * 获取账户名称信息
	 * @return 账户信息
	 */
	public String getAcct(){
		return acct;
	}
}
