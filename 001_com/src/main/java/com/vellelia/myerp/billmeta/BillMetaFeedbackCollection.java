/*
 * Keyed collection of BillMetaFeedback rules that also carries one collection-level flag,
 * FeedBackDataBase. In XML the flag is an attribute of the collection's own element, handled
 * before the base class is called. In the binary stream the flag is written as a boolean ahead of
 * the entry count and the entries. readExternal reads it back from that same position.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaFeedbackCollection extends GenericKeyCollection<BillMetaFeedback>
{
	public static String METANAME="BillMetaFeedbackCollection";
	private static final long serialVersionUID = 1L;
	@Override
	public String getMetaName() {
		return METANAME;
	}
	public BillMetaFeedbackCollection()
	{
		super(BillMetaFeedback.class,XML_ELEMENTKEY);
	}
	
	public BillMetaFeedbackCollection(XMLPropertyBagBaseObject parent)
	{
		super(BillMetaFeedback.class,XML_ELEMENTKEY);
		this.setParentItem(parent);		
	}
	public  void ReadProperties(Document doc,Element element,int flag){
		// The flag defaults to false when the attribute is absent. It is read before delegating to
		// the base class implementation.
		this.FeedBackDataBase = XMLPropertyBag.readAttribute(element,"FeedBackDataBase",false);
		super.ReadProperties(doc, element, flag);
	}
	public  void WriteProperties(Document doc,Element element,int flag){
		XMLPropertyBag.writeAttribute(element,"FeedBackDataBase",this.FeedBackDataBase,false);
		super.WriteProperties(doc, element, flag);
	}
	private static String XML_ELEMENTKEY="BillMetaFeedback";
	public boolean FeedBackDataBase;
	
	public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
		// The boolean must be read first, because writeExternal writes it before the count.
		// Swapping these two reads would shift every value that follows.
		FeedBackDataBase=in.readBoolean();
		int count = in.readInt();
		for(int i=0;i<count;i++)
		{
		 // Each rule is parented to this collection before its fields are read and it is added.
		 BillMetaFeedback o= new BillMetaFeedback(this) ;
		 o.readExternal(in);
		 Add(o);}
	}

	
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeBoolean(FeedBackDataBase);
		out.writeInt(this.Count());
		for(BillMetaFeedback o: this.values()  )
			{o.writeExternal(out);}
		
	}
}
