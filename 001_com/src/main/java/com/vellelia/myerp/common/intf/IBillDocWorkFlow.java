/*
 * Declares a holder of Serializable work items with count, indexed get, add, remove and clear. It
 * persists either as attributes on a DOM Element, keyed by a monitor-object key and order, or
 * through object streams. On the stream path, readExternal declares Throwable and writeExternal
 * declares IOException.
 */
package com.vellelia.myerp.common.intf;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IBillDocWorkFlow {
	void clear();
	
	void readAttribute(Document owner, Element element, String sWFMonitorObjectKey, int nOrder);
	
	void writeAttribute(Document owner, Element element, String sWFMonitorObjectKey, int nOrder);

	void readExternal(ObjectInput in) throws Throwable;
	
	void writeExternal(ObjectOutput out) throws IOException;
	
	int getWorkItemCount();

	Serializable getWorkItem(int nIndex);

	void removeWorkItem(Serializable item);

	void addWorkItem(Serializable item);

}
