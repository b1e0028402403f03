/*
 * Holds the migration relations of a bill and answers whether any relation reads from a given
 * source bill. It is streamed as a count followed by each relation, and relations read back take
 * this collection as their parent.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/** 
 单据之间的关系集合
*/
public class BillMetaBillMgtCollection  extends GenericKeyCollection<BillMetaBillMgt> {
	
	public static String METANAME = "BillMetaBillMgtCollection";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

	public BillMetaBillMgtCollection() {
		super(BillMetaBillMgt.class, XML_ELEMENTKEY);
	}

	public BillMetaBillMgtCollection(XMLPropertyBagBaseObject oParentItem) {
		super(BillMetaBillMgt.class, XML_ELEMENTKEY);
		this.setParentItem(oParentItem);
	}
	
	private static String XML_ELEMENTKEY = "BillMetaBillMgt";
	
	/**
	 * 判断迁移关系中是否存在某个来源单据
	 */
	public boolean existSrcBillKey(String sKey){
		// Compares case-insensitively against the raw SrcBillKey field, not getSourceBillKey, so a
		// relation whose SrcBillKey is null never matches; sKey must be non-null.
		for(BillMetaBillMgt oBillMgt :this.values()){
			if(sKey.equalsIgnoreCase(oBillMgt.SrcBillKey)){
				return true;
			}
		}
		return false;
	}
	
	// 从流中读取数据
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		int nCount = in.readInt();
		for (int i = 0; i < nCount; i++) {
			BillMetaBillMgt o = new BillMetaBillMgt(this);
			o.readExternal(in);
			this.Add(o);
		}
	}

	// 往流中写入数据
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());
		for (BillMetaBillMgt o : this.values()) {
			o.writeExternal(out);
		}
	}
}
