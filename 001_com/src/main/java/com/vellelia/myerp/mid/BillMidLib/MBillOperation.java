/*
 * Runs an operation defined in a bill's metadata on the server. MidSubOperationWC finds the
 * operation by key, makes the document the context's current bill, optionally checks the
 * precondition, and invokes the extension method named by OptProgID with no arguments. The
 * previous document is restored in finally, even when the check or the method throws.
 */
package com.vellelia.myerp.mid.BillMidLib;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaOpt;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.dev.mid.MidInvokeDynamicMethod;
import com.vellelia.myerp.exception.BKError;

/**
 * 服务端单据操作
 */
public class MBillOperation {

	/**
	 * 在上下文中对单据执行元数据中定义的操作：bCheck为true时先要求处理条件(PreCondition)成立，
	 * 再执行操作实现(OptProgID，中间层二次开发方法名)；执行期间单据为上下文的当前单据
	 */
	public static void MidSubOperationWC(MBillContext ctx, BillDocument doc, String subOptKey, boolean bCheck) throws Throwable {
		BillMetaOpt opt = doc.getMetaTable().getParentMetaData().getOptCollection().ItemNotNull(subOptKey);
		// setBillDoc hands back the previous document, kept so nested calls unwind to the right
		// one.
		BillDocument oldDoc = ctx.setBillDoc(doc);
		try {
			if (bCheck && !StringUtil.isBlankOrNull(opt.PreCondition)
					&& !ctx.evaluateBoolean(opt.PreCondition, "操作" + subOptKey + "的处理条件")) {
				throw new BKError(12345, subOptKey, "单据不满足操作[" + subOptKey + "]的处理条件");
			}
			// An operation with a blank OptProgID does nothing beyond the check.
			if (!StringUtil.isBlankOrNull(opt.OptProgID)) {
				new MidInvokeDynamicMethod(ctx).invokeMethod(opt.OptProgID, new Object[0]);
			}
		} finally {
			ctx.setBillDoc(oldDoc);
		}
	}
}
