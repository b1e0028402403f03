/*
 * Describes one bill operation: its key, implementing program, conditions and check rules, UI
 * flags, an optional reserve (pre-processing) mode, and field triggers that run before and after
 * it. Triggers are held as arrays but stored as strings, and BillHelper converts them on every
 * read and write. Both the XML form and the binary form follow one rule: OptInMulti is stored only
 * when OptInUI is true and becomes true otherwise. ReservePreCondition, and in the binary form
 * ReserveCheckRules too, is stored only when CanBeReserve is true.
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

public class BillMetaOpt extends KeyPairObject implements Externalizable {
	public static final String METANAME = "BillMetaOpt";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;

	public BillMetaOpt() {
		init();
	}

	public BillMetaOpt(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
		init();
	}

	public String Key; /* 标记表 */
	public String PreCondition; /* 预处理条件表达式，这里行和UI是共享的，也是处理条件 */
	public String OptProgID; /* 操作实现程序（自动生成单据也需要） */
	public Boolean OptInUI; /* 操作是否在UI上,默认为false,只有设为true才允许在Ribbon-Bar,Toolbar上选择 */
	public Boolean OptInMulti; /* 是否可以进行多张单据同时操作,默认为false,只有OptInUI为true时,此属性才有意义 */
	
	public String CheckRules; /*校验规则*/
	public Boolean CanBeReserve; /*是否可以进行预处理，用于只处理交互信息，不做确定处理*/
	public String ReserveCheckRules; /* 预处理的校验规则 */
	public String ReservePreCondition; /* 预处理时，进入操作时的判断条件 */

	// 字段解析触发
	private TBillFieldTrigger[] preTriggers;
	private TBillFieldTrigger[] postTriggers;

	@Override
	public String getKey() {
		return Key;
	}

	/**
	 * Sets the defaults: empty strings, every flag false and no triggers. Note that both readers
	 * set OptInMulti to true when OptInUI is false, unlike the false default here.
	 */
	private void init() {
		Key = "";
		PreCondition = "";
		OptProgID = "";
		OptInUI = false;
		OptInMulti = false;
		CanBeReserve = false;
		CheckRules = "";
		ReserveCheckRules = "";
		ReservePreCondition = "";
		preTriggers = null;
		postTriggers = null;
	}

	public TBillFieldTrigger[] getPostTriggers() {
		return postTriggers;
	}

	public void setPostTriggers(TBillFieldTrigger[] postTriggers) {
		this.postTriggers = postTriggers;
	}

	/**
	 * This is the string form of setPostTriggers. It parses the text through BillHelper and
	 * replaces the whole array.
	 */
	public void SetPostTriggers(String inStr) {
		this.postTriggers = BillHelper.GetTBillFieldtriggerArrayFromStr(inStr);
	}

	public TBillFieldTrigger[] getPreTriggers() {
		return preTriggers;
	}

	public void setPreTriggers(TBillFieldTrigger[] preTriggers) {
		this.preTriggers = preTriggers;
	}

	public void SetPreTriggers(String inStr) {
		this.preTriggers = BillHelper.GetTBillFieldtriggerArrayFromStr(inStr);
	}

	@Override
	public void ReadProperties(Document xmlDoc, Element element, int version) {
		Key = XMLPropertyBag.readAttribute(element, "Key", "");
		PreCondition = XMLPropertyBag.readAttribute(element, "PreCondition", "");
		OptProgID = XMLPropertyBag.readAttribute(element, "OptProgID", "");
		OptInUI = XMLPropertyBag.readAttribute(element, "OptInUI", false);
		// When OptInUI is false the attribute is not read and OptInMulti is forced to true. This
		// matches WriteProperties, which writes OptInMulti only when OptInUI is true.
		if (OptInUI) {
			OptInMulti = XMLPropertyBag.readAttribute(element, "OptInMulti", false);
		} else {
			OptInMulti = true;
		}
		CheckRules = XMLPropertyBag.readAttribute(element, "CheckRules", "");
		CanBeReserve = XMLPropertyBag.readAttribute(element, "CanBeReserve", false);
		ReserveCheckRules = XMLPropertyBag.readAttribute(element, "ReserveCheckRules", "");
		// ReservePreCondition is read only for reserve-capable operations. Otherwise it keeps its
		// current value, which is the empty string on a fresh object. ReserveCheckRules, by
		// contrast, is read in every case.
		if (CanBeReserve) {
			ReservePreCondition = XMLPropertyBag.readAttribute(element, "ReservePreCondition", "");
		}
		// 字段解析触发
		String S = XMLPropertyBag.readAttribute(element, "PreTriggers", "");
		this.preTriggers = BillHelper.GetTBillFieldtriggerArrayFromStr(S);
		S = XMLPropertyBag.readAttribute(element, "PostTriggers", "");
		this.postTriggers = BillHelper.GetTBillFieldtriggerArrayFromStr(S);
	}

	@Override
	public void WriteProperties(Document xmlDoc, Element element, int version) {
		XMLPropertyBag.writeAttribute(element, "Key", Key, null);
		XMLPropertyBag.writeAttribute(element, "PreCondition", PreCondition, "");
		XMLPropertyBag.writeAttribute(element, "OptProgID", OptProgID, "");
		XMLPropertyBag.writeAttribute(element, "OptInUI", OptInUI, false);
		if (OptInUI) {
			XMLPropertyBag.writeAttribute(element, "OptInMulti", OptInMulti, false);
		}
		XMLPropertyBag.writeAttribute(element, "CheckRules", CheckRules, "");
		XMLPropertyBag.writeAttribute(element, "CanBeReserve", CanBeReserve, false);
		XMLPropertyBag.writeAttribute(element, "ReserveCheckRules", ReserveCheckRules, "");
		if (CanBeReserve) {
			XMLPropertyBag.writeAttribute(element, "ReservePreCondition", ReservePreCondition, "");
		}
		// 字段解析触发
		String S = BillHelper.GetTBillFieldtriggerArrayStr(this.preTriggers);
		// Triggers are turned back into text before writing, so arrays passed to setPreTriggers or
		// setPostTriggers are saved in BillHelper's string form.
		XMLPropertyBag.writeAttribute(element, "PreTriggers", S, null);
		S = BillHelper.GetTBillFieldtriggerArrayStr(this.postTriggers);
		XMLPropertyBag.writeAttribute(element, "PostTriggers", S, null);
	}
	
	@Override
	public String toString() {
		// String.valueOf prints a null Key as "null". For example, key Save with ProgID X gives
		// "Save ProgID:X".
		return new StringBuilder(String.valueOf(this.Key)).append(" ProgID:").append(this.OptProgID).toString();
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The read order mirrors writeExternal: three strings, then OptInUI, then OptInMulti only
		// if OptInUI is true. Next come CheckRules, CanBeReserve, the two reserve strings only if
		// CanBeReserve is true, and finally the pre-trigger and post-trigger strings.
		Key = StringUtil.readInternUTF(in);
		PreCondition = StringUtil.readInternUTF(in);
		OptProgID = StringUtil.readInternUTF(in);
		OptInUI = in.readBoolean();
		if (OptInUI) {
			OptInMulti = in.readBoolean();
		} else {
			// No OptInMulti value was written for this case, so it is set to true, just as
			// ReadProperties does.
			OptInMulti = true;
		}
		CheckRules = StringUtil.readInternUTF(in);
		CanBeReserve = in.readBoolean();
		if (CanBeReserve) {
			// Both reserve strings were written only when CanBeReserve was true. When it is false,
			// the fields keep their current values.
			ReserveCheckRules = StringUtil.readInternUTF(in);
			ReservePreCondition = StringUtil.readInternUTF(in);
		}
		String S = StringUtil.readUTF(in);
		this.preTriggers = BillHelper.GetTBillFieldtriggerArrayFromStr(S);
		S = StringUtil.readUTF(in);
		this.postTriggers = BillHelper.GetTBillFieldtriggerArrayFromStr(S);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Key);
		StringUtil.writeUTF(out, PreCondition);
		StringUtil.writeUTF(out, OptProgID);
		// These Boolean fields are boxed and get unboxed here. So OptInUI, CanBeReserve and, when
		// OptInUI is true, OptInMulti must be non-null.
		out.writeBoolean(OptInUI);
		if (OptInUI) {
			out.writeBoolean(OptInMulti);
		}
		StringUtil.writeUTF(out, CheckRules);
		out.writeBoolean(CanBeReserve);
		if (CanBeReserve) {
			StringUtil.writeUTF(out, ReserveCheckRules);
			StringUtil.writeUTF(out, ReservePreCondition);
		}
		String S = BillHelper.GetTBillFieldtriggerArrayStr(this.preTriggers);
		StringUtil.writeUTF(out, S);
		S = BillHelper.GetTBillFieldtriggerArrayStr(this.postTriggers);
		StringUtil.writeUTF(out, S);
	}
}
