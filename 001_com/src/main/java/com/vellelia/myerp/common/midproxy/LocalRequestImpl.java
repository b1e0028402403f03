/*
 * Runs the call in-process. Each FunctionPara becomes an argument through getParamValue, and the
 * call goes through ContextUtil's dispatcher inside a request context, which is then committed or
 * failed. Afterwards the return value, every parameter value and the context's bill document and
 * document array are written back. Any of them flagged for web serialization is replaced by a
 * serialized copy.
 */
package com.vellelia.myerp.common.midproxy;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillDocumentArray;
import com.vellelia.myerp.billmeta.SerializeUtil;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.MidClassName;
import com.vellelia.myerp.common.MidMethodName;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.rowset.BKRowSet;

public class LocalRequestImpl extends RequestImpl {

	/**
	 * Protected so a subclass can route the call elsewhere while keeping the argument and result
	 * handling in request.
	 */
	protected Object dispatch(IContext context, MidClassName midClassName, MidMethodName functionName, String midDispatch, Object[] args) throws Throwable {
		return ContextUtil.getDispatch().dispatch(context, midClassName, functionName, midDispatch, args);
	}

	@Override
	public void request() {
		// Unlike the HTTP variant, the parameter list is not logged, so the line always ends in
		// "()".
		String temp = ">LocalRequest: " + midDispatch + ";" + ((midClassName != null) ? midClassName.content : "") + "." + ((functionName != null) ? functionName.content : "") + "(";
		temp += ")";
		DebugUtil.debug(temp);
		Boolean autoCommitUI = true;
		IContext context = null;
		try {
			Object[] args = new Object[paraCount];
			for (int i = 0; i < paraCount; i++) {
				args[i] = paras[i].getParamValue();
			}
			context = ContextUtil.getRequestContext(env);
			// A null attribute is treated as true. When the attribute is false, this method
			// neither commits, fails, closes nor cleans the context, leaving that to whoever set
			// it.
			autoCommitUI = (Boolean) context.getAttribute("AutoCommitUI");
			if (autoCommitUI == null)
				autoCommitUI = true;
			Object retVal = dispatch(context, midClassName, functionName, midDispatch, args);
			if (autoCommitUI)
				context.setComplete();

			// paraReturn is null when no return value is expected, and retVal is then discarded.
			if (paraReturn != null) {
				retVal = pDealWebSerailize(context, retVal);
				paraReturn.setValue(retVal);
			}
			
			// Every parameter is written back, including IN ones. RefParameter wrappers are
			// unwrapped via getValue, while BKDate and BKVariant holders go back as the objects
			// themselves.
			for (int i = 0; i < paraCount; i++) {
				Object parVal = null;
				if (args[i] instanceof RefParameter) {
					parVal = ((RefParameter) args[i]).getValue();
				} else {
					parVal = args[i];
				}
				parVal = pDealWebSerailize(context, parVal);
				paras[i].setValue(parVal);
			}

			BillDocument doc = context.getBillDoc();
			if (doc != null) {
				doc = (BillDocument) pDealWebSerailize(context, doc);
				context.setBillDoc(doc);
			}
			
			BillDocumentArray docArr = context.getBillDocArray();
			if(docArr != null){
				docArr = (BillDocumentArray) pDealWebSerailize(context, docArr);
				context.setBillDocArray(docArr);
			}
			
			isServerResponse = true;
			if (this.env != null)
				this.env.setEnvValue("ErrNumer", Integer.valueOf(0));

		} catch (Throwable ex) {
			// A failure in setFail is printed and swallowed so the original exception still
			// propagates, wrapped.
			if (context != null && autoCommitUI) {
				try {
					context.setFail();
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}
			if (this.env != null)
				this.env.dealErrNumber(ex);
			throw new RuntimeException("中间层Proxy处理发生异常", ex);
		} finally {
			if (context != null && autoCommitUI) {
				try {
					// Chooses between closing and only clearing state, and only when this method
					// owns the commit, that is when autoCommitUI is true.
					if (context.isCloseImmd()) {
						context.close();
					} else {
						context.cleanState();
					}
				} catch (Throwable ex1) {
					ex1.printStackTrace();
				}
			}
			context = null;
		}
	}

	/**
	 * Objects flagged isNeedDealWebSerailize are written to bytes and read into a new instance,
	 * and the copy is returned. The original's flag is cleared, so passing it again returns the
	 * original itself. Types other than rowsets and bill documents are returned unchanged.
	 */
	private Object pDealWebSerailize(IContext context, Object obj) throws Throwable {

		Object retVal = obj;
		if (obj instanceof BKRowSet[]) {
			BKRowSet[] rsts = (BKRowSet[]) obj;
			BKRowSet[] retTmp = new BKRowSet[rsts.length];
			retVal = retTmp;
			BKRowSet rst = null;
			for (int i = 0; i < rsts.length; i++) {
				rst = rsts[i];
				retTmp[i] = rst;
				if (rst.isNeedDealWebSerailize()) {
					byte[] bs = SerializeUtil.writeObjectNotNull(rst);
					// For example, with three rowsets where only the second is flagged, the new
					// array shares elements 0 and 2 and holds a fresh copy at 1.
					retTmp[i] = new BKRowSet();
					SerializeUtil.readObjectNotNull(retTmp[i], bs);
					bs = null;
					rst.setNeedDealWebSerailize(false);
				}	
			}
		} else if (obj instanceof BKRowSet) {
			BKRowSet rst = (BKRowSet) obj;
			if (rst.isNeedDealWebSerailize()) {
				byte[] bs = SerializeUtil.writeObjectNotNull(rst);
				retVal = new BKRowSet();
				SerializeUtil.readObjectNotNull((BKRowSet) retVal, bs);
				bs = null;
				rst.setNeedDealWebSerailize(false);
			}
		} else if (obj instanceof BillDocument[]) {

			BillDocument[] docs = (BillDocument[]) obj;
			BillDocument[] retTmp = new BillDocument[docs.length];
			retVal = retTmp;
			for (int i = 0; i < docs.length; i++) {

				BillDocument doc = docs[i];
				retTmp[i] = doc;
				if (doc.isNeedDealWebSerailize()) {
					byte[] bs = SerializeUtil.writeObjectNotNull(doc);
					// The empty document is built with the original's env and meta table before
					// the bytes are read into it.
					retTmp[i] = new BillDocument(doc.getEnv(), doc.getMetaTable());
					SerializeUtil.readObjectNotNull(retTmp[i], bs);
					bs = null;
					doc.setNeedDealWebSerailize(false);
				}

			}
		} else if (obj instanceof BillDocument) {

			BillDocument doc = (BillDocument) obj;
			if (doc.isNeedDealWebSerailize()) {
				byte[] bs = SerializeUtil.writeObjectNotNull(doc);
				retVal = new BillDocument(doc.getEnv(), doc.getMetaTable());
				SerializeUtil.readObjectNotNull((BillDocument) retVal, bs);
				bs = null;
				doc.setNeedDealWebSerailize(false);
			}
		} else if (obj instanceof BillDocumentArray) {
			BillDocumentArray docArr = (BillDocumentArray) obj;
			if(docArr.isNeedDealWebSerailize()){
				byte[] bs = SerializeUtil.writeObjectNotNull(docArr);
				// Unlike the other branches, the array is rebuilt directly from the bytes by its
				// constructor.
				retVal = new BillDocumentArray(docArr.getEnv(), docArr.getParentMetaData(), bs);
				bs = null;
				docArr.setNeedDealWebSerailize(false);
			}
		}
		return retVal;
	}
}
