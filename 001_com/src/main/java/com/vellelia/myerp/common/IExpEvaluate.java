package com.vellelia.myerp.common;

/**
 * 公式计算
 */
public interface IExpEvaluate {
	/**
	 * 计算表达式
	 * @param expression 要运算的表达式
	 * @return 值
	 * @throws Throwable 可能抛出异常
	 */
	public Object evaluate(String expression, String defVal)throws Throwable;
	/**
	 * 计算表达式。获取结果为String
	 * @param expression 要运算的表达式
	 * @return 字符串形式的值
	 * @throws Throwable 可能抛出异常
	 */
	public String evaluateString(String expression, String defVal)throws Throwable;
	/**
	 * 计算表达式。获取结果为Boolean
	 * @param expression 要运算的表达式
	 * @return 布尔形式的值
	 * @throws Throwable 可能抛出异常
	 */
	public boolean evaluateBoolean(String expression, String defVal)throws Throwable;
	
	public double getDouble(String expression)throws Throwable;

	public void clear();
}
