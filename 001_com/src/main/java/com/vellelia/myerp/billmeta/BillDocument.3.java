package com.vellelia.myerp.billmeta;
import com.vellelia.myerp.common.CommonUtils;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.ParaCollection;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.common.datatype.BKBookmark;
import com.vellelia.myerp.common.datatype.VarUtil;
import com.vellelia.myerp.common.intf.IBillDocDatacache;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.BKRowSetUtil;
import com.vellelia.myerp.exception.BKError;

import java.io.Externalizable;
import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BillDocument extends XMLPropertyBagObject implements Externalizable {
    public IBillDocDatacache dataCache = null;
    private int m_lTableIndex = 0;
    private String[] vFilter = null;
    private BKRowSet[] vRst = null;
    private ArrayList<BKRowSet> vSubRst = null;
    private BillMetaLinkedTable metaTable;
    private int[] pageCount = null;

    public ParaCollection paraDictionary = new ParaCollection();
    private ParaCollection headValue;//头字段值缓存

    private int m_gridIndex = 0;
    private boolean m_IsSingleBill = true;

    public HashMap<String, String> colVFld2TableFld;
    public BKBookmark vFindBkmk = null;

    // Assert flag
    private static final boolean $assertionsOff = !BillDocument.class.desiredAssertionStatus();

    // Filter 相关方法
    public void setFilter(String s) {
        EBillTableType eTableType = getMetaTable().TableType;
        if (eTableType == EBillTableType.ebttBill
                || eTableType == EBillTableType.ebttReport
                || eTableType == EBillTableType.ebttView
                || eTableType == EBillTableType.ebttAna
                || eTableType == EBillTableType.ebttMultiBill) {
            // For bill-like types, a filter that starts with billdtlid (case-insensitive, after
            // trim) goes to slot 2; anything else goes to slot 0. A null filter throws here. Table
            // types not listed are ignored.
            if (s.toLowerCase().trim().startsWith("billdtlid")) {
                setTableFilter(2, s);
            } else {
                setTableFilter(0, s);
            }

        } else if (eTableType == EBillTableType.ebttHook) {
            setTableFilter(2, s);
        } else if (eTableType == EBillTableType.ebttDictionary) {
            setTableFilter(0, s);
        } else if (eTableType == EBillTableType.ebttDetail) {
            setTableFilter(2, s);
        }
    }

    public void setTableFilter(int tableIndex, String sFilter) {
        // An index past the array is silently ignored.
        if (tableIndex >= vFilter.length){
            return;
        }
        vFilter[tableIndex] = sFilter;
        // Puts the document in single-bill mode, which SetFieldValueByObject checks before it
        // caches head values.
        m_IsSingleBill = true;
    }

    public String getFilter() {
        String sFilter = null;
        if (metaTable.TableType == EBillTableType.ebttBill) {
            if (vFilter.length > 0) {
                sFilter = vFilter[0];
            }
            // Bill tables fall back to slot 2 only if slot 0 is null, there is more than one
            // table, and slot 2 starts with "BillDtlID" (case-insensitive, 9 characters).
            if ((sFilter == null) && (metaTable.GetTableCount() > 1)) {
                if (vFilter.length > 2) {
                    if (vFilter[2] != null) {
                        if (vFilter[2].regionMatches(true, 0, "BillDtlID", 0, 9)) {
                            sFilter = vFilter[2];
                        }
                    }
                }
            }
        } else if (metaTable.TableType == EBillTableType.ebttView
                || metaTable.TableType == EBillTableType.ebttHook
                || metaTable.TableType == EBillTableType.ebttReport
                || metaTable.TableType == EBillTableType.ebttAna
                || metaTable.TableType == EBillTableType.ebttMultiBill
                || metaTable.TableType == EBillTableType.ebttDetail) {
            if (vFilter.length > 2) {
                sFilter = vFilter[2];
            }
        } else if (metaTable.TableType == EBillTableType.ebttDictionary) {
            // Dictionary tables read slot 1 here.
            if (vFilter.length > 1) {
                sFilter = vFilter[1];
            }
        }
        return sFilter;
    }

    public String getTableFilter(int tableIndex, boolean append) throws Throwable {
        if (append) {
            return getTableFilter(tableIndex);
        } else {
            // With append false, the raw slot is returned unchanged and vFilter is not touched.
            if (vFilter.length < tableIndex + 1) {
                return null;
            }
            return vFilter[tableIndex];
        }
    }

    public String getTableFilter(int tableIndex) throws Throwable {
        if (vFilter.length < tableIndex + 1){
            return null;
        }
        String sTbleFilter = vFilter[tableIndex];
        if (tableIndex == 0) {
            return sTbleFilter;
        }
        if (sTbleFilter == null) {
            sTbleFilter = "";
        }
        // Replaces null slots with "" in vFilter itself, not in a copy. Later calls and getFilter
        // then see "" where null was stored.
        for (int i = 0; i < vFilter.length; i++) {
            if (vFilter[i] == null) {
                vFilter[i] = "";
            }
        }
        // Joins this table's filter with the slot 0 filter and adds " And " only when both are
        // non-empty. For example, "Qty>0" and "BillID=7" give "Qty>0 And BillID=7".
        sTbleFilter = sTbleFilter + (sTbleFilter.length() > 0 && vFilter[0].length() > 0 ? " And " : "") + vFilter[0];
        if (sTbleFilter.length() == 0) {
            // Runs only when both filters are empty. It reads vFilter[1..GetTableCount()], so
            // vFilter must hold at least GetTableCount()+1 entries. A later table's match
            // overwrites an earlier one.
            for (int l = 1; l <= metaTable.GetTableCount(); l++) {
                if (vFilter[l].length() > 0) {
                    if (vFilter[l].toLowerCase().startsWith("BillID".toLowerCase())) {
                        sTbleFilter = vFilter[l];
                    } else if (vFilter[l].toLowerCase().startsWith("BillDtlID".toLowerCase()) &&
                            metaTable.TableType != EBillTableType.ebttHook) {
                        // A detail-row filter on table l becomes a header filter through a
                        // subquery. For example, table "T" with "BillDtlID=5" gives "BillID in (
                        // select T.BillID from T where BillDtlID=5)".
                        sTbleFilter = "BillID in ( "
                                + "select " + metaTable.getTableName(l) + "." + "BillID" + " from " + metaTable.getTableName(l) + " where " + vFilter[l]
                                + ")";
                    }
                }
            }
            return sTbleFilter;
        }
        return sTbleFilter;
    }

    // Table index相关方法
    public int getTableIndex() {
        return m_lTableIndex;
    }

    public void setTableIndex(int l) {
        if (m_lTableIndex != l) {
            m_lTableIndex = l;
        }
    }

    //由GridIndex对应的表来设置表索引
    public void setTableIndexByGridIndex(int gridIndex) {
        m_gridIndex = gridIndex;
        int tableIndex = metaTable.GetTableIndexByGridIndex(gridIndex);
        setTableIndex(tableIndex);
    }

    //由GridIndex指向的表格来设置行指针BkMk
    public void setBookmarkAndGridIndex(int gridIndex, BKBookmark bookmark) throws SQLException {
        setBookmark(metaTable.GetTableIndexByGridIndex(gridIndex), bookmark);
    }
    public void setBookmark(int tableIndex, BKBookmark bookmark) throws SQLException {
        if (bookmark == null) {
            return;
        }
        // Fixed rows, subtotal rows, and missing or empty rowsets leave both the table index and
        // the cursor unchanged.
        if (bookmark.isFixRow() || bookmark.isSubTotal()) {
            return;
        }
        if ((getRst(tableIndex)) == null || (getRst(tableIndex).bkSize() == 0)) {
            return;
        }
        // A successful positioning also makes this table the current one.
        setTableIndex(tableIndex);
        getRst(tableIndex).setBookMark(bookmark);
    }

    // 数据相关方法
    public BKRowSet setRst(int index, BKRowSet rst) {
        // Defaults are applied only to a rowset that does not have them yet, before it is stored.
        // A null rowset is stored as it is.
        if ((rst != null) && (!rst.hasDefaultValues())) {
            BKRowSetUtil.setDefaultValue(rst, getMetaTable(), index);
        }
        vRst[index] = rst;
        return rst;
    }

    public BKRowSet getRst(int index) {
        // An index at or past the array length gives null instead of throwing.
        if (index >= vRst.length) {
            return null;
        }
        if (index == -1){
            System.out.println();
        }
        return vRst[index];
    }

    public BKRowSet getRstNotNull(int index) {
        if (index < vRst.length && vRst[index] != null) {
            return vRst[index];
        }
        throw new RuntimeException("数据集中不存在TableKey为"+index+"的数据。");
    }

    public BKRowSet getRst(int index, boolean bNoNull) {
        if (index >= vRst.length) {
            return null;
        }

        if (vRst[index] == null) {
            //首次访问这个表格的时候，才创建行集对象
            try {
                // The rowset is created on first access. If creation fails, the error is printed
                // and null is returned.
                vRst[index] = metaTable.adoRst(index);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return vRst[index];
    }

    public void setSubRst(int index, BKRowSet rstSub) {
        vSubRst.set(index, rstSub);
    }

    public BKRowSet getSubRst(int index) {
        if (vSubRst == null) {
            return null;
        }
        return vSubRst.get(index);
    }

    public void setRowCount(int nTableIndex, int count) {
        // Row counts are kept in paraDictionary under keys such as "__nRowCount_2", not in a
        // field.
        paraDictionary.set("__nRowCount_" + nTableIndex, count);
    }

    public int getRowCount(int nTableIndex, int count) {
        return VarUtil.toInt(paraDictionary.get("__nRowCount_" + nTableIndex));
    }

    public void setPageCount(int nTableIndex, int count) {
        pageCount[nTableIndex] = count;
    }

    public Integer getPageCount(int nTableIndex) {
        // Out-of-range indices give null, which is why the return type is boxed.
        if (nTableIndex >= pageCount.length) {
            return null;
        }
        return pageCount[nTableIndex];
    }

    public void setMetaTable(BillMetaLinkedTable newMetaTable) {
        metaTable = newMetaTable;
    }

    public BillMetaLinkedTable getMetaTable() {
        return metaTable;
    }

    @Deprecated
    public String getObjectKey() {
        if (!$assertionsOff && metaTable == null) {
            throw new AssertionError();
        }
        return metaTable.Key;
    }

    public String saveToStr() {
        return saveToStr(false);
    }

    public String saveToStr(boolean searialAlways) {
        // Produces <PropertyBag><BillDocument>…</BillDocument></PropertyBag>. loadFromStr reads
        // every element under the root.
        Document doc = UtilXml.createDocument();
        Element root = doc.createElement("PropertyBag");
        doc.appendChild(root);

        Element data = doc.createElement("BillDocument");
        root.appendChild(data);

        WriteProperties(doc, data, 0, searialAlways);

        String content = UtilXml.node2str(root);
        return content;
    }

    public void loadFromStr(BillMetaData metaData, String content)
            throws Throwable {
        this.loadFromStr(metaData, content, false);
    }

    public void loadFromStr(BillMetaData metaData, String content, boolean searialAlways)
            throws Throwable {
        // The parent is set before any properties are read.
        setParentItem(metaData);
        Document doc = UtilXml.XmlByte2Document(content.getBytes("utf-8"));
        Element root = doc.getDocumentElement();
        NodeList children = root.getChildNodes();
        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node node = children.item(i);
            // Whitespace and other non-element nodes under the root are skipped.
            if (node instanceof Element) {
                Element data = (Element) node;
                ReadProperties(doc, data, 0, searialAlways);
            }
        }
    }

    public Object GetFieldValueByKey(String sKey) throws Throwable {
        return GetFieldValueByKey(sKey, false);
    }

    public Object GetFieldValueByKey(String sKey, boolean bOriginal) throws Throwable {
        if (metaTable.TableType == EBillTableType.ebttDetailVirtual) {
            // Virtual detail tables cannot return original values; asking for one throws BKError.
            if (bOriginal){
                throw new BKError(12345, "", "虚拟迁移表不支持取原值,因为目前没有这样的需求.如果你现在需要,请联系开发组.");
            }
            return GetFieldValueByKey_DetailVirtual(sKey);
        }
        return GetFieldValueByObject(metaTable.MetaFields.Item(sKey), bOriginal);
    }

    private Object GetFieldValueByKey_DetailVirtual(String sKey) throws Throwable {
        // Virtual detail values live in the rowset at index GetTableCount().
        BKRowSet rstV = getRst(metaTable.GetTableCount());
        Object oRet = null;

        // A trailing "@" marks a field that crosses two tables. For example, "Qty@" is read as
        // "Qty" at vFindBkmk with the filter cleared. The rowset status is saved first and put
        // back after the read.
        if (StringUtil.right(sKey, 1).equalsIgnoreCase("@")) //传入的sKey是两表交叉的虚拟字段
        {
            sKey = StringUtil.left(sKey, sKey.length() - 1);
            String sRstStatus = rstV.getRowSetStatus();
            rstV.setFilter("");
            rstV.setBookMark(vFindBkmk);
            oRet = rstV.bkGetObject(sKey);
            rstV.setRowSetStatus(sRstStatus);
        } else {
            oRet = rstV.bkGetObject(sKey);
        }
        return oRet;
    }

    private Object pGetItemValue(BillMetaField oFld) throws Throwable {
        return dataCache.getCacheValue(this, oFld);
    }

    public Object GetFieldValueByObject(BillMetaField oFld) throws Throwable {
        return GetFieldValueByObject(oFld, false);
    }

    public Object GetFieldValueByObject(BillMetaField oFld, boolean bOriginal) throws Throwable {
        if (oFld == null) {
            return null;
        }
        // Fields in expanded grids take a separate path and skip everything below.
        if (oFld.GridIndex >= 0) {
            if (getMetaTable().getUIGrid(oFld.GridIndex).isExpand()) {
                return getFieldValueInExpandedGrid(oFld, bOriginal);
            }
        }
        Object ret = null;

        //字段所在的表
        BKRowSet rstNeedData = null;
        if (oFld.getDBLocation() != 0) {
            rstNeedData = getRst(oFld.getDBLocation());
        }
        //字段oFld，DB所在的字段
        BillMetaField oDBFld = oFld;

        //去掉列名中的表名前缀
        String sDBColumnName = oDBFld.DBColumnName;
        if (sDBColumnName != null) {
            int lPos = sDBColumnName.indexOf(".");
            if (lPos != -1) {
                // Drops the table prefix, so "T.Qty" becomes "Qty".
                sDBColumnName = sDBColumnName.substring(lPos + 1);
            }
        }

        boolean bSingleTable = metaTable.IsSingleTable(oDBFld.getDBLocation());
        if (bSingleTable) {
            if ((rstNeedData == null) || (rstNeedData.bkSize() == 0)) {
                return null;
            }
            //指针不在有效行时定位到第一行
            if (rstNeedData.bkIsAfterLast() || rstNeedData.bkIsBeforeFirst()) {
                rstNeedData.bkFirst();
            }
            if (bOriginal) {
                Object original = rstNeedData.bkGetOriginalValue(sDBColumnName);
                if(original != null){
                    ret = original;
                }
            } else {
                ret = rstNeedData.bkGetObject(sDBColumnName);
            }
        } else if (oFld.getDBLocation() != 0) {
            if (rstNeedData == null) {
                return null;
            }
            if (rstNeedData.bkSize() == 0) {
                // When the detail is empty, a head field's value comes from headValue. Dates are
                // cached as strings, so Date.valueOf needs them in yyyy-mm-dd form.
                if (headValue.exists(oFld.Key)) {//明细为空时取头字段缓存值
                    if (oFld.FieldType == EBillFieldType.ebftDate){
                        ret = Date.valueOf(headValue.get(oFld.Key));
                    }else {
                        ret = headValue.get(oFld.Key);
                    }
                    return ret;
                }
                return null;//明细表格为空
            }
            //指针不在有效行时定位到第一行
            if ((rstNeedData.bkIsBeforeFirst()) || (rstNeedData.bkIsAfterLast())) {
                rstNeedData.bkFirst();
            }
            if (oDBFld.FieldType != EBillFieldType.ebftMtlExProp) {
                int lGridIndex = oFld.GridIndex;
                //跨两行显示时，第二行的字段取下一行的值
                if ((metaTable.GetDetailSpanCount(oFld.getDBLocation()) == 2) && (oFld.SpanIndex == 2)) {
                    // In a two-row span, a field on the second row reads the next record. The
                    // cursor then steps back, so the position is unchanged afterwards.
                    rstNeedData.bkNext();
                    if (bOriginal) {
                        Object original = rstNeedData.bkGetOriginalValue(sDBColumnName);
                        if(original != null){
                            ret = original;
                        }
                    } else {
                        ret = rstNeedData.bkGetObject(sDBColumnName);
                    }
                    rstNeedData.bkPrevious();
                } else {
                    if (bOriginal) {
                        Object original = rstNeedData.bkGetOriginalValue(sDBColumnName);
                        if(original != null){
                            ret = original;
                        }
                    } else {
                        ret = rstNeedData.bkGetObject(sDBColumnName);
                    }
                }

                if (ret != null){
                    if(lGridIndex < 0){//单独列headFld
                        // Only the first non-null value read is cached. Later reads do not refresh
                        // the cache.
                        if (!headValue.exists(oFld.Key)){
                            headValue.put(oFld.Key, getStringValue(ret, oFld.FieldType));
                        }
                    }
                }
            }
        } else if (oFld.getItemPropKey() != null
                && oFld.getItemPropKey().length() > 0
                && oFld.FieldType != EBillFieldType.ebftItemID
                && oFld.FieldType != EBillFieldType.ebftCluster
                && oFld.FieldType != EBillFieldType.ebftMultiItemID
                && oFld.FieldType != EBillFieldType.ebftDynamicItemID) {
            // A sortable item property is read from the item field's table when that column exists
            // and has rows. Otherwise it comes from dataCache.
            if (sDBColumnName != null && sDBColumnName.length() > 0 && oFld.CanSort) {
                rstNeedData = getRst(oFld.getItemField().getDBLocation());
                if (rstNeedData == null) {
                    return null;
                }
                if (rstNeedData.findColumn(sDBColumnName) > 0 && rstNeedData.bkSize() > 0) {
                    ret = rstNeedData.bkGetObject(sDBColumnName);
                } else {
                    ret = pGetItemValue(oFld);
                }
            } else {
                ret = pGetItemValue(oFld);
            }
        } else if (oFld.getDBLocation() == 0 && (oFld.GridIndex == -1 || oFld.getUILocation() == EBillFieldLocation.ebflUIFixRow)) {
            // 不在数据表中的头字段，取缓存值
            if (headValue.exists(oFld.Key)){
                ret = headValue.get(oFld.Key);
            }
        }
        return ret;
    }

    public void SetFieldValueByKey(String sKey, Object Value) throws Throwable {
        if (metaTable.TableType == EBillTableType.ebttDetailVirtual) {
            SetFieldValueByKey_DetailVirtual(sKey, Value);
        } else {
            SetFieldValueByObject(metaTable.MetaFields.Item(sKey), Value);
        }
    }

    private void SetFieldValueByKey_DetailVirtual(String sKey, Object Value) throws Throwable {
        BKRowSet rstV = getRst(metaTable.GetTableCount());
        if (StringUtil.right(sKey, 1).equalsIgnoreCase("@")) { //传入的sKey是两表交叉的虚拟字段
            sKey = StringUtil.left(sKey, sKey.length() - 1);
            String sRstStatus = rstV.getRowSetStatus();
            rstV.setFilter("");
            rstV.setBookMark(vFindBkmk);
            SetFieldValueByKey_DetailVirtual_rst(rstV, sKey, Value);
            rstV.setRowSetStatus(sRstStatus);
        } else {
            SetFieldValueByKey_DetailVirtual_rst(rstV, sKey, Value);
        }

    }

    private void SetFieldValueByKey_DetailVirtual_rst(BKRowSet rstV, String sKey, Object Value) throws Throwable {
        // Writing an unchanged value does nothing.
        if (CommonUtils.compare(rstV.bkGetObject(sKey), Value) == 0) {
            return;
        }
        rstV.bkUpdateObject(sKey, Value);
        // The mapping key is the source table index followed by the upper-cased field key. For
        // example, TblExIdx 2 with "qty" gives "2QTY".
        String sColKey = String.valueOf(rstV.bkGetInt("TblExIdx")) + sKey.toUpperCase();
        if (colVFld2TableFld.containsKey(sColKey)) {
            BKRowSet rstTable = getRst(rstV.bkGetInt("TblExIdx"));
            rstTable.setBookMark(rstV.bkGetBookmark("BkmkEx"));
            rstTable.bkUpdateObject(colVFld2TableFld.get(sColKey), Value);
        } else {
            // By the time this throws, the virtual row has already been updated.
            throw new BKError(12345, "", "字段" + sKey + "目前不支持赋值不赋到源表上,如果现在有这样的需求,请联系开发组.");
        }
    }

    public void SetFieldValueByObject(BillMetaField oFld, Object Value) throws Throwable {
        // Material extension properties are not written.
        if ((oFld == null) || (oFld.FieldType == EBillFieldType.ebftMtlExProp)) {//TODO:更新物料扩展属性
            return;
        }
        BKRowSet rstNeedData = null;
        if (oFld.GridIndex >= 0) {
            if (getMetaTable().getUIGrid(oFld.GridIndex).isExpand()){
                setFieldValueInExpandedGrid(oFld, Value);
                return;
            }
        }
        if (oFld.getDBLocation() != 0){
            rstNeedData = getRst(oFld.getDBLocation());
        }
        BillMetaField oDBFld = oFld;
        if (metaTable.IsSingleTable(oDBFld.getDBLocation())) {
            if (rstNeedData == null) {
                return;
            }
            // Writing into an empty single-row table first inserts one row with defaults.
            if (rstNeedData.bkSize() == 0) {
                rstNeedData.bkInsertRow();
                pSetDefaultValue(rstNeedData, oDBFld.getDBLocation());
            }
            Value = dealMultiDictValue(oFld, Value);

            setRSTValue(rstNeedData, oDBFld.DBColumnName, Value, oDBFld.DecScale, oDBFld.FieldType);
        } else if (oDBFld.getDBLocation() != 0) {
            if (oFld.GridIndex == -1) {
                boolean bSameHeadValue = false;
                if (m_IsSingleBill
                        && oFld.getUILocation() != EBillFieldLocation.ebflNone
                        && headValue.exists(oFld.Key)) {
                    bSameHeadValue = headValue.get(oFld.Key).equals(Value);
                }
                DebugUtil.asert(rstNeedData == null);

                if (rstNeedData != null && rstNeedData.bkSize() != 0) {
                    // A head field stored on a detail table is written to every row. The cursor
                    // then returns to the saved bookmark.
                    BKBookmark oldBkmk = rstNeedData.getBookMark();
                    rstNeedData.bkBeforeFirst();
                    //循环方式，赋值所有行
                    int detailSpanCount = metaTable.GetDetailSpanCount(oFld.getDBLocation());
                    while (rstNeedData.bkNext()) {
                        pSetDtlValue(oDBFld, rstNeedData, Value);
                        // Skips the remaining rows of each span so that only the first row of each
                        // span is written.
                        for (int i = 1; i < detailSpanCount; i++) {
                            if (!rstNeedData.bkIsAfterLast()) {
                                rstNeedData.bkNext();
                            }
                        }
                    }
                    rstNeedData.setBookMark(oldBkmk);
                }
                // The head cache is updated only in single-bill mode. A null value removes the
                // entry without replacing it.
                if (m_IsSingleBill) { //处于单张模式时 设置Head侧值
                    if (headValue.exists(oFld.Key)) {
                        headValue.remove(oFld.Key);
                    }
                    if (Value != null) {//当值为null时，不设置进去
                        headValue.put(oFld.Key, getStringValue(Value, oFld.FieldType));
                    }
                }
            } else {
                pSetDtlValue(oDBFld, rstNeedData, Value);
            }
        } else if (oFld.getDBLocation() == 0) {
            //更新头字段缓存值
            if (headValue.exists(oFld.Key)){
                headValue.remove(oFld.Key);
            }
            // Fields with Expand set are not cached, and a null value just clears the entry.
            if ((Value != null) && (!oFld.Expand)) {//当值为null时，不设置进去
                headValue.put(oFld.Key, getStringValue(Value, oFld.FieldType));
            }
        }
    }
}
