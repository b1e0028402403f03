/*
 * Adapts an MBillContext to IMidContext. Calls go to the wrapped context, to its DBM for SQL, or
 * wrap its bill document in a Document. Query methods first rewrite the SQL through
 * ItemUtil.convertDBRightsSQL, while the update methods send the SQL unchanged. newMidContext
 * makes a child context that shares this context's env and records it in subContext.
 */
package com.vellelia.myerp.dev.mid;

import com.vellelia.myerp.common.io.CloseUtil;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.Document;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.common.IEnv;
import com.vellelia.myerp.mid.BillMidLib.ItemUtil;
import com.vellelia.myerp.mid.BillMidLib.MBillContext;

import java.util.ArrayList;

/**
 * 事务脚本调用的上下文类
 * 
 * @see MBillContext
 * 
 * 
 */
public class MidContext implements IMidContext {

	/**
	 * Stays null when the no-argument constructor is used. Every method then fails on first use.
	 */
	private MBillContext _context;

	public MidContext() {
	}

	public MidContext(MBillContext context) {
		_context = context;
	}

	@Override
	public IMidContext newMidContext() throws Throwable {
		// The child context is built on the parent's env. The subContext list is created lazily on
		// the first child, then each child is appended.
		MBillContext newBillContext = new MBillContext(this._context.getEnv());
		if (_context.subContext == null) {
			_context.subContext = new ArrayList<MBillContext>();
		}
		_context.subContext.add(newBillContext);
		return new MidContext(newBillContext);
	}

	@Override
	public IEnv getEnv() throws Throwable {
		return _context.getEnv();
	}

	@Override
	public IDocument getDocument() throws Throwable {
		// Each call makes a new wrapper, so two results are never the same object, but both reach
		// the same BillDocument.
		return new Document(this._context.getBillDoc());
	}

	@Override
	public void setDocument(IDocument document) throws Throwable {
		if (document == null) {
			// A null document is ignored and the current bill document stays in place.
			return;
		}

		// Only Document instances are accepted. Any other IDocument implementation throws
		// ClassCastException here.
		Document doc = (Document) document;

		this._context.setBillDoc(doc.getBillDocument());
	}

	@Override
	public void setComplete() throws Throwable {
		_context.setComplete();
	}

	@Override
	public void setFail() throws Throwable {
		_context.setFail();
	}

	@Override
	public void close() {
		CloseUtil.close(_context);
	}

	@Override
	public int executePrepareUpdate(String sql, Object[] vPara) throws Throwable {
		return _context.getDBM().executePrepareUpdate(sql, vPara);
	}

	@Override
	public void executeUpdate(String sql) throws Throwable {
		_context.getDBM().executeUpdate(sql);
	}

	@Override
	public BKRowSet getPrepareResultSet(String sql, Object[] vPara) throws Throwable {
		// Reassigning sql means the rewritten text, not the caller's, reaches the database.
		sql = ItemUtil.convertDBRightsSQL(this._context, sql);
		return _context.getDBM().getPrepareResultSet(sql, vPara);
	}

	@Override
	public BKRowSet getResultSet(String sql) throws Throwable {
		sql = ItemUtil.convertDBRightsSQL(this._context, sql);
		return _context.getDBM().getResultSet(sql);
	}

	/**
	 * Not part of IMidContext. MidContextTool casts to MidContext to reach it.
	 */
	public Object evaluate(String exp, String des) throws Throwable {
		return _context.evaluate(exp, des);
	}

	public MBillContext getBillContext() throws Throwable {
		return this._context;
	}

	@Override
	public void setAttribute(String name, Object value) {
		this._context.setAttribute(name, value);
	}

	@Override
	public Object getAttribute(String name) {
		return this._context.getAttribute(name);
	}

}
