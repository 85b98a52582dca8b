package com.veltetra.cats.jsf.api.common.objectdefine.fastapi;

/**
 * Plain holder with no defaults; every field stays null until assigned.
 */
public class ClientAccountInfo  {
    public String clientId;	            //客户号码
	public String sysNodeId;			//客户系统节点号
	public String branchNo;				//客户营业部号
	public String assetProp;			//帐号属性
	public String name;					//客户名称
	public String moneyType;			//资金币种
	public String bankNo;				//开户银行
}
