/*
 * Builds, compresses and parses the binary messages that a caller and the middle tier exchange,
 * and carries them as an HTTP POST. The calling side fills in the target class, method, dispatcher
 * name, environment and up to 16 typed parameters, and buildServer turns them into request bytes.
 * The receiving side reads those bytes with parserClient and answers with buildClient; the caller
 * reads the answer back with parserServer. Both builders end in pZip and both parsers begin with
 * pUnZip. getConnection, getResponse and getResponseBytes move the bytes, and each subclass
 * decides in request() how these steps are combined.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.common.BKStringBuffer;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.MidClassName;
import com.vellelia.myerp.common.MidMethodName;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.Utils;
import com.vellelia.myerp.common.ZipUtil;
import com.vellelia.myerp.common.datatype.BKDate;
import com.vellelia.myerp.common.datatype.BKVariant;
import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;


/**
 * 中间层请求消息对象
 */
public abstract class RequestImpl {
	
	// 最大参数个数
	private static final int INT_MAX_PARA_COUNT = 16;

	// 是否使用代理
    private static boolean usePxoyFlag = false;
    
	protected String midDispatch = "";
	protected MidClassName midClassName;
	protected MidMethodName functionName;
	protected Env env;
	private boolean returnEnv;
	private String server;
	private String service;
    private boolean send;
    /**
     * Each built message carries this value. Parsing a message overwrites it with the peer's
     * value, but only after pUnZip has already used the local value to decide whether to
     * decompress.
     */
    private byte compressMode = 1;	// 0为不压缩,1为压缩,2为传递字节数>1K才压缩
    
	/**
	 * Only parserClient sets this, from the message's error flag. The builders decide their error
	 * branch from errNumber != 0 instead.
	 */
	protected boolean hasErr;
	protected int errNumber;
	protected String errSource; // 来源
	/**
	 * Filled from Utils.exception2Bytes by setErr. toString turns it back into text with the
	 * platform default charset.
	 */
	protected byte[] errDes; // 说明
	
	/**
	 * Gives how many slots the builders write, starting from slot 0. Every slot below this count
	 * must be filled, or buildServer and buildClient throw BKException.CodeErr.
	 */
	protected int paraCount;
	/**
	 * Has a fixed 16 slots. Both parsers reject a parameter count larger than the array length
	 * before they read any parameter.
	 */
	protected FunctionPara[] paras = new FunctionPara[INT_MAX_PARA_COUNT];
	/**
	 * Null means the call has no return value. The builders then write a true "no return" flag and
	 * no return parameter.
	 */
	protected FunctionPara paraReturn;
	
	private ZipUtil zip = new ZipUtil();

	/**
	 * 服务器端Response标记.
	 *
	 */
	protected boolean isServerResponse = false;

	/**
	 * 中间层调用是否有错,true表示调用有错.
	 *
	 */
	boolean isHasErr() {
        return hasErr;
    }
	
	/**
	 * 设置中间层调用是否有错
	 *
	 */
	void setHasErr(boolean b) {
        hasErr = b;
    }

	/**
	 * 中间层调用结果(包括调用参数)的压缩方式.
	 *
	 */
    byte getCompressMode() {
		return compressMode;
	}

    /**
	 * 设置中间层调用结果(包括调用参数)的压缩方式.
	 * @param compressMode 0为不压缩，1为压缩，2为传递字节数>1K才压缩
	 */
	void setCompressMode(byte compressMode) {
		this.compressMode = compressMode;
	}

	/**
	 * 获取服务器端Response标记
	 *
	 */
	boolean isServerResponse() {
		return isServerResponse;
	}
	
	/**
	 * 设置环境属性值.
	 *
	 */
	void setEnv(Env env) {
        this.env = env;
    }
	
	/**
	 * 获取环境属性.
	 *
	 */
	Env getEnv() {
        return env;
    }

	/**
	 * 判断是否返回环境对象.
	 *
	 */
	boolean returnEnv() {
		return returnEnv;
	}

	/**
	 * 设置异常类型(数字编号)
	 *
	 */
	void setErrNumber(int errNumber) {
        this.errNumber = errNumber;
    }
	
	/**
	 * 设置异常来源(字符串)
	 *
	 */
	void setErrSource(String errSource) {
        this.errSource = errSource;
    }
	
	/**
	 * 设置异常字节码描述
	 *
	 */
	void setErrDes(byte[] errDes) {
        this.errDes = errDes;
    }
	
	/**
	 * 异常设置
	 *
	 */
	void setErr(Throwable ex) {
	    // The source is always the literal "Throwable". If Utils.getErrNum gives 0, buildClient
	    // still takes the normal branch and the error details are not sent.
	    setErrNumber(Utils.getErrNum(ex));
	    setErrSource("Throwable");
	    setErrDes(Utils.exception2Bytes(ex));
	}
	
	/**
	 * 批量设置
	 *
	 */
	void setFunctionParaList(FunctionPara[] fps) {
        // Replaces the whole slot array and sets paraCount to its length. A null entry anywhere in
        // fps therefore makes the builders throw CodeErr.
        this.paras = fps;
	    this.paraCount = fps.length;
	}

    /**
     * 设置调用方式标记(send).
     *
     */
    void setSend(boolean b) {
        this.send = b;
    }
    
    /**
     * 获取调用方式标记(send).
     *
     */
    boolean isSend() {
        return this.send;
    }
    
	/**
	 * 获取调用中间层的类名.
	 *
	 */
	MidClassName getMidClassName() {
        return midClassName;
    }

	/**
	 * 获取调用的调用方法名.
	 *
	 */
	MidMethodName getFunctionName() {
        return functionName;
    }
	
    /**
	 * 获取中间层调用的分配器名称.
	 *
	 */
    String getMidDispatchName() {
		return midDispatch;
	}

	/**
	 * 设置中间层服务器地址.
	 *
	 */
	public void setServer(String serverName) {
        server = serverName;
    }

	/**
	 * 获取中间层服务器地址,未设置时取环境中的服务器地址.
	 *
	 */
	String getServer() {
        // Uses this order: an explicit non-blank value first, then the instance's Env, then the
        // global value from Env when no Env is set. getService follows the same order.
        if (!StringUtil.isBlankOrNull(server)) {
            return server;
        }
        if (env != null) {
            return env.getServer();
        } else {
            return Env.getGServer();
        }
    }

	/**
	 * 设置中间层的服务名称(中间层应用名).
	 *
	 */
	public void setService(String serviceName) {
        service = serviceName;
    }

	/**
	 * 获取中间层的服务名称(中间层应用名),未设置时取环境中的服务名称.
	 *
	 */
	String getService() {
        if (!StringUtil.isBlankOrNull(service)) {
            return service;
        }
        if (env != null) {
            return env.getService();
        } else {
            return Env.getGService();
        }        
    }
	
    /**
	 * 获取代表输出参数(默认)的FunctionPara实例
	 *
	 */
	FunctionPara getParaReturn() {
		return paraReturn;
	}

	/**
	 * 获取代表输入参数的FunctionPara实例列表
	 *
	 */
    FunctionPara[] getParas() {
		return paras;
	}

	/**
	 * 设置是否返回环境变量
	 *
	 */
	void setReturnEnv(boolean b) {
		returnEnv = b;
	}

	/**
	 * 是否返回环境变量
	 *
	 */
	boolean isReturnEnv() {
		return returnEnv;
	}

	/**
	 * 是否返回参数
	 *
	 */
	boolean isReturnValue() {
		if (paraReturn != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Creates an object-type return slot only when none exists. An existing slot keeps the type
	 * code it was created with and just takes the new value.
	 */
	void setReturnValue(Object s) {
		if (this.paraReturn == null) {
			addReturnObject();
		}
		this.paraReturn.setValue(s);
	}
	
	/**
	 * Requires a return slot to exist (see isReturnValue); otherwise paraReturn is dereferenced
	 * while null.
	 */
	Object getReturnValue() {
		return this.paraReturn.getValue();
	}

	/**
	 * 增加返回字符串参数
	 *
	 */
	void addReturnString() {
		// Each addReturn method replaces any earlier return slot with an empty one in mode 1. The
		// type codes match the ones addPara uses for the same value type: 8 for String, 3 for
		// Integer, 11 for Boolean and 9 for BKRowSet.
		this.paraReturn = new FunctionPara((byte)1, 8);
	}

	/**
	 * 增加返回整形参数
	 *
	 */
	void addReturnInt() {
		this.paraReturn = new FunctionPara((byte)1, 3);
	}

	/**
	 * 增加返回布尔参数
	 *
	 */
	void addReturnBoolean() {
		this.paraReturn = new FunctionPara((byte)1, 11);
	}

	/**
	 * 增加返回对象类型的参数
	 *
	 */
	void addReturnObject() {
		this.paraReturn = new FunctionPara((byte)1, 9);
	}

	/**
	 * 增加返回数组参数
	 *
	 */
	void addReturnArray() {
		this.paraReturn = new FunctionPara((byte)1, 8192);
	}

	/**
	 * 按下标设置输入参数
	 *
	 */
    void addParaObject(int paraIndex, FunctionPara p) {
		// Slots may be filled out of order. For example, addPara(0, a) then addPara(2, b) gives
		// paraCount 3 with slot 1 still null, so a build fails until slot 1 is set. An index
		// outside 0..15 throws.
		if (paraIndex >= 0 && paraIndex < INT_MAX_PARA_COUNT) {
			paras[paraIndex] = p;
            if (paraCount <= paraIndex) {
                paraCount = paraIndex + 1;
            }
		} else {
			throw new RuntimeException("目前只支持" + INT_MAX_PARA_COUNT + "个参数.");
		}
	}

	/**
	 * 按默认mode为0传递参数.
	 *
	 */
	void addPara(int paraIndex, Object o) {
		addPara(paraIndex, o, (byte)0);
	}

	/**
	 * 增加input类型参数.
	 * @param mode 参数传递方式.
	 */
	void addPara(int paraIndex, Object o, byte mode) {
		// The checks run in order, so Timestamp is matched before the catch-all Object branch. A
		// RefParameter is unwrapped and its refValue dispatched again with the same mode. Any
		// other non-null value, such as an int[], gets code 12 like BKVariant. Null fails every
		// instanceof test and lands in the throwing branch.
		if (o instanceof String) {
			addParaObject(paraIndex, new FunctionPara(mode, 8, o));
		} else if (o instanceof Integer) {
			addParaObject(paraIndex, new FunctionPara(mode, 3, o));
		} else if (o instanceof Boolean) {
			addParaObject(paraIndex, new FunctionPara(mode, 11, o));
        } else if (o instanceof Byte) {
            addParaObject(paraIndex, new FunctionPara(mode, 17, o));
		} else if (o instanceof BKRowSet) {
			addParaObject(paraIndex, new FunctionPara(mode, 9, o));
		} else if (o instanceof String[]) {
			addParaObject(paraIndex, new FunctionPara(mode, 8200, o));
		} else if (o instanceof Integer[]) {
			addParaObject(paraIndex, new FunctionPara(mode, 8195, o));
		} else if (o instanceof Boolean[]) {
			addParaObject(paraIndex, new FunctionPara(mode, 8203, o));
        } else if (o instanceof byte[]) {
            addParaObject(paraIndex, new FunctionPara(mode, 8209, o));
		} else if (o instanceof BKRowSet[]) {
			addParaObject(paraIndex, new FunctionPara(mode, 8211, o));
		} else if (o instanceof com.vellelia.myerp.common.RefParameter) {
			Object refValue = ((RefParameter) o).refValue;
			addPara(paraIndex, refValue, mode);
		} else if (o instanceof BigDecimal) {
			addParaObject(paraIndex, new FunctionPara(mode, 6, o));
		} else if (o instanceof BigDecimal[]) {
			addParaObject(paraIndex, new FunctionPara(mode, 8198, o));
		} else if (o instanceof BKDate) {
			addParaObject(paraIndex, new FunctionPara(mode, 7, o));
		} else if (o instanceof BKDate[]) {
			addParaObject(paraIndex, new FunctionPara(mode, 8199, o));
		} else if (o instanceof BKVariant) {
			addParaObject(paraIndex, new FunctionPara(mode, 12, o));
		} else if (o instanceof BKVariant[]) {
			addParaObject(paraIndex, new FunctionPara(mode, 8204, o));
		} else if (o instanceof Timestamp) {
			addParaObject(paraIndex, new FunctionPara(mode, 999, o));
		} else if (o instanceof Object) {
			addParaObject(paraIndex, new FunctionPara(mode, 12, o));
		} else {
		    throw new RuntimeException("不支持的参数类型:对象=" + o + ",对象类型="+(o == null ? "Unkown" : o.getClass()));
		}
	}

	/**
	 * 获取对应下标的FunctionPara实例中的相应值.
	 */
	Object getParaValue(int paraIndex) {
		// The index must name a filled slot below 16. An empty slot makes getValue run on null.
		return paras[paraIndex].getValue();
	}

	/**
	 * 根据数据对象(返回参数与所有参数)生成协议字节码
	 *
	 */
	byte[] buildServer() throws Throwable {
		// Writes the request layout that parserClient reads, field by field in the same order:
		// header bytes, version 0, send flag, compress mode, error flag, method, class,
		// dispatcher, returnEnv, the environment pair, the parameters and the optional return
		// slot.
		VBByteBuffer vbbb = new VBByteBuffer();

		vbbb.putByte((byte) 98);
		vbbb.putByte((byte) 111);
		vbbb.putByte((byte) 107);
		vbbb.putByte((byte) 101);
		vbbb.putByte((byte) 0);			// 版本标记

        // 调用方式标记
        vbbb.putBoolean(send);
        // 压缩方式
        vbbb.putByte(compressMode);

        // 异常标记
		vbbb.putBoolean(errNumber != 0);

		// functionName, midClassName and env must all be set before this call, because their
		// contents are read directly.
		vbbb.putString(functionName.content);
		vbbb.putString(midClassName.content);
		vbbb.putString(midDispatch);

		vbbb.putBoolean(returnEnv);

		// 环境对象
		vbbb.putString(env.getEnv());
		vbbb.putString(env.getEnvValue());

		// Exactly paraCount parameters follow. parserClient reads the count and then that many
		// FunctionPara records.
		vbbb.putInt(paraCount);		// 参数个数

		// 输入参数
		for (int i = 0; i < paraCount; i++) {
            if (paras[i] == null) throw BKException.CodeErr();
			paras[i].getBinary(vbbb, false);
		}

		// 是否无返回参数
		vbbb.putBoolean(paraReturn == null ? true : false);
		if (paraReturn != null) {
			paraReturn.getBinary(vbbb, false);
		}
		return pZip(vbbb.array());
	}

    // 服务器开始执行时间
    Long serverStartTime = 0L;
    // 服务器结束执行时间
    Long serverEndTime;

	/**
	 * 根据协议字节码生成数据对象
	 *
	 */
	void parserServer(byte[] bytes) throws Throwable {
		// Decompression is decided by this object's own compressMode before the message's mode is
		// read.
		bytes = pUnZip(bytes);
		VBByteBuffer vbbb = new VBByteBuffer(bytes);

		// 字节码效验
		if ( ! (vbbb.getByte() == 98 && vbbb.getByte() == 111 && vbbb.getByte() == 107
				&& vbbb.getByte() == 101)) {
			throw new RuntimeException("中间层协议解析错误.");
		}
		vbbb.getByte();	// 版本标记

		// 调用方式标记
        send = vbbb.getBoolean();
        // 压缩方式
        compressMode = (byte) vbbb.getByte();

        // 异常标记
		boolean hasReturn = vbbb.getBoolean();
		// This local holds the error flag that buildClient wrote, not a return marker. False is
		// the normal reply.
		if (!hasReturn) {	// 一般情况
            // 获取环境变量
            if (returnEnv) {
                returnEnv = vbbb.getBoolean();
                String envE = vbbb.getString();
                String envValue = vbbb.getString();
                env.setEnv(envE, envValue);
            }
            
			// 参数个数
			paraCount = vbbb.getInt();
			// Rejects negative or oversized counts before any parameter is read into the 16 slots.
			if (paraCount < 0 || paraCount > paras.length) {
				throw new RuntimeException("中间层协议解析错误.");
			}
			
			// 获取输入参数
			for (int i = 0; i < paraCount; i++) {
				FunctionPara p = FunctionPara.setBinary(vbbb);
				paras[i] = p;
			}

			// 是否有返回参数
			hasReturn = !vbbb.getBoolean();	
			if (hasReturn) {
				FunctionPara p = FunctionPara.setBinary(vbbb);
				paraReturn = p;
			}
		} else {			// 异常情况
            // Reads the fields in the order of buildClient's error branch: number, source,
            // description bytes, then the returnEnv flag and an optional environment pair.
            errNumber = vbbb.getInt();
            errSource = vbbb.getString();
            errDes = vbbb.getBytes();
            returnEnv = vbbb.getBoolean();
            if (returnEnv) {
	            String envE = vbbb.getString();
	            String envValue = vbbb.getString();
	            env.setEnv(envE, envValue);
            }
		}
		// Both branches end with the two times that buildClient appends: the start recorded by
		// parserClient and the end taken just before the reply was built.
		serverStartTime = vbbb.getLong();
		serverEndTime = vbbb.getLong();
	}

	/**
	 * 根据所有要传入的对象生成协议字节码
	 *
	 */
	byte[] buildClient() throws Throwable {
		VBByteBuffer vbbb = new VBByteBuffer();
		vbbb.putByte((byte) 98);
		vbbb.putByte((byte) 111);
		vbbb.putByte((byte) 107);
		vbbb.putByte((byte) 101);
		vbbb.putByte((byte) 0);		// 版本标记

        // 调用方式标记
		vbbb.putBoolean(send);
        // 压缩方式
        vbbb.putByte(compressMode);

        // 异常标记
		vbbb.putBoolean(errNumber != 0);
		if (errNumber == 0) {
            // 环境对象
            if (returnEnv) {
                vbbb.putBoolean(returnEnv);
                vbbb.putString(env.getEnv());
                vbbb.putString(env.getEnvValue());
            }
            
			vbbb.putInt(paraCount);	// 参数个数

			// 调用函数所使用的输入参数
			for (int i = 0; i < paraCount; i++) {
                if (paras[i] == null) throw BKException.CodeErr();
				paras[i].getBinary(vbbb, true);
			}

			// 是否无返回参数
			vbbb.putBoolean(paraReturn == null ? true : false);
			if (paraReturn != null) {
				paraReturn.getBinary(vbbb, true);
			}
		} else {	// 异常
			vbbb.putInt(errNumber);
			vbbb.putString(errSource);
			vbbb.putBytes(errDes);
            // 环境变量
            vbbb.putBoolean(returnEnv);
            if (returnEnv) {
	            vbbb.putString(env.getEnv());
	            vbbb.putString(env.getEnvValue());
            }
		}
        vbbb.putLong(serverStartTime);
        serverEndTime = System.currentTimeMillis();
        vbbb.putLong(serverEndTime);
		return pZip(vbbb.array());
	}

	/**
	 * 根据协议字节码生成数据对象
	 *
	 */
	void parserClient(byte[] bytes) throws Throwable {
        // The start time is taken on receipt, before decompression, so it covers all of the
        // parsing. buildClient later sends it back.
        serverStartTime = System.currentTimeMillis();
		bytes = pUnZip(bytes);
		VBByteBuffer vbbb = new VBByteBuffer(bytes);

		// 跳过可选的"java"前缀
		if (
			vbbb.getByte() == 106 &&
			vbbb.getByte() == 97 &&
		   	vbbb.getByte() == 118 &&
			vbbb.getByte() == 97
			){
			// If all four bytes match, they are skipped. Otherwise the position returns to 0,
			// because the short-circuit test has already consumed one to four bytes.
			vbbb.setPosition(4);
		} else {
			vbbb.setPosition(0);
		}

		// 字节码效验.
		if ( ! (vbbb.getByte() == 98 && vbbb.getByte() == 111 && vbbb.getByte() == 107
				&& vbbb.getByte() == 101)) {
			throw new RuntimeException("客户端协议解析错误.");
		}
		vbbb.getByte();	// 版本标记

        // 调用方式标记
        send = vbbb.getBoolean();
        // 压缩方式
        compressMode = (byte) vbbb.getByte();

		// 异常标记
		hasErr = vbbb.getBoolean();
		
		String fName = vbbb.getString(); 
		String cName = vbbb.getString(); 
		// The names are mapped through MidMethodName.get and MidClassName.get. The raw strings are
		// not kept.
		functionName = MidMethodName.get(fName);
		midClassName = MidClassName.get(cName);
		midDispatch = vbbb.getString();
	
		// 获取环境变量
		returnEnv = vbbb.getBoolean();		
		
		// Unlike a reply, a request always carries the environment pair, whatever returnEnv says.
		String envE = vbbb.getString();
        String envValue = vbbb.getString();

		env.setEnv(envE, envValue);

		// 调试
		DebugUtil.debug(">midClassName=" + midClassName + ";functionName=" + functionName + ";");

		// This local shadows the field, so the count is checked before it is stored in
		// this.paraCount.
		int paraCount = vbbb.getInt();
		if (paraCount < 0 || paraCount > paras.length) {
			throw new RuntimeException("客户端协议解析错误.");
		}
		// buildClient sends back this many parameters.
		this.paraCount = paraCount;

		// 获取输入参数
		for (int i = 0; i < paraCount; i++) {
			FunctionPara p = FunctionPara.setBinary(vbbb);
			paras[i] = p;
		}

		// 是否有返回参数.
		boolean noReturn = vbbb.getBoolean();	
		if (!noReturn) {
			FunctionPara p = FunctionPara.setBinary(vbbb);
			paraReturn = p;
		}
	}
	
	/**
	 * ZIP解压缩.
	 *
	 */
	byte[] pUnZip(byte[] bytes) throws Throwable {
		// Returns the input unchanged when it is empty or when the local mode is 0 or any value
		// other than 1 or 2.
		if ((bytes == null || bytes.length <= 0) ||(compressMode != 1 && compressMode != 2)) {
			return bytes;
		}
		// pZip marks a compressed message with version byte 1; mode 2 sends small ones as they are.
		if (bytes.length < 9 || bytes[4] != 1) {
			return bytes;
		}

		// Skips the 9-byte header (the 5 header bytes plus the 4 length bytes) and rebuilds the
		// message with the first 5 bytes in front. Version byte 1 stays in the rebuilt message,
		// and both parsers read and discard it.
		byte[] unzipData = zip.unzip(bytes, 9, bytes.length - 9);
		byte[] frs = new byte[unzipData.length + 5];

		for (int i = 0;i < 5;i++) {
			frs[i] = bytes[i];
		}

		for (int i = 0;i < unzipData.length;i++) {
			frs[i + 5] = unzipData[i];
		}
		return frs;
	}

	/**
	 * ZIP压缩.
	 *
	 */
	byte[] pZip(byte[] bytes) throws Throwable {
		// With mode 0 nothing is compressed. With mode 2 a message of 800 bytes goes out as it is,
		// with version byte 0, which pUnZip passes through, while one of 2000 bytes is compressed.
		// With mode 1 every message is compressed.
		if (compressMode != 1 && !(compressMode == 2 && bytes.length > 1024)) {
			return bytes;
		}
		
		// Compresses everything after the first 5 bytes. The header is rewritten uncompressed,
		// with version 1 so that pUnZip can recognize it.
		byte[] zipData = zip.zip(bytes, 5, bytes.length - 5);
		// 标记为压缩
		byte[] frs = new byte[zipData.length + 9];
		frs[0] = 98;
		frs[1] = 111;
		frs[2] = 107;
		frs[3] = 101;
		frs[4] = 1;
		
		VBByteBuffer vb = new VBByteBuffer();
		// Bytes 5 to 8 store the full uncompressed length in the byte order of
		// VBByteBuffer.putInt. pUnZip skips over them without reading them.
		vb.putInt(bytes.length);
		byte[] lbts = vb.array();
		frs[5] = lbts[0];
		frs[6] = lbts[1];
		frs[7] = lbts[2];
		frs[8] = lbts[3];

		for (int i = 0;i < zipData.length;i++) {
			frs[i + 9] = zipData[i];
		}
		return frs;
	}
	
	/**
	 * 获取非空的参数列表(没有参数时返回空数组)
	 *
	 */
	FunctionPara[] getFunctionParaList() {
		// Scans all slots, not just the first paraCount, and drops nulls. Gaps therefore shift
		// later parameters forward in the result.
		FunctionPara[] fp = getParas();
        List<FunctionPara> fpList = new ArrayList<FunctionPara>();
        for (int i = 0; i < fp.length; i++) {
        	if(fp[i] != null){
            	fpList.add(fp[i]);
        	}
        }
		return fpList.toArray(new FunctionPara[0]);
	}
	
	
	// 获取连接
	/**
	 * 获取URL
	 *
	 */
	protected String getURL() {
	    if (usePxoyFlag) {
	        return "http://203.0.113.10:5318/mid/srv.do?";
	    }
        return "http://"+getServer()+"/"+getService()+"/srv.do?";
	}
    
	/**
	 * 通过代理访问
	 *
	 */
    protected void useProxy() {
        if (usePxoyFlag) {
            // These are JVM-wide system properties, so they affect every HTTP connection opened
            // later in the process, not only this one.
            Properties prop = System.getProperties();
            prop.put("proxySet", "true");
            prop.setProperty("http.proxyHost","proxy.example");
            prop.setProperty("http.proxyPort","8080");
        }
    }
	
	/**
	 * 设置代理认证
	 *
	 */
    protected void setAuth(HttpURLConnection conn) {
        if (usePxoyFlag) {
            // Sends a fixed credential string, Base64-encoded, as a Basic Proxy-Authorization
            // header.
            String authentication = "domain\\user:password";
            String encodedLogin = java.util.Base64.getEncoder().encodeToString(authentication.getBytes());
            conn.setRequestProperty("Proxy-Authorization", " Basic " + encodedLogin);
        }
    }

    
    /**
     * 按URL共享的HttpURLConnection连接
     */
	HashMap<String,HttpURLConnection> connections = new HashMap<String,HttpURLConnection>();
	
    /**
     * 取得服务器链接
     */
    protected HttpURLConnection getConnection() throws Throwable {
        // Reuses a connection cached under the same URL string. A new connection is opened and
        // stored inside the lock on the map.
        String urlString = getURL();
        
        if (!this.connections.containsKey(urlString)) {
            synchronized (this.connections) {
                URL url = new URL(urlString);
                useProxy();
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                setAuth(conn);
                this.connections.put(urlString, conn);
            }
        }
        return this.connections.get(urlString);
    }
    
    /**
     * 请求中间层，每个子类需要实现
     */
    public abstract void request();
    
    /**
     * 发送并获取返回值
     */
    protected byte[] getResponseBytes(HttpURLConnection cnn, byte[] sendBytes) throws Throwable {
    	// The finally block removes the connection from the cache whether or not the read
    	// succeeds. A later getConnection for the same URL then opens a fresh one. The remove call
    	// on the values view drops the first entry mapped to cnn.
    	InputStream is = null;
		try {
			is = getResponse(cnn,sendBytes);
			return getBytes(is);
		} finally {
			CloseUtil.close(is);
			// A connection serves one exchange; the next request() on this object opens a new one.
			connections.values().remove(cnn);
		}
    }
    
    /**
     * 获取返回的字节数组
     */
    byte[] getBytes(InputStream is) throws Throwable {
    	// Copies the stream in 1024-byte chunks until read returns -1. The caller owns the input
    	// stream and closes it.
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	byte[] bytes = new byte[1024];
        int cha = -1;
        try {
	        while((cha = is.read(bytes)) != -1) {
	        	baos.write(bytes, 0, cha);
	        }
	        return baos.toByteArray();
        } finally {
        	CloseUtil.close(baos);
        }
    }
    
    /**
     * 发送数据并获取返回值
     */
    protected InputStream getResponse(HttpURLConnection cnn, byte[] sendBytes) throws Throwable {
        OutputStream os = null;        
        try{
            // These headers, the method and the doOutput flag must all be set before
            // getOutputStream, which starts the request.
            cnn.setRequestProperty("X-Requested-With", "MAPRequest");
            cnn.setRequestProperty("X-MAP-Version", "MAP3");
            cnn.setRequestMethod("POST");			
            cnn.setRequestProperty("User-Agent", "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            cnn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            cnn.setDoOutput(true);
            cnn.setDoInput(true);

            // Content-length always matches the body actually written. A null sendBytes sends an
            // empty body with length 0.
            if (sendBytes != null) {
                cnn.setRequestProperty("Content-length", Integer.toString(sendBytes.length));
            } else {
                cnn.setRequestProperty("Content-length", "0");
            }

            os = cnn.getOutputStream();
            if (sendBytes != null) {
                os.write(sendBytes);
            } else {
                os.write(new byte[0]);    //初始为byte[0]
            }
            os.flush();
            
            // The status code is only logged. On an error status, HttpURLConnection.getInputStream
            // throws, for example FileNotFoundException for 404, which the catch below turns into
            // a BKError naming the URL.
            int response = cnn.getResponseCode();
            DebugUtil.debug(">ResponseCode=" + response);
            return cnn.getInputStream();
        } catch (FileNotFoundException ex) {
            DebugUtil.error(ex);
            throw new BKError("服务器地址错误，请重试。URL=" + cnn.getURL());
        } catch (SocketException ex) {
            DebugUtil.error(ex);
            throw new BKError("服务器连接超时，请重试。URL=" + cnn.getURL());
        } finally {
        	// Only the output stream is closed here. The input stream is returned open for
        	// getResponseBytes to read and close.
        	CloseUtil.close(os);
        }
    }
    
    /**
     * The text starts with ";errDes=". A null errDes or return slot is appended as null rather
     * than skipped.
     */
    public String toString() {
        BKStringBuffer msb = new BKStringBuffer();
        msb.append(";errDes=");
        msb.append(this.errDes == null ? null : new String(this.errDes));
        msb.append(";errNumber=");
        msb.append(String.valueOf(this.errNumber));
        msb.append(";errSource=");
        msb.append(this.errSource);
        msb.append(";paraCount=");
        msb.append(String.valueOf(this.paraCount));
        msb.append(";paraReturn=[");
        msb.append(paraReturn==null ? null : String.valueOf(paraReturn.getValue()));
        msb.append("]");
        return msb.toString();
    }
	
}
