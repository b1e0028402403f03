/*
 * Holds LayerMetaRelation entries through GenericKeyCollection, with LayerMetaRelation as the XML
 * element name of each entry. In binary form it streams a count followed by each entry's Key and
 * Caption.
 */
package com.vellelia.myerp.billmeta.layer;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * 映射关系集合
 * 
 */
public class LayerMetaRelationCollection extends
		GenericKeyCollection<LayerMetaRelation> implements Externalizable {
	/**
	 * 元数据名字
	 */
	public static final String META_NAME = "LayerMetaRelationCollection";

	/** * 关联的XML文件的元素的名字 */
	private static final String XML_ELEMENTKEY = "LayerMetaRelation";

	/**
	 * 构造函数
	 */
	public LayerMetaRelationCollection() {
		super(LayerMetaRelation.class, XML_ELEMENTKEY);
	}

	/**
	 * 构造函数
	 * 
	 * @param parent
	 *            父Item
	 */
	public LayerMetaRelationCollection(XMLPropertyBagBaseObject parent) {
		super(LayerMetaRelation.class, XML_ELEMENTKEY);

		setParentItem(parent);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Each read entry gets this collection as its parent before being added, and entries are
		// appended to whatever the collection already holds.
		int count = in.readInt();
		LayerMetaRelation layerRelation = null;
		for (int i = 0; i < count; i++) {
			layerRelation = new LayerMetaRelation(this);

			layerRelation.readExternal(in);

			this.Add(layerRelation);
		}
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The count comes first so readExternal knows how many entries to read.
		out.writeInt(this.Count());

		for (LayerMetaRelation layerItem : this.values()) {
			layerItem.writeExternal(out);
		}
	}

	@Override
	public String getMetaName() {
		return LayerMetaRelationCollection.META_NAME;
	}

}
