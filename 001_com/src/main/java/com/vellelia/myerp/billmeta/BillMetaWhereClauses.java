/*
 * Stores the filter settings for a bill field's dictionary lookup, other than constants, as three
 * parallel lists: lookup keys, a where clause per key, and an optional "null" where clause per
 * key. Clauses are found by key or by index. A key such as "Dept@1" also matches a stored key
 * equal to its part before the '@'. The lists are read from and written to XML attributes, an
 * Externalizable stream and an attribute map, and each path recomputes Count afterwards.
 * isDynamicWhereClause and getKey use the parent field and its linked table, so a parent must be
 * set before they are called.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.exception.BKError;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * 单据的辞典查询设置条件，除常量之外
 */
public class BillMetaWhereClauses extends XMLPropertyBagObject implements Externalizable {
    private static String METANAME = "BillMetaWhereClauses";

    /**
     * Mirrors keys.size(). pGetIndex scans only the first Count entries, so any code that replaces
     * or grows keys must recompute Count, or new keys will not be found.
     */
    public Integer Count = 0;
    /**
     * Index i in keys, whereClauses and nullWhereClauses describes the same entry.
     */
    public ArrayList<String> keys;
    public ArrayList<String> whereClauses;
    public ArrayList<String> nullWhereClauses;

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
    public BillMetaWhereClauses() {
        init();
    }

    public BillMetaWhereClauses(XMLPropertyBagBaseObject parent) {
        setParentItem(parent);
        init();
    }

    /**
     * 为类型初始化,new一次即可
     */
    private void init() {
        // The lists start empty, so setWhereClause and the getters work before ReadProperties or
        // readExternal replaces them.
        keys = new ArrayList<String>();
        whereClauses = new ArrayList<String>();
        nullWhereClauses = new ArrayList<String>();
    }

    /**
     * 读取属性
     */
    @Override
    public void ReadProperties(Document doc, Element element, int flag) {
        String strTemp;

        strTemp = XMLPropertyBag.readAttribute(element, "Keys", "");
        keys = BillHelper.GetInternStringArrayFromStr(strTemp);

        strTemp = XMLPropertyBag.readAttribute(element, "WhereClauses", "");
        whereClauses = BillHelper.GetStringArrayListFromStr(strTemp);

        strTemp = XMLPropertyBag.readAttribute(element, "NullWhereClauses", "");
        nullWhereClauses = BillHelper.GetStringArrayListFromStr(strTemp);

        Count = (keys == null) ? 0 : keys.size();
    }

    /**
     * 写属性
     */
    @Override
    public void WriteProperties(Document doc, Element element, int flag) {
        String strTemp;

        // A fixed Index value of 1 is written before the lists. ReadProperties does not read it
        // back.
        XMLPropertyBag.writeAttribute(element, "Index", 1, 0);

        strTemp = BillHelper.GetStringArrayStr(keys);
        XMLPropertyBag.writeAttribute(element, "Keys", strTemp, "");

        strTemp = BillHelper.GetStringArrayStr(whereClauses);
        XMLPropertyBag.writeAttribute(element, "WhereClauses", strTemp, "");

        strTemp = BillHelper.GetStringArrayStr(nullWhereClauses);
        XMLPropertyBag.writeAttribute(element, "NullWhereClauses", strTemp, "");
    }

    /**
     * 获取where子句，以Key为关键字
     */
    public String getWhereClause(String key) throws Throwable {
        if (whereClauses == null) {
            return null;
        }
        String orgKey = key;
        // A key such as "Dept@1" is also looked up by "Dept". The test cIndex > 0 keeps a key that
        // starts with '@' whole.
        int cIndex = key.indexOf('@');

        if (cIndex > 0) {
            key = key.substring(0, cIndex);
        }

        int lIndex = pGetIndex(orgKey, key);
        // A key with no stored entry gives -1, and a whereClauses list shorter than keys fails the
        // upper bound, so both cases return null rather than throw.
        if ((lIndex >= 0) && (lIndex < whereClauses.size())) {
            return whereClauses.get(lIndex);
        }

        return null;

    }

    /**
     * 获取where子句，以序号为关键字
     */
    public String getWhereClause(int index) throws Throwable {
        if (whereClauses == null) {
            return null;
        }

        // There is no bounds check here, unlike the key overload, so ArrayList.get throws
        // IndexOutOfBoundsException for an index outside the list.
        return whereClauses.get(index);
    }

    /**
     * getNullWhereClause
     */
    public String getNullWhereClause(String key) throws Throwable {
        if (nullWhereClauses == null) {
            return null;
        }
        String orgKey = key;
        int cIndex = key.indexOf('@');
        if (cIndex > 0) {
            key = key.substring(0, cIndex);
        }

        int lIndex = pGetIndex(orgKey, key);

        if (lIndex == -1) {
            return null;
        }

        // nullWhereClauses can hold fewer entries than keys, so an index past its end gives null.
        if (nullWhereClauses.size() > lIndex) {
            return nullWhereClauses.get(lIndex);
        }

        return null;
    }

    /**
     * getNullWhereClause
     */
    public String getNullWhereClause(int index) throws Throwable {
        if (nullWhereClauses == null) {
            return null;
        }

        // An index at or past the end gives null, but a negative index still reaches ArrayList.get
        // and throws.
        if (nullWhereClauses.size() > index) {
            return nullWhereClauses.get(index);
        }

        return null;
    }

    /**
     * 设置whereClause子句
     */
    public void setWhereClause(String sKey, String sWhereClause) throws Throwable {
        // When keys is null, all three lists are recreated empty, which drops anything left in the
        // other two.
        if (keys == null) {
            keys = new ArrayList<String>();
            whereClauses = new ArrayList<String>();
            nullWhereClauses = new ArrayList<String>();
        }
        String orgKey = sKey;
        int cIndex = sKey.indexOf('@');
        if (cIndex > 0) {
            sKey = sKey.substring(0, cIndex);
        }
        int index = pGetIndex(orgKey, sKey);
        // An existing entry keeps its stored key and only its clause is replaced. A new entry is
        // stored under the shortened key, so "Dept@1" adds "Dept". Nothing is appended to
        // nullWhereClauses here.
        if (index != -1) {
            whereClauses.set(index, sWhereClause);
        } else {
            keys.add(sKey);
            whereClauses.add(sWhereClause);
        }
        Count = (keys == null) ? 0 : keys.size();
    }

    /**
     * 获取关键字
     */
    public String getKey(int index) {
        if (keys == null) {
            return null;
        }

        // The index must be inside keys, or ArrayList.get throws.
        String sKey = keys.get(index);
        // 如果Key不存在，则认为关键字是自身
        if (!getParentLinkedTable().MetaFields.exists(sKey)) {
            return ((BillMetaField) getParentItem()).Key;
        } else {
            return sKey;
        }
    }

    /**
     * 检查关键字是否存在
     */
    private int pGetIndex(String orgKey, String key) throws Throwable {
        int pGetIndex = -1;
        // A blank key is rejected before the scan, even when the collection is empty.
        if (StringUtil.isBlankOrNull(key)) {
            throw new BKError(12345, null, "must give a key");
        }

        // Matching ignores case and there is no break, so the last match wins. Example: keys
        // ["Dept", "Dept@1"], orgKey "Dept@1", key "Dept". At l=0 the short key matches (result
        // 0). At l=1 the full key matches (result 1). The method returns 1.
        for (int l = 0; l <= Count - 1; l++) {
            if (orgKey.equalsIgnoreCase(keys.get(l))) {
                pGetIndex = l;
            } else {
                if (key.equalsIgnoreCase(keys.get(l))) {
                    pGetIndex = l;
                }
            }
        }
        return pGetIndex;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The read order must match writeExternal: keys, whereClauses, nullWhereClauses, each as
        // one joined string.
        String strTemp = StringUtil.readUTF(in);
        keys = BillHelper.GetInternStringArrayFromStr(strTemp);

        strTemp = StringUtil.readUTF(in);
        whereClauses = BillHelper.GetStringArrayListFromStr(strTemp);

        strTemp = StringUtil.readUTF(in);
        nullWhereClauses = BillHelper.GetStringArrayListFromStr(strTemp);

        Count = (keys == null) ? 0 : keys.size();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(keys));
        StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(whereClauses));
        StringUtil.writeUTF(out, BillHelper.GetStringArrayStr(nullWhereClauses));
    }

    public Map<String, Object> toAttributeMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        // Returns null instead of an empty map when StringUtil treats keys as blank, so callers
        // must check for null.
        if (StringUtil.isBlankOrNull(keys))
            return null;
        map.put("DicWhereClauseKey", BillHelper.GetStringArrayStr(keys));
        map.put("DicWhereClause", BillHelper.GetStringArrayStr(whereClauses));
        map.put("DicNullWhereClause", BillHelper.GetStringArrayStr(nullWhereClauses));
        return map;
    }

    public void setAttributeByMap(Map<String, String> map) {
        // Only the lists whose keys appear in the map are replaced. Lists that are not mentioned
        // keep their current contents.
        if (map.containsKey("DicWhereClauseKey"))
            this.keys = BillHelper.GetInternStringArrayFromStr(map.get("DicWhereClauseKey"));
        if (map.containsKey("DicWhereClause"))
            this.whereClauses = BillHelper.GetInternStringArrayFromStr(map.get("DicWhereClause"));
        if (map.containsKey("DicNullWhereClause"))
            this.nullWhereClauses = BillHelper.GetInternStringArrayFromStr(map.get("DicNullWhereClause"));
        Count = (keys == null) ? 0 : keys.size();
    }

    /**
     * 动态WhereClause判断
     * <ul>
     * <li>1. 所在字段必须是表格
     * <li>2. 所有条件字段必须在同一表格中
     */
    public boolean isDynamicWhereClause() {
        BillMetaField itemField = (BillMetaField) this.getParentItem();
        int gridIndex = itemField.GridIndex;
        // 1. 所在字段必须是表格
        if (gridIndex < 0) {
            return false;
        }
        if (keys == null) {
            return false;
        }
        // 2. 所有条件字段必须在同一表格中
        BillMetaFieldCollection fields = this.getParentLinkedTable().MetaFields;
        // An empty keys list passes this loop, so a grid field with no condition keys counts as
        // dynamic.
        for (String key : keys) {
            BillMetaField field = fields.ItemNotNull(key);
            if (field.GridIndex != gridIndex) {
                return false;
            }
        }
        return true;
    }
}
