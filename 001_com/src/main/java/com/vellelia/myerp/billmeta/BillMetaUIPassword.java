/*
 * Describes a password input element of a bill layout, taking its position, size, panel key and
 * its visibility and enabling conditions from its UICommon part, and adding a font, an inner label
 * and a set of characters to reject. Both constructors create the three parts through init before
 * any read, because ReadProperties and readExternal fill those existing objects rather than
 * creating new ones. The binary form writes the three parts first and InvalidChars last. The
 * alignment and condition setters do nothing, and both alignment getters return null.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EnumAlignment;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 密文输入框元素。
 */
public class BillMetaUIPassword extends IBillMetaUIElement {
	private static String METANAME = "BillMetaUIPassword";
	private static final long serialVersionUID = 1L;
	@Override
	public String getMetaName() { return METANAME; }

	public BillMetaUIPassword() {
		super();
		init();
	}

	/**
	 * @param parent 上级对象。
	 */
	public BillMetaUIPassword(XMLPropertyBagBaseObject parent) {
		super();
		this.setParentItem(parent);
		init();
	}

	private void init() {
		UICommon = new BillMetaUICommon(this);
		UIFont = new BillMetaUIFont(this);
		UIInnerLabel = new BillMetaUIInnerLabel(this);

		// Default set of rejected characters; the same literal serves as the XML default in
		// ReadProperties and WriteProperties, so all three must change together.
		InvalidChars = "%*\\\"+?><:";
	}

	@Override
	public String getPanelKey() { return UICommon.PanelKey; }

	@Override
	public int height() { return UICommon.height; }

	@Override
	public int left() { return UICommon.left; }

	@Override
	public int top() { return UICommon.top; }

	@Override
	public int width() { return UICommon.width; }

	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		InvalidChars = XMLPropertyBag.readAttribute(element, "InvalidChars", "%*\\\"+?><:");

		XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element, UICommon, flag);
		XMLPropertyBag.readProperties(doc, "BillMetaUIFont", element, UIFont, flag);
		XMLPropertyBag.readProperties(doc, "BillMetaUIInnerLabel", element, UIInnerLabel, flag);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "InvalidChars", InvalidChars, "%*\\\"+?><:");

		XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element, UICommon, flag);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", element, UIFont, flag);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIInnerLabel", element, UIInnerLabel, flag);
	}

	/**
	 * Conditions live in UICommon; a null UICommon yields null instead of a failed lookup.
	 */
	@Override
	public String getEnabledWhen() {
		return null == UICommon ? null : UICommon.EnabledWhen;
	}

	@Override
	public String getVisibleWhen() {
		return null == UICommon ? null : UICommon.VisibleWhen;
	}

	@Override
	public boolean isHeadControl() { return true; }

	/**
	 * Conditions cannot be changed through this element; they come only from the UICommon data.
	 */
	@Override
	public void setEnabledWhen(String enabled) { }

	@Override
	public void setVisibleWhen(String visible) { }

	@Override
	public EnumAlignment getHAlignment() { return null; }

	@Override
	public EnumAlignment getVAlignment() { return null; }

	@Override
	public BillMetaUIFont getUIFont() {
		return UIFont;
	}

	/**
	 * Reads the three parts before InvalidChars, the order writeExternal uses; the parts must
	 * already exist, as init guarantees.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		UICommon.readExternal(in);
		UIFont.readExternal(in);
		UIInnerLabel.readExternal(in);

		InvalidChars = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		UICommon.writeExternal(out);
		UIFont.writeExternal(out);
		UIInnerLabel.writeExternal(out);

		StringUtil.writeUTF(out, InvalidChars);
	}
	
	@Override
	public void setHAlignment(EnumAlignment alignment) { }

	@Override
	public void setUIFont(BillMetaUIFont UIFont) {
		this.UIFont = UIFont;
	}

	@Override
	public void setVAlignment(EnumAlignment alignment) { }

	/**
	 * 公共属性。
	 */
	public BillMetaUICommon UICommon;

	/**
	 * 字体。
	 */
	public BillMetaUIFont UIFont;

	/**
	 * 内嵌标签。
	 */
	public BillMetaUIInnerLabel UIInnerLabel;

	/**
	 * 无效字符。
	 */
	public String InvalidChars;

	/**
	 * 导出无效字符、公共属性和字体属性，不包括内嵌标签。
	 */
	@Override
	public Map<String, Object> toAttributeMap() {
		Map<String, Object> map = new HashMap<>();

		map.put("InvalidChars", this.InvalidChars);
		map.put("UICommon", this.UICommon.toAttributeMap());
		map.put("UIFont", this.UIFont.toAttributeMap());

		return map;
	}

	/**
	 * 按映射设置无效字符、公共属性和字体属性，不包括内嵌标签。
	 */
	@Override
	public void setAttributeByMap(Map<String, String> map) {

		// Runs once; the same flat map is handed to both UICommon and UIFont, and a map without an
		// InvalidChars key leaves the current value in place.
		do {

			if (map.containsKey("InvalidChars"))
				this.InvalidChars = map.get("InvalidChars");

			this.UICommon.setAttributeByMap(map);
			this.UIFont.setAttributeByMap(map);
		} while (false);
	}
}
