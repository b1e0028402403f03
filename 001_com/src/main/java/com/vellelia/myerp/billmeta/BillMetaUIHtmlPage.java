/*
 * Describes an embedded HTML page element by its URL and two flags, IsWebBrowser and Scrolling.
 * Its panel key, position, size and enabled/visible conditions are all read from the
 * BillMetaUICommon that init creates. The same state is persisted three ways: as XML attributes
 * through ReadProperties and WriteProperties, as a binary stream through readExternal and
 * writeExternal, and as attribute maps through toAttributeMap and setAttributeByMap. Both
 * constructors call init, because the geometry getters and the persistence methods use UICommon
 * without a null check.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EnumAlignment;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <pre>
 * HTML页面
 * 需要指定URL
 * </pre>
 */
public class BillMetaUIHtmlPage extends IBillMetaUIElement {
    private static final long serialVersionUID = 1L;

    @Override
    public String getMetaName() {

        return METANAME;
    }

    private static String METANAME = "BillMetaUIHtmlPage";

    public BillMetaUIHtmlPage() {
        init();
    }

    public BillMetaUIHtmlPage(XMLPropertyBagBaseObject parent) {
        setParentItem(parent);
        init();
    }

    private void init() {
        UICommon = new BillMetaUICommon(this);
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
     * URL地址
     */
    public String URL;

    /**
     * 常规属性
     */
    public BillMetaUICommon UICommon;

    public static final String RICH_EDITOR_URI = "rich/RichEditor.html";

    @Override
    public void ReadProperties(Document doc, Element element, int flag) {
        // URL has no default, while IsWebBrowser and Scrolling default to true when their
        // attribute is absent; the common properties are read under the name BillMetaUICommon.
        URL = XMLPropertyBag.readAttribute(element, "URL", (String) null);
        IsWebBrowser = XMLPropertyBag.readAttribute(element, "IsWebBrowser", Boolean.valueOf(true));
        Scrolling = XMLPropertyBag.readAttribute(element, "Scrolling", Boolean.valueOf(true));
        XMLPropertyBag.readProperties(doc, "BillMetaUICommon", element, this.UICommon, flag);
    }

    @Override
    public void WriteProperties(Document doc, Element element, int flag) {
        // Each default here is the same one ReadProperties uses, so reading back what was written
        // restores the values.
        XMLPropertyBag.writeAttribute(element, "URL", URL, (String) null);
        XMLPropertyBag.writeAttribute(element, "IsWebBrowser", Boolean.valueOf(IsWebBrowser), Boolean.valueOf(true));
        XMLPropertyBag.writeAttribute(element, "Scrolling", Boolean.valueOf(Scrolling), Boolean.valueOf(true));
        XMLPropertyBag.writeProperties(doc, "BillMetaUICommon", element, this.UICommon, flag);
    }

    public boolean IsWebBrowser = true;
    public boolean Scrolling = true;

    @Override
    public String getEnabledWhen() {
        // Returns null while UICommon is null instead of throwing.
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
    public EnumAlignment getVAlignment() {
        return null;
    }

    @Override
    public EnumAlignment getHAlignment() {
        return null;
    }

    @Override
    public BillMetaUIFont getUIFont() {
        return null;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The order must mirror writeExternal (URL, common properties, then the two flags), and
        // UICommon must already exist, which init ensures.
        this.URL = StringUtil.readUTF(in);
        this.UICommon.readExternal(in);
        this.IsWebBrowser = in.readBoolean();
        this.Scrolling = in.readBoolean();

    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        StringUtil.writeUTF(out, this.URL);
        this.UICommon.writeExternal(out);
        out.writeBoolean(this.IsWebBrowser);
        out.writeBoolean(this.Scrolling);

    }

    @Override
    public void setHAlignment(EnumAlignment alignment) {
    }

    @Override
    public void setUIFont(BillMetaUIFont UIFont) {
    }

    @Override
    public void setVAlignment(EnumAlignment alignment) {
    }

    @Override
    public Map<String, Object> toAttributeMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("URL", this.URL);
        // Booleans are stored as strings through VariantConvertor, and the common properties as a
        // nested map under 'UICommon'.
        map.put("IsWebBrowser", VariantConvertor.toString(this.IsWebBrowser));
        map.put("Scrolling", VariantConvertor.toString(this.Scrolling));
        map.put("UICommon", this.UICommon.toAttributeMap());
        return map;
    }

    @Override
    public void setAttributeByMap(Map<String, String> map) {
        // Only keys present in the map overwrite fields. The common properties are read from this
        // same flat map, not from a nested 'UICommon' entry such as toAttributeMap produces.
        if (map.containsKey("URL"))
            this.URL = map.get("URL");
        if (map.containsKey("IsWebBrowser"))
            this.IsWebBrowser = VariantConvertor.toBool(map.get("IsWebBrowser"));
        if (map.containsKey("Scrolling"))
            this.Scrolling = VariantConvertor.toBool(map.get("Scrolling"));
        this.UICommon.setAttributeByMap(map);
    }
}
