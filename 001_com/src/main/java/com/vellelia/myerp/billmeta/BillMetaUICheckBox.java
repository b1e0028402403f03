/*
 * Holds a check box's settings: the value type it produces, the values stored for checked and
 * unchecked, a horizontal alignment, a radio group key, and nested BillMetaUICommon and
 * BillMetaUIFont objects. ValueType governs the rest: the XML, stream and map paths all switch on
 * it to decide how TrueValue and FalseValue are read, written or converted. Only boolean, integer
 * and string types are handled, and the XML and stream paths throw a RuntimeException for any
 * other. TrueValue and FalseValue must therefore hold a Boolean, Integer or String matching
 * ValueType, and each read method must mirror its write method.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EnumAlignment;
import com.vellelia.myerp.common.EnumVarType;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUICheckBox extends IBillMetaUIElement {

	private static String METANAME = "BillMetaUICheckBox";
	private static final long serialVersionUID = 1L;
	
	@Override
	public String getMetaName()
	{
		return METANAME;
	}
	
	public BillMetaUICheckBox(){
		init();
	}
	
	public BillMetaUICheckBox(XMLPropertyBagBaseObject parent){
		setParentItem(parent);
		init();
	}
	
	/**
	 * A new check box is an integer box with 1 for checked and 0 for unchecked, the same values
	 * ReadProperties falls back to for an integer type.
	 */
	private void init()
	{
		ValueType = EnumVarType.vtInteger;
		TrueValue = 1;
		FalseValue = 0;
		UICommon = new BillMetaUICommon(this) ;
		UIFont = new BillMetaUIFont(this);
		Alignment = EnumAlignment.eaLEFTORTOP;
	}
	
	@Override
	public String getPanelKey() {
		return UICommon.PanelKey;
	}

	@Override
	public int height() {
		return UICommon.height;
	}

	@Override
	public int left() {
		return UICommon.left;
	}

	@Override
	public int top() {
		return UICommon.top;
	}

	@Override
	public int width() {
		return UICommon.width;
	}

	@Override
	public void ReadProperties(Document doc,Element node,int opflag) {
		XMLPropertyBag.readProperties(doc,"BillMetaUICommon",node, UICommon,opflag);
		XMLPropertyBag.readProperties(doc,"BillMetaUIFont",node, UIFont,opflag);
		// The type is read before the values because it picks how they are parsed; WriteProperties
		// uses the same fallback of 2 as its default.
		int dbvt = XMLPropertyBag.readAttributeInt(node, "ValueType", 2);
		ValueType = EnumVarType.typeOf(dbvt) ;
		// 2: integer, 8: string, 11: boolean
		switch(ValueType.get())
		{
		// Each type has its own fallbacks: true/false for boolean, 1/0 for integer, and "1"/"" for
		// string.
		case EnumVarType.vtBoolean_V:
			TrueValue = XMLPropertyBag.readAttribute(node, "TrueValue", Boolean.valueOf(true));
			FalseValue = XMLPropertyBag.readAttribute(node, "FalseValue", Boolean.valueOf(false));
			break;
		case EnumVarType.vtInteger_V:
			TrueValue = XMLPropertyBag.readAttributeInt(node, "TrueValue", 1);
			FalseValue = XMLPropertyBag.readAttributeInt(node, "FalseValue", 0);
			break;
		case EnumVarType.vtString_V:
			TrueValue = XMLPropertyBag.readAttribute(node, "TrueValue", "1", true);
			FalseValue = XMLPropertyBag.readAttribute(node, "FalseValue", "");
			break;
		// Any other type code, such as an unexpected ValueType attribute, stops loading with a
		// RuntimeException that names the code.
		default:
			throw new RuntimeException("未处理的类型" + ValueType.get());
		}
		// Alignment and RadioGroupKey do not depend on ValueType.
		String alignment = XMLPropertyBag.readAttribute(node, "alignment", EnumAlignment.eaLEFTORTOP.toString());
		Alignment = EnumAlignment.parse(alignment);
		RadioGroupKey = XMLPropertyBag.readAttribute(node, "RadioGroupKey", "");
	}

	@Override
	public void WriteProperties(Document doc,Element node, int opflag) {
		XMLPropertyBag.writeProperties(doc,"BillMetaUICommon",node, UICommon,opflag);
		XMLPropertyBag.writeProperties(doc,"BillMetaUIFont",node, UIFont,opflag);
		// The casts require the Java type to match ValueType. With ValueType set to boolean while
		// TrueValue is still the Integer 1 from init, the Boolean cast throws ClassCastException.
		// Strings go out through toString, so any object works there.
		switch(ValueType.get())
		{
		case EnumVarType.vtBoolean_V:
			XMLPropertyBag.writeAttribute(node, "TrueValue", (Boolean) TrueValue, null);
			XMLPropertyBag.writeAttribute(node, "FalseValue", (Boolean) FalseValue,null);
			break;
		case EnumVarType.vtInteger_V:
			XMLPropertyBag.writeAttribute(node, "TrueValue",(Integer) TrueValue, 1);
			XMLPropertyBag.writeAttribute(node, "FalseValue", (Integer) FalseValue, 0);
			break;
		case EnumVarType.vtString_V:
			XMLPropertyBag.writeAttribute(node, "TrueValue", TrueValue.toString(), null);
			XMLPropertyBag.writeAttribute(node, "FalseValue",FalseValue.toString(), "");
			break;
		default:
			throw new RuntimeException("未处理的类型" + ValueType.get());
		}
		// Written after the values it governs; attribute order does not matter because
		// ReadProperties looks it up by name first.
		XMLPropertyBag.writeAttribute(node, "ValueType",  new Long(ValueType.get()), new Long(2L));
		XMLPropertyBag.writeAttribute(node, "alignment", Alignment.toString(),EnumAlignment.eaLEFTORTOP.toString());
		XMLPropertyBag.writeAttribute(node, "RadioGroupKey", RadioGroupKey, "");
	}

	public String RadioGroupKey = "";
	
	public BillMetaUICommon UICommon ;
	public BillMetaUIFont UIFont ;
	public Object TrueValue ;
	public Object FalseValue ;
	public EnumVarType ValueType ;
	public EnumAlignment Alignment ;

	@Override
	public String getEnabledWhen() {
		if (UICommon == null) {
			return null;
		} else {
			return UICommon.EnabledWhen;
		}
	}

	@Override
	public String getVisibleWhen() {
		if (UICommon == null) {
			return null;
		} else {
			return UICommon.VisibleWhen;
		}
	}
	
	@SuppressWarnings("unused")
	@Override
	public void setEnabledWhen(String enabledWhen) {
		
	}
	
	@SuppressWarnings("unused")
	@Override
	public void setVisibleWhen(String visibleWhen) {
	}

	@SuppressWarnings("unused")
	@Override
	public boolean isHeadControl() {
		return true;
	}

	@Override
	public EnumAlignment getHAlignment() {
		return Alignment;
	}

	@Override
	public EnumAlignment getVAlignment() {
		return null ;
	}

	@Override
	public BillMetaUIFont getUIFont() {
		return UIFont;
	}

	@Override
	public void readExternal(ObjectInput _in) throws IOException,
			ClassNotFoundException {
		// Nested objects come first, matching writeExternal.
		UICommon.readExternal(_in);
		UIFont.readExternal(_in);
		// The type code must come before the two values because it decides whether they are stored
		// on the stream as booleans, ints or UTF strings.
		ValueType = EnumVarType.typeOf(_in.readInt());
		switch(ValueType.get())
		{
		case EnumVarType.vtBoolean_V:
			TrueValue = _in.readBoolean();
			FalseValue = _in.readBoolean();
			break;
		case EnumVarType.vtInteger_V:
			TrueValue = _in.readInt();
			FalseValue = _in.readInt();
			break;
		case EnumVarType.vtString_V:
			TrueValue = StringUtil.readUTF(_in);;
			FalseValue = StringUtil.readUTF(_in);
			break;
		default:
			throw new RuntimeException("未处理的类型" + ValueType.get());
		}
		Alignment = EnumAlignment.getObject(_in.readInt());
		
		RadioGroupKey = StringUtil.readUTF(_in) ;
	}
	
	@Override
	public void writeExternal(ObjectOutput _out) throws IOException {
		UICommon.writeExternal(_out);
		UIFont.writeExternal(_out);
		
		// Writes the type code first so readExternal can decode the next two values; a null
		// Boolean or Integer value throws NullPointerException when unboxed.
		_out.writeInt(ValueType.get());
		switch(ValueType.get())
		{
		case EnumVarType.vtBoolean_V:
			_out.writeBoolean((Boolean) TrueValue);
			_out.writeBoolean((Boolean) FalseValue);
			break;
		case EnumVarType.vtInteger_V:
			_out.writeInt((Integer) TrueValue);
			_out.writeInt((Integer) FalseValue);
			break;
		case EnumVarType.vtString_V:
			StringUtil.writeUTF(_out,(String) TrueValue );
			StringUtil.writeUTF(_out, (String) FalseValue);
			break;
		default:
			throw new RuntimeException("未处理的类型" + ValueType.get());
		}
		_out.writeInt(Alignment.get());
		StringUtil.writeUTF(_out, RadioGroupKey) ;
	}

	@Override
	public void setHAlignment(EnumAlignment alignment) {
		this.Alignment = alignment;
	}

	@SuppressWarnings("unused")
	@Override
	public void setUIFont(BillMetaUIFont uiFont) {
		this.UIFont = uiFont;
	}

	@SuppressWarnings("unused")
	@Override
	public void setVAlignment(EnumAlignment alignment) {
	}

	@Override
	public Map<String, Object> toAttributeMap() {
		// ValueType goes in as its toString text, which setAttributeByMap turns back with
		// EnumVarType.parse; TrueValue and FalseValue go in as their typed objects.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("RadioGroupKey",RadioGroupKey);
		map.put("ValueType",ValueType.toString());
		map.put("TrueValue",TrueValue);
		map.put("FalseValue",FalseValue);
		map.put("UICommon",UICommon.toAttributeMap());
		map.put("UIFont", UIFont.toAttributeMap());
		return map;
	}

	@SuppressWarnings("unused")
	@Override
	public void setAttributeByMap(Map<String, String> map) {
		if(map.containsKey("RadioGroupKey"))
			RadioGroupKey = map.get("RadioGroupKey");
		// ValueType is applied before TrueValue and FalseValue so toTypedValue converts them with
		// the new type; for example, a map giving a boolean type and TrueValue "true" yields
		// Boolean.TRUE.
		if(map.containsKey("ValueType"))
			ValueType = EnumVarType.parse(map.get("ValueType"));
		if(map.containsKey("RadioGroupKey"))
			RadioGroupKey = map.get("RadioGroupKey");
		// Map values are strings, so TrueValue and FalseValue are converted to the type that
		// ValueType holds.
		if(map.containsKey("TrueValue"))
			TrueValue = toTypedValue(map.get("TrueValue"));
		if(map.containsKey("FalseValue"))
			FalseValue = toTypedValue(map.get("FalseValue"));
		
		// The nested objects receive the same whole map.
		UICommon.setAttributeByMap(map);
		UIFont.setAttributeByMap(map);
	}

	/**
	 * Boolean.valueOf gives true only for "true" in any letter case, so "1" becomes false.
	 * Integer.valueOf("1") gives 1, but a non-numeric string throws NumberFormatException. String
	 * and any other type pass the text through unchanged.
	 */
	private Object toTypedValue(String value) {
		switch(ValueType.get())
		{
		case EnumVarType.vtBoolean_V:
			return Boolean.valueOf(value);
		case EnumVarType.vtInteger_V:
			return Integer.valueOf(value);
		default:
			return value;
		}
	}
}
