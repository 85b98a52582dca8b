package com.veltetra.cats.jsf.impl.util.argparse;

/**
 * 策略启动参数定义
 */
final class Parameter 
{
	private String name;
	/**
	 * Starts as "" so that an optional parameter missing from the arguments reads as empty, not
	 * null.
	 */
	private String value = "";
	private boolean required;
	
	/**
	 * 构造方法
	 * @param name 参数名称
	 * @param required 是否必须
	 */
	Parameter(String name, boolean required)
	{
		this.name = name;
		this.required = required;
	}
	
	/**
	 * 获取参数值
	 * @return 参数值
	 */
	public final String getValue()
	{
		return value;
	}
	
	/**
	 * 设置参数值
	 * @param value 参数设置的值
	 */
	public final void setValue(String value)
	{
		this.value = value;
	}
	
	/**
	 * 获取是否为必填项的标志
	 * @return boolean 是否必填，true:必填，false：非必填
	 */
	public final boolean isRequired()
	{
		return this.required;
	}

	/**
	 * 获取参数名称
	 * @return 参数名称
	 */
	public final String getName()
	{
		return name;
	} 
}
