package com.renvoria.main.util;

/**
 * 回调接口 声明调用方法 回调需要的参数 变量的更改在方法内进行
 * 
 */
public interface Callback {
	/**
	 * 回调方法
	 * 
	 * @return boolean
	 */
	abstract boolean onRun();

	/**
	 * onRun()前调用
	 */
	abstract void onBefore();

	/**
	 * onRun()后调用
	 * 
	 * @param success
	 *            是否执行成功标示
	 */
	abstract void onAfter(final boolean success);
}
