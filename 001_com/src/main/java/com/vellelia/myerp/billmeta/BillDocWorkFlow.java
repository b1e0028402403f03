/*
 * Holds a document's workflow work items in a list that is created lazily and moves them to and
 * from XML child elements and Java object streams. The list is null until items are read or added.
 * readExternal expects exactly what writeExternal writes: an int count and then each item in
 * order.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.intf.IBillDocWorkFlow;
import com.vellelia.myerp.workflow.common.transmission.WorkItem;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class BillDocWorkFlow implements IBillDocWorkFlow
{
	private ArrayList<WorkItem >  arrWorkItem = null;
	
	
	public void clear() 
	{
		if(arrWorkItem!=null)arrWorkItem.clear();
		
	}


	public void readAttribute(Document doc, Element element, String nodeName,
			int flag) 
	{
		
		List<Element> arrWorkItemNode = XMLPropertyBag.enumChildren(doc, element,nodeName);
		// The list is replaced only when child nodes exist; with none, any earlier items are kept.
		if(arrWorkItemNode.size()>0)
		{
			arrWorkItem = new ArrayList<WorkItem>();
		}
		Element child = null;
		Iterator<Element> it =  arrWorkItemNode.iterator(); 
		WorkItem item ;
		while(it.hasNext())
		{
			child = it.next();
			item = new WorkItem();
			item.readProperty(doc,child,  flag);
			arrWorkItem.add(item);
		}
	}

	public void writeAttribute(Document doc, Element element, String nodeName,
			int flag) 
	{
		if(arrWorkItem!=null)
		{
			Iterator<WorkItem>it = arrWorkItem.iterator();
			WorkItem workItem = null;
			while(it.hasNext())
			{
				workItem = it.next();
				Element child = doc.createElement("WorkItem");
				element.appendChild(child);
				workItem.writeProperty(doc, child, flag);
			}
		}
		
	}



	public void readExternal(ObjectInput in) throws Throwable {
		
		int workItemCount = 0;
		workItemCount = in.readInt();
		// A count of 0 also keeps any existing list, as in readAttribute.
		if(workItemCount>0)
		{
			arrWorkItem = new ArrayList<WorkItem>();
			for(int i =0;i<workItemCount;i++)
			{
				WorkItem workItem = new WorkItem();
				workItem.read(in);
				arrWorkItem.add(workItem);
			}
		}
		
	}


	
	public void writeExternal(ObjectOutput out) throws IOException {
		int workItemCount = 0;
		// A null list is written as count 0, so readExternal reads it back with no items.
		workItemCount = arrWorkItem == null ? 0 : arrWorkItem.size();
		out.writeInt(workItemCount);
		if(arrWorkItem!=null)
		{
			Iterator<WorkItem>it = arrWorkItem.iterator();
			WorkItem workItem = null;
			while(it.hasNext())
			{
				workItem = it.next();
				try 
				{
					workItem.write(out);
				} 
				catch (Throwable e) 
				{
					if (e instanceof IOException)
						throw (IOException) e;
					// Failures other than IOException are wrapped, so the signature keeps
					// declaring only IOException.
					throw new IOException(e);
				}
			}
		}
	}


	
	public void addWorkItem(Serializable workItem) {
		if(arrWorkItem==null)
			arrWorkItem = new ArrayList<WorkItem>();
		
		// The cast means only WorkItem instances are accepted.
		arrWorkItem.add((WorkItem)workItem);
		
	}


	
	public void removeWorkItem(Serializable workItem) {
		if(arrWorkItem!=null)
		{
			WorkItem tmpWorkItem = null;
			int count = arrWorkItem.size();
			for(int i=0;i<count;i++)
			{
				tmpWorkItem = arrWorkItem.get(i);
				// Only the first item whose ID matches by == is removed.
				if(tmpWorkItem.getID()==((WorkItem)workItem).getID())
				{
					arrWorkItem.remove(i);
					break;
				}
			}
		}
		
	}


	
	public int getWorkItemCount() {
		return 	arrWorkItem == null ? 0 : arrWorkItem.size();
	}


	
	public Serializable getWorkItem(int index) {
		// The list is null until an item is read or added, so callers check getWorkItemCount
		// first.
		return (Serializable) this.arrWorkItem.get(index);
	}


}
