/*
 * Describes a hyperlink element: the text of its click trigger, a horizontal alignment defaulting
 * to eaLEFTORTOP, and the common, font and inner-label sub-objects that init creates. Position,
 * size, panel key and enabled/visible conditions are read from UICommon, while horizontal
 * alignment and font are backed by the Alignment and UIFont fields. State is saved and restored as
 * XML attributes plus named sub-sections, as a binary stream, and in part as an attribute map, and
 * each reader follows its writer's order.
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
 * <pre>
 * 超连接
 * </pre>
 */
public class BillMetaUIHyperLink extends IBillMetaUIElement {
    private static final long serialVersionUID = 1L;

    @Override
    public String getMetaName() {

        return METANAME;
    }

    private static String METANAME = "BillMetaUIHyperLink";

    public BillMetaUIHyperLink() {
        init();
    }

    public BillMetaUIHyperLink(XMLPropertyBagBaseObject parent) {
        setParentItem(parent);
        init();
    }

    private void init() {
        // Creates the sub-objects before any reader runs, because ReadProperties and readExternal
        // fill these existing objects rather than creating new ones.
        UICommon = new BillMetaUICommon(this);
        UIFont = new BillMetaUIFont(this);
        Alignment = EnumAlignment.eaLEFTORTOP;
        UIInnerLabel = new BillMetaUIInnerLabel(this);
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

    /**
     * 按钮Click事件触发器,在此写事件的内容
     */
    public String ButtonClickTrg;

    /**
     * 对齐方式,默认为居左
     */
    public EnumAlignment Alignment;

    /**
     * 常规属性
     */
    public BillMetaUICommon UICommon;

    /**
     * 常规字体属性
     */
    public BillMetaUIFont UIFont;

    /**
     * 嵌入的子标签
     */
    public BillMetaUIInnerLabel UIInnerLabel;

    @Override
    public void ReadProperties(Document doc, Element element, int flag) {
        ButtonClickTrg = XMLPropertyBag.readAttribute(element, "ButtonClickTrg", (String) null);
        // Alignment is stored in XML as its toString text and parsed back, defaulting to
        // eaLEFTORTOP when the attribute is absent.
        Alignment = EnumAlignment.parse(XMLPropertyBag.readAttribute(element, "Alignment",
                EnumAlignment.eaLEFTORTOP.toString()));
        XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element, this.UICommon, flag);
        XMLPropertyBag.readProperties(doc, "BillMetaUIFont", element, this.UIFont, flag);
        XMLPropertyBag.readProperties(doc, "BillMetaUIInnerLabel", element, this.UIInnerLabel, flag);
    }

    @Override
    public void WriteProperties(Document doc, Element element, int flag) {
        XMLPropertyBag.writeAttribute(element, "ButtonClickTrg", ButtonClickTrg, (String) null);
        XMLPropertyBag.writeAttribute(element, "Alignment", Alignment.toString(),
                EnumAlignment.eaLEFTORTOP.toString());

        XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element, this.UICommon, flag);
        XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", element, this.UIFont, flag);
        XMLPropertyBag.writeProperties(doc, "BillMetaUIInnerLabel", element, this.UIInnerLabel, flag);

    }

    @Override
    public String getEnabledWhen() {
        if (UICommon == null)
            return null;
        return UICommon.EnabledWhen;
    }

    @Override
    public void setEnabledWhen(String enabled) {
    }

    @Override
    public String getVisibleWhen() {
        if (UICommon == null)
            return null;
        return UICommon.VisibleWhen;
    }

    @Override
    public void setVisibleWhen(String visible) {
    }

    @Override
    public boolean isHeadControl() {
        return true;
    }

    @Override
    public EnumAlignment getHAlignment() {
        return Alignment;
    }

    @Override
    public void setHAlignment(EnumAlignment alignment) {
        this.Alignment = alignment;
    }

    @Override
    public EnumAlignment getVAlignment() {
        return null;
    }

    @Override
    public void setVAlignment(EnumAlignment alignment) {
    }

    @Override
    public BillMetaUIFont getUIFont() {
        return this.UIFont;
    }

    @Override
    public void setUIFont(BillMetaUIFont UIFont) {
        this.UIFont = UIFont;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The order ButtonClickTrg, Alignment, UICommon, UIFont, UIInnerLabel must match
        // writeExternal. Alignment arrives as the integer code from get() and is mapped back with
        // getObject.
        this.ButtonClickTrg = StringUtil.readUTF(in);
        this.Alignment = EnumAlignment.getObject(in.readInt());
        UICommon.readExternal(in);
        UIFont.readExternal(in);
        UIInnerLabel.readExternal(in);

    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        StringUtil.writeUTF(out, this.ButtonClickTrg);
        // Alignment must be non-null here, since get() is called on it.
        out.writeInt(this.Alignment.get());
        UICommon.writeExternal(out);
        UIFont.writeExternal(out);
        UIInnerLabel.writeExternal(out);

    }

    @Override
    public Map<String, Object> toAttributeMap() {
        // Holds the trigger text plus nested maps for UICommon and UIFont.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("ButtonClickTrg", this.ButtonClickTrg);
        map.put("UICommon", this.UICommon.toAttributeMap());
        map.put("UIFont", UIFont.toAttributeMap());
        return map;
    }

    @Override
    public void setAttributeByMap(Map<String, String> map) {
        // Fields change only for keys present in the map; UICommon and UIFont each read their own
        // keys from the same flat map.
        if (map.containsKey("ButtonClickTrg"))
            this.ButtonClickTrg = map.get("ButtonClickTrg");
        this.UICommon.setAttributeByMap(map);
        UIFont.setAttributeByMap(map);
    }
}
