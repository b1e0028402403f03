/*
 * A collection of timer tasks with a lookup by TaskKey. Reading from XML or from an external
 * stream adds the tasks and then calls doPostRead, which fills mapTask from the items. Tasks added
 * by other means reach the map only on a later doPostRead.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaTimerTasks  extends GenericNoKeyCollection<BillMetaTimerTask>  implements Externalizable
{
	public static String METANAME = "BillMetaTimerTasks";
	
	@Override
	public String  getMetaName() {
	  return METANAME;
	}


	private static final long serialVersionUID = 1L;

	public BillMetaTimerTasks() {
		super(BillMetaTimerTask.class, XML_ELEMENTKEY);
	}

	public BillMetaTimerTasks(XMLPropertyBagBaseObject parent) {
		super(BillMetaTimerTask.class, XML_ELEMENTKEY);
		setParentItem(parent);
	}

	@Override
	public void  ReadProperties(Document doc, Element element, int flag) {
		super.ReadProperties(doc,  element,  flag);
		doPostRead();
	}

	private static String XML_ELEMENTKEY = "BillMetaTimerTask";

	/**
	 * Index from TaskKey to task; if two tasks share a key, the later one in the list wins.
	 */
	private HashMap<Integer, BillMetaTimerTask> mapTask = new HashMap<Integer, BillMetaTimerTask>();

	private void doPostRead()
	{
	    int count = this.Count();
	    for(int i=0; i<count; i++)
	    {
	    	BillMetaTimerTask o = this.Item(i);
	    	this.mapTask.put(o.TaskKey, o);
	    }
	}

	/**
	 * Returns null when no task with that key was indexed.
	 */
	public BillMetaTimerTask getTaskByKey(int taskKey)
	{
	    return this.mapTask.get(taskKey);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The stream holds a task count followed by that many tasks, as written by writeExternal.
		int count = in.readInt();
		for(int i=0;i<count;i++) {
			BillMetaTimerTask o = new BillMetaTimerTask(this);
			o.readExternal(in);
			this.Add(o);
		}

		doPostRead();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		int count = this.Count();
		out.writeInt(count);

		BillMetaTimerTask o = null;
		for(int i=0;i<count;i++) {
			o = this.Item(i);
			o.writeExternal(out);
		}
	}


}
