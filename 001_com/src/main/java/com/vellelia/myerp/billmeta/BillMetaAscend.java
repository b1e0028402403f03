package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds one upstream-bill link of a bill definition: its key, caption, traced fields, enable and
 * visible expressions, trigger, default flag and grid position. It is stored in two forms: as XML
 * attributes through ReadProperties and WriteProperties, and as binary through readExternal and
 * writeExternal, which must keep the same field order. Only the no-argument constructor fills in
 * defaults through init.
 */
public class BillMetaAscend extends KeyPairObject {

    private static String METANAME = "BillMetaAscend";

    private static final long serialVersionUID = 1L;

    public String   Key;                 // 上游单据节点key
    public EBillFieldLocation UILocation;
    public String   Caption;             // 显示的标题
    public String   TraceFields;         // 追溯的字段列表
    public String   EnableWhen;          // 启用条件表达式
    public String   VisibleWhen;         // 可见条件表达式
    public String   Trigger;             // 触发器
    public Boolean  Default;             // 是否默认
    public int      GridIndex;           // 列表界面的顺序索引号，一般无用，-99表示没有赋值，下标0才是第一个Item
    
    public String getMetaName() {
        return METANAME;
    }

    public BillMetaAscend() {
        init();
    }

    /**
     * These defaults match the ones ReadProperties uses for the same attributes, "" and false.
     */
    private void init() {
        TraceFields = "";
        Default = false;
        EnableWhen = "";
        VisibleWhen = "";
    }

    /**
     * This constructor skips init, so TraceFields, Default, EnableWhen and VisibleWhen stay null
     * until ReadProperties or readExternal sets them.
     */
    public BillMetaAscend(XMLPropertyBagBaseObject parent) {
        setParentItem(parent);
    }

    public String getKey() {
        return Key;
    }

    public void ReadProperties(Document doc, Element element, int format) {
        this.Key = XMLPropertyBag.readAttribute(element, "Key", (String) null);
        this.Caption = XMLPropertyBag.readAttribute(element, "Caption", "");
        this.TraceFields = XMLPropertyBag.readAttribute(element, "TraceFields", "");
        String strUILocation = XMLPropertyBag.readAttribute(element, "UILocation", "None");
        if (strUILocation != null) {
            this.UILocation = EBillFieldLocation.parseUI(strUILocation);
        }
        this.Default = XMLPropertyBag.readAttribute(element, "Default", Boolean.valueOf(false));
        this.EnableWhen = XMLPropertyBag.readAttribute(element, "EnableWhen", "");
        this.VisibleWhen = XMLPropertyBag.readAttribute(element, "VisibleWhen", "");
        this.Trigger = XMLPropertyBag.readAttribute(element, "Trigger", "");
        // A missing GridIndex reads as -99, and WriteProperties passes -99 as its default too, so
        // both directions share the same unset marker.
        GridIndex = XMLPropertyBag.readAttributeInt(element, "GridIndex", -99);
    }

    public void WriteProperties(Document doc, Element element, int format) {
        XMLPropertyBag.writeAttribute(element, "Key", this.Key, null);
        XMLPropertyBag.writeAttribute(element, "Caption", this.Caption, "");
        XMLPropertyBag.writeAttribute(element, "TraceFields", this.TraceFields, "");
        if (this.UILocation != null) {
            XMLPropertyBag.writeAttribute(element, "UILocation", this.UILocation.toUIString(), "");
        }
        XMLPropertyBag.writeAttribute(element, "Default", this.Default, Boolean.valueOf(false));
        XMLPropertyBag.writeAttribute(element, "EnableWhen", this.EnableWhen, "");
        XMLPropertyBag.writeAttribute(element, "VisibleWhen", this.VisibleWhen, "");
        XMLPropertyBag.writeAttribute(element, "Trigger", this.Trigger, "");
        XMLPropertyBag.writeAttribute(element, "GridIndex", Integer.valueOf(GridIndex), Integer.valueOf(-99));
    }
    
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Fields are read in exactly the order writeExternal writes them; changing one side
        // without the other misreads every later field. Key is interned, so equal keys share one
        // String instance.
        Key = in.readUTF().intern();
        Caption = StringUtil.readUTF(in);
        TraceFields = StringUtil.readUTF(in);
        UILocation = EBillFieldLocation.getObject(in.readInt());
        Default = in.readBoolean();
        EnableWhen = StringUtil.readUTF(in);
        VisibleWhen = StringUtil.readUTF(in);
        Trigger = StringUtil.readUTF(in);
        GridIndex=in.readInt();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // Key and UILocation are written with no null handling: DataOutput.writeUTF throws
        // NullPointerException for a null Key, and a null UILocation fails at get(). Both must
        // therefore be set before the object is serialised.
        out.writeUTF(Key);
        StringUtil.writeUTF(out, Caption);
        StringUtil.writeUTF(out, TraceFields);
        out.writeInt(UILocation.get());
        // Default may still be null after the parent constructor alone; a null Default is written
        // as false.
        out.writeBoolean(Boolean.TRUE.equals(Default));
        StringUtil.writeUTF(out, EnableWhen);
        StringUtil.writeUTF(out, VisibleWhen);
        StringUtil.writeUTF(out, Trigger);
        out.writeInt(GridIndex);
    }

}
