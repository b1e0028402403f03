/*
 * Holds one timed task: its key, period, action name and AutoStart flag. It reads and writes these
 * both as XML attributes and through Java externalization, in the same field order in both
 * formats.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaTimerTask extends XMLPropertyBagObject implements Externalizable {

	private static String METANAME = "BillMetaTimerTask";

	@Override
	public String  getMetaName() {
	  return METANAME;
	}

	
	private static final long serialVersionUID = 1L;

	public BillMetaTimerTask() {

	}

	public BillMetaTimerTask(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
	}

	public int TaskKey = 0;//主键
	public int Period = 0;//时间间隔
	public String Action = "";//方法名
	/**
	 * Kept as a string, not a boolean; it defaults to "False".
	 */
	public String AutoStart = "False";//是否本机启动

	@Override
	public void  ReadProperties(Document doc, Element element, int flag)
	{
		// Absent attributes fall back to the same defaults the fields start with.
		TaskKey = XMLPropertyBag.readAttributeInt(element,  "TaskKey", 0);
		Period = XMLPropertyBag.readAttributeInt(element,  "Period", 0);
		Action = XMLPropertyBag.readAttribute(element,  "Action", "");
		AutoStart = XMLPropertyBag.readAttribute(element,  "AutoStart", "False");
	}

	@Override
	public void  WriteProperties(Document doc, Element element, int flag)
	{
	  XMLPropertyBag.writeAttribute(element,  "TaskKey", TaskKey, 0);
	  XMLPropertyBag.writeAttribute(element,  "Period", Period, 0);
	  XMLPropertyBag.writeAttribute(element,  "Action", Action, "");
	  XMLPropertyBag.writeAttribute(element,  "AutoStart", AutoStart, "False");
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Must read in exactly the order writeExternal writes: key, period, action, AutoStart.
		TaskKey = in.readInt();
		Period = in.readInt();
		Action = StringUtil.readUTF(in);
		AutoStart = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(TaskKey);
		out.writeInt(Period);
		StringUtil.writeUTF(out, Action);
		StringUtil.writeUTF(out, AutoStart);
	}
}
