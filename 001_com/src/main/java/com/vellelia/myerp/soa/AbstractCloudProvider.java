/*
 * Client-side base for a remote store that turns each method call into one serialized request: an
 * ArrayList whose first element is an operation name and whose remaining elements are the
 * arguments in order. Each call asks the subclass for a fresh ICloudRequest, sets the bytes from
 * ByteUtil.toBytes, runs request(), then decodes the reply with ByteUtil.toObject into a list
 * whose element 0 is a status. Status 1 hands back element 1, and status 0 raises the error
 * carried in element 1. Any other status, or an empty or null reply, yields null or simply
 * returns. Operations cover environments, table cells and rows, a remote cache, files and
 * messages, while the local-cache methods go to a process-wide IDataCache and send no request.
 */
package com.vellelia.myerp.soa;

import com.vellelia.myerp.common.ByteUtil;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.intf.Factories;
import com.vellelia.myerp.common.intf.IDataCache;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exception.BKException;
import com.vellelia.myerp.soa.ed.Task;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply only the transport through createCloudRequest and getCloudRequest; every
 * protocol method here builds its payload and reads the reply the same way, so a new operation
 * must keep the name-then-arguments layout and the status-first reply.
 */
public abstract class AbstractCloudProvider implements ICloudProvider {

	/**
	 * Set only by the String constructor; when built from host and port it stays null and is still
	 * passed as is to createCloudRequest by every remote method.
	 */
	protected URL					url;
	/**
	 * host and port are set only by the second constructor and are not read anywhere in this
	 * class.
	 */
	protected String				host;
	protected int					port;

	/**
	 * Parses the address eagerly, so a malformed string fails here with MalformedURLException
	 * rather than on the first remote call.
	 */
	public AbstractCloudProvider(String url) throws MalformedURLException {
		this.url = new URL(url);
	}

	public AbstractCloudProvider(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Public hook for callers that want a request object directly; the methods below do not use it
	 * and call createCloudRequest instead.
	 */
	abstract public ICloudRequest getCloudRequest() throws Throwable;

	/**
	 * Called once per remote operation with the url field, so each call gets its own request
	 * object and no request is reused between calls.
	 */
	abstract protected ICloudRequest createCloudRequest(URL url) throws Throwable;

	/**
	 * Expects a failure reply with a Throwable at index 1 and makes it the cause of a new
	 * Throwable, so callers find the remote error through getCause(); a non-Throwable at index 1
	 * gives a ClassCastException instead.
	 */
	protected Throwable dealThrowable(ArrayList<Object> ret) {
		return new Throwable((Throwable) ret.get(1));
	}


	/**
	 * For exp "a+b" the payload is ["evaluateExp", "a+b", paras]; a reply [1, 3] returns 3, [0, e]
	 * throws a Throwable caused by e, and a reply with status 2 returns null.
	 */
	public Object evaluateExp(String exp, Map<String, Object> paras) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("evaluateExp");
		list.add(exp);
		list.add(paras);

		// The send value must be set before request() and the reply read only after it; every
		// remote method below keeps this same order.
		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		// A null or zero-length reply returns null without decoding, so callers cannot tell it
		// apart from a stored null value.
		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		// The status is converted through VarUtil.toInt separately for each check.
		if (VarUtil.toInt(list.get(0)) == 1) {
			return list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		// Reached for any status other than 0 or 1.
		return null;
	}

	/**
	 * Void operations only check for status 0; an empty reply or any other status counts as
	 * success and returns normally.
	 */
	public void setEnv(String catalog, String SID, Env env) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("setEnv");
		list.add(catalog);
		list.add(SID);
		list.add(env);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
	}

	/**
	 * Same reply handling as evaluateExp, with element 1 cast to Env; a value of another type
	 * gives a ClassCastException.
	 */
	public Env getEnv(String catalog, String SID) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("getEnv");
		list.add(catalog);
		list.add(SID);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return (Env) list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}

	/**
	 * On status 1 returns the Env carried at index 1, cast the same way as in getEnv.
	 */
	public Env delEnv(String catalog, String SID) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("delEnv");
		list.add(catalog);
		list.add(SID);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return (Env) list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}


	/**
	 * Addresses a single cell by table, row, family and column, sent in that order right after the
	 * operation name.
	 */
	public void setData(String table, String row, String family, String column, Object obj) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("setData");
		list.add(table);
		list.add(row);
		list.add(family);
		list.add(column);
		list.add(obj);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
	}

	/**
	 * Reads one cell with the same four-part address as setData; the value at index 1 comes back
	 * uncast as Object.
	 */
	public Object getData(String table, String row, String family, String column) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("getData");
		list.add(table);
		list.add(row);
		list.add(family);
		list.add(column);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}

	/**
	 * Sends the four-part cell address like getData and returns whatever a status-1 reply carries
	 * at index 1.
	 */
	public Object delData(String table, String row, String family, String column) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("delData");
		list.add(table);
		list.add(row);
		list.add(family);
		list.add(column);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();
		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}


	/**
	 * allMap is sent whole as the last payload element; its shape is not checked here.
	 */
	public void setOneRow(String table, String row, Map allMap) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("setOneRow");
		list.add(table);
		list.add(row);
		list.add(allMap);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return;
		}

		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
	}

	/**
	 * Reads a whole row by table and row key; the returned object is passed on uncast.
	 */
	public Object getOneRow(String table, String row) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("getOneRow");
		list.add(table);
		list.add(row);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}

	public Object delOneRow(String table, String row) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("delOneRow");
		list.add(table);
		list.add(row);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}


	/**
	 * This overload sends the operation name "setMultiData" rather than "setData", so the two
	 * setData methods reach different remote operations; allMap holds three levels of String keys
	 * ending in byte[] values.
	 */
	public void setData(String table, Map<String, Map<String, Map<String, byte[]>>> allMap) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("setMultiData");
		list.add(table);
		list.add(allMap);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}

	}

	/**
	 * Sends "getMultiData" with the three arrays as given; the result at index 1 is cast to List
	 * unchecked, so element types are not verified here.
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getData(String table, String[] row, String[] family, String[] qualifier) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("getMultiData");
		list.add(table);
		list.add(row);
		list.add(family);
		list.add(qualifier);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return (List) list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}

	/**
	 * Sends "getCustomData"; unlike the other methods, a status-0 reply rethrows the Throwable
	 * from index 1 itself instead of wrapping it through dealThrowable.
	 */
	@SuppressWarnings("unchecked")
	public Map<?, ?> getData(String table, Map<String, Map<String, String[]>> allMap) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("getCustomData");
		list.add(table);
		list.add(allMap);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return (Map) list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw (Throwable) list.get(1);
		}
		return null;
	}

	/**
	 * Sends "delMultiData" with the same array layout as the array form of getData.
	 */
	@SuppressWarnings("unchecked")
	public List<Object> delData(String table, String[] row, String[] family, String[] qualifier) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("delMultiData");
		list.add(table);
		list.add(row);
		list.add(family);
		list.add(qualifier);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return (List) list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}

	/**
	 * After the table name the arrays go out in the order family, qualifier, val; the reply at
	 * index 1 is cast to List<String> without checking its elements.
	 */
	public List<String> findRowKey(String tableName, String[] family, String[] qualifier, Object[] val) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("findRowKey");
		list.add(tableName);
		list.add(family);
		list.add(qualifier);
		list.add(val);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return (List) list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}


	/**
	 * Shared by every instance and subclass in the process; volatile so the double-checked setup
	 * below publishes the created cache to other threads.
	 */
	private static volatile IDataCache DC = null;

	/**
	 * Creates the cache lazily with a double check under the IDataCache class lock, so only one
	 * thread at a time calls the factory while DC is still null.
	 */
	static private IDataCache getDataCache() {
		if (DC == null) {
			synchronized (IDataCache.class) {
				if (DC == null) {
					DC = Factories.createDateCache(null);
				}
			}
		}
		// If the factory yields null, DC stays null, so every later call tries the factory again
		// and throws BKException until it returns a cache.
		if (DC == null) {
			throw new BKException("intf.IDataCache没有配置");
		}
		return DC;
	}

	/**
	 * The local-cache methods delegate straight to the shared IDataCache with cacheID and key
	 * passed through unchanged; no remote request is built.
	 */
	public boolean isKeyInLocalCache(String cacheID, String key) throws Throwable {
		return getDataCache().isKeyInCache(cacheID, key);
	}

	public void setLocalCache(String cacheID, String key, Object val) throws Throwable {
		getDataCache().setLocalData(cacheID, key, val);
	}

	public Object getLocalCache(String cacheID, String key) throws Throwable {
		return getDataCache().getLocalData(cacheID, key);
	}

	public Object delLocalCache(String cacheID, String key) throws Throwable {
		return getDataCache().delLocalData(cacheID, key);
	}


	/**
	 * Remote counterpart of the local cache: the payload is ["setCache", key, obj], so obj travels
	 * inside the serialized list and has to be something ByteUtil.toBytes can encode.
	 */
	public void setCache(String key, Object obj) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("setCache");
		list.add(key);
		list.add(obj);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
	}

	/**
	 * After setCache("TEST", date) this sends ["getCache", "TEST"] and, on a status-1 reply,
	 * returns the stored value from index 1.
	 */
	public Object getCache(String key) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("getCache");
		list.add(key);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}

	public Object delCache(String key) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("delCache");
		list.add(key);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}


	/**
	 * The whole file content bs is placed in the payload after env and the path, so its full size
	 * goes out serialized in a single request.
	 */
	public void saveFile(Env env, String src, byte[] bs) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("saveFile");
		list.add(env);
		list.add(src);
		list.add(bs);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
	}

	/**
	 * Always throws BKError; this base class offers no stream-based upload.
	 */
	public void saveLargeFile(InputStream inputStream) throws Throwable {
		throw new BKError(12345, "ICloudProvider.saveLargeFile", "非法调用, 请在request中调用。");
	}

	/**
	 * On status 1 the file content comes back as the byte[] at index 1; an empty reply returns
	 * null.
	 */
	public byte[] loadFile(Env env, String src) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("loadFile");
		list.add(env);
		list.add(src);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return (byte[]) list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}

	/**
	 * Returns the byte[] at index 1 of a status-1 reply, cast the same way as in loadFile.
	 */
	public byte[] delFile(Env env, String src) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("delFile");
		list.add(env);
		list.add(src);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return (byte[]) list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}

	/**
	 * Sends src and then dest after env; only a status-0 reply raises an error.
	 */
	public void copyFile(Env env, String src, String dest) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("copyFile");
		list.add(env);
		list.add(src);
		list.add(dest);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
	}

	/**
	 * The listing is returned as the raw byte[] from index 1 and is not decoded here.
	 */
	public byte[] getFilenameList(Env env, String src) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("getFilenameList");
		list.add(env);
		list.add(src);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return (byte[]) list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}

	/**
	 * Sends the whole task list in one request under a single key.
	 */
	public void setMessage4SameSubject(Env env, String key, List<Task> tasks) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("setMessage4SameSubject");
		list.add(env);
		list.add(key);
		list.add(tasks);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
	}

	/**
	 * Single-task form with payload ["setMessage", env, key, task].
	 */
	public void setMessage(Env env, String key, Task task) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("setMessage");
		list.add(env);
		list.add(key);
		list.add(task);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
	}

	/**
	 * On status 1 element 1 is cast to Task; any other type gives a ClassCastException.
	 */
	public Task getMessage(Env env, String key) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("getMessage");
		list.add(env);
		list.add(key);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return (Task) list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}

	/**
	 * Same reply handling as getMessage, under the operation name "delMessage".
	 */
	public Task delMessage(Env env, String key) throws Throwable {
		ArrayList list = new ArrayList();
		list.add("delMessage");
		list.add(env);
		list.add(key);

		ICloudRequest req = this.createCloudRequest(url);
		req.setSendValue(ByteUtil.toBytes(list));
		req.request();

		byte[] bytes = req.getReturnValue();
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		list = (ArrayList) ByteUtil.toObject(bytes);
		if (VarUtil.toInt(list.get(0)) == 1) {
			return (Task) list.get(1);
		}
		if (VarUtil.toInt(list.get(0)) == 0) {
			throw this.dealThrowable(list);
		}
		return null;
	}

}
