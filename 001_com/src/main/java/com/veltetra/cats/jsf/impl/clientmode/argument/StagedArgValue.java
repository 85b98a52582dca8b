package com.veltetra.cats.jsf.impl.clientmode.argument;

import com.veltetra.cats.jsf.api.common.argument.ArgType;
import com.veltetra.cats.jsf.api.common.argument.ArgValue;
import com.veltetra.cats.jsf.api.common.argument.ModifyStage;

/**
 * 带有赋值阶段属性的参数值
 * 策略参数定义
 */
public final class StagedArgValue extends ArgValue {

	/**
	 * 参数赋值阶段
	 */
	private ModifyStage modifyStage;

	/**
	 * 构造函数
	 * @param name 参数名称
	 * @param modifyStage 参数赋值阶段(启动时赋值/运行时赋值)
	 * @param value 参数值
	 */
	public StagedArgValue(String name, ModifyStage modifyStage, int value) {
		// The type is fixed by which constructor is used, and initialize sets it before the value
		// setter runs.
		initialize(name, modifyStage, ArgType.INT);
		super.setIntValue(value);
	}

	/**
	 * 构造函数
	 * @param name 参数名称
	 * @param modifyStage 参数赋值阶段(启动时赋值/运行时赋值)
	 * @param value 参数值
	 */
	public StagedArgValue(String name, ModifyStage modifyStage, float value) {
		initialize(name, modifyStage, ArgType.FLOAT);
		super.setFloatValue(value);
	}

	/**
	 * 构造函数
	 * @param name 参数名称
	 * @param modifyStage 参数赋值阶段(启动时赋值/运行时赋值)
	 * @param value 参数值
	 */
	public StagedArgValue(String name, ModifyStage modifyStage, String value) {
		initialize(name, modifyStage, ArgType.STRING);
		super.setStringValue(value);
	}

	/**
	 * 构造函数
	 * @param name 参数名称
	 * @param modifyStage 参数赋值阶段(启动时赋值/运行时赋值)	 
	 */
	public StagedArgValue(String name, ModifyStage modifyStage, String[] value) {
		initialize(name, modifyStage, ArgType.STRINGLIST);
		super.setStringListValue(value);
	}

	/**
	 * 参数初始化
	 * @param name 参数名称
	 * @param modifyStage 参数赋值阶段(启动时赋值/运行时赋值)
	 */
	private void initialize(String name, ModifyStage modifyStage, ArgType dataType) {
		setName(name);
		// There is no setter for the stage, so it stays as given at construction.
		this.modifyStage = modifyStage;
		setArgType(dataType);
	}

	/**
	 * 获取参数赋值阶段
	 * @return 返回参数赋值阶段
	 */
	public final ModifyStage getModifyStage() {
		return modifyStage;
	}

	/**
	 * 设置参数值
	 * @param value 参数值	 
	 */
	@Override
	public final void setIntValue(int value) {
		// These overrides only delegate to ArgValue. Marking them final keeps the setters exactly
		// as ArgValue defines them.
		super.setIntValue(value);
	}

	/**
	 * 设置参数值
	 * @param value 参数值	
	 */
	@Override
	public final void setFloatValue(float value) {
		super.setFloatValue(value);
	}

	/**
	 * 设置参数值
	 * @param value 参数值	
	 */
	@Override
	public final void setStringValue(String value) {
		super.setStringValue(value);
	}

	/**
	 * 设置列表参数值
	 * @param value 列表参数值 
	 */
	@Override
	public final void setStringListValue(String[] value) {
		super.setStringListValue(value);
	}

}
