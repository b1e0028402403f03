package com.vellelia.myerp.dev.mid;

/**
 * 自定义事务脚本接口
 * 
 * 
 */
public interface ICustomContextAction {

	/**
	 * 将 {@link IMidContext}传到Action中
	 * 
	 * @param context
	 * @throws Throwable
	 */
	public void setMidContext(IMidContext context) throws Throwable;

	/**
	 * 获取{@link IMidContext}
	 * 
	 * @return
	 * @throws Throwable
	 */
	public IMidContext getMidContext() throws Throwable;
}
