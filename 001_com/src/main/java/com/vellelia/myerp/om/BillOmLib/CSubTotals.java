/*
 * Supplies the ordered group (subtotal) rows of one grid, either straight from the bill model's
 * subtotal collection or, once SetUserDefineSubtotals has been called, from a user-chosen array of
 * group fields. The m_bUserDefined flag decides which source every accessor reads. Index 0 is the
 * highest level, and GetNextSubTotal walks one level down at a time. In user-defined mode a model
 * subtotal whose group field is the same object as the chosen field is reused; otherwise a new one
 * is built that borrows the first model subtotal's height and colours and the shared move-up flag.
 */
package com.vellelia.myerp.om.BillOmLib;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaSubtotal;
import com.vellelia.myerp.billmeta.BillMetaSubtotalCollection;

import java.util.Iterator;

public class CSubTotals {// 分组行收集类
    private BillMetaSubtotalCollection MetaSubTotals; // 各分组行集合
    private boolean m_bUserDefined; // 用户自行定义分组字段
    private BillMetaField[] m_aGroupFld; // 用户自定义的各分组字段
    private boolean m_bGroupUp; // 用户自定义的分组行是否上移

    public CSubTotals(BillMetaLinkedTable oMetaTable, int lGrid) {
        // 记录单据模型中各分组行收集
        MetaSubTotals = oMetaTable.MetaGrids.Item(lGrid).getSubTotals();
        m_bUserDefined = false;
        // The loop stops at the first subtotal with GroupUp set, so the flag ends true if any one
        // moves up and false if none do; an empty collection leaves the default false.
        for (BillMetaSubtotal o : MetaSubTotals.values()) {
            // 可能有多个分组行,任一分组行上移即视为上移
            m_bGroupUp = o.GroupUp;
            if (m_bGroupUp)
                break;
        }
    }

    public void SetUserDefineSubtotals(BillMetaField[] GroupFld) {
        // 记录用户自定义分组行各字段
        m_aGroupFld = GroupFld;
        m_bUserDefined = true;
    }

    public int GetSubTotalCount() {
        // 获得分组行数量
        if (m_bUserDefined) {
            return m_aGroupFld.length;
        } else {
            return MetaSubTotals.Count();
        }
    }

    /**
     * 尝试从单据模型中,获取复合模型分组行,若不存在,则重新初始化一个
     * 
     * @param lIndex
     *            分组行索引
     * @return 分组行
     */
    public BillMetaSubtotal GetSubTotalByIndex(int lIndex) {
        if (m_bUserDefined) {
            // An empty user field list gives null here, so GetRootSubTotal also returns null in
            // that case.
            if (m_aGroupFld.length == 0) {
                return null;
            }
            // 由于用户自定义的分组行与单据中的定义的分组行字段对应,则尝试优先取之
            for (BillMetaSubtotal oSubTotal : MetaSubTotals.values()) {
                // Fields are matched by object identity, not by name.
                if (oSubTotal.getGroupField() == m_aGroupFld[lIndex]) {
                    return (oSubTotal);
                }
            }
            // 若未定义,则重新初始化出来即可(沿用第一个分组行的行高与颜色)
            BillMetaSubtotal oSubTotal = new BillMetaSubtotal(MetaSubTotals);
            oSubTotal.setGroupField(m_aGroupFld[lIndex]);
            oSubTotal.GroupUp = m_bGroupUp;
            if (MetaSubTotals.Count() > 0) {
                oSubTotal.RowHeight = MetaSubTotals.Item(0).RowHeight;
                oSubTotal.BackColor = MetaSubTotals.Item(0).BackColor;
                oSubTotal.ForeColor = MetaSubTotals.Item(0).ForeColor;
            }
            return oSubTotal;
        } else {
            return MetaSubTotals.Item(lIndex);
        }
    }

    public int getIndex(BillMetaSubtotal subTotalRow) {
        if (m_bUserDefined) {
            int count = m_aGroupFld.length;
            if (count == 0) {
                // An empty user list gives 0 rather than an error.
                return 0;
            }
            BillMetaField field = subTotalRow.getGroupField();
            for (int i = 0; i < count; i++) {
                if (field == m_aGroupFld[i]) {
                    return i;
                }
            }
            // Matching is by group field, not by subtotal object, so a subtotal newly built by
            // GetSubTotalByIndex is still found.
            throw new RuntimeException("分组行未找到.");
        } else {
            return MetaSubTotals.indexOf(subTotalRow);
        }
    }

    public BillMetaSubtotal GetRootSubTotal() {
        // 获取最高一级分组行
        return (GetSubTotalByIndex(0));
    }

    public BillMetaSubtotal GetNextSubTotal(BillMetaSubtotal oSubTotal) {
        // 获取分组行的子分组行
        if (m_bUserDefined) {
            // The loop stops one short of the last field, so the deepest level gets null; with
            // fields A, B, C, A gives B, B gives C and C gives null.
            for (int l = 0; l <= m_aGroupFld.length - 2; l++) {
                if (oSubTotal.getGroupField() == m_aGroupFld[l]) {
                    return (GetSubTotalByIndex(l + 1));
                }
            }
            return null;
        } else {
            return oSubTotal.NextSub;
        }
    }
}
