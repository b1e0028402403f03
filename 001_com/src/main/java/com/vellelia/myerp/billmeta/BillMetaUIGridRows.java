/*
 * Holds every row of a grid layout (fixed rows, the data row, an expand row and subtotal rows) and
 * keeps typed views of them in step with the rows. Rows come in from XML, where ReadProperties
 * picks each row's class by element name, or from a binary stream, where readExternal picks it by
 * a numeric type code. Both paths end in afterRead, which rebuilds the data-row, expand-row,
 * fixed-row and subtotal caches and pads the column lists. The merge and group key strings have
 * their column numbers shifted down by 2 on XML read and back up by 2 on XML write, while the
 * binary form stores them as held in memory.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 表格内部的所有行（包括表体固定行和各表体合计行）
 */
public class BillMetaUIGridRows extends GenericKeyCollection<BillMetaUIGridRow> implements Externalizable {
    private static final long serialVersionUID = 1L;

    @Override
    public String getMetaName() {
        return METANAME;
    }

    private static String METANAME = "BillMetaUIGridRows";

    public BillMetaUIGridRows() {
        super(BillMetaUIGridRow.class, XML_ELEMENTKEY);
    }

    public BillMetaUIGridRows(XMLPropertyBagBaseObject parent) {
        super(BillMetaUIGridRow.class, XML_ELEMENTKEY);
        setParentItem(parent);
    }

    /**
     * Keyed by row element name; ReadProperties uses it to choose the row class it creates for
     * each child element.
     */
    private static HashMapKeyIgnoreCase<Class> rowMetaNameToClass = new HashMapKeyIgnoreCase<Class>();
    static {
        rowMetaNameToClass.put("BillMetaUIGridFixRow", BillMetaUIGridFixRow.class);
        rowMetaNameToClass.put("BillMetaUIGridDataRow", BillMetaUIGridDataRow.class);
        rowMetaNameToClass.put("BillMetaUIGridExpandRow", BillMetaUIGridExpandRow.class);
        rowMetaNameToClass.put("BillMetaSubtotal", BillMetaSubtotal.class);
    }

    @Override
    public void ReadProperties(Document doc, Element element, int flag) {
        // Loads the child rows before the key strings, so afterRead below sees the full set of
        // rows.
        super.ReadProperties(doc, element, rowMetaNameToClass, flag);
        MergeFieldKeys = XMLPropertyBag.readAttribute(element, "MergeFieldKeys", "");
        GroupFieldKeys = XMLPropertyBag.readAttribute(element, "GroupFieldKeys", "");
        showFixRow = XMLPropertyBag.readAttribute(element, "showFixRow", Boolean.valueOf(false));

        // An empty string skips the shift. A non-empty value must be ';'-separated groups of four
        // ':'-separated parts with integers in the first and third parts, or parsing throws.
        if (MergeFieldKeys.length() > 0) {
            // 这里做个调整，将所有单元格合并信息的横坐标都减2
            MergeFieldKeys = pReCalculateMergeFieldKeys(MergeFieldKeys);
        }
        // 这里做个调整，将所有单元格合并信息的横坐标都减2
        if (GroupFieldKeys.length() > 0) {
            GroupFieldKeys = pReCalculateMergeFieldKeys(GroupFieldKeys);
        }
        // Rebuilds the cached row views now that the rows and keys are loaded.
        afterRead();
    }

    /**
     * Resets and refills the cached views in one pass over the rows. The last data row and the
     * last expand row seen win, fixed rows get a row index and go to fixRows, and subtotal rows go
     * to subTotalRows. The cached fields are assigned only here, so call this again after rows are
     * added or removed.
     */
    public void afterRead() {
        dataRow = null;
        expandRow = null;
        subTotalRows = new BillMetaSubtotalCollection(this);
        fixRows = new BillMetaUIGridFixRows(this);
        int rowIndex = 0;
        int rowCount = Count();
        boolean isFixRowAfterDataRowOrExpandRow = false;
        for (BillMetaUIGridRow row : this.Elements.values()) {
            if (row.isDataRow()) {
                dataRow = (BillMetaUIGridDataRow) row;
                isFixRowAfterDataRowOrExpandRow = true;
            } else if (row.isExpandRow()) {
                expandRow = (BillMetaUIGridExpandRow) row;
                isFixRowAfterDataRowOrExpandRow = true;
            } else if (row.isFixedRow()) {
                BillMetaUIGridFixRow fixRow = (BillMetaUIGridFixRow) row;
                // Fixed rows before any data or expand row get a 1-based index, and those after
                // get a negative index counting back from the end. With five rows (fix, fix, data,
                // fix, subtotal), the first two get 1 and 2, and the fixed row at position 3 gets
                // 3 - 5 = -2.
                fixRow.setRowIndex(isFixRowAfterDataRowOrExpandRow ? rowIndex - rowCount : rowIndex + 1);
                fixRows.Add(fixRow);
            } else if (row.isSubTotalRow()) {
                subTotalRows.Add((BillMetaSubtotal) row);
            }
            rowIndex++;
        }
        sureAllRowHasSameColCount();
    }

    /**
     * Pads every row's column list with nulls up to the widest row, so rows of 3 and 5 columns
     * both end with 5. If any row or its column list is null, the method returns before padding
     * anything.
     */
    private void sureAllRowHasSameColCount() {
        int maxColCount = 0;
        for (BillMetaUIGridRow row : this.Elements.values()) {
            if (row == null || row.getColFields() == null) {
                return;
            }
            maxColCount = Math.max(maxColCount, row.getColFields().size());
        }
        for (BillMetaUIGridRow row : this.Elements.values()) {
            while (row.getColFields().size() < maxColCount) {
                row.getColFields().add(null);
            }
        }
    }

    /**
     * Removes the subtotal rows through the iterator, then calls afterRead so subTotalRows and the
     * other caches no longer refer to the removed rows.
     */
    public void clearSubTotalRows() {
        Iterator<BillMetaUIGridRow> it = this.iterator();
        // 先删除求和行
        while (it.hasNext()) {
            BillMetaUIGridRow row = it.next();
            if (row.isSubTotalRow()) {
                it.remove();
            }
        }
        afterRead();
    }

    // 底层数据行
    private BillMetaUIGridDataRow dataRow = null;

    public BillMetaUIGridDataRow getDataRow() {
        return dataRow;
    }

    // 伸缩展行
    private BillMetaUIGridExpandRow expandRow = null;

    public BillMetaUIGridExpandRow getExpandRow() {
        return expandRow;
    }

    public BillMetaUIGridRow getMetaDataRow() {
        // Prefers the expand row when one exists, otherwise the data row; returns null when the
        // grid has neither.
        return expandRow == null ? dataRow : expandRow;
    }

    // 表格固定行集合
    private BillMetaUIGridFixRows fixRows = null;

    public BillMetaUIGridFixRows getFixRowCol() {
        return fixRows;
    }

    // 表格汇总行集合
    private BillMetaSubtotalCollection subTotalRows = null;

    public BillMetaSubtotalCollection getSubTotalRows() {
        return subTotalRows;
    }

    /**
     * 这里做个调整，将所有单元格合并信息的横坐标都减2
     */
    private String pReCalculateMergeFieldKeys(String srcKey) {
        String[] fieldKeys = srcKey.split(";");
        String mergeFieldKeys = "";
        for (int i = 0; i < fieldKeys.length; i++) {
            String[] fields = fieldKeys[i].split(":");
            mergeFieldKeys += (Integer.parseInt(fields[0]) - 2) + ":" + fields[1] + ":"
                    + (Integer.parseInt(fields[2]) - 2) + ":" + fields[3] + ";";
        }
        return mergeFieldKeys;
    }

    /**
     * Reverses the shift for writing by adding 2 to the first and third numbers, so '1:0:3:1;'
     * becomes '3:0:5:1'. String.split drops the empty piece after the final ';', and the ';'
     * placed before each group is cut once at the end. Blank or null input is returned unchanged.
     */
    private String pUnReCalculateMergeFieldKeys(String unReCalMergeFieldKeys) {
        if (StringUtil.isBlankOrNull(unReCalMergeFieldKeys)) {
            return unReCalMergeFieldKeys;
        }
        // 还原调整，将所有单元格合并信息的横坐标都加2
        String[] fieldKeys = unReCalMergeFieldKeys.split(";");
        String mergeFieldKeys = "";
        for (int i = 0; i < fieldKeys.length; i++) {
            String[] fields = fieldKeys[i].split(":");

            // leftCol,topRow,rightCol,bottomRow
            mergeFieldKeys += ";" + (Integer.parseInt(fields[0]) + 2) + ":" + fields[1] + ":"
                    + (Integer.parseInt(fields[2]) + 2) + ":" + fields[3];
        }
        if (mergeFieldKeys.length() > 0) {
            mergeFieldKeys = mergeFieldKeys.substring(1);
        }
        return mergeFieldKeys;
    }

    @Override
    public void WriteProperties(Document doc, Element element, int flag) {
        // The base class writes the rows; the keys are shifted back up by 2 so the XML keeps its
        // own column numbering, and each default matches the one ReadProperties uses.
        super.WriteProperties(doc, element, flag);

        XMLPropertyBag.writeAttribute(element, "MergeFieldKeys", pUnReCalculateMergeFieldKeys(MergeFieldKeys), "");
        XMLPropertyBag.writeAttribute(element, "GroupFieldKeys", pUnReCalculateMergeFieldKeys(GroupFieldKeys), "");
        XMLPropertyBag.writeAttribute(element, "showFixRow", Boolean.valueOf(showFixRow), Boolean.valueOf(false));
    }

    // 返回在数据行之前的固定行的数量
    public int preFixRowCount() {
        // Counts only the unbroken run of fixed rows at the start and stops at the first row of
        // any other kind; a grid that starts with its data row gives 0.
        int lPreCount = 0;
        for (BillMetaUIGridRow o : this.values()) {
            if (o.isFixedRow()) {
                lPreCount++;
            } else {
                break;
            }
        }

        return lPreCount;
    }

    // 返回在数据行之后的固定行的数量
    public int postFixRowCount() {
        // Relies on the negative indexes set by afterRead or getFixRows, so the count is right
        // only after one of them has run.
        int lPostCount = 0;
        for (BillMetaUIGridRow o : this.values()) {
            if (o.isFixedRow()) {
                BillMetaUIGridFixRow fixRow = (BillMetaUIGridFixRow) o;
                if (fixRow.getRowIndex() < 0)
                    lPostCount++;
            }
        }

        return lPostCount;
    }

    // 返回固定行的数量
    public int fixRowCount() {
        int count = 0;
        for (BillMetaUIGridRow o : this.values()) {
            if (o.isFixedRow()) {
                count++;
            }
        }
        return count;
    }

    // 按行号获取表格固定行
    public BillMetaUIGridFixRow getFixRowByRow(int index) {
        // The index follows the afterRead numbering: positive for rows above the data row,
        // negative for rows below. Returns the first match, or null when no fixed row has that
        // index.
        for (BillMetaUIGridRow o : this.values()) {
            if (o.isFixedRow()) {
                BillMetaUIGridFixRow fixRow = (BillMetaUIGridFixRow) o;
                if (fixRow.getRowIndex() == index) {
                    return (BillMetaUIGridFixRow) o;
                }
            }
        }
        return null;
    }

    /*
	 * 合并选项:集合合并 用;分隔的字串,格式[n1:m1:n2:m2;...]
	 */
    public String MergeFieldKeys = "";

    /*
	 * 合并选项:聚集分行 用;分隔的字串,格式[n1:m1:n2:m2;...]
	 */
    public String GroupFieldKeys = "";

    /** 扩展合并字段keys设置 */
    public String ExpandMergeFieldKeys = "";
    public boolean showFixRow;
    private static String XML_ELEMENTKEY = "BillMetaUIGridFixRow";

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        // Reads a row count, then for each row a type code (1 fixed, 3 data, 4 subtotal, 5 expand)
        // followed by the row's own data; any other code throws. The keys are taken as stored with
        // no shift, because writeExternal writes them in their shifted, in-memory form.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            int metaRowType = in.readInt();
            BillMetaUIGridRow row = null;
            switch (metaRowType) {
            case 1:
                row = new BillMetaUIGridFixRow(this);
                break;
            case 3:
                row = new BillMetaUIGridDataRow(this);
                break;
            case 4:
                row = new BillMetaSubtotal(this);
                break;
            case 5:
                row = new BillMetaUIGridExpandRow(this);
                break;
            default:
                throw new RuntimeException("不应该出现的行类型:" + metaRowType);
            }
            row.readExternal(in);
            this.Add(row);
        }
        this.MergeFieldKeys = StringUtil.readUTF(in);
        this.GroupFieldKeys = StringUtil.readUTF(in);
        this.showFixRow = in.readBoolean();
        // Rebuilds the caches from the rows just added.
        afterRead();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The order here must match readExternal exactly: the count, then a type code and row data
        // per row, then the two key strings and showFixRow.
        out.writeInt(this.Count());
        for (BillMetaUIGridRow o : this.values()) {
            out.writeInt(o.getMetaRowType());
            o.writeExternal(out);
        }
        StringUtil.writeUTF(out, this.MergeFieldKeys);
        StringUtil.writeUTF(out, this.GroupFieldKeys);
        out.writeBoolean(showFixRow);
    }

    BillMetaUIGridFixRows getFixRows() {
        // Builds a fresh fixed-row collection under this collection's parent, leaves out the row
        // isExpandRow matches, and copies MergeFieldKeys. A row whose index is not its 1-based
        // position is renumbered from the end and gets key 'R' plus that index; with three rows
        // indexed 1, 2 and 5, the third becomes 2 - 3 = -1 with key 'R-1'. The renumbering is
        // applied to the row objects themselves.
        ArrayList<BillMetaUIGridFixRow> fixRowArray = new ArrayList<BillMetaUIGridFixRow>();
        Iterator<BillMetaUIGridRow> it = this.iterator();
        while (it.hasNext()) {
            BillMetaUIGridRow row = it.next();
            if (row.isFixedRow() && !isExpandRow(row)) {
                fixRowArray.add((BillMetaUIGridFixRow) row);
            }
        }
        BillMetaUIGridFixRows fixRows = new BillMetaUIGridFixRows(this.parentItem);
        fixRows.MergeFieldKeys = MergeFieldKeys;
        int count = fixRowArray.size();
        for (int i = 0; i < count; i++) {
            BillMetaUIGridFixRow fixRow = fixRowArray.get(i);
            if (fixRow.getRowIndex() != i + 1) {
                fixRow.setRowIndex(i - count);
                fixRow.Key = "R" + (i - count);
            }
            fixRows.Add(fixRow);
        }
        return fixRows;
    }

    /**
     * 获取展开行
     */
    BillMetaUIGridExpandRows getExpandRows() {
        // Creates a new expand row for each row isExpandRow matches, giving it that row's key,
        // column list and row height, with the returned collection as its parent.
        BillMetaUIGridExpandRows expandRows = new BillMetaUIGridExpandRows(this.parentItem);
        Iterator<BillMetaUIGridRow> it = this.iterator();
        while (it.hasNext()) {
            BillMetaUIGridRow row = it.next();
            if (isExpandRow(row)) {
                BillMetaUIGridExpandRow expandRow = new BillMetaUIGridExpandRow(expandRows);
                expandRow.Key = row.Key;
                expandRow.setColFields(row.getColFields());
                expandRow.RowHeight = row.RowHeight;
                expandRows.Add(expandRow);
            }
        }
        return expandRows;
    }

    private boolean isExpandRow(BillMetaUIGridRow row) {
        // Matches a fixed row at index 4 whose parent linked table key is 'GLInit' and whose first
        // column field has key 'AccountId'. getExpandRows hands such a row out, and getFixRows
        // keeps it out.
        if (row.isFixedRow() && ((BillMetaUIGridFixRow) row).getRowIndex() == 4
                && row.getParentLinkedTable() != null && row.getParentLinkedTable().Key.equals("GLInit")
                && row.getColFields().get(0) != null
                && row.getColFields().get(0).Key.equals("AccountId")) {
            return true;
        }
        return false;
    }

    BillMetaSubtotalCollection getSubtotalRows() {
        // Collects the subtotal rows into a new collection under this collection's parent and
        // carries MergeFieldKeys along.
        BillMetaSubtotalCollection subtotalRows = new BillMetaSubtotalCollection(this.parentItem);
        subtotalRows.MergeFieldKeys = this.MergeFieldKeys;
        Iterator<BillMetaUIGridRow> it = this.iterator();
        while (it.hasNext()) {
            BillMetaUIGridRow row = it.next();
            if (row.isSubTotalRow()) {
                subtotalRows.Add((BillMetaSubtotal) row);
            }
        }
        return subtotalRows;
    }
}
