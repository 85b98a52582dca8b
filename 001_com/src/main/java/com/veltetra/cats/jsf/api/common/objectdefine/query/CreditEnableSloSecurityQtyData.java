/*
 * Pairs an account and a security with one integer quantity, so qty always holds whole units.
 */
package com.veltetra.cats.jsf.api.common.objectdefine.query;

/**
 * 融券可用数量
 */
public class CreditEnableSloSecurityQtyData {
	public String account;		// 账户
	public String accountType;	// 账户类型
	public String symbolFull;	// 证券代码
	public int qty;				// 可融券数量
}
