/*
 * Holds an ordered list of BillDocument entries for a bill's metadata and converts it to and from
 * two forms. The first form is an XML property bag: a Count element followed by the entries, each
 * read back by its position. The second is a binary stream: an int count, then for each slot a
 * boolean presence flag and, when true, the entry's own external data. Both constructors that load
 * data set the env and the parent metadata before reading. Entries that this class creates get
 * this array as their parent and its env. The web-serialize flag is combined from, and pushed down
 * to, the non-null entries.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.common.midproxy.Env;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BillDocumentArray extends GenericNoKeyCollection<BillDocument> implements Externalizable {
	private static String METANAME = "BillDocumentArray";

	public String getMetaName() {
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

	private static String XML_ELEMENTKEY = "BillDocument";

	private Env env;
	public Env getEnv() {
		return this.env;
	}
	
	public BillDocumentArray(Env env)
	{
		super(BillDocument.class, XML_ELEMENTKEY);
		this.env = env;
	}

	/**
	 * Reading runs last so that entries created while reading already see the env and parent set
	 * above.
	 */
	public BillDocumentArray(Env env, BillMetaData metaData, byte[] bs) {
		super(BillDocument.class, XML_ELEMENTKEY);

		setParentItem(metaData);
		this.env = env;
		SerializeUtil.readObjectNotNull(this, bs);
	}

	public BillDocumentArray(Env env, BillMetaData metaData, String str) {
		super(BillDocument.class, XML_ELEMENTKEY);

		setParentItem(metaData);
		this.env = env;
		this.loadFromStr(str);		
	}

	/**
	 * A missing Count element gives 0, so nothing is read. Entries present before the call are
	 * reused and filled in place, and slots past the count are left alone: with 3 entries held and
	 * Count 2, entries 0 and 1 are refilled and entry 2 is kept.
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int flags) {
		int count = XMLPropertyBag.readElement(element, "Count", 0);
		for (int i = 0; i < count;i++) {
			if(i >= this.Count() || this.getDocument(i) == null){ //如果当前集合引用为空或者集合中没有要读入的BillDocument，则新建
				BillDocument billDoc = new BillDocument(this.getEnv());
				billDoc.setParentItem(this);
				this.setDocument(i,billDoc);				
			}
			
			try {
				//创建新对象并添加到集合
				this.setDocument(i, (BillDocument) XMLPropertyBag.readProperties(doc, i + 1,
						element, this.getDocument(i), flags));
			}
			catch(Throwable e)
			{
				// A failing entry is printed and reported to the caller, so incomplete metadata
				// is not returned as if it were whole.
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Count is written before the entries because ReadProperties needs it to know how many entries
	 * to read.
	 */
	@Override
	public void WriteProperties(Document doc, Element element, int flags) {
		Integer Count = this.Count();
		XMLPropertyBag.writeElement(doc, element, "Count", Count, null);
		super.WriteProperties(doc, element, flags);
	}

	/**
	 * Fills the list with count null slots, so setDocument can replace by index; writeExternal
	 * writes a false flag for each slot still null.
	 */
	public void init(int count){
		Elements.clear();
		for(int i = 0; i< count;i++){
			Elements.add(null);
		}
	}
	public Iterator<BillDocument> iterator() {
		return Elements.iterator();
	}
	/**
	 * An index equal to Count appends and any other index replaces, so an empty list must be
	 * filled in order 0, 1, 2: with Count 2, index 2 appends and Count becomes 3.
	 */
	public void setDocument(int i, BillDocument doc){
		if(i == Count()){
			Elements.add(doc);
		}else {
			Elements.set(i, doc);
		}
	}

	public BillDocument getDocument(int index) {
		return Elements.get(index);
	}
	
	/**
	 * The BillDocumentArray element sits under a PropertyBag root, which is the shape loadFromStr
	 * walks, so the string can be loaded back.
	 */
	public String saveToStr() {
		Document doc = UtilXml.createDocument();
		Element root = doc.createElement("PropertyBag");
		doc.appendChild(root);
		Element data = doc.createElement("BillDocumentArray");
		root.appendChild(data);
		this.WriteProperties(doc, data, 0);
		
		return UtilXml.node2str(root);
	}
	/**
	 * Every element child of the root is read into this same array, so with several children a
	 * later one refills the earlier one's slots by index.
	 */
	public void loadFromStr(String content) {
		Document doc = null;
		try {
			doc = UtilXml.XmlByte2Document(content.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Element root = doc.getDocumentElement();
		NodeList children = root.getChildNodes();
		int length = children.getLength();
		for(int i = 0; i< length;i++){
			Node node = children.item(i);
			if(node instanceof Element){
				Element data = (Element)node;
				this.ReadProperties(doc, data, 0);
			}
		}
	}
	/**
	 * The list is not cleared first, so on a non-empty array the first count slots are replaced
	 * and any extra ones are kept.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int count = in.readInt();
		for(int i = 0; i < count; i++){
			setDocument(i, this.readBillDoc(in));
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		int count = Count();
		out.writeInt(count);
		for(int i = 0; i < count;i++){
			this.writeBillDoc(out, this.getDocument(i));
		}
	}

	/**
	 * The flag written by writeBillDoc decides whether an entry follows, so a null slot comes back
	 * as null.
	 */
	private BillDocument readBillDoc(ObjectInput in) throws IOException, ClassNotFoundException {
		boolean b = in.readBoolean();
		if(b) {
			BillDocument ret = new BillDocument(this.getEnv());
			ret.setParentItem(this);
			ret.readExternal(in);
			return ret;
		} else {
			return null;
		}
	}

	private void writeBillDoc(ObjectOutput out, BillDocument o) throws IOException {
		boolean b = o != null;
		out.writeBoolean(b);
		if(b) {
			o.writeExternal(out);
		}
	}
	/**
	 * Returns true as soon as one non-null entry reports true, and false for an empty or null
	 * list.
	 */
	public boolean isNeedDealWebSerailize() {
		if (Elements != null) {
			for (BillDocument doc : Elements) {
				if (doc != null && doc.isNeedDealWebSerailize()) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Null slots are skipped, so they stay null rather than getting the flag.
	 */
	public void setNeedDealWebSerailize(boolean needDealWebSerailize) {
		if (Elements != null) {
			for (BillDocument doc : Elements) {
				if (doc != null) {
					doc.setNeedDealWebSerailize(needDealWebSerailize);
				}
			}
		} else {
			return;
		}
	}
}
