/*
 * Keeps a strategy's named parameters, each with a type (int, float, string or string list), a
 * default value and a stage when it may be set, and turns them into and out of separator-delimited
 * text. The define methods register parameters through addArgument. The first call to
 * getStartArguments or getRunningArguments sets the shared prepared flag, and after that no more
 * parameters can be defined. parseArguments splits incoming text into key/value pairs, and
 * bindValues converts each value to the declared type and writes it back into the stored
 * definition. Strings and list elements travel hex-encoded through HexCodec.
 */
package com.veltetra.cats.jsf.impl.clientmode.argument;

import com.veltetra.cats.jsf.api.common.JStrategyRuntimeException;
import com.veltetra.cats.jsf.api.common.argument.ArgType;
import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;
import com.veltetra.cats.jsf.impl.clientmode.EventNames;
import com.veltetra.cats.jsf.impl.util.HexCodec;
import com.veltetra.cats.jsf.impl.util.zmq.util.JStrategyUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;

/**
 * 参数定义管理
 * 
 */
public final class ArgRegistry {

	/**
	 * 参数列表
	 */
	private Map<String, StagedArgValue> arguments = new LinkedHashMap<String, StagedArgValue>();

	/**
	 * Set to true by formatArguments and never reset, so any define call made after the argument
	 * list has been formatted is rejected.
	 */
	private boolean prepared = false;

	/**
	 * 锁
	 */
	private Lock lock = new ReentrantLock();

	/**
	 * 日志记录器
	 */
	private Logger logger;

	/**
	 * 参数列表分隔符
	 */
	private static String LIST_SEPARATOR = ",";

	/**
	 * 构造函数
	 * @param logger 日志记录器
	 */
	public ArgRegistry(Logger logger) {
		// Every validation failure in this class is logged here before the exception is thrown, so
		// the logger must not be null.
		this.logger = logger;
	}

	/**
	 * 定义整型参数
	 * @param name 参数名称
	 * @param modifyStage 赋值阶段
	 * @param defValue 默认值
	 */
	public final void defineIntArgument(String name, ModifyStage modifyStage, int defValue) {
		addArgument(name, modifyStage, new StagedArgValue(name, modifyStage, defValue));
	}

	/**
	 * 定义浮点型参数
	 * @param name 参数名称
	 * @param modifyStage 赋值阶段
	 * @param defValue 默认值
	 */
	public final void defineFloatArgument(String name, ModifyStage modifyStage, float defValue) {
		addArgument(name, modifyStage, new StagedArgValue(name, modifyStage, defValue));
	}

	/**
	 * 定义字符串列表类型参数
	 * @param name 参数名称
	 * @param modifyStage 赋值阶段
	 * @param defValue 默认值
	 */
	public final void defineStringListArgument(String name, ModifyStage modifyStage, String[] defValue) {
		String errMsg = "";

		// A null list is rejected before anything is stored, because formatArguments reads
		// getStringListValue().length on every list parameter.
		if(defValue == null){
			errMsg = "parameter " + name + " is stringlist and can not be null";
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}

		addArgument(name, modifyStage, new StagedArgValue(name, modifyStage, defValue));
	}

	/**
	 * 定义字符串参数
	 * @param name 参数名称
	 * @param modifyStage 赋值阶段
	 * @param defValue 默认值
	 */
	public final void defineStringArgument(String name, ModifyStage modifyStage, String defValue) {
		String errMsg = "";

		// Null is rejected here because formatArguments passes the stored value to HexCodec.toHex.
		if (defValue == null) {
			errMsg = "parameter " + name + " is string and can not be null";
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}

		addArgument(name, modifyStage, new StagedArgValue(name, modifyStage, defValue));
	}

	/**
	 * 添加参数
	 * @param name 参数名称
	 * @param modifyStage 赋值阶段
	 * @param argValue 参数定义
	 */
	private void addArgument(String name, ModifyStage modifyStage, StagedArgValue argValue) {
		String errMsg = "";

		// The lock makes the prepared check, the duplicate check and the put one step with respect
		// to formatArguments, which takes the same lock.
		this.lock.lock();
		try {
			// Defining a parameter only works before the argument list has been formatted for the
			// first time.
			if (prepared) {
				errMsg = "can not add argument after the strategy after onPrepare";
				logger.error(errMsg);
				throw new JStrategyRuntimeException(errMsg);
			}

			// Stored values are always non-null StagedArgValue objects, so a non-null lookup means
			// the name is already taken and the first definition is kept.
			if (arguments.get(name) != null) {
				errMsg = "parameter " + name + " exists already";
				logger.error(errMsg);
				throw new JStrategyRuntimeException(errMsg);
			}

			arguments.put(name, argValue);

			String message = "need argument, name:" + name + ",modify_stage:" + modifyStage.toString()
					+ ",datatype:" + argValue.getArgType().toString();
			logger.info(message);
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * 遍历整个参数定义列表，返回“启动策略时需要输入”阶段的所有参数
	 * 
	 */
	public final String getStartArguments() {
		// A parameter whose stage is ALL is listed here and in getRunningArguments.
		ModifyStage[] modifyStages = new ModifyStage[] { ModifyStage.START, ModifyStage.ALL };
		return formatArguments(modifyStages);
	}

	/**
	 * 遍历整个参数定义列表，返回“策略运行中可以输入参数”阶段的所有参数
	 */
	public final String getRunningArguments() {
		ModifyStage[] modifyStages = new ModifyStage[] { ModifyStage.RUNNING, ModifyStage.ALL };
		return formatArguments(modifyStages);
	}

	/**
	 * 解析序列化后的stringlist参数值
	 * @param value 序列化后的stringlist参数值
	 */
	private static String[] parseStringList(String value) {
		ArrayList<String> list = new ArrayList<String>();

		// An empty string becomes a zero-length array rather than one decoded empty element, which
		// matches formatArguments writing "" for an empty list.
		if (value.equals("")) {
			return new String[list.size()]; // 保证返回的是空的数组，而不是null
		}

		// A limit of -1 keeps trailing empty fields, so "x," gives two elements and each one goes
		// through HexCodec.fromHex.
		String[] elems = value.split(LIST_SEPARATOR, -1);
		for (String elem : elems) {
			String str = HexCodec.fromHex(elem);
			list.add(str);
		}

		// The list has the same size as elems, so toArray fills and returns elems itself, now
		// holding the decoded strings.
		return list.toArray(elems);
	}

	/**
	 * 格式化
	 * @param modifyStages 修改阶段
	 */
	private String formatArguments(ModifyStage[] modifyStages) {
		this.lock.lock();
		try {
			// The flag is set even when there are no parameters or none match, which still closes
			// the registry to new definitions.
			this.prepared = true;

			// 判断是否有任何的参数
			if (arguments.size() == 0) {
				String message = "there is no argument";
				logger.info(message);

				return "";
			}

			String body = "";
			int matchCount = 0;

			// Because the map is a LinkedHashMap, parameters come out in the order they were
			// defined.
			for (Map.Entry<String, StagedArgValue> entry : this.arguments.entrySet()) {
				StagedArgValue argValue = entry.getValue();

				// 判断参数定义的赋值阶段，是否符合规定的阶段，如果不同，则不列入输出内容
				boolean matched = false;

				for (ModifyStage stage : modifyStages) {
					if (stage == argValue.getModifyStage()) {
						matched = true;
						break;
					}
				}

				if (!matched) {
					continue;
				}

				matchCount++;

				// vars[0] holds the type label written to the output and vars[1] holds the default
				// value as text.
				String[] vars = new String[2];
				if (argValue.getArgType() == ArgType.INT) {
					vars[0] = "int";
					vars[1] = String.valueOf(argValue.getIntValue());
				} else if (argValue.getArgType() == ArgType.FLOAT) {
					vars[0] = "float";
					vars[1] = String.valueOf(argValue.getFloatValue());
				} else if (argValue.getArgType() == ArgType.STRING) {
					vars[0] = "string";
					vars[1] = HexCodec.toHex(argValue.getStringValue());
				} else if (argValue.getArgType() == ArgType.STRINGLIST) { // 字符串列表序列化
					vars[0] = "list";
					String serialized = "";

					// An empty list becomes "", and parseStringList maps "" back to an empty
					// array.
					if (argValue.getStringListValue().length == 0) {
						serialized = "";
					} else {
						for (String elem : argValue.getStringListValue()) {
							String str = HexCodec.toHex(elem);
							serialized = serialized + LIST_SEPARATOR + str;

						}
						// Each element was written with a leading separator, so the first one is
						// cut off: ["a","b"] becomes ",A,B" and then "A,B", where A and B are the
						// hex forms.
						serialized = serialized.substring(LIST_SEPARATOR.length());
					}

					vars[1] = serialized;
				}

				// Every matched parameter adds three fields, name, type label and value, each
				// preceded by EventNames.separator.
				body = body + EventNames.separator + argValue.getName() + EventNames.separator + vars[0]
						+ EventNames.separator + vars[1];
			}

			// When no parameter has a matching stage, body is still "", so the caller gets an
			// empty string with no header.
			if (matchCount == 0) {
				return body;
			}

			// For one int parameter n with default 5, the result is
			// 3<sep>1<sep>name<sep>type<sep>defaultvalue<sep>n<sep>int<sep>5, where <sep> is
			// EventNames.separator.
			String header = "3" + EventNames.separator + String.valueOf(matchCount);

			header = header + EventNames.separator + "name" + EventNames.separator + "type"
					+ EventNames.separator + "defaultvalue";

			// 拼成最终字符串
			return header + body;
		} catch (Exception e) {
			// Any failure while formatting is rethrown as JStrategyRuntimeException carrying only
			// the original message, and the finally block still releases the lock.
			throw new JStrategyRuntimeException(e.getMessage());
		} finally {
			this.lock.unlock();
		}
	}

	/**
	 * 将参数值分配给相应的参数定义
	 * @param strValues 参数值
	 */
	private Map<String, ArgValue> bindValues(String[] strValues, String stage) {
		Map<String, ArgValue> argValues = new LinkedHashMap<String, ArgValue>();
		
		// strValues alternate key and value, so each step of two reads one pair.
		for (int i = 0; i < strValues.length; i += 2) {
			String key = strValues[i];
			String rawValue = strValues[i + 1]; 
			StagedArgValue argValue;

			// 首先判断参数key是否已定义
			if ((argValue = arguments.get(key)) == null) {
				String errMsg = "can not get " + key + " argument define";
				logger.error(errMsg);
				throw new JStrategyRuntimeException(errMsg);
			}

			// 其次根据参数key设定的类型，将参数值从字符串类型转换，赋值给参数定义
			if (argValue.getArgType() == ArgType.INT) {
				// Integer.parseInt and Float.parseFloat throw NumberFormatException on bad text,
				// and this method does not catch it.
				int value = Integer.parseInt(rawValue);
				argValue.setIntValue(value);
				argValues.put(key, new ArgValue(key, ArgType.INT, value));
				logger.info(String.format(stage + " argument : %s, value : %d", key, value));
			} else if (argValue.getArgType() == ArgType.FLOAT) {
				float value = Float.parseFloat(rawValue);
				argValue.setFloatValue(value);
				argValues.put(key, new ArgValue(key, ArgType.FLOAT, value));
				logger.info(String.format(stage + " argument : %s, value : %f", key, value));
			} else if (argValue.getArgType() == ArgType.STRING) {
				String value = HexCodec.fromHex(rawValue);
				argValue.setStringValue(value);
				argValues.put(key, new ArgValue(key, ArgType.STRING, value));
				logger.info(String.format(stage + " argument : %s, value : %s", key, value));
			} else { // 字符串列表反序列化，先将反序列化的值，插入到字符串数组中，再将字符串数组变量赋值给参数定义
				String[] value = parseStringList(rawValue);
				argValue.setStringListValue(value);
				argValues.put(key, new ArgValue(key, ArgType.STRINGLIST, value));
				logger.info(String.format(stage + " argument : %s, value : %s", key, JStrategyUtils.join(value,",")));
			}
		}
		
		return argValues;
	}

	/**
	 * 解析传入的序列化参数
	 * @param arguments 命名参数
	 * @param stage 解析阶段(start或update)
	 */
	public final Map<String, ArgValue> parseArguments(String arguments, String stage) {
		// Empty input means no values were sent and returns an empty map without touching any
		// definition.
		if (arguments.equals("")) {
			return new LinkedHashMap<String, ArgValue>();
		}

		// The limit of -1 keeps empty trailing fields, so an empty last value still counts as a
		// field.
		String[] elems = arguments.split(EventNames.separator, -1);

		// At least five fields are required: four leading fields that are dropped plus at least
		// one field of key/value data.
		if (elems.length < 5) {
			String errMsg = "parameter " + arguments + "is invalid";
			logger.error(errMsg);
			throw new JStrategyRuntimeException(errMsg);
		}

		// The leading four fields are dropped, and the remaining fields are handed to bindValues
		// as alternating keys and values.
		String[] strValues = new String[elems.length - 4];

		for (int i = 0; i < elems.length - 4; i++) {
			strValues[i] = elems[i + 4];
		}

		return bindValues(strValues, stage);
	}
}
