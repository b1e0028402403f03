package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 单据元数据表的集合类 .
 *
 */
public class BillMetaTableCollection extends GenericKeyCollection<BillMetaTable> implements Externalizable {

	@Override
	public String getMetaName() {
		return BillMetaTableCollection.METANAME;
	}

	private static String METANAME = BillMetaTableCollection.class.getSimpleName();

	private static final long serialVersionUID = 1;

	public BillMetaTableCollection() {
		super(BillMetaTable.class, XML_ELEMENTKEY);
	}

	public BillMetaTableCollection(XMLPropertyBagBaseObject parent) {
		super(BillMetaTable.class, XML_ELEMENTKEY);
		this.setParentItem(parent);
	}

	/**
	 * 单据元数据保存到Xml中时，自动生成的表不写入Xml.
	 */
	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		// 1.把自动生成的表从集合中分离出来，放在一个临时的集合中.
		BillMetaTableCollection oTblCol = new BillMetaTableCollection();
		// Stepping l back after a removal re-reads the same position, since Count() has dropped by
		// one, so the loop still reaches every remaining table.
		for (int l = 0; l < super.Count(); l++) {
			BillMetaTable oTbl = super.Item(l);
			if (oTbl.bAutoGenerate) {
				super.Remove(oTbl.Key);
				oTblCol.Add(oTbl);
				l--;
			}
		}

		// 2.保存元数据到Xml.
		super.WriteProperties(doc, element, flag);

		// 3.把自动生成的表放回集合中，使保存前后的元数据对象一致.
		for (int l = 0; l < oTblCol.Count(); l++) {
			// The tables go back through super.Add, which leaves m_ID2Key untouched; their entries
			// were never removed from it, because super.Remove cannot see this class's private
			// map.
			super.Add(oTblCol.Item(l));
		}

	}

	/**
	 * 根据Key2ID获取单据的Key.
	 * 
	 * @param key2ID
	 * @return
	 */
	public String getBillKeyByID(int key2ID) {
		BillMetaTable t = getMetaTableByID(key2ID);
		return t != null ? t.Key : null;
	}

	/**
	 * 根据标识从元数据中获取MetaTable
	 */
	public BillMetaTable getMetaTableByID(int key2ID) {
		// Double-checked lazy build: the map is filled in a local variable and published to the
		// volatile field only when complete. Keys take the form "Bill" + Key2ID, so Key2ID 17 is
		// stored under "Bill17". Tables added later through plain Add rather than addMetaTable
		// reach the map only if it has not been built yet.
		if (m_ID2Key == null) {
			synchronized (BillMetaTableCollection.class) {
				if (m_ID2Key == null) {
					HashMap<String, BillMetaTable> map = new HashMap<String, BillMetaTable>();
					Iterator<BillMetaTable> it = this.Elements.values().iterator();
					while (it.hasNext()) {
						BillMetaTable o = it.next();
						map.put("Bill" + o.Key2ID, o);
					}
					m_ID2Key = map;
				}
			}
		}

		if (m_ID2Key.containsKey("Bill" + key2ID)) {
			return m_ID2Key.get("Bill" + key2ID);
		} else {
			// 不应出现找不到对应表的情况.
			assert false;
			// With assertions enabled the line above throws AssertionError; otherwise a missing
			// Key2ID yields null, which getBillKeyByID passes on as a null key.
			return null;
		}
	}

	/**
	 * 向元数据中新增一张表.
	 * 
	 * @param metaTable
	 */
	public void addMetaTable(BillMetaTable metaTable) {
		super.Add(metaTable);
		// If the index has not been built yet nothing is needed here, since the first lookup
		// builds it from the elements, this table included.
		if (m_ID2Key != null) {
			m_ID2Key.put("Bill" + metaTable.Key2ID, metaTable);
		}
	}

	/**
	 * 根据Key2ID从元数据中删除一张表.
	 * 
	 * @param key2ID
	 */
	public void removeMetaTable(int key2ID) {
		// This lookup also builds m_ID2Key if needed, so the map is non-null when the entry is
		// removed below.
		BillMetaTable metaTable = getMetaTableByID(key2ID);
		if (metaTable != null) {
			m_ID2Key.remove("Bill" + key2ID);
			super.Remove(metaTable.getKey());
			BillKey2ID.releaseBillIDByKey(metaTable.Key);
		}
	}

	/**
	 * 从元数据中删除一张表.
	 * 
	 * @param metaTable
	 */
	public void removeMetaTable(BillMetaTable metaTable) {
		String key = metaTable.Key;
		int key2ID = metaTable.Key2ID;
		super.Remove(key);
		// Unlike the Key2ID overload, this one removes by Key first and works whether or not the
		// index was ever built.
		if (m_ID2Key != null && m_ID2Key.containsKey("Bill" + key2ID)) {
			m_ID2Key.remove("Bill" + key2ID);
		}
		BillKey2ID.releaseBillIDByKey(key);
	}

	/**
	 * 写XML时作为BillMetaTable元素的名字.
	 */
	private static String XML_ELEMENTKEY = "BillMetaTable";

	/**
	 * 单据的唯一标识及其对应的表.
	 */
	private volatile HashMap<String, BillMetaTable> m_ID2Key;

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Each table is created with this collection as its parent before reading, and count must
		// equal the number writeExternal wrote.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			BillMetaTable table = new BillMetaTable(this); 
			table.readExternal(in);
			this.Add(table);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeInt(this.Count());

		Iterator<BillMetaTable> it = this.values().iterator();
		while (it.hasNext()) {
			it.next().writeExternal(out);
		}

	}

	@Override
	public BillMetaTable ItemNotNull(String key) {
		// Reads Elements directly by Key and throws with the key in the message instead of
		// returning null.
		BillMetaTable t = this.Elements.get(key);
		if (t == null) {
			throw new RuntimeException("在BillMetaTableCollection中不存在Key为" + key + "的对象.");
		}
		return t;
	}
}
