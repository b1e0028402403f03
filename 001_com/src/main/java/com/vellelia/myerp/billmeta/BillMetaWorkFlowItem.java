/*
 * Describes one workflow step: the status it starts from, the operation key that triggers it, its
 * condition texts, and a list of result entries whose NextStatusKey gives the statuses the step
 * can lead to. StatusInNextStatus tells a reverse lookup whether a status is one of those targets.
 * The declared result count is stored next to the actual child entries and bounds the loops over
 * them. The step is read from and written to XML attributes and an Externalizable stream.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaWorkFlowItem extends GenericNoKeyCollection<BillMetaWFResult> implements Externalizable {
    private static String METANAME = "BillMetaWorkFlowItem";

    /**
     * 静态变量序列化
     */
    private static final long serialVersionUID = 1L;

    @Override
    public String getMetaName() {
        return METANAME;
    }

    /**
     * 构造函数
     */
    public BillMetaWorkFlowItem() {
        super(BillMetaWFResult.class, XML_ELEMENTKEY);
    }

    public BillMetaWorkFlowItem(XMLPropertyBagBaseObject parent) {
        super(BillMetaWFResult.class, XML_ELEMENTKEY);
        setParentItem(parent);
    }

    /**
     * 判断这个NextStatus是否在下一个状态列中
     * sCheckStatus 当前的状态
     */
    public boolean StatusInNextStatus(String sCheckStatus) {

        // Loops use ResultCount rather than Count(), so Item(l) needs at least ResultCount child
        // results.
        if (ResultCount == 0) {
            return false;
        }

        // With several results, a target equal to the step's own status is ignored; with exactly
        // one, it is accepted. Example: StatusKey "A" with targets "A" and "B": checking "A" gives
        // false and checking "B" gives true. A single target "A" with a check for "A" gives true.
        if (ResultCount != 1) {
            for (int l = 0; l < ResultCount; l++) {
                if (Item(l).NextStatusKey.equalsIgnoreCase(sCheckStatus) && !StatusKey.equalsIgnoreCase(sCheckStatus)) {
                    return true;
                }
            }
            return false;
        } else {
            if (Item(0).NextStatusKey.equalsIgnoreCase(sCheckStatus)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 读取属性
     */
    @Override
    public void ReadProperties(Document doc, Element element, int flag) {

        StatusKey = XMLPropertyBag.readAttribute(element, "StatusKey", "");
        SQLCondition = XMLPropertyBag.readAttribute(element, "SQLCondition", "");
        Condition = XMLPropertyBag.readAttribute(element, "Condition", "");
        OptKey = XMLPropertyBag.readAttribute(element, "OptKey", "");
        // ResultCount comes from the ResultItemCount attribute; the base class then reads the
        // child results.
        ResultCount = XMLPropertyBag.readAttributeInt(element, "ResultItemCount", 0);

        super.ReadProperties(doc, element, flag);
    }

    /**
     * 写属性
     */
    @Override
    public void WriteProperties(Document doc, Element element, int flag) {

        XMLPropertyBag.writeAttribute(element, "StatusKey", StatusKey, "");
        XMLPropertyBag.writeAttribute(element, "Condition", Condition, null);
        XMLPropertyBag.writeAttribute(element, "OptKey", OptKey, null);
        XMLPropertyBag.writeAttribute(element, "SQLCondition", SQLCondition, "");
        XMLPropertyBag.writeAttribute(element, "ResultItemCount", ResultCount, null);

        super.WriteProperties(doc, element, flag);
    }

    /**
     * 获取到传入的ArrayList<BillMetaWFResult>里面去
     */
    public Integer getAllWFResult(ArrayList<BillMetaWFResult> aItems) {
        // Appends to the caller's list without clearing it, and returns the declared count rather
        // than the number of items added.
        for (int l = 0; l < ResultCount; l++) {
            aItems.add(Item(l));
        }
        return ResultCount;
    }

    private static String XML_ELEMENTKEY = "BillMetaWFResult";

    public String StatusKey; // 状态键值

    public String Condition; // 执行条件

    public String SQLCondition; // SQL条件表达式

    public String OptKey; // 选项键值

    public int ResultCount; // 结果数量

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        StatusKey = StringUtil.readUTF(in);
        Condition = StringUtil.readUTF(in);
        SQLCondition = StringUtil.readUTF(in);
        OptKey = StringUtil.readUTF(in);
        // The declared count and the actual child count are both stored, in the same order
        // writeExternal writes them.
        ResultCount = in.readInt();
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            BillMetaWFResult o = new BillMetaWFResult(this);
            o.readExternal(in);
            Add(o);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {

        StringUtil.writeUTF(out, StatusKey);
        StringUtil.writeUTF(out, Condition);
        StringUtil.writeUTF(out, SQLCondition);
        StringUtil.writeUTF(out, OptKey);
        out.writeInt(ResultCount);
        out.writeInt(Count());
        for (BillMetaWFResult o : values()) {
            o.writeExternal(out);
        }
    }
}
