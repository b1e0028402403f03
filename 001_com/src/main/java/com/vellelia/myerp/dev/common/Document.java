/*
 * Wraps a BillDocument so callers work through IDocument. Every IDocument method forwards to the
 * wrapped document: the row sets, filters, ID, stream and field values go to its methods, while
 * parameters, result code and map row sets go straight to its public fields. Document variables
 * and parameters are read and written through the same paraDictionary. The wrapped document can be
 * swapped at any time with setBillDocument.
 */
package com.vellelia.myerp.dev.common;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.common.rowset.BKRowSet;

/**
 * {@link BillDocument}的封装类
 *
 */
public class Document implements IDocument {
	/**
	 * Null until a constructor or setBillDocument sets it. Every method dereferences it, so a null
	 * document fails on first use.
	 */
	private BillDocument _billDoc = null;

	/**
	 * Private, so code outside this class cannot build a wrapper without a document.
	 */
	private Document() {
	}

	public Document(BillDocument billDoc) {
		this._billDoc = billDoc;
	}

	@Override
	public int getID() throws Throwable {
		return this._billDoc.getBillID();
	}

	@Override
	public BillMetaLinkedTable getMetaTable() throws Throwable {
		return this._billDoc.getMetaTable();
	}

	@Override
	public BKRowSet getRst(int tableIndex) throws Throwable {
		return this._billDoc.getRst(tableIndex);
	}

	@Override
	public String getTableFilter(int tableIndex) throws Throwable {
		return this._billDoc.getTableFilter(tableIndex);
	}

	@Override
	public void reset() throws Throwable {
		this._billDoc.reset();
	}

	@Override
	public void setRst(int tableIndex, BKRowSet rst) throws Throwable {
		this._billDoc.setRst(tableIndex, rst);
	}

	@Override
	public void setTableFilter(int tableIndex, String filter) throws Throwable {
		this._billDoc.setTableFilter(tableIndex, filter);
	}

	/**
	 * 设置文档变量
	 *
	 * @param variableKey
	 *            变量名称
	 * @param RHS
	 *            变量值
	 * @throws Throwable
	 */
	public void setDocVariable(String variableKey, Object RHS) throws Throwable {
		// Writes into the same paraDictionary that setParaValue and existParaValue use, so a
		// variable set here can also be found as a parameter.
		this._billDoc.paraDictionary.set(variableKey, RHS);
	}

	/**
	 * 获取文档变量值
	 *
	 * @param variableKey
	 *            文档变量
	 * @throws Throwable
	 */
	public Object getDocVariable(String variableKey) throws Throwable {
		return this._billDoc.paraDictionary.getObject(variableKey);
	}

	/**
	 * 获取封装的{@link BillDocument}原始对象
	 * <p>
	 * 特别注意:所有BillDocument类操作均为"参考"传递,请谨慎修改
	 *
	 * @return
	 */
	public BillDocument getBillDocument() {
		// Returns the held field itself, so the caller and this wrapper share one BillDocument.
		return this._billDoc;
	}

	/**
	 * 设置封装的{@link BillDocument}原始对象
	 * <p>
	 * 特别注意:所有BillDocument类操作均为"参考"传递,请谨慎修改
	 *
	 * @param billDoc
	 */
	public void setBillDocument(BillDocument billDoc) {
		// Retargets every later call on this wrapper to the new document, including calls made
		// through a MidContext that received this wrapper.
		this._billDoc = billDoc;
	}

	@Override
	public boolean existParaValue(String paraName) throws Throwable {
		return this._billDoc.paraDictionary.exists(paraName);
	}

	@Override
	public Object getParaValue(String paraName) throws Throwable {
		// 参数不存在时返回空字符串
		if (this._billDoc.paraDictionary.exists(paraName)) {
			// Only a name that exists is looked up. For example, getParaValue("x") on an empty
			// dictionary never calls get. Callers that must tell a missing parameter from a stored
			// empty string should call existParaValue first.
			return this._billDoc.paraDictionary.get(paraName);
		}
		return "";
	}

	@Override
	public void setParaValue(String paraName, Object paraValue) throws Throwable {
		this._billDoc.paraDictionary.put(paraName, paraValue);
	}

	@Override
	public void setResultCode(int code) throws Throwable {
		// Sets the public ResultCode field directly. No method on the bill document is called.
		this._billDoc.ResultCode = code;
	}

	@Override
	public int getResultCode() throws Throwable {
		return this._billDoc.ResultCode;
	}

	@Override
	public BKRowSet getMapTree() throws Throwable {
		// Returns the document's own map row set field rather than a copy, so changes to it change
		// the document.
		return this._billDoc.rstMapTree;
	}

	@Override
	public BKRowSet getMapData() throws Throwable {
		return this._billDoc.rstMapData;
	}

	@Override
	public String getStream() throws Throwable {
		return this._billDoc.getStream();
	}

	@Override
	public void setStream(String stream) throws Throwable {
		this._billDoc.setStream(stream);
	}

	@Override
	public void clearData() throws Throwable {
		this._billDoc.clearData();
	}

	@Override
	public void clearFilters() {
		this._billDoc.clearFilters();
	}

	@Override
	public void setFieldValueByKey(String key, Object value) throws Throwable {
		this._billDoc.SetFieldValueByKey(key, value);
	}

	@Override
	public Object getFieldValueByKey(String key) throws Throwable {
		return this._billDoc.GetFieldValueByKey(key);
	}
}
