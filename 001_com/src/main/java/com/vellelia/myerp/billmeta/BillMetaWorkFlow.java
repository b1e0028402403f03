/*
 * Holds a bill's workflow items, each tied to an operation key and a status, plus three parallel
 * lists that map each status key to an operator field key and an operation-time field key.
 * GetWFItemByKey finds an item by operation and status, either forwards by the item's own status
 * or in reverse by the statuses its results lead to. ItemCount is kept in step with the item list
 * by Add and Remove, and the lookup loops use it. State is read from and written to XML attributes
 * and an Externalizable stream, with the child items handled after the collection's own fields.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericNoKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaWorkFlow extends GenericNoKeyCollection<BillMetaWorkFlowItem> implements Externalizable {
    public static String METANAME = "BillMetaWorkFlow";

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
    public BillMetaWorkFlow() {
        // XML_ELEMENTKEY names the child element that the base collection reads and writes for
        // each item.
        super(BillMetaWorkFlowItem.class, XML_ELEMENTKEY);
        init();
    }

    public BillMetaWorkFlow(XMLPropertyBagBaseObject parent) {
        super(BillMetaWorkFlowItem.class, XML_ELEMENTKEY);
        setParentItem(parent);
        init();
    }

    private void init() {
        StatusKeys = new ArrayList<String>();
        OperatorFldKeys = new ArrayList<String>();
        OptTimeFldKeys = new ArrayList<String>();
        WorkFlowFileName = new ArrayList<String>();
    }

    /**
     * 根据状态值值得到状态
     */
    public BillMetaStatus GetStatusByValue(int lValue) {
        // Searches the parent metadata's status collection and returns the first status whose
        // Value matches. If none matches, it throws a RuntimeException that carries the value.
        for (BillMetaStatus o : this.getParentMetaData().getStatusCollection().values()) {
            if (o.Value == lValue) {
                return o;
            }
        }

        throw new RuntimeException("一个不存在的状态值" + lValue);
    }

    /**
     * 根据选项键和状态键取得工作流项目
     */
    public BillMetaWorkFlowItem GetWFItemByKey(String sOptKey, String sStatusKey) {
        if (sOptKey == null) {
            throw new RuntimeException("sOptKey is null");
        }

        // Opt turns the raw key into the key used for matching and says whether the lookup runs in
        // reverse.
        Opt opt = new Opt(sOptKey);
        sOptKey = opt.getOptKey();
        BillMetaWorkFlowItem oWFItem = null;

        // Forward lookup: the first item, in list order, whose OptKey and StatusKey both match,
        // ignoring case.
        if (!opt.isReverse()) {
            for (int l = 0; l < ItemCount; l++) {
                oWFItem = this.Item(l);
                if (oWFItem.OptKey.equalsIgnoreCase(sOptKey)) {
                    if (oWFItem.StatusKey.equalsIgnoreCase(sStatusKey)) {
                        return oWFItem;
                    }
                }
            }
            return null;
        } else {
            // Reverse lookup: the first item with a matching OptKey whose results lead to
            // sStatusKey, as decided by StatusInNextStatus.
            for (int l = 0; l < ItemCount; l++) {
                oWFItem = this.Item(l);
                if (oWFItem.OptKey.equalsIgnoreCase(sOptKey)) {
                    if (oWFItem.StatusInNextStatus(sStatusKey)) {
                        return oWFItem;
                    }
                }
            }
            return null;
        }
    }

    /**
     * 读取属性
     */
    @Override
    public void ReadProperties(Document doc, Element element, int flag) {

        StatusFieldKey = XMLPropertyBag.readAttribute(element, "StatusFieldKey", "");
        ItemCount = XMLPropertyBag.readAttributeInt(element, "ItemCount", 0);
        Position = XMLPropertyBag.readAttribute(element, "Position", "");

        String strStatusKey = XMLPropertyBag.readAttribute(element, "StatusKeys", "");
        // The parsed keys go into the lists created in init.
        if (strStatusKey != null) {
            BillHelper.GetStringArrayFromStr(strStatusKey, StatusKeys);
            // StatusCount is taken from the list size, and getOptFldKey loops on it.
            StatusCount = StatusKeys.size();
        }

        String strOperatorFldKeys = XMLPropertyBag.readAttribute(element, "OperatorFldKeys", "");
        if (strOperatorFldKeys != null) {
            BillHelper.GetStringArrayFromStr(strOperatorFldKeys, OperatorFldKeys);
        }

        String strOptTimeFldKeys = XMLPropertyBag.readAttribute(element, "OptTimeFldKeys", "");
        if (strOptTimeFldKeys != null) {
            BillHelper.GetStringArrayFromStr(strOptTimeFldKeys, OptTimeFldKeys);
        }

        // The base class reads the child items after this collection's own attributes.
        super.ReadProperties(doc, element, flag);
    }

    /**
     * 写属性
     */
    @Override
    public void WriteProperties(Document doc, Element element, int flag) {

        XMLPropertyBag.writeAttribute(element, "StatusFieldKey", StatusFieldKey, "");
        // ItemCount is written as stored; it is not recounted from the element list.
        XMLPropertyBag.writeAttribute(element, "ItemCount", ItemCount, Integer.valueOf(0));
        XMLPropertyBag.writeAttribute(element, "Position", Position, "");

        String strStatusKeys = BillHelper.GetStringArrayStr(StatusKeys);
        XMLPropertyBag.writeAttribute(element, "StatusKeys", strStatusKeys, "");

        String strOperatorFldKeys = BillHelper.GetStringArrayStr(OperatorFldKeys);
        XMLPropertyBag.writeAttribute(element, "OperatorFldKeys", strOperatorFldKeys, "");

        String strOptTimeFldKeys = BillHelper.GetStringArrayStr(OptTimeFldKeys);
        XMLPropertyBag.writeAttribute(element, "OptTimeFldKeys", strOptTimeFldKeys, "");

        super.WriteProperties(doc, element, flag);
    }

    /**
     * 根据状态Key获得操作人字段Key和操作时间字段Key
     * sStatusKey 当前的状态
     * sOperatorFldKey 操作人字段的key
     * sOptTimeFldKey 时间字段的key
     */
    public void getOptFldKey(String sStatusKey, RefParameter<String> sOperatorFldKey, RefParameter<String> sOptTimeFldKey) {

        // Both outputs are cleared first, so a status that is not found leaves "" in each.
        sOperatorFldKey.setValue("");
        sOptTimeFldKey.setValue("");
        // The matching index is used in all three lists, so OperatorFldKeys and OptTimeFldKeys
        // need an entry at every index that StatusKeys can match.
        for (Integer l = 0; l < StatusCount; l++) {
            if (StatusKeys.get(l).equalsIgnoreCase(sStatusKey)) {
                sOperatorFldKey.setValue(OperatorFldKeys.get(l));
                sOptTimeFldKey.setValue(OptTimeFldKeys.get(l));
                break;
            }
        }
    }

    /**
     * 增加对象
     * 在该集合最后添加
     */
    @Override
    public void Add(BillMetaWorkFlowItem newItem) {
        // Add and Remove adjust ItemCount so it stays equal to the element count that the lookup
        // loops rely on.
        ItemCount++;
        Elements.add(newItem);
    }

    /**
     * 删除元素
     * 按照给定的索引删除
     */
    @Override
    public void Remove(int index) {
        ItemCount--;
        Elements.remove(index);
    }

    private static String XML_ELEMENTKEY = "BillMetaWorkFlowItem";

    public String StatusFieldKey; // 状态字段Key
    public String Position; // 动作触发点
    public int ItemCount; // 存放项目数量
    public int StatusCount; // 状态数量
    public ArrayList<String> StatusKeys; // 状态Key节点
    public ArrayList<String> OperatorFldKeys; // 操作人字段
    public ArrayList<String> OptTimeFldKeys; // 时间字段
    public ArrayList<String> WorkFlowFileName;// 存放工作流名字列表

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        StatusFieldKey = StringUtil.readUTF(in);
        // The stored count is read to keep the stream position, then reset to 0. Each Add in the
        // loop below increments it, so it ends equal to the number of items read.
        ItemCount = in.readInt();
        ItemCount = 0;
        Position = StringUtil.readUTF(in);

        String strStatusKey = StringUtil.readUTF(in);
        if (strStatusKey != null) {
            BillHelper.GetStringArrayFromStr(strStatusKey, StatusKeys);
            StatusCount = StatusKeys.size();
        }

        String strOperatorFldKeys = StringUtil.readUTF(in);
        if (strOperatorFldKeys != null) {
            BillHelper.GetStringArrayFromStr(strOperatorFldKeys, OperatorFldKeys);
        }

        String strOptTimeFldKeys = StringUtil.readUTF(in);
        if (strOptTimeFldKeys != null) {
            BillHelper.GetStringArrayFromStr(strOptTimeFldKeys, OptTimeFldKeys);
        }

        // The item count and the items follow the three list strings, in the same order
        // writeExternal uses.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            BillMetaWorkFlowItem o = new BillMetaWorkFlowItem(this);
            o.readExternal(in);
            Add(o);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {

        StringUtil.writeUTF(out, StatusFieldKey);
        out.writeInt(ItemCount);
        StringUtil.writeUTF(out, Position);
        StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(StatusKeys));
        StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(OperatorFldKeys));
        StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(OptTimeFldKeys));
        // The item count comes from Count(), and readExternal uses this value, not ItemCount, to
        // decide how many items to read.
        out.writeInt(Count());
        for (BillMetaWorkFlowItem o : values()) {
            BillMetaWorkFlowItem oItem = o;
            oItem.writeExternal(out);
        }

    }
}
