package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.datatype.BKDate;
import com.vellelia.myerp.common.rowset.BKRowSet;

/**
 * A messaging back end bound to an IContext. It initializes, sends, appends to, opens, deletes and
 * lists messages, and counts new ones. Some variants return results through RefParameter arrays
 * instead of return values.
 */
public interface IMMessageImpl {

	boolean init(IContext p0) throws Throwable;

	boolean deleteMessage(IContext p0, int p1, Boolean p2, Object p3) throws Throwable;

	int getMessageID(IContext p0, int p1, String p2) throws Throwable;

	int getNewMessageCount(IContext p0);

	String getNewMessageList(IContext p0);

	BKRowSet getMessageList(IContext p0, int p1) throws Throwable;

	/**
	 * The two RefParameter arrays are filled in by the call, and the int return is separate from
	 * them.
	 */
	int getSendMessageRela(IContext p0, Long p1, RefParameter<Integer[]> p2, RefParameter<Boolean[]> p3, BKDate[] p4)
			throws Throwable;

	int getNewMessageNumber(IContext p0) throws Throwable;

	int getMsgVersion();

	boolean openMessage(IContext p0, int p1) throws Throwable;

	/**
	 * Unlike most methods here, this declares no checked exception, so failures surface only
	 * through its int result or unchecked exceptions.
	 */
	int sendMessage(IContext p0, Integer[] p1, BKDate p2, int p3, String p4, String p5);

	boolean sendMessageAppend(IContext p0, int p1, RefParameter<Integer[]> p2);

	BKRowSet getMessageByID(IContext p0, int p1);

	BKRowSet selectCheckID(IContext p0, String p1);

}
