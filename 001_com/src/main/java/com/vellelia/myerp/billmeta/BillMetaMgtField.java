/*
 * Describes one field's role in management bookkeeping. It holds a key, flags marking the field as
 * group, period, direction, bill-type, data or balance field, and settings for how direction
 * affects values. The same state travels two ways: to and from XML attributes through
 * ReadProperties and WriteProperties, and to and from a binary stream through readExternal and
 * writeExternal. In both forms NegativeDirectionValue is stored only when IsDirectionAffect is
 * true. init makes ebtdAll the default, and that value stays when the flag is off or nothing was
 * stored.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaMgtField extends KeyPairObject {
	private static String METANAME = "BillMetaMgtField";
	@Override
	public String getMetaName() {
		return METANAME;
	}
	
	private static final long serialVersionUID = 1L;

	public BillMetaMgtField() {
		init();
	}

	public BillMetaMgtField(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
		init();
	}

	public String Key; // 字段
	public boolean IsGroupField; /* 标识该字段是否是分组字段，如果是该字段，那么一定时标量字段 */
	public boolean IsPeriodField; /* 标识该字段是否是期字段 */
	public boolean IsPeriodGroupField; /* 标识该字段是否是期组字段,如年月字段 */
	public boolean IsDirectionField; /* 是否是借贷方向字段 */
	public boolean IsBillTypeField; /* 单据类型字段 */
	public boolean IsDataField; /* 数据字段，该字段可以直接取数 */
	public boolean IsBalanceField; /* 是否是余额字段，该字段取数需要进行处理 */
	public boolean IsDirectionAffect; /* 方向字段是否会影响数据，如果会，EBillType将无效，该方向中一定要加上负向 */
	public EBillTransDirection NegativeDirectionValue; /*负向值，当IsDirectionAffect为真时有效*/
	public boolean IsDirectionApart; /*方向是否进行分离，配置本方向的数据才生效*/
	
	@Override
	public String getKey() {
		return Key;
	}

	/**
	 * Both constructors call this. The ebtdAll value is what remains when IsDirectionAffect is
	 * false or no negative value is stored.
	 */
	private void init() {
		NegativeDirectionValue = EBillTransDirection.ebtdAll;
	}
	
	@Override
	public void ReadProperties(Document xmlDoc, Element element, int version) {
		// Missing attributes fall back to the defaults given in each call: an empty key and false
		// for every flag.
		Key = XMLPropertyBag.readAttribute(element, "Key", "");
		IsGroupField = XMLPropertyBag.readAttribute(element, "IsGroupField",
				false);
		IsPeriodField = XMLPropertyBag.readAttribute(element, "IsPeriodField",
				false);
		IsPeriodGroupField = XMLPropertyBag.readAttribute(element, "IsPeriodGroupField", false);
		IsDirectionField = XMLPropertyBag.readAttribute(element,
				"IsDirectionField", false);
		IsBillTypeField = XMLPropertyBag.readAttribute(element,
				"IsBillTypeField", false);
		IsDataField = XMLPropertyBag.readAttribute(element, "IsDataField",
				false);
		IsBalanceField = XMLPropertyBag.readAttribute(element, "IsBalanceField",
				false);
		IsDirectionAffect = XMLPropertyBag.readAttribute(element, "IsDirectionAffect",
				false);
		// The negative value is looked up only when the flag is set. If that attribute is absent,
		// the ebtdAll default from init stays.
		if (IsDirectionAffect) {
			String strNegativeDirectionValue = XMLPropertyBag.readAttribute(element,
					"NegativeDirectionValue", (String)null);
			if (strNegativeDirectionValue != null) {
				NegativeDirectionValue = EBillTransDirection.parse(strNegativeDirectionValue);
			}
		}
		
		IsDirectionApart = XMLPropertyBag.readAttribute(element, "IsDirectionApart", false);
	}

	@Override
	public void WriteProperties(Document xmlDoc, Element element, int version) {
		XMLPropertyBag.writeAttribute(element, "Key", Key, null);
		XMLPropertyBag.writeAttribute(element, "IsGroupField", IsGroupField,
				false);
		XMLPropertyBag.writeAttribute(element, "IsPeriodField", IsPeriodField,
				false);
		XMLPropertyBag.writeAttribute(element, "IsPeriodGroupField", IsPeriodGroupField, false);
		XMLPropertyBag.writeAttribute(element, "IsDirectionField",
				IsDirectionField, false);
		XMLPropertyBag.writeAttribute(element, "IsBillTypeField",
				IsBillTypeField, false);
		XMLPropertyBag.writeAttribute(element, "IsDataField", IsDataField, false);
		XMLPropertyBag.writeAttribute(element, "IsBalanceField", IsBalanceField, false);
		XMLPropertyBag.writeAttribute(element, "IsDirectionAffect", IsDirectionAffect, false);
		// Because of the null check, a direction-affecting field with no negative value writes no
		// attribute, and reading it back yields ebtdAll.
		if (IsDirectionAffect && NegativeDirectionValue != null) {
			XMLPropertyBag.writeAttribute(element, "NegativeDirectionValue", NegativeDirectionValue.toString(), "");
		}
		XMLPropertyBag.writeAttribute(element, "IsDirectionApart", IsDirectionApart, false);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The read order must match writeExternal exactly: the key, eight booleans ending with
		// IsDirectionAffect, an optional int, then IsDirectionApart.
		Key = StringUtil.readUTF(in);
		IsGroupField = in.readBoolean();
		IsPeriodField = in.readBoolean();
		IsPeriodGroupField = in.readBoolean();
		IsDirectionField = in.readBoolean();
		IsBillTypeField = in.readBoolean();
		IsDataField = in.readBoolean();
		IsBalanceField = in.readBoolean();
		IsDirectionAffect = in.readBoolean();
		// The int is in the stream only when IsDirectionAffect was written as true. Reading it in
		// any other case would shift every later value by four bytes.
		if (IsDirectionAffect) {
			NegativeDirectionValue = EBillTransDirection.getObject(in.readInt());
		}
		IsDirectionApart = in.readBoolean();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Key);
		out.writeBoolean(IsGroupField);
		out.writeBoolean(IsPeriodField);
		out.writeBoolean(IsPeriodGroupField);
		out.writeBoolean(IsDirectionField);
		out.writeBoolean(IsBillTypeField);
		out.writeBoolean(IsDataField);
		out.writeBoolean(IsBalanceField);
		out.writeBoolean(IsDirectionAffect);
		// get() supplies the int that getObject maps back on read. Unlike WriteProperties there is
		// no null check, so NegativeDirectionValue must be non-null whenever IsDirectionAffect is
		// true.
		if (IsDirectionAffect) {
			out.writeInt(NegativeDirectionValue.get());
		}
		out.writeBoolean(IsDirectionApart);
	}
}
