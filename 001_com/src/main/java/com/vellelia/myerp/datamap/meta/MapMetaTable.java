/*
 * Abstract base for source and target table nodes. It holds a key, a table index, an alias and a
 * start position, and offers helpers that write and read these five values as XML attributes or
 * binary fields. Subclasses call a helper first and then handle their own child collection, so the
 * base fields always come first in both formats.
 */
package com.vellelia.myerp.datamap.meta;

import com.vellelia.myerp.billmeta.KeyPairObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Element;

/**
 * 关系图中的表(源表和目标表的公共部分): 键(表名), 表索引, 表别名和起始位置
 */
public abstract class MapMetaTable extends KeyPairObject {

	private static final long serialVersionUID = 1L;

	/**
	 * 键值(表名)
	 */
	public String Key;
	/**
	 * 表在单据中的索引
	 */
	public int TableIndex;
	/**
	 * 表的别名
	 */
	public String TableNameAlias;
	/**
	 * 起始X
	 */
	public int StartX;
	/**
	 * 起始Y
	 */
	public int StartY;

	@Override
	public String getKey() {
		return this.Key;
	}

	public void setKey(String key) {
		this.Key = key;
	}

	public void setTableIndex(int tableIndex) {
		this.TableIndex = tableIndex;
	}

	public void setTableNameAlias(String tableNameAlias) {
		this.TableNameAlias = tableNameAlias;
	}

	public void setStartX(int startX) {
		this.StartX = startX;
	}

	public void setStartY(int startY) {
		this.StartY = startY;
	}

	/**
	 * Numeric attributes are left out when 0, and read back with the same default.
	 */
	protected void writeTableProperties(Element element) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, null);
		XMLPropertyBag.writeAttribute(element, "TableIndex", Integer.valueOf(this.TableIndex), Integer.valueOf(0));
		XMLPropertyBag.writeAttribute(element, "TableNameAlias", this.TableNameAlias, null);
		XMLPropertyBag.writeAttribute(element, "StartX", Integer.valueOf(this.StartX), Integer.valueOf(0));
		XMLPropertyBag.writeAttribute(element, "StartY", Integer.valueOf(this.StartY), Integer.valueOf(0));
	}

	protected void readTableProperties(Element element) {
		// A missing Key or TableNameAlias attribute reads back as an empty string, not null.
		this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		this.TableIndex = XMLPropertyBag.readAttributeInt(element, "TableIndex", 0);
		this.TableNameAlias = XMLPropertyBag.readAttribute(element, "TableNameAlias", "");
		this.StartX = XMLPropertyBag.readAttributeInt(element, "StartX", 0);
		this.StartY = XMLPropertyBag.readAttributeInt(element, "StartY", 0);
	}

	/**
	 * The order is Key, TableIndex, TableNameAlias, StartX, StartY, matching readTableExternal.
	 */
	protected void writeTableExternal(ObjectOutput out) throws IOException {
		// Strings go through StringUtil.writeUTF rather than out.writeUTF. readTableExternal reads
		// them with the matching StringUtil.readUTF, so the two must stay paired.
		StringUtil.writeUTF(out, this.Key);
		out.writeInt(this.TableIndex);
		StringUtil.writeUTF(out, this.TableNameAlias);
		out.writeInt(this.StartX);
		out.writeInt(this.StartY);
	}

	protected void readTableExternal(ObjectInput in) throws IOException {
		this.Key = StringUtil.readUTF(in);
		// Each int is read in the same position it was written. Adding a field means changing both
		// methods, and streams written before the change would no longer read correctly.
		this.TableIndex = in.readInt();
		this.TableNameAlias = StringUtil.readUTF(in);
		this.StartX = in.readInt();
		this.StartY = in.readInt();
	}
}
