/*
 * Collects named parameters in one static map shared by all callers, then fills them from an array
 * laid out as name, value, name, value. Parameters must be registered with addParameter before
 * parseArgs runs, and getValue reads the results afterwards.
 */
package com.veltetra.cats.jsf.impl.util.argparse;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 参数解析器
 */
public final class ArgParser
{
	/**
	 * Keyed by parameter name, so registering the same name again replaces the earlier entry and
	 * its value.
	 */
	private static Map<String, Parameter> parameters = new HashMap<String, Parameter>();
	
	/**
	 * 增加指定参数
	 * @param name 参数名称
	 * @param required 是否必须
	 */
	public static void addParameter(String name, boolean required)
	{
		parameters.put(name, new Parameter(name, required));
	}
	
	/**
	 * 对输入的参数进行解析赋值
	 * @param args 参数数组
	 */
	@SuppressWarnings("rawtypes")
	public static void parseArgs(String[] args)
	{
		// An empty or odd-length array fails before any value is set; for example {"-a","1","-b"}
		// has three items.
		if(args.length == 0 || args.length % 2 != 0)
		{
			String errMsg = "please input correct parameter";
			System.out.println(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}
		Iterator it = parameters.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry entry = (Map.Entry)it.next();
			Parameter param = (Parameter)entry.getValue();
			boolean hasParam = false;
			// Only even indices are compared as names and the first match wins; names that were
			// never registered are ignored.
			for(int i = 0; i < args.length; i += 2)
			{
				if(args[i].equals(param.getName()))
				{
					param.setValue(args[i + 1]);
					hasParam = true;
					break;
				}
			}
			if((!hasParam) && param.isRequired())
			{
				String errMsg = new StringBuilder()
					.append("the parameter ").append(param.getName()).append(" is must while it does not exist").toString();
				System.out.println(errMsg);
				throw new JStrategyRuntimeException(errMsg);
			}
		}
	}
	
	/**
	 * 获取对应参数的值
	 * @param name 参数名称
	 * @return 参数值
	 */
	public static String getValue(String name)
	{
		Parameter param;
		if((param = parameters.get(name)) == null)
		{
			// An unregistered name gives the same "" that a registered but unset parameter holds.
			return "";
		}
		else
		{
			return param.getValue();
		}
	}
}
