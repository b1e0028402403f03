/*
 * Public facade for a middle-tier call: each instance holds one RequestImpl obtained from the
 * static FACTORY and forwards every getter, setter, build, parse and send call to it. Callers set
 * the target class and method, the Env and the parameters, then call request(), and the
 * implementation carries out the exchange and holds the return value and error state. Because the
 * implementation is chosen per instance during construction, replacing FACTORY affects only
 * Requests created afterwards.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.common.MidClassName;
import com.vellelia.myerp.common.MidMethodName;

import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 基本请求类
 * 对外接口，具体实现由FACTORY创建。
 */
public class Request {

	/**
	 * 默认请求类型
	 */
	public static RequestType TYPE = RequestType.DEFAULT;
	
	/**
	 * 请求的工厂类
	 */
	public static RequestFactory FACTORY = new RequestFactory();
	
	/**
	 * Assigned by createImpl during construction; every other method dereferences it.
	 */
	protected RequestImpl requestImpl;

	/**
	 * 构造
	 * 
	 * @param className
	 * @param funcName
	 * @param dispatchName
	 * @param env
	 */
	public Request(String className, String funcName, String dispatchName, Env env) {
		this(className, funcName, dispatchName, env, false);
	}

	/**
	 * Names are resolved through MidClassName.get and MidMethodName.get; midDispatch can be
	 * written only after the delegated constructor, because that is where requestImpl is created.
	 */
	public Request(String className, String funcName, String dispatchName, Env env, boolean returnEnv) {
		this(MidClassName.get(className), MidMethodName.get(funcName), env, returnEnv);
		requestImpl.midDispatch = dispatchName;
	}

	/**
	 * 构造
	 * 
	 * @param midClassName
	 * @param functionName
	 * @param env
	 */
	public Request(MidClassName midClassName, MidMethodName functionName, Env env) {
		this(midClassName, functionName, env, false);
	}

	/**
	 * The implementation must exist before the names are written, and the request is then marked
	 * to be sent.
	 */
	public Request(MidClassName midClassName, MidMethodName functionName, Env env, boolean returnEnv) {
		createImpl();
		requestImpl.midClassName = midClassName;
		requestImpl.functionName = functionName;
		setEnv(env);
		setReturnEnv(returnEnv);
		setSend(true);
	}

	/**
	 * 默认构造方法
	 */
	public Request() {
		// Only creates the implementation, leaving class, method, Env and the send flag at
		// whatever defaults the implementation has.
		createImpl();
	}
	
	/**
	 * 创建请求实现类
	 */
	protected void createImpl() {
		// Called from every constructor, so an override runs before any subclass field
		// initializers; the null check keeps an existing implementation from being replaced.
		if (requestImpl == null) {
			requestImpl = FACTORY.createImpl();
		}
	}

	/**
	 * 是否错误
	 * @return
	 */
	public boolean isHasErr() {
		return requestImpl.isHasErr();
	}

	public void setHasErr(boolean hasErr) {
		requestImpl.setHasErr(hasErr);
	}

	public byte getCompressMode() {
		return requestImpl.getCompressMode();
	}

	public void setCompressMode(byte compressMode) {
		requestImpl.setCompressMode(compressMode);
	}

	public boolean isServerResponse() {
		return requestImpl.isServerResponse();
	}

	public Env getEnv() {
		return requestImpl.getEnv();
	}

	public boolean returnEnv() {
		return requestImpl.returnEnv();
	}

	public void setEnv(Env env) {
		requestImpl.setEnv(env);
	}

	public void setErrNumber(int errNumber) {
		requestImpl.setErrNumber(errNumber);
	}

	public void setErrSource(String errSource) {
		requestImpl.setErrSource(errSource);
	}

	public void setErrDes(byte[] errDes) {
		requestImpl.setErrDes(errDes);
	}

	public void setErr(Throwable ex) {
		requestImpl.setErr(ex);
	}

	public void setFunctionParaList(FunctionPara[] fps) {
		requestImpl.setFunctionParaList(fps);
	}

	public void setSend(boolean send) {
		requestImpl.setSend(send);
	}

	public MidMethodName getFunctionName() {
		return requestImpl.getFunctionName();
	}

	public MidClassName getMidClassName() {
		return requestImpl.getMidClassName();
	}

	public String getMidDispatchName() {
		return requestImpl.getMidDispatchName();
	}

	public void setServer(String s) {
		requestImpl.setServer(s);
	}

	public String getServer() {
		return requestImpl.getServer();
	}

	public void setService(String s) {
		requestImpl.setService(s);
	}

	public String getService() {
		return requestImpl.getService();
	}

	public FunctionPara getParaReturn() {
		return requestImpl.getParaReturn();
	}

	public FunctionPara[] getParas() {
		return requestImpl.getParas();
	}

	public boolean isReturnEnv() {
		return requestImpl.isReturnEnv();
	}

	public boolean isSend() {
		return requestImpl.isSend();
	}

	public Object getReturnValue() {
		return requestImpl.getReturnValue();
	}

	public boolean isReturnValue() {
		return requestImpl.isReturnValue();
	}

	public void setReturnValue(Object s) {
		requestImpl.setReturnValue(s);
	}

	public void setReturnEnv(boolean b) {
		requestImpl.setReturnEnv(b);
	}

	public void addReturnString() {
		requestImpl.addReturnString();
	}

	public void addReturnInt() {
		requestImpl.addReturnInt();
	}

	public void addReturnBoolean() {
		requestImpl.addReturnBoolean();
	}

	public void addReturnObject() {
		requestImpl.addReturnObject();
	}

	public void addReturnArray() {
		requestImpl.addReturnArray();
	}

	public void addParaObject(int paraIndex, FunctionPara p) {
		requestImpl.addParaObject(paraIndex, p);
	}

	public void addPara(int paraIndex, Object o) {
		requestImpl.addPara(paraIndex, o);
	}

	public void addPara(int paraIndex, Object o, byte mode) {
		requestImpl.addPara(paraIndex, o, mode);
	}

	public Object getParaValue(int paraIndex) {
		return requestImpl.getParaValue(paraIndex);
	}

	/**
	 * buildServer produces the bytes sent to the server and parserServer reads the reply;
	 * RMIRequestImpl.request calls them in that order.
	 */
	public byte[] buildServer() throws Throwable {
		return requestImpl.buildServer();
	}

	public void parserServer(byte[] bytes) throws Throwable {
		requestImpl.parserServer(bytes);
	}

	/**
	 * The client-side pair, buildClient and parserClient, is forwarded in the same way.
	 */
	public byte[] buildClient() throws Throwable {
		return requestImpl.buildClient();
	}

	public void parserClient(byte[] bytes) throws Throwable {
		requestImpl.parserClient(bytes);
	}

	public FunctionPara[] getFunctionParaList() {
		return requestImpl.getFunctionParaList();
	}

	/**
	 * Carries out the whole exchange in the implementation; with RMIRequestImpl any failure
	 * surfaces as a RuntimeException.
	 */
	public void request() {
		requestImpl.request();
	}

	/**
	 * 发送数据并取得响应数据，由实现类处理
	 * @param cnn
	 * @param sendBytes
	 * @return
	 * @throws Throwable
	 */
	public byte[] getResponseBytes(final HttpURLConnection cnn, byte[] sendBytes) throws Throwable {
		return requestImpl.getResponseBytes(cnn, sendBytes);
	}

	public InputStream getResponse(final HttpURLConnection cnn, byte[] sendBytes) throws Throwable {
		return requestImpl.getResponse(cnn, sendBytes);
	}

	@Override
	public String toString() {
		return requestImpl.toString();
	}

}
