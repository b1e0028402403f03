/*
 * Compares an original bill-metadata XML tree with a current one, writes each difference it finds
 * into a target tree, and returns an indented text log of those changes. compareBillMetaDiff works
 * on a whole BillMetaData node and compareDiff on one BillMetaTable; both walk known child
 * collections and hand each one to getSubNodeDiff. getSubNodeDiff pairs children by a key
 * attribute from getAttributeName, removes children missing from the current tree, sends matched
 * pairs to kind-specific comparers, and inserts new children with position-aware helpers.
 * Attribute comparison follows the attribute list that XSDReader gives for each element, so
 * attributes outside the schema are never compared. genXmlNodeByElement builds these XmlNode trees
 * from DOM elements and rejects attributes the schema lacks.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.exception.BKError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stateless apart from two static fields: splitRowWhenSave, which holds the row mode of the grid
 * being compared, and the lazily built system-bill map.
 */
public class XmlUtil {
	// 是否将横向合并的小计、固定行等信息，转换成 单独一行 保存。
	private static boolean splitRowWhenSave = true;

	/**
	 * Returns "" when either node is null or when the two nodes are not both BillMetaData. The
	 * original node also serves as the target, so the original tree is edited in place to match
	 * the current one. Each collection's text goes under its own header line. A newline is added
	 * before a header only when earlier text exists.
	 */
	public static String compareBillMetaDiff(XmlNode	originalBillMetaNode, XmlNode	curBillMetaNode) throws Throwable {
		if (originalBillMetaNode == null || curBillMetaNode == null) {
			return "";
		} else if (originalBillMetaNode.getNodeName().equalsIgnoreCase("BillMetaData") && curBillMetaNode.getNodeName().equalsIgnoreCase("BillMetaData")) {

		} else {
			return "";
		}
		String	diff = "";
		
		// Passing originalBillMetaNode as the target means changed or new attributes are written
		// straight onto the original root.
		String attriDiff = getAttDiff(originalBillMetaNode,curBillMetaNode,1,originalBillMetaNode);
		if (attriDiff.length() > 0) {
			diff = " BillMetaData changes:" + attriDiff;
		}

		//	比较表
		XmlNode originalTableCCollection = originalBillMetaNode.getSubNode("BillMetaTableCollection");
		XmlNode curTableCCollection = curBillMetaNode.getSubNode("BillMetaTableCollection");
		// Here the original collection is both the compared side and the edited side, and tables
		// are paired by their Key attribute. For example, a table present only in the current tree
		// is appended to the original collection unless isSysTable marks it as a system bill.
		String tablesDiff = getSubNodeDiff(originalTableCCollection, curTableCCollection, "BillMetaTable", 2, originalTableCCollection);
		if (tablesDiff.length() > 0) {
			// Adds a separator only after earlier text, so the result never starts with a blank
			// line. Every section below uses the same pattern.
			diff += (diff.length() > 0 ? "\n" : "");
			diff += " BillMetaTableCollection changes:" + tablesDiff;
		}

		//	比较边
		XmlNode originalEdgeCCollection = originalBillMetaNode.getSubNode("BillMetaEdgeCollection");
		XmlNode curEdgeCCollection = curBillMetaNode.getSubNode("BillMetaEdgeCollection");
		String edgeDiff = getSubNodeDiff(originalEdgeCCollection, curEdgeCCollection, "BillMetaEdge", 2, originalEdgeCCollection);
		if (edgeDiff.length() > 0) {
			diff += (diff.length() > 0 ? "\n" : "");
			diff += " BillMetaEdgeCollection changes:" + edgeDiff;
		}
		
		//	比较操作
		XmlNode originalOptCCollection = originalBillMetaNode.getSubNode("BillMetaOptCollection");
		XmlNode curOptCCollection = curBillMetaNode.getSubNode("BillMetaOptCollection");
		String optDiff = getSubNodeDiff(originalOptCCollection, curOptCCollection, "BillMetaOpt", 2, originalOptCCollection);
		if (optDiff.length() > 0) {
			diff += (diff.length() > 0 ? "\n" : "");
			diff += " BillMetaOptCollection changes:" + optDiff;
		}

		//	比较UI操作
		XmlNode originalUIOptCCollection = originalBillMetaNode.getSubNode("BillMetaUIOptCollection");
		XmlNode curUIOptCCollection = curBillMetaNode.getSubNode("BillMetaUIOptCollection");
		String uiOptDiff = getSubNodeDiff(originalUIOptCCollection, curUIOptCCollection, "BillMetaUIOpt", 2, originalUIOptCCollection);
		if (uiOptDiff.length() > 0) {
			diff += (diff.length() > 0 ? "\n" : "");
			diff += " BillMetaUIOptCollection changes:" + uiOptDiff;
		}

		//	比较单据状态
		XmlNode originalStatusCCollection = originalBillMetaNode.getSubNode("BillMetaStatusCollection");
		XmlNode curStatusCCollection = curBillMetaNode.getSubNode("BillMetaStatusCollection");
		String statusDiff = getSubNodeDiff(originalStatusCCollection, curStatusCCollection, "BillMetaStatus", 2, originalStatusCCollection);
		if (statusDiff.length() > 0) {
			diff += (diff.length() > 0 ? "\n" : "");
			diff += " BillMetaStatusCollection changes:" + statusDiff;
		}
		//BillMetaErrDescription
		XmlNode originalErrDescCCollection = originalBillMetaNode.getSubNode ("BillMetaErrDescription");
		XmlNode curErrDesctCCollection = curBillMetaNode.getSubNode ("BillMetaErrDescription");
		// Error descriptions are paired by their Formula attribute, not Key, because
		// getAttributeName maps BillMetaErrNode to Formula.
		String errDescDiff = getSubNodeDiff (originalErrDescCCollection, curErrDesctCCollection, "BillMetaErrNode", 2, originalErrDescCCollection);
		if (errDescDiff.length() > 0) {
			diff += (diff.length() > 0 ? "\n" : "");
			diff += " BillMetaErrDescription changes:" + errDescDiff;
		}
		//	比较公式
		XmlNode originalExpFormulaCCollection = originalBillMetaNode.getSubNode("BillMetaExpFormulaCollection");
		XmlNode curExpFormulaCCollection = curBillMetaNode.getSubNode("BillMetaExpFormulaCollection");
		String expFormulaDiff = getSubNodeDiff(originalExpFormulaCCollection, curExpFormulaCCollection, "BillMetaExpFormula", 2, originalExpFormulaCCollection);
		if (expFormulaDiff.length() > 0) {
			diff += (diff.length() > 0 ? "\n" : "");
			diff += " BillMetaExpFormulaCollection changes:" + expFormulaDiff;
		}

		//比较BillMetaUIOptGroupCollection
		XmlNode originalUIOptGroupCCollection = originalBillMetaNode.getSubNode ("BillMetaUIOptGroupCollection");
		XmlNode curUIOptGroupCCollection = curBillMetaNode.getSubNode ("BillMetaUIOptGroupCollection");
		
		String UIOptGroupDiff = "";
		// A detailed comparison runs only when both trees have the option-group collection. If
		// only one side has it, the whole collection is attached or detached, and nothing is added
		// to the returned text.
		if (originalUIOptGroupCCollection != null && curUIOptGroupCCollection != null) {
			UIOptGroupDiff = getSubNodeDiff (originalUIOptGroupCCollection, curUIOptGroupCCollection, "BillMetaUIOptGroup", 2, originalUIOptGroupCCollection);
		} else {
			if (originalUIOptGroupCCollection == null && curUIOptGroupCCollection != null) { //新增
				// The current tree's collection node is attached as it is, not rebuilt through
				// genNewXmlNodeAtt, so its attributes are not filtered by the schema.
				originalBillMetaNode.addChild (curUIOptGroupCCollection);
			} else if (originalUIOptGroupCCollection != null && curUIOptGroupCCollection == null) { //删除
				originalBillMetaNode.removeChild (originalUIOptGroupCCollection);
			}
		}
		if (UIOptGroupDiff.length () > 0) {
			diff += (diff.length () > 0 ? "\n" : "");
			diff += " BillMetaUIOptGroupCollection changes:" + UIOptGroupDiff;
		}
		XmlNode originalWorkFlowSetting = originalBillMetaNode.getSubNode("BillMetaWorkflowSetting");
		XmlNode curWorkFlowSetting = curBillMetaNode.getSubNode("BillMetaWorkflowSetting");
		// Workflow settings follow the same attach/detach rule as option groups.
		if (originalWorkFlowSetting != null && curWorkFlowSetting != null) {
			// The text returned here is not kept, so workflow-setting edits reach the original
			// tree but never show up in the log.
			getWorkflowSettingDiff(originalWorkFlowSetting, curWorkFlowSetting, originalWorkFlowSetting);			
		} else {
			if (originalWorkFlowSetting == null && curWorkFlowSetting != null) { //新增
				originalBillMetaNode.addChild (curWorkFlowSetting);
			} else if (originalWorkFlowSetting != null && curWorkFlowSetting == null) { //删除
				originalBillMetaNode.removeChild (originalWorkFlowSetting);
			}
		}
		return diff;
	}

	/**
	 * 比较两个数据表节点
	 * 
	 * @param originalTableNode
	 *            源数据表节点
	 * @param curTableNode
	 *            当前数据表节点
	 * @return 差异字符串
	 * @throws Throwable
	 */
	public static String compareDiff(XmlNode originalTableNode, XmlNode curTableNode) throws Throwable {
		// Uses the original table as the target, so the original table is updated in place.
		return compareDiff(originalTableNode, curTableNode, originalTableNode);
	}

	/**
	 * 比较两个数据表节点,并在tgtTableNode中删除相应的项或更新其属性值。
	 * 
	 * @param orgTableNode
	 *            源数据表节点
	 * @param curTableNode
	 *            当前数据表节点
	 * @param tgtTableNode
	 *            用于删除、新增或修改属性的目标树节点
	 * @return 差异字符串
	 * @throws Throwable
	 */
	public static String compareDiff(XmlNode orgTableNode, XmlNode curTableNode, XmlNode tgtTableNode) throws Throwable {
		// The table type decides which sections are compared. Management types (Detail, Sum,
		// Balance, DetailVirtual, PeriodSum) get attributes, property items, fields and the two
		// management collections. MultiDictionary gets only attributes and dictionary layers.
		// Every other type gets everything except the management and dictionary-layer sections.
		String billType = orgTableNode.getAttributeValue("TableType");
		boolean isMgtBill = billType.equalsIgnoreCase("Detail") || billType.equalsIgnoreCase("Sum") || billType.equalsIgnoreCase("Balance")
				|| billType.equalsIgnoreCase("DetailVirtual") || billType.equalsIgnoreCase("PeriodSum");
		boolean isMultiDic = billType.equalsIgnoreCase("MultiDictionary");

		// Returns "" without touching the target when either table is null or when either node is
		// not a BillMetaTable.
		if (orgTableNode == null || curTableNode == null) {
			return "";
		} else if (orgTableNode.getNodeName().equalsIgnoreCase("BillMetaTable") && curTableNode.getNodeName().equalsIgnoreCase("BillMetaTable")) {

		} else {
			return "";
		}
		
		String	diff = "";
		
		// The target may belong to a different tree from orgTableNode, so attribute edits go to
		// tgtTableNode rather than the original.
		String attriDiff = getAttDiff(orgTableNode,curTableNode,1,tgtTableNode);
		if (attriDiff.length() > 0) {
			diff = " BillMetaTable changes:" + attriDiff;
		}

		if (!isMultiDic) {
			//	比较表属性
			String propItemDiff = getSubNodeDiff(orgTableNode, curTableNode, "BillMetaTablePropItem", 1, tgtTableNode);
			if (propItemDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n" : "");
				diff += " BillMetaTablePropItem changes:" + propItemDiff;
			}
		}

		if (!isMultiDic) {		
			//	比较字段
			XmlNode orgFieldColNode = orgTableNode.getSubNode("BillMetaFieldCollection");
			XmlNode curFieldColNode = curTableNode.getSubNode("BillMetaFieldCollection");
			// The target's field collection is looked up on its own because the target can be a
			// separate tree from the original.
			XmlNode tgtFieldColNode = tgtTableNode.getSubNode("BillMetaFieldCollection");
			// Fields are paired by Key, and each matched pair goes through getFieldDiff.
			String fieldColDiff = getSubNodeDiff(orgFieldColNode, curFieldColNode, "BillMetaField", 1, tgtFieldColNode);
			if (fieldColDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n" : "");
				diff += " BillMetaFieldCollection changes:" + fieldColDiff;
			}
		}
		if (!isMgtBill && !isMultiDic) {		
			// The UI panel is not compared item by item. The target's panel with Key
			// main_container is removed, and the current panel is inserted right after the field
			// collection. genNewXmlNodeAtt prunes the current panel's attributes in place before
			// it is inserted.
			XmlNode curUIPanelNode = curTableNode.getSubNode("BillMetaUIPanel");		
			tgtTableNode.removeChild("BillMetaUIPanel", "Key", "main_container");
			int index = tgtTableNode.getChildIndex("BillMetaFieldCollection");
			tgtTableNode.addChild(index + 1, genNewXmlNodeAtt(curUIPanelNode));
		}
		if (!isMgtBill && !isMultiDic) {
			//	比较UI中的表格
			String gridDiff = getSubNodeDiff(orgTableNode, curTableNode, "BillMetaUIGrid", 1, tgtTableNode);
			if (gridDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n" : "");
				diff += " BillMetaUIGrid changes:" + gridDiff;
			}
		}

		if (!isMgtBill && !isMultiDic) {		
			//	比较工作流设置
			XmlNode orgWorkFlowNode = orgTableNode.getSubNode("BillMetaWorkFlow");
			XmlNode curWorkFlowNode = curTableNode.getSubNode("BillMetaWorkFlow");
			XmlNode tgtWorkFlowNode = tgtTableNode.getSubNode("BillMetaWorkFlow");
			// Attributes of the workflow node itself are compared first, then its items, which
			// getAttributeName pairs by Index.
			String workFlowDiff = getAttDiff(orgWorkFlowNode, curWorkFlowNode, 1, tgtWorkFlowNode);
			if (workFlowDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n" : "");
				diff += " BillMetaWorkFlow changes:" + workFlowDiff;
			}
	
			String workFlowItemDiff = getSubNodeDiff(orgWorkFlowNode, curWorkFlowNode, "BillMetaWorkFlowItem", 2, tgtWorkFlowNode);
			if (workFlowItemDiff.length() > 0) {
				// This section is separated by a blank line, unlike the others.
				diff += (diff.length() > 0 ? "\n\n" : "");
				diff += " BillMetaWorkFlow changes:" + workFlowItemDiff;
			}
		}		

		//	比较反馈集合
		if (!isMgtBill && !isMultiDic) {
			// The feedback collection is matched by name alone, because a table holds only one.
			// getFeedBackColDiff then compares its attributes and entries.
			String feedBackDiff = getSubNodeDiff(orgTableNode, curTableNode, "BillMetaFeedbackCollection", 1, tgtTableNode);
			if (feedBackDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n\t\t" : "");
				diff += " BillMetaFeedbackCollection changes:" + feedBackDiff;
			}
		}

		//	比较公式
		if (!isMgtBill && !isMultiDic) {
			XmlNode orgExpFormulaColNode = orgTableNode.getSubNode("BillMetaExpFormulaCollection");
			XmlNode curExpFormulaColNode = curTableNode.getSubNode("BillMetaExpFormulaCollection");
			XmlNode tgtExpFormulaColNode = tgtTableNode.getSubNode("BillMetaExpFormulaCollection");
			// If the target has no formula collection but the current tree does, an empty one is
			// created at its schema position, so newly added formulas have a parent to go into.
			if (tgtExpFormulaColNode == null && curExpFormulaColNode != null) {
				// getTableEleIndex walks back through the expected child order, so for example the
				// new collection lands right after BillMetaFeedbackCollection when that node
				// exists.
				int index = getTableEleIndex (tgtTableNode, "BillMetaExpFormulaCollection");
				tgtExpFormulaColNode = new XmlNode("BillMetaExpFormulaCollection");
				tgtTableNode.addChild (index, tgtExpFormulaColNode);
			}
			String expFormulaDiff = getSubNodeDiff(orgExpFormulaColNode, curExpFormulaColNode, "BillMetaExpFormula", 1, tgtExpFormulaColNode);
			if (expFormulaDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n" : "");
				diff += " BillMetaExpFormulaCollection changes:" + expFormulaDiff;
			}
		}

		//	比较递归节点
		if (!isMgtBill && !isMultiDic) {
			XmlNode orgAscendsNode = orgTableNode.getSubNode("BillMetaAscends");
			XmlNode curAscendsNode = curTableNode.getSubNode("BillMetaAscends");
			XmlNode tgtAscendsNode = tgtTableNode.getSubNode("BillMetaAscends");
			// Ascend entries are paired by Key.
			String ascendsDiff = getSubNodeDiff(orgAscendsNode, curAscendsNode, "BillMetaAscend", 1, tgtAscendsNode);
			if (ascendsDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n" : "");
				diff += " BillMetaAscends changes:" + ascendsDiff;
			}
		}

		//	比较定时任务
		if (!isMgtBill && !isMultiDic) {
			XmlNode orgTimerTaskNode = orgTableNode.getSubNode("BillMetaTimerTasks");
			XmlNode curTimerTaskNode = curTableNode.getSubNode("BillMetaTimerTasks");
			XmlNode tgtTimerTaskNode = tgtTableNode.getSubNode("BillMetaTimerTasks");
			// Timer tasks are paired by their TaskKey attribute.
			String timerTaskDiff = getSubNodeDiff(orgTimerTaskNode, curTimerTaskNode, "BillMetaTimerTask", 1, tgtTimerTaskNode);
			if (timerTaskDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n" : "");
				diff += " BillMetaTimerTasks changes:" + timerTaskDiff;
			}
		}

		//	比较UI操作
		if (!isMgtBill && !isMultiDic) {
			XmlNode orgUIOptNode = orgTableNode.getSubNode("BillMetaUIOptCollection");
			XmlNode curUIOptNode = curTableNode.getSubNode("BillMetaUIOptCollection");
			XmlNode tgtUIOptNode = tgtTableNode.getSubNode("BillMetaUIOptCollection");
			// Unlike the formula collection, a missing UI-option collection is always created, and
			// it goes at the end of the table's children, even when the current table has none.
			if (tgtUIOptNode == null) {
				tgtUIOptNode = new XmlNode("BillMetaUIOptCollection");
				tgtTableNode.addChild (tgtUIOptNode);
			}
			String timerTaskDiff = getSubNodeDiff(orgUIOptNode, curUIOptNode, "BillMetaUIOpt", 1, tgtUIOptNode);
			if (timerTaskDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n" : "");
				diff += " BillMetaUIOptCollection changes:" + timerTaskDiff;
			}		
		}

		if (isMgtBill) {
			XmlNode orgMgtFldsNode = orgTableNode.getSubNode("BillMetaMgtFieldCollection");
			XmlNode curMgtFldsNode = curTableNode.getSubNode("BillMetaMgtFieldCollection");
			XmlNode tgtMgtFldsNode = tgtTableNode.getSubNode("BillMetaMgtFieldCollection");		
			String mgtFieldDiff = "";
			// Management fields are compared only when both the original and the target have the
			// collection. Otherwise nothing is written and nothing is logged, even if the current
			// table has one.
			if (orgMgtFldsNode != null && tgtMgtFldsNode != null)  {
				mgtFieldDiff = getSubNodeDiff(orgMgtFldsNode, curMgtFldsNode, "BillMetaMgtField", 1, tgtMgtFldsNode);
			}
			if (mgtFieldDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n" : "");
				diff += " BillMetaMgtFieldCollection changes:" + mgtFieldDiff;
			}

			XmlNode orgBillMgtsNode = orgTableNode.getSubNode("BillMetaBillMgtCollection");
			XmlNode curBillMgtsNode = curTableNode.getSubNode("BillMetaBillMgtCollection");
			XmlNode tgtBillMgtsNode = tgtTableNode.getSubNode("BillMetaBillMgtCollection");		
			
			String billMgtsDiff = "";
			// Follows the same both-present rule as the management-field collection above.
			if (orgBillMgtsNode != null && tgtBillMgtsNode != null)  {
				billMgtsDiff = getSubNodeDiff(orgBillMgtsNode, curBillMgtsNode, "BillMetaBillMgt", 1, tgtBillMgtsNode);
			}
			if (billMgtsDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n" : "");
				diff += " BillMetaBillMgtCollection changes:" + billMgtsDiff;
			}		
		}

		if (isMultiDic) {
			XmlNode orgDicLayColNode = orgTableNode.getSubNode("BillMetaDictionaryLayerCollection");
			XmlNode curDicLayColNode = curTableNode.getSubNode("BillMetaDictionaryLayerCollection");
			XmlNode tgtDicLayColNode = tgtTableNode.getSubNode("BillMetaDictionaryLayerCollection");

			// Dictionary layers are paired by Key. This is the only child section compared for
			// MultiDictionary tables besides attributes.
			String dicLayDiff = getSubNodeDiff(orgDicLayColNode, curDicLayColNode, "BillMetaDictionaryLayer", 1, tgtDicLayColNode);
			if (dicLayDiff.length() > 0) {
				diff += (diff.length() > 0 ? "\n" : "");
				diff += " BillMetaDictionaryLayerCollection changes:" + dicLayDiff;
			}
		}
		return diff;
	}

	/**
	 * 比较原始节点与当前节点的属性差异。
	 * 
	 * @param orgNode
	 *            原始的XML节点
	 * @param curNode
	 *            修改后的XML节点
	 * @param tgtNode
	 *            orgNode的直接子节点,可能为orgNode,也可能为curNode,由于orgNode与curNode在不同的Table里，
	 *            节点的增加、修改、删除需要直接使用tgtNode进行操作。
	 * @return 差异字符串
	 * @throws Throwable
	 */
	private static String getAttDiff(XmlNode orgNode, XmlNode curNode, int space, XmlNode tgtNode) throws Throwable {
		String diff = "";
		LinkedHashMap<String, String> orgAttri;
		LinkedHashMap<String, String> curAttri;
		String value;
		if (orgNode == null || curNode == null) {
			return diff;
		}

		orgAttri = orgNode.getAttributes();
		curAttri = curNode.getAttributes();

		// The schema entry is looked up by the original node's element name. A missing entry is
		// treated as a configuration error and stops the comparison with BKError.
		XSDNode xsdNode = XSDReader.instance.getXSDNode(orgNode.getNodeName());
		if (xsdNode == null) {
			throw new BKError("请检查 " + orgNode.getNodeName() + ".xsd 文件");
		}

		LinkedHashMap<String, XSDAttribute> xsdAtts = xsdNode.getAttribute();
		Iterator<String> it = xsdAtts.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			if (orgAttri.containsKey(key) && curAttri.containsKey(key)) {
				value = orgAttri.get(key);
				if (!value.equals(curAttri.get(key))) {
					// For example, with space 2 and Caption changing from A to B, this appends a
					// new line that starts with the indent from StringUtil.string, followed by "
					// modify attribute:Name=Caption Value=A change to B".
					diff += "\n" + StringUtil.string(space, "\t") + " modify attribute:Name=" + key + " Value=" + value + " change to "
							+ curAttri.get(key);
					tgtNode.setAttribute(key, curAttri.get(key));					
				}
			} else if (orgAttri.containsKey(key) && !curAttri.containsKey(key)) {
				diff += "\n" + StringUtil.string(space, "\t") + " delete attribute:Name=" + key;
				tgtNode.removeAttribute(key);
			} else if (!orgAttri.containsKey(key) && curAttri.containsKey(key)) {
				tgtNode.setAttribute(key, curAttri.get(key));
			}
		}

		return diff;
	}

	/**
	 * Works in two passes over the children named subNodeName. The first pass goes through the
	 * original's children: it finds the current and target children with the same key value,
	 * removes from the target any child the current tree lacks, and sends matched pairs to a
	 * kind-specific comparer. The second pass goes through the current's children and adds to the
	 * target each child that the original lacks, or that the target lacks. space sets the
	 * indentation depth of each log line.
	 */
	private static String getSubNodeDiff(XmlNode orgNode, XmlNode curNode, String subNodeName, int space, XmlNode targetNode) throws Throwable {
		String subDiff;
		String diff = "";
		XmlNode orgSubNode, curSubNode;

		XmlNode tgtSubNode;
		// For example, BillMetaUITab children are paired by Caption, grid rows by VirtualKey, and
		// most other kinds by Key.
		String attName = getAttributeName(subNodeName);
		if (orgNode != null && orgNode.getSubNodes(subNodeName) != null) {
			ArrayList<XmlNode> orgSubNodes = orgNode.getSubNodes(subNodeName);
			for (int index = 0; index < orgSubNodes.size(); index++) {

				orgSubNode = orgSubNodes.get(index);
				curSubNode = null;
				tgtSubNode = null;
				// When curNode is null, no match can be found, so every original child is logged
				// as deleted and removed from the target.
				if (curNode != null) {
					
						// A table holds at most one feedback collection, so it is matched by name
						// and not by a key attribute.
						if (subNodeName.equalsIgnoreCase("BillMetaFeedbackCollection"))  {
							curSubNode = curNode.getSubNode(subNodeName);
							tgtSubNode = targetNode.getSubNode(subNodeName);
						} else {
							curSubNode = curNode.getSubNode(subNodeName, attName, orgSubNode.getAttributeValue(attName));
							tgtSubNode = targetNode.getSubNode (subNodeName, attName, orgSubNode.getAttributeValue (attName));
						}					
				}
				// Removal in the target uses the same name, key attribute and value as the match,
				// so a target child with a different key value is left alone.
				if (curSubNode == null) {
					diff += "\n" + StringUtil.string(space, "\t") + " delete " + orgSubNode.getNodeName() + ":" + attName + " ="
							+ orgSubNode.getAttributeValue(attName);
					targetNode.removeChild(subNodeName, attName, orgSubNode.getAttributeValue(attName));					
				} else {
					// If the target lacks the child, the first pass does nothing with it, and the
					// second pass then adds it from the current tree.
					if (tgtSubNode != null) {
						subDiff = "";
						// Each row kind goes to getUIGridRowDiff, which also copies Key from the
						// current row, because rows are paired by VirtualKey and Key may differ.
						if (subNodeName.equalsIgnoreCase("BillMetaUIGridFixRow")
								|| subNodeName.equalsIgnoreCase("BillMetaSubtotal")
								|| subNodeName.equalsIgnoreCase("BillMetaUIGridExpandRow")
								|| subNodeName.equalsIgnoreCase("BillMetaUIGridRow")
								|| subNodeName.equalsIgnoreCase("BillMetaUIGridDataRow")) {
							subDiff = getUIGridRowDiff(orgSubNode, curSubNode, tgtSubNode);
						} else if (subNodeName.equalsIgnoreCase("BillMetaField")) {
							subDiff = getFieldDiff(orgSubNode, curSubNode, tgtSubNode);
						} else if (subNodeName.equalsIgnoreCase("BillMetaUIGrid")) {
							subDiff = getUIGridDiff(orgSubNode, curSubNode, tgtSubNode);
						} else if (subNodeName.equalsIgnoreCase("BillMetaWorkFlowItem")) {
							subDiff = getWorkFlowItemDiff(orgSubNode, curSubNode, tgtSubNode);
						} else if (subNodeName.equalsIgnoreCase("BillMetaFeedbackCollection")) {
							subDiff = getFeedBackColDiff(orgSubNode, curSubNode, tgtSubNode);
						} else if (subNodeName.equalsIgnoreCase("BillMetaUIPanel")) {
							// Panels, tab groups, tabs and grid columns are given a deeper indent.
							// Panels and tabs recurse into each other through this method.
							subDiff = getUIPanelDiff(orgSubNode, curSubNode, space + 1, tgtSubNode);
						} else if (subNodeName.equalsIgnoreCase("BillMetaUITabs")) {
							subDiff = getUITabsDiff(orgSubNode, curSubNode, space + 1, tgtSubNode);
						} else if (subNodeName.equalsIgnoreCase("BillMetaUITab")) {
							subDiff = getUITabDiff(orgSubNode, curSubNode, space + 1, tgtSubNode);
						} else if (subNodeName.equalsIgnoreCase("BillMetaUIGridColumn")) {
							subDiff = getUIGridColumnDiff(orgSubNode, curSubNode, space + 1, tgtSubNode);
						} else if (subNodeName.equalsIgnoreCase("BillMetaTablePropItem")) {
							subDiff = getTablePropItemDiff(orgSubNode, curSubNode, tgtSubNode);
						} else {
							// Any kind not listed above is compared by attributes only, one indent
							// level deeper.
							subDiff = getAttDiff(orgSubNode, curSubNode, space + 1, tgtSubNode);
						}

						// The "modify" header is written only when the nested comparison produced
						// text, so unchanged children leave no trace in the log.
						if (!StringUtil.isBlankOrNull(subDiff)) {
							diff += "\n" + StringUtil.string(space, "\t") + " modify " + subNodeName + ":" + attName + " ="
									+ orgSubNode.getAttributeValue(attName);
							diff += subDiff;
						}
					}
				}
			}
		}
		// With no current children there is nothing to add, and the deletions from the first pass
		// are already recorded.
		if (curNode == null || curNode.getSubNodes(subNodeName) == null) {
			return diff;
		}

		ArrayList<XmlNode> curSubNodes = curNode.getSubNodes(subNodeName);
		for (int index = 0; index < curSubNodes.size(); index++) {
			curSubNode = curSubNodes.get(index);
			orgSubNode = null;
			tgtSubNode = null;
			if (orgNode != null) {
				if (subNodeName.equalsIgnoreCase("BillMetaFeedbackCollection"))  {
					orgSubNode = orgNode.getSubNode(subNodeName);
					tgtSubNode = targetNode.getSubNode(subNodeName);
				} else {
					orgSubNode = orgNode.getSubNode(subNodeName, attName, curSubNode.getAttributeValue(attName));
					tgtSubNode = targetNode.getSubNode (subNodeName, attName, curSubNode.getAttributeValue(attName));					
				}					
			}
		
			// In other words, a child is added when the original lacks it, or when the original
			// has it but the target does not. This covers targets that are a different tree from
			// the original.
			if (orgSubNode == null || (orgSubNode != null && curSubNode != null && tgtSubNode == null)) {
				boolean shouldAdd = true;
				// Only BillMetaTable additions are filtered; bills listed by isSysTable are
				// neither logged nor copied.
				if (subNodeName.equalsIgnoreCase("BillMetaTable")) {
					//系统内部的单据不予记录。
					String billKey = curSubNode.getAttributeValue(attName);	
					shouldAdd = !isSysTable(billKey);
				}
				if (shouldAdd) {
					diff = diff + "\n" + StringUtil.string(space, "\t") + " add " + subNodeName + ":" + attName + " ="
							+ curSubNode.getAttributeValue(attName);
					// Grids, property items and the three row kinds need an exact position among
					// their siblings. Every other kind is appended after its attributes are pruned
					// to the schema.
					if (subNodeName.equalsIgnoreCase("BillMetaUIGrid")) {
						addGridChildNode(targetNode, curSubNode);
					} else if (subNodeName.equalsIgnoreCase("BillMetaTablePropItem")) {
						addTablePropItemChildNode(targetNode, curSubNode);
					} else if (subNodeName.equalsIgnoreCase("BillMetaUIGridFixRow")) {
						addFixRowChildNode(targetNode, curSubNode);
					} else if (subNodeName.equalsIgnoreCase("BillMetaSubtotal")) {
						addSubRowChildNode(targetNode, curSubNode);
					} else if (subNodeName.equalsIgnoreCase("BillMetaUIGridDataRow")) {
						addDataRowChildNode(targetNode, curSubNode);
					} else {
						targetNode.addChild(genNewXmlNodeAtt(curSubNode));
					}
				}
			}
		}

		return diff;
	}

	/**
	 * Property item Keys are numbers, and a new item is placed right after the sibling whose Key
	 * is one smaller. For example, Key "3" goes after the item with Key "2". If getChildIndex
	 * gives -1, pos+1 is 0 and the item goes first.
	 */
	private static void addTablePropItemChildNode(XmlNode targetNode, XmlNode curSubNode) throws Throwable {
		int curIndex = VariantConvertor.toInt(curSubNode.getAttributeValue("Key"));
		int pos = targetNode.getChildIndex("Key", VariantConvertor.toString(curIndex - 1));
		targetNode.addChild(pos + 1, genNewXmlNodeAtt(curSubNode));
	}

	private static void addGridChildNode(XmlNode targetNode, XmlNode curSubNode) throws Throwable {
		// The first grid added to a table is placed at the position of the nearest existing
		// earlier element. The search starts at BillMetaUIPanel and walks back through
		// getPreNodeName until an element is found or the chain ends.
		if (targetNode.getSubNode("BillMetaUIGrid") == null) {
			String preNodeName = "BillMetaUIPanel";
			int index = targetNode.getChildIndex(preNodeName);
			while (index == -1 && preNodeName.length() > 0) {
				preNodeName = getPreNodeName(preNodeName);
				index = targetNode.getChildIndex(preNodeName);
			}
			targetNode.addChild(index, genNewXmlNodeAtt(curSubNode));
		} else {
			// Later grids are ordered by their numeric Index attribute. A grid with Index 2 is
			// placed right after the sibling with Index 1.
			int curIndex = VariantConvertor.toInt(curSubNode.getAttributeValue("Index"));
			int pos = targetNode.getChildIndex("Index", VariantConvertor.toString(curIndex - 1));
			String virtualKey = curSubNode.getAttributeValue("VirtualKey");
			XmlNode newNode = genNewXmlNodeAtt(curSubNode);
			// genNewXmlNodeAtt keeps only schema attributes, so VirtualKey is put back explicitly.
			// getSubNodeDiff pairs grids by VirtualKey and needs it on later runs.
			newNode.getAttributes().put("VirtualKey", virtualKey);
			targetNode.addChild(pos + 1, newNode);
		}
	}

	private static void addSubRowChildNode(XmlNode targetNode, XmlNode curSubNode) throws Throwable {
		int pos = -1;
		// The number used for ordering comes from each Key through StringUtil.mid(..., 1). The new
		// subtotal goes before the first sibling whose number is larger, or at the end if no
		// sibling is larger.
		int rowIndex = VariantConvertor.toInt(StringUtil.mid(curSubNode.getAttributeValue("Key"), 1));
		int tempIndex;
		int subCount = targetNode.getSubNodes().size();
		for (int index = 0; index < subCount; index++) {
			XmlNode subNode = targetNode.getSubNodes().get(index);
			tempIndex = VariantConvertor.toInt(StringUtil.mid(subNode.getAttributeValue("Key"), 1));
			if (tempIndex > rowIndex) {
				pos = index;
				break;

			}
		}
		XmlNode newNode = genNewXmlNodeAtt(curSubNode);
		String virKey = "";
		int count = 0;
		// In split mode the virtual key suffix is the total child count plus one. Otherwise it is
		// the subtotal count plus one. For example, a target with 4 children in split mode gives
		// "_SubTotalVirtualKey_5".
		if (splitRowWhenSave) {
			count = targetNode.getChildLength() + 1;
			virKey = "_SubTotalVirtualKey_" + count;
		} else {
			count = targetNode.getSubNodes("BillMetaSubtotal").size() + 1;
			virKey = "_SubTotalVirtualKey_" + count;
		}
		newNode.getAttributes().put("VirtualKey", virKey);
		if (pos != -1) {
			targetNode.addChild(pos, newNode);
		} else {
			targetNode.addChild(newNode);
		}
	}

	private static void addFixRowChildNode(XmlNode targetNode, XmlNode curSubNode) throws Throwable {
		// A positive RowIndex is a direct position: RowIndex 3 is inserted at child index 2. A
		// RowIndex of zero or less is placed by comparing it with the siblings' RowIndex values.
		int rowIndex = VariantConvertor.toInt(curSubNode.getAttributeValue("RowIndex"));
		XmlNode newNode = genNewXmlNodeAtt(curSubNode);
		String virKey = "";
		int fixCount = 0;
		// The virtual key follows the same counting rule as subtotals: all children plus one in
		// split mode, fix rows plus one otherwise.
		if (splitRowWhenSave) {
			fixCount = targetNode.getChildLength() + 1;
			virKey = "_FixRowVirtualKey_" + fixCount;
		} else {
			fixCount = targetNode.getSubNodes("BillMetaUIGridFixRow").size() + 1;
			virKey = "_FixRowVirtualKey_" + fixCount;
		}

		newNode.getAttributes().put("VirtualKey", virKey);

		// For a non-positive RowIndex, the row goes before the first sibling whose RowIndex is
		// larger but still negative. For example, a new row at -2 among siblings 1, -3 and -1 goes
		// before -1. With no such sibling it is appended.
		if (rowIndex <= 0) {
			int pos = -1;
			int tmpRowIndex;
			fixCount = targetNode.getSubNodes().size();
			for (int index = 0; index < fixCount; index++) {
				XmlNode subNode = targetNode.getSubNodes().get(index);
				tmpRowIndex = VariantConvertor.toInt(subNode.getAttributeValue("RowIndex"));
				if (tmpRowIndex > rowIndex && tmpRowIndex < 0) {
					pos = index;
					break;
				}
			}

			if (pos != -1) {
				targetNode.addChild(pos, newNode);
			} else {
				targetNode.addChild(newNode);
			}
		} else {
			targetNode.addChild(rowIndex - 1, newNode);
		}
	}

	/**
	 * Every data row gets the same virtual key, whatever the split mode. It is inserted before the
	 * first fix row with a negative RowIndex, so it stays ahead of rows anchored at the bottom, or
	 * it is appended when there is no such row.
	 */
	private static void addDataRowChildNode(XmlNode targetNode, XmlNode curSubNode) throws Throwable {
		int rowIndex = VariantConvertor.toInt(curSubNode.getAttributeValue("RowIndex"));
		XmlNode newNode = genNewXmlNodeAtt(curSubNode);
		String virKey = "";
		int fixCount = 0;
		if (splitRowWhenSave) {
			virKey = "_DataRowVirtualKey_" + 0  ;
		} else {
			virKey = "_DataRowVirtualKey_" + 0;
		}

		newNode.getAttributes().put("VirtualKey", virKey);
			int pos = -1;
			int tmpRowIndex;
			fixCount = targetNode.getSubNodes().size();
			for (int index = 0; index < fixCount; index++) {
				XmlNode subNode = targetNode.getSubNodes().get(index);
				if (subNode.getNodeName().equalsIgnoreCase("BillMetaUIGridFixRow")) {
				tmpRowIndex = VariantConvertor.toInt(subNode.getAttributeValue("RowIndex"));
				if (tmpRowIndex < 0) {
					pos = index;
					break;
				}
				}
				
			}

			if (pos != -1) {
				targetNode.addChild(pos, newNode);
			} else {
				targetNode.addChild(newNode);
			}	
	}

	/**
	 * Removes every attribute the schema does not declare for this element and puts the rest in
	 * schema order. It then does the same for each child, except BillMetaDimension children, which
	 * keep all their attributes. The node passed in is changed in place and returned, not copied.
	 * If the element has no schema entry, it and its children are returned unchanged. For example,
	 * attributes Key and Foo against a schema listing Key and Caption leave only Key.
	 */
	public static XmlNode genNewXmlNodeAtt(XmlNode xmlNode) throws Throwable {
		String nodeName = xmlNode.getNodeName();
		XSDNode xsdNode = XSDReader.instance.getXSDNode(nodeName);
		if (xsdNode != null) {
			LinkedHashMap<String, String> newAtt = new LinkedHashMap<String, String>();
			LinkedHashMap<String, XSDAttribute> att = xsdNode.getAttribute();
			Iterator<String> it = att.keySet().iterator();
			while (it.hasNext()) {
				String attName = it.next();
				if (xmlNode.hasAtrribute(attName)) {
					newAtt.put(attName, xmlNode.getAttributeValue(attName));
				}
			}
			xmlNode.setAttributes(newAtt);

			ArrayList<XmlNode> subNodes = new ArrayList<XmlNode>();
			for (XmlNode subNode : xmlNode.getSubNodes()) {
				// 维度信息直接保留。
				if (!subNode.getNodeName().equalsIgnoreCase("BillMetaDimension")) {
					// The recursion keeps each child's position, so child order is unchanged; only
					// attribute sets are filtered.
					subNode = genNewXmlNodeAtt(subNode);
				}
				
				subNodes.add(subNode);
			}
			xmlNode.setSubNodes(subNodes);
		}
		return xmlNode;
	}

	/**
	 * Returns the insertion index just after the nearest earlier element that is present,
	 * following getPreNodeName back from subNodeName. For a formula collection the search tries
	 * BillMetaFeedbackCollection first, then BillMetaWorkFlow, and so on back. The loop stops when
	 * the chain returns "".
	 */
	private static int getTableEleIndex(XmlNode xmlNode, String subNodeName) {
		int index;

		String preNodeName;
		// Property items start the search at their own name, so a new item lands after an existing
		// property item rather than after the element before them.
		if (subNodeName.equalsIgnoreCase("BillMetaTablePropItem")) {
			preNodeName = "BillMetaTablePropItem";
		} else {
			preNodeName = getPreNodeName(subNodeName);
		}
		index = xmlNode.getChildIndex(preNodeName);
		while (index == -1 && preNodeName.length() > 0) {
			preNodeName = getPreNodeName(preNodeName);
			index = xmlNode.getChildIndex(preNodeName);
		}
		return index + 1;
	}

	/**
	 * Encodes the expected child order of a BillMetaTable as a backward chain, each name giving
	 * the element before it. The chain ends at BillMetaTable, and any other name returns "", which
	 * stops the search loops.
	 */
	private static String getPreNodeName(String nodeName) {
		if (nodeName.equalsIgnoreCase("BillMetaDictionaryLayerCollection")) {
			return "BillMetaTimerTasks";
		} else if (nodeName.equalsIgnoreCase("BillMetaTimerTasks")) {
			return "BillMetaAscends";
		} else if (nodeName.equalsIgnoreCase("BillMetaAscends")) {
			return "BillMetaExpFormulaCollection";
		} else if (nodeName.equalsIgnoreCase("BillMetaExpFormulaCollection")) {
			return "BillMetaFeedbackCollection";
		} else if (nodeName.equalsIgnoreCase("BillMetaFeedbackCollection")) {
			return "BillMetaWorkFlow";
		} else if (nodeName.equalsIgnoreCase("BillMetaWorkFlow")) {
			return "BillMetaUIGrid";
		} else if (nodeName.equalsIgnoreCase("BillMetaUIGrid")) {
			return "BillMetaUIPanel";
		} else if (nodeName.equalsIgnoreCase("BillMetaUIPanel")) {
			return "BillMetaFieldCollection";
		} else if (nodeName.equalsIgnoreCase("BillMetaFieldCollection")) {
			return "BillMetaTablePropItem";
		} else if (nodeName.equalsIgnoreCase("BillMetaTablePropItem")) {
			return "BillMetaTable";
		} else {
			return "";
		}
	}

	/**
	 * Picks the attribute that identifies a child among its siblings, so the original, current and
	 * target trees can be matched. Key is the default. The grid kinds use VirtualKey, tabs use
	 * Caption, workflow items and results use Index, error nodes use Formula, timer tasks use
	 * TaskKey, and the two workflow-extension kinds use DocType and ImplClass.
	 */
	private static String getAttributeName(String nodeName) {
		String attName = "Key";

		if (nodeName.equalsIgnoreCase("BillMetaFilters")) {
			attName = "Keys";
		} else if (nodeName.equalsIgnoreCase("BillMetaUITab")) {
			attName = "Caption";
		} else if (nodeName.equalsIgnoreCase("BillMetaWorkFlowItem") || nodeName.equalsIgnoreCase("BillMetaWFResult")) {
			attName = "Index";
		} else if (nodeName.equalsIgnoreCase("BillMetaErrNode")) {
			attName = "Formula";
		} else if (nodeName.equalsIgnoreCase("BillMetaUIGrid") || nodeName.equalsIgnoreCase("BillMetaUIGridFixRow")
				|| nodeName.equalsIgnoreCase("BillMetaSubtotal") || nodeName.equalsIgnoreCase("BillMetaUIGridExpandRow")
				|| nodeName.equalsIgnoreCase("BillMetaUIGridRow") || nodeName.equalsIgnoreCase("BillMetaUIGridColumn")
				|| nodeName.equalsIgnoreCase("BillMetaUIGridDataRow")) {
			attName = "VirtualKey";
		} else if (nodeName.equalsIgnoreCase("BillMetaWorflowDocumentItem")) {
			attName = "DocType";
		} else if (nodeName.equalsIgnoreCase("BillMetaWorkflowFunExtendItem")) {
			attName = "ImplClass";
		} else if (nodeName.equalsIgnoreCase("BillMetaTimerTask")) {
			attName = "TaskKey";
		}
		return attName;
	}

	/**
	 * Maps a field's ControlType to the element name of its control child, ignoring case; an
	 * unknown type gives "". The mapping differs from getNodeNameByControlType: MULTIDICTIONARY
	 * maps to BillMetaUIBillContainer here, and several types appear in only one of the two
	 * methods.
	 */
	private static String getControlName(String controlType) {
		String controlName = "";

		if (controlType.equalsIgnoreCase("TEXTBOX") || controlType.equalsIgnoreCase("NUMTEXTBOX")) {
			controlName = "BillMetaUITextBox";
		} else if (controlType.equalsIgnoreCase("BUTTON")) {
			controlName = "BillMetaUIButton";
		} else if (controlType.equalsIgnoreCase("CHECKBOX") || controlType.equalsIgnoreCase("RADIO")) {
			controlName = "BillMetaUICheckBox";
		} else if (controlType.equalsIgnoreCase("COMBOBOX") || controlType.equalsIgnoreCase("LISTBOX")) {
			controlName = "BillMetaUIComboBox";
		} else if (controlType.equalsIgnoreCase("LABEL")) {
			controlName = "BillMetaUILabel";
		} else if (controlType.equalsIgnoreCase("DICTIONARY")) {
			controlName = "BillMetaUIDictionary";
		} else if (controlType.equalsIgnoreCase("SEPARATOR")) {
			controlName = "BillMetaUISeperator";
		} else if (controlType.equalsIgnoreCase("DATETIME")) {
			controlName = "BillMetaUIDateTime";
		} else if (controlType.equalsIgnoreCase("TEXTBTN")) {
			controlName = "BillMetaUITextButton";
		} else if (controlType.equalsIgnoreCase("CHECKLISTBOX")) {
			controlName = "BillMetaUICheckListBox";
		} else if (controlType.equalsIgnoreCase("PICTUREBUTTON")) {
			controlName = "BillMetaUIPicButton";
		} else if (controlType.equalsIgnoreCase("PASSWORD")) {
			controlName = "BillMetaUIPassword";
		} else if (controlType.equalsIgnoreCase("PICTURE")) {
			controlName = "BillMetaUIPicture";
		} else if (controlType.equalsIgnoreCase("PROGRESS")) {
			controlName = "BillMetaUIProgress";
		} else if (controlType.equalsIgnoreCase("HTMLPAGE")) {
			controlName = "BillMetaUIHtmlPage";
		} else if (controlType.equalsIgnoreCase("CHART")) {
			controlName = "BillMetaUIChart";
		} else if (controlType.equalsIgnoreCase("HYPERLINK")) {
			controlName = "BillMetaUIHyperLink";
		} else if (controlType.equalsIgnoreCase("BILLCONTAINER")) {
			controlName = "BillMetaUIBillContainer";
		} else if (controlType.equalsIgnoreCase("MULTIDICTIONARY")) {
			controlName = "BillMetaUIBillContainer";
		} else if (controlType.equalsIgnoreCase("MASKEDIT")) {
			controlName = "BillMetaUIMaskTextBox";
		} else if (controlType.equalsIgnoreCase("GRID") || controlType.equalsIgnoreCase("FIXCELL")) {
			controlName = "BillMetaUIGridCell";
		} else if (controlType.equalsIgnoreCase("RICHTEXT")) {
			controlName = "BillMetaUIRichText";
		} else if (controlType.equalsIgnoreCase("MODELDESIGN")) {
			controlName = "BillMetaUIModelDesignPane";
		} else if (controlType.equalsIgnoreCase("DATARELATION")) {
			controlName = "BillMetaUIDataRelation";
		}
		return controlName;
	}

	/**
	 * Compares one field in stages: its attributes, its control child, the shared UI children
	 * (common settings, font, inner label), filters, and finally the dimension. Each stage writes
	 * to tgtFieldNode, and the texts are joined in that order. Grid-cell fields have only a font
	 * directly under the field, so they skip the common and inner-label stages.
	 */
	private static String getFieldDiff(XmlNode orgFieldNode, XmlNode curFieldNode, XmlNode tgtFieldNode) throws Throwable {
		String diff = "";

		// 字段属性差异
		String fieldAttDiff = getAttDiff(orgFieldNode, curFieldNode, 2, tgtFieldNode);

		// ControlType的修改单独处理
		String orgControlType = orgFieldNode.getAttributeValue("ControlType");
		String curControlType = curFieldNode.getAttributeValue("ControlType");

		String controlDiff = "";
		// The control name comes from the original control type. It is used for the header, for
		// the same-type comparison and for the grid-cell test below, so a field that changes to or
		// from a grid cell is handled according to its original type.
		String controlName = getControlName(orgControlType);

		// Control children are compared only when both control types are non-empty; otherwise no
		// control change is written.
		if (orgControlType.length() > 0 && curControlType.length() > 0) {
			if (!orgControlType.equalsIgnoreCase(curControlType)) {
				// For example, changing TEXTBOX to COMBOBOX removes the target's BillMetaUITextBox
				// child and attaches the current field's BillMetaUIComboBox node.
				controlDiff = "\n\t\t modify ControlType:" + orgControlType + " to " + curControlType;
				String orgControlName = getControlName(orgControlType);
				String curControlName = getControlName(curControlType);
				XmlNode curConrolNode = curFieldNode.getSubNode(curControlName);
				tgtFieldNode.removeChild(tgtFieldNode.getSubNode(orgControlName));
				tgtFieldNode.addChild(curConrolNode);
			} else {
				// The control child's attributes are compared three levels deep, using the schema
				// of the control's own element.
				controlDiff = getAttDiff (orgFieldNode.getSubNode(controlName), curFieldNode.getSubNode(controlName), 3, tgtFieldNode.getSubNode(controlName));
			}
		}

		if (controlDiff.length() > 0) {
			controlDiff = "\n\t\t modify " + controlName + ":" + controlDiff;
		}

		// 子节点
		// BillMetaUICommon
		String uiCommonDiff = "";
		// BillMetaUIFont
		String uifontDiff = "";
		// BillMetaUIInnerLabel
		String uiInnerDiff = "";

		if (!controlName.equalsIgnoreCase("BillMetaUIGridCell")) {
			// When both sides have the node, only its attributes are compared. When only one side
			// has it, the node is removed from or added to the control child named by the current
			// control type. This happens, and is logged, only when that control child exists in
			// the target.
			XmlNode orgUICommon = orgFieldNode.getSubNode("BillMetaUICommon", true);
			XmlNode curUICommon = curFieldNode.getSubNode("BillMetaUICommon", true);
			XmlNode tgtUICommon = tgtFieldNode.getSubNode ("BillMetaUICommon", true);
			
			if (orgUICommon != null && curUICommon != null) {
				uiCommonDiff = getAttDiff(orgUICommon, curUICommon, 3, tgtUICommon);
			} else if (orgUICommon != null) {
				// getNodeNameByControlType returns "" for types it does not list, so those fields
				// never get this add or remove.
				String sNodeName = getNodeNameByControlType(curControlType);
				XmlNode subNode = tgtFieldNode.getSubNode(sNodeName);
				if (subNode != null) {
					subNode.removeChild(tgtUICommon);
					uiCommonDiff = "BillMetaUICommon delete";
				}
			} else if (curUICommon != null) {
				String sNodeName = getNodeNameByControlType(curControlType);
				XmlNode subNode = tgtFieldNode.getSubNode(sNodeName);
				if (subNode != null) {
					subNode.addChild(curUICommon);
					uiCommonDiff = "BillMetaUICommon add";
				}
			}

			if (uiCommonDiff.length() > 0) {
				uiCommonDiff = "\n\t\t modify BillMetaUICommon:" + uiCommonDiff;
			}
			// The same three-way rule is reused for the font, using the same local variables.
			orgUICommon = orgFieldNode.getSubNode("BillMetaUIFont", true);
			curUICommon = curFieldNode.getSubNode("BillMetaUIFont", true);
			tgtUICommon = tgtFieldNode.getSubNode ("BillMetaUIFont", true);
			
			if (orgUICommon != null && curUICommon != null) {
				uifontDiff = getAttDiff(orgUICommon, curUICommon, 3, tgtUICommon);
			} else if (orgUICommon != null) {
				String sNodeName = getNodeNameByControlType(curControlType);
				XmlNode subNode = tgtFieldNode.getSubNode(sNodeName);
				if (subNode != null) {
					subNode.removeChild(tgtUICommon);
					uifontDiff = "BillMetaUIFont delete";
				}
			} else if (curUICommon != null) {
				String sNodeName = getNodeNameByControlType(curControlType);
				XmlNode subNode = tgtFieldNode.getSubNode(sNodeName);
				if (subNode != null) {
					subNode.addChild(curUICommon);
					uifontDiff = "BillMetaUIFont add";
				}
			}

			if (uifontDiff.length() > 0) {
				uifontDiff = "\n\t\t modify BillMetaUIFont:" + uifontDiff;
			}
			orgUICommon = orgFieldNode.getSubNode("BillMetaUIInnerLabel", true);
			curUICommon = curFieldNode.getSubNode("BillMetaUIInnerLabel", true);
			tgtUICommon = tgtFieldNode.getSubNode ("BillMetaUIInnerLabel", true);
			
			if (orgUICommon != null && curUICommon != null) {
				// An inner label present on both sides is compared by its attributes and also by
				// its own font child. The font follows the same add/remove/compare rule, applied
				// to the inner label instead of the control child.
				uiInnerDiff = getAttDiff(orgUICommon, curUICommon, 3, tgtUICommon);
				
				XmlNode orgFontNode = null;
				if (orgUICommon != null) {
					orgFontNode = orgUICommon.getSubNode("BillMetaUIFont", true);
				}
				XmlNode curFontNode = null;
				if (curUICommon != null) {
					curFontNode = curUICommon.getSubNode("BillMetaUIFont", true);
				}				
				XmlNode tgtFontNode = null;
				if (tgtUICommon != null) {
					tgtFontNode = tgtUICommon.getSubNode("BillMetaUIFont", true);
				}				
				String uiInnerFontDiff = "";
				if (orgFontNode != null && curFontNode != null) {
					uiInnerFontDiff = getAttDiff(orgFontNode, curFontNode, 3, tgtFontNode);
				} else if (orgFontNode != null) {
					tgtUICommon.removeChild(tgtFontNode);
					uiInnerFontDiff = "BillMetaUIFont delete";
				} else if (curFontNode != null) {
					tgtUICommon.addChild(curFontNode);
					uiInnerFontDiff = "BillMetaUIFont add";
				}
				if (uiInnerFontDiff != null && uiInnerFontDiff.length() > 0) {
					uiInnerFontDiff = "\n\t\t\t modify BillMetaUIInnerLabel BillMetaUIFont:" + uiInnerFontDiff;
				} 
				if (!StringUtil.isBlankOrNull(uiInnerFontDiff)) {
					uiInnerDiff = uiInnerDiff + uiInnerFontDiff;
				}
			} else if (orgUICommon != null) {
				String sNodeName = getNodeNameByControlType(curControlType);
				XmlNode subNode = tgtFieldNode.getSubNode(sNodeName);
				if (subNode != null) {
					subNode.removeChild(tgtUICommon);
					uiInnerDiff = "BillMetaUIInnerLabel delete";
				}
			} else if (curUICommon != null) {
				String sNodeName = getNodeNameByControlType(curControlType);
				XmlNode subNode = tgtFieldNode.getSubNode(sNodeName);
				if (subNode != null) {
					subNode.addChild(curUICommon);
					uiInnerDiff = "BillMetaUIInnerLabel add";
				}
			}

			if (uiInnerDiff.length() > 0) {
				uiInnerDiff = "\n\t\t modify BillMetaUIInnerLabel:" + uiInnerDiff;
			}
		}else {
			// Grid-cell fields keep their font directly under the field, so the font is added or
			// removed on the field node itself.
			XmlNode orgUIFont = orgFieldNode.getSubNode("BillMetaUIFont", true);
			XmlNode curUIFont = curFieldNode.getSubNode("BillMetaUIFont", true);
			XmlNode tgtUIFont = tgtFieldNode.getSubNode ("BillMetaUIFont", true);
			
			if (orgUIFont != null && curUIFont != null) {
				uifontDiff = getAttDiff(orgUIFont, curUIFont, 3,tgtUIFont);
			} else if (orgUIFont != null) {
				tgtFieldNode.removeChild(tgtUIFont);
				uifontDiff = "BillMetaUIFont delete";
			} else if (curUIFont != null) {
				tgtFieldNode.addChild(curUIFont);
				uifontDiff = "BillMetaUIFont add";
			}

			if (uifontDiff.length() > 0) {
				uifontDiff = "\n\t\t modify BillMetaUIFont:" + uifontDiff;
			}
		}

		// BillMetaFilters
		String filterDiff = getSubNodeDiff(orgFieldNode, curFieldNode, "BillMetaFilters", 3, tgtFieldNode);
		if (filterDiff.length() > 0)
			filterDiff = "\n\t\t modify BillMetaFilters:";

		// The pieces are concatenated in a fixed order; empty pieces add nothing.
		if (fieldAttDiff.length() > 0 || uiCommonDiff.length() > 0 || uifontDiff.length() > 0 || uiInnerDiff.length() > 0
				|| controlDiff.length() > 0 || filterDiff.length() > 0) {
			diff = fieldAttDiff + controlDiff + uiCommonDiff + uifontDiff + uiInnerDiff + filterDiff;
		}
		
		// The dimension is synced from the current field even when nothing else changed. A current
		// dimension with attributes therefore always adds the modify-dimension message when the
		// target already has a dimension.
		XmlNode curDimension = curFieldNode.getSubNode("BillMetaDimension");
		XmlNode tgtDimension = tgtFieldNode.getSubNode("BillMetaDimension");
		String dimensionDiff = DealDimensionDiff(curDimension, tgtDimension, tgtFieldNode);
		if (dimensionDiff.length() > 0) {
			diff += dimensionDiff;
		}
		
		return diff;
	}

	/**
	 * Compares a panel's own attributes at a fixed indent of 1, then its nested panels and tab
	 * groups at the given indent. The non-empty parts are joined with newlines. Nested panels come
	 * back here through getSubNodeDiff, so the recursion follows the whole panel, tab-group and
	 * tab tree.
	 */
	private static String getUIPanelDiff(XmlNode orgUIPanelNode, XmlNode curUIPanelNode, int space, XmlNode tgtUIPanelNode)
			throws Throwable {
		String attDiff = getAttDiff(orgUIPanelNode, curUIPanelNode, 1, tgtUIPanelNode);
		String subPanelDiff = getSubNodeDiff(orgUIPanelNode, curUIPanelNode, "BillMetaUIPanel", space, tgtUIPanelNode);
		String subTabsDiff = getSubNodeDiff(orgUIPanelNode, curUIPanelNode, "BillMetaUITabs", space, tgtUIPanelNode);

		String diff = attDiff;
		if (subPanelDiff.length() > 0) {
			diff = diff.length() > 0 ? (diff + "\n" + subPanelDiff) : subPanelDiff;
		}

		if (subTabsDiff.length() > 0) {
			diff = diff.length() > 0 ? (diff + "\n" + subTabsDiff) : subTabsDiff;
		}

		return diff;
	}

	/**
	 * Compares a tab group's attributes and then its tabs. Tabs are paired by Caption, so renaming
	 * a tab is recorded as a delete plus an add.
	 */
	private static String getUITabsDiff(XmlNode orgUITabsNode, XmlNode curUITabsNode, int space, XmlNode tgtUITabsNode)
			throws Throwable {
		String attDiff = getAttDiff(orgUITabsNode, curUITabsNode, 1, tgtUITabsNode);
		String subDiff = getSubNodeDiff(orgUITabsNode, curUITabsNode, "BillMetaUITab", space, tgtUITabsNode);

		if (subDiff.length() > 0) {
			attDiff = attDiff.length() > 0 ? (attDiff + "\n" + subDiff) : subDiff;
		}

		return attDiff;
	}

	/**
	 * A tab holds panels, so this recurses back into getUIPanelDiff through getSubNodeDiff. The
	 * tab's attribute text comes first and nested panel text follows on a new line.
	 */
	private static String getUITabDiff(XmlNode orgUITabNode, XmlNode curUITabNode, int space, XmlNode tgtUITabNode) throws Throwable {
		String attDiff = getAttDiff(orgUITabNode, curUITabNode, 1, tgtUITabNode);
		String subDiff = getSubNodeDiff(orgUITabNode, curUITabNode, "BillMetaUIPanel", space, tgtUITabNode);

		if (subDiff.length() > 0) {
			attDiff = attDiff.length() > 0 ? (attDiff + "\n" + subDiff) : subDiff;
		}

		return attDiff;
	}

	/**
	 * Compares the single feedback collection's attributes, then its entries paired by Key, at
	 * indent 3. The entries get a header only when they changed.
	 */
	private static String getFeedBackColDiff(XmlNode orgUIFeedBackColNode, XmlNode curUIFeedBackColNode, XmlNode tgtUIFeedBackColNode)
			throws Throwable {
		String diff = "";

		String attDiff = getAttDiff(orgUIFeedBackColNode, curUIFeedBackColNode, 2, tgtUIFeedBackColNode);
		String subFeedBackDiff = getSubNodeDiff(orgUIFeedBackColNode, curUIFeedBackColNode, "BillMetaFeedback", 3, tgtUIFeedBackColNode);

		if (subFeedBackDiff.length() > 0) {
			subFeedBackDiff = "\n\t\t BillMetaFeedback change:" + subFeedBackDiff;
		}

		if (attDiff.length() > 0 || subFeedBackDiff.length() > 0) {
			diff = attDiff + subFeedBackDiff;
		}

		return diff;
	}

	/**
	 * Rows are paired by VirtualKey, so the current Key is copied onto the target every time, even
	 * when the attribute comparison found no change. The dimension is synced too, but its message
	 * is left out of the returned text.
	 */
	private static String getUIGridRowDiff(XmlNode orgUIGridRowNode, XmlNode curUIGridRowNode, XmlNode tgtUIGridRowNode) throws Throwable {
		String attDiff = getAttDiff(orgUIGridRowNode, curUIGridRowNode, 2, tgtUIGridRowNode);
		tgtUIGridRowNode.setAttribute("Key", curUIGridRowNode.getAttributeValue("Key"));	
		XmlNode curDimension = curUIGridRowNode.getSubNode("BillMetaDimension");
		XmlNode tgtDimension = tgtUIGridRowNode.getSubNode("BillMetaDimension");
		DealDimensionDiff(curDimension, tgtDimension, tgtUIGridRowNode);

		return attDiff;
	}

	private static String getTablePropItemDiff(XmlNode orgPropItemNode, XmlNode curPropItemNode, XmlNode tgtPropItemNode) throws Throwable {
		String diff = "";


		// TableName is removed as an attribute before the comparison because this method writes it
		// as a CDATA child instead. Any attribute value the target carried is dropped.
		tgtPropItemNode.removeAttribute ("TableName");
		String attDiff = getAttDiff(orgPropItemNode, curPropItemNode, 2, tgtPropItemNode);
		String cdataDiff = getCDATADiff(orgPropItemNode, curPropItemNode, tgtPropItemNode, "TableName");

		diff = attDiff + cdataDiff;
		return diff;
	}

	/**
	 * Copies the Value of the current item's CDATA child under CDATANodeName into the target. It
	 * creates the named child and its CDATA node in the target when they are missing. It always
	 * returns "", so a changed value is written but never logged. The current item must have both
	 * the named child and its CDATA child for the dereferences to succeed.
	 */
	private static String getCDATADiff(XmlNode orgPropItemNode, XmlNode curPropItemNode, XmlNode tgtPropItemNode, String CDATANodeName) {
		orgPropItemNode.getSubNode(CDATANodeName);
		XmlNode curTableNameNode = curPropItemNode.getSubNode(CDATANodeName);	
		XmlNode tgtTableNameNode = tgtPropItemNode.getSubNode(CDATANodeName);	

		if (tgtTableNameNode == null && curTableNameNode != null) {
			tgtTableNameNode = new XmlNode(CDATANodeName);
			tgtPropItemNode.addChild(tgtTableNameNode);
		}
		XmlNode curValueNode = curTableNameNode.getSubNode("CDATA");
		XmlNode tgtValueNode = tgtTableNameNode.getSubNode("CDATA");
		if (tgtValueNode == null && curValueNode != null) {
			tgtValueNode = new XmlNode("CDATA");
			tgtTableNameNode.addChild(tgtValueNode);
		}
		// The flag and the Value attribute match the shape genSubXmlNode gives CDATA sections read
		// from DOM.
		tgtValueNode.isCDATA = true;
		tgtValueNode.setAttribute("Value",curValueNode.getAttributeValue("Value"));
	

		return "";
	}

	/**
	 * Compares a grid's attributes, rows, columns and embeddables, then syncs its dimension. The
	 * row layout depends on the target grid's SplitRowWhenSave attribute.
	 */
	private static String getUIGridDiff(XmlNode orgUIGridNode, XmlNode curUIGridNode, XmlNode tgtUIGridNode) throws Throwable {
		String diff = "";

		String attDiff = getAttDiff(orgUIGridNode, curUIGridNode, 2, tgtUIGridNode);

		// 行
		splitRowWhenSave = true;
		if (tgtUIGridNode.hasAtrribute("SplitRowWhenSave")) {
			splitRowWhenSave = VariantConvertor.toBoolean(tgtUIGridNode.getAttributeValue("SplitRowWhenSave"));
		}
		String rowsDiff = "";
		// In split mode, fix rows, subtotals and expand rows each have their own container.
		// Otherwise all row kinds share one BillMetaUIGridRows container.
		if (splitRowWhenSave) {
			rowsDiff = getUIGridRowsDiff_SplitRow(orgUIGridNode, curUIGridNode, tgtUIGridNode);
		} else {
			rowsDiff = getUIGridRowsDiff(orgUIGridNode, curUIGridNode, tgtUIGridNode);
		}

		XmlNode orgColumns = orgUIGridNode.getSubNode("BillMetaUIGridColumns");
		XmlNode curColumns = curUIGridNode.getSubNode("BillMetaUIGridColumns");
		XmlNode tgtColumns = tgtUIGridNode.getSubNode ("BillMetaUIGridColumns");
		
		// An empty columns container is created in the target when only the current grid has one,
		// so that new columns have somewhere to go.
		if (tgtColumns == null && curColumns != null) {
			tgtColumns = new XmlNode("BillMetaUIGridColumns");
			tgtUIGridNode.addChild(tgtColumns);
		}
		String columnDiff = getSubNodeDiff(orgColumns, curColumns, "BillMetaUIGridColumn", 3, tgtColumns);
		if (columnDiff.length() > 0) {
			columnDiff = "\n\t\t BillMetaUIGridColumns change:" + columnDiff;
		}

		XmlNode orgEmbeddables = orgUIGridNode.getSubNode("BillMetaUIGridEmbeddables");
		XmlNode curEmbeddables = curUIGridNode.getSubNode("BillMetaUIGridEmbeddables");
		XmlNode tgtEmbeddables = tgtUIGridNode.getSubNode("BillMetaUIGridEmbeddables");
		// A missing embeddables container is taken over whole from the current grid. It is then
		// looked up again so the item comparison below edits the node now in the target.
		if (tgtEmbeddables == null && curEmbeddables != null) {
			tgtUIGridNode.addChild(curEmbeddables);
			tgtEmbeddables = tgtUIGridNode.getSubNode("BillMetaUIGridEmbeddables");
		}

		String embeddableDiff = getSubNodeDiff(orgEmbeddables, curEmbeddables, "BillMetaUIGridEmbeddable", 3, tgtEmbeddables);

		if (embeddableDiff.length() > 0) {
			embeddableDiff = "\n\t\t BillMetaUIGridEmbeddables change:" + embeddableDiff;
		}

		if (attDiff.length() > 0 || rowsDiff.length() > 0 || columnDiff.length() > 0 || embeddableDiff.length() > 0) {
			diff = attDiff + rowsDiff + columnDiff + embeddableDiff;
		}		
		// The dimension message is appended even when every other part is empty.
		XmlNode curDimension = curUIGridNode.getSubNode("BillMetaDimension");
		XmlNode tgtDimension = tgtUIGridNode.getSubNode("BillMetaDimension");
		String dimensionDiff = DealDimensionDiff(curDimension, tgtDimension, tgtUIGridNode);
		if (dimensionDiff.length() > 0) {
			diff += dimensionDiff;
		}
		return diff;
	}

	/**
	 * Compares each row container kept apart by split mode: the fix-row container's attributes and
	 * rows, the subtotal rows, and the expand rows. The subtotal and expand containers' own
	 * attributes are not compared.
	 */
	private static String getUIGridRowsDiff_SplitRow(XmlNode orgUIGridNode, XmlNode curUIGridNode, XmlNode tgtUIGridNode)
			throws Throwable {
		String diff = "";

		XmlNode orgFixRows = orgUIGridNode.getSubNode("BillMetaUIGridFixRows");
		XmlNode curFixRows = curUIGridNode.getSubNode("BillMetaUIGridFixRows");
		XmlNode tgtFixRows = tgtUIGridNode.getSubNode("BillMetaUIGridFixRows");

		// BillMetaUIGridFixRows
		String fixRowsDiff = getAttDiff(orgFixRows, curFixRows, 3, tgtFixRows);
		if (fixRowsDiff.length() > 0) {
			fixRowsDiff = "\n\t\t BillMetaUIGridFixRows change:" + fixRowsDiff;
		}
		// BillMetaUIGridFixRow
		String fixRowDiff = getSubNodeDiff(orgFixRows, curFixRows, "BillMetaUIGridFixRow", 4, tgtFixRows);
		if (fixRowDiff.length() > 0) {
			fixRowsDiff += "\n\t\t BillMetaUIGridFixRows change:" + fixRowDiff;
		}
		XmlNode orgSubtotalRows = orgUIGridNode.getSubNode("BillMetaSubtotalCollection");
		XmlNode curSubtotalRows = curUIGridNode.getSubNode("BillMetaSubtotalCollection");
		XmlNode tgtSubtotalRows = tgtUIGridNode.getSubNode("BillMetaSubtotalCollection");
		// BillMetaSubtotalCollection
		String subtotalRowsDiff = getSubNodeDiff(orgSubtotalRows, curSubtotalRows, "BillMetaSubtotal", 3, tgtSubtotalRows);
		if (subtotalRowsDiff.length() > 0) {
			subtotalRowsDiff = "\n\t\t BillMetaSubtotalCollection change:" + subtotalRowsDiff;
		}
		// BillMetaUIGridExpandRows
		XmlNode orgExpandRows = orgUIGridNode.getSubNode("BillMetaUIGridExpandRows");
		XmlNode curExpandRows = curUIGridNode.getSubNode("BillMetaUIGridExpandRows");
		XmlNode tgtExpandRows = tgtUIGridNode.getSubNode("BillMetaUIGridExpandRows");
		String expandRowsDiff = getSubNodeDiff(orgExpandRows, curExpandRows, "BillMetaUIGridExpandRow", 3, tgtExpandRows);
		if (expandRowsDiff.length() > 0) {
			expandRowsDiff = "\n\t\t BillMetaUIGridExpandRows change:" + expandRowsDiff;
		}
		if (fixRowsDiff.length() > 0 || subtotalRowsDiff.length() > 0 || expandRowsDiff.length() > 0) {
			diff = fixRowsDiff + subtotalRowsDiff + expandRowsDiff;
		}

		return diff;
	}

	/**
	 * With split mode off, every row kind lives in one BillMetaUIGridRows container. Data, expand
	 * and subtotal differences are appended without their own headers.
	 */
	private static String getUIGridRowsDiff(XmlNode orgUIGridNode, XmlNode curUIGridNode, XmlNode tgtUIGridNode) throws Throwable {
		String diff = "";

		XmlNode orgRows = orgUIGridNode.getSubNode("BillMetaUIGridRows");
		XmlNode curRows = curUIGridNode.getSubNode("BillMetaUIGridRows");
		XmlNode tgtRows = tgtUIGridNode.getSubNode("BillMetaUIGridRows");

		String fixRowsDiff = getAttDiff(orgRows, curRows, 3,tgtRows);
		if (fixRowsDiff.length() > 0) {
			diff += "\n\t\t BillMetaUIGridRows change:" + fixRowsDiff;
		}

		fixRowsDiff = getSubNodeDiff(orgRows, curRows, "BillMetaUIGridFixRow", 4, tgtRows);
		if (fixRowsDiff.length() > 0) {
			diff += "\n\t\t BillMetaUIGridFixRows change:" + fixRowsDiff;
		}

		diff += getSubNodeDiff(orgRows, curRows, "BillMetaUIGridDataRow", 4, tgtRows);
		diff += getSubNodeDiff(orgRows, curRows, "BillMetaUIGridExpandRow", 4, tgtRows);
		diff += getSubNodeDiff(orgRows, curRows, "BillMetaSubtotal", 4, tgtRows);

		return diff;
	}

	/**
	 * Compares a workflow setting's attributes, its function extensions paired by ImplClass, its
	 * document extensions paired by DocType, and its setting items paired by Key. Non-empty parts
	 * each get a header.
	 */
	private static String getWorkflowSettingDiff(XmlNode orgWorkflowSettingNode, XmlNode curWorkflowSettingNode, XmlNode tgtWorkflowSettingNode)throws Throwable {
		String diff = "";
		String attDiff = getAttDiff(orgWorkflowSettingNode, curWorkflowSettingNode, 2,tgtWorkflowSettingNode);	
		XmlNode orgWorkflowFunExtends = orgWorkflowSettingNode.getSubNode("BillMetaWorkflowFunExtends");
		XmlNode curWorkflowFunExtends = curWorkflowSettingNode.getSubNode("BillMetaWorkflowFunExtends");
		XmlNode tgtWorkflowFunExtends = tgtWorkflowSettingNode.getSubNode ("BillMetaWorkflowFunExtends");
		String workflowFunExtendsDiff = getSubNodeDiff(orgWorkflowFunExtends, curWorkflowFunExtends, "BillMetaWorkflowFunExtendItem", 3, tgtWorkflowFunExtends);
		if (workflowFunExtendsDiff.length() > 0) {
			workflowFunExtendsDiff = "\n\t\t BillMetaWorkflowFunExtends change:" + workflowFunExtendsDiff;
		}

		XmlNode orgWorkflowDocumentExtends = orgWorkflowSettingNode.getSubNode("BillMetaWorkflowDocumentExtends");
		XmlNode curWorkflowDocumentExtends = curWorkflowSettingNode.getSubNode("BillMetaWorkflowDocumentExtends");
		XmlNode tgtWorkflowDocumentExtends = tgtWorkflowSettingNode.getSubNode ("BillMetaWorkflowDocumentExtends");
		String workflowDocumentExtendsDiff = getSubNodeDiff(orgWorkflowDocumentExtends, curWorkflowDocumentExtends, "BillMetaWorflowDocumentItem", 3, tgtWorkflowDocumentExtends);
		if (workflowDocumentExtendsDiff.length() > 0) {
			workflowDocumentExtendsDiff = "\n\t\t workflowDocumentExtends change:" + workflowDocumentExtendsDiff;
		}

		String worflowSettingItemDiff = getSubNodeDiff(orgWorkflowSettingNode, curWorkflowSettingNode, "BillMetaWorflowSettingItem", 3, tgtWorkflowSettingNode);
		if (worflowSettingItemDiff.length() > 0) {
			worflowSettingItemDiff = "\n\t\t BillMetaWorflowSettingItem change:" + worflowSettingItemDiff;
		}
		if (attDiff.length() > 0 || workflowFunExtendsDiff.length() > 0 ||  workflowDocumentExtendsDiff.length() > 0  ||  worflowSettingItemDiff.length() > 0) {
			diff = attDiff + workflowFunExtendsDiff + workflowDocumentExtendsDiff + worflowSettingItemDiff;
		}	 
		return diff;
	}
	/**
	 * Returns only the column's attribute text. The dimension is synced from the current column,
	 * but its message is dropped.
	 */
	private static String getUIGridColumnDiff(XmlNode orgGridColumnNode, XmlNode curGridColumnNode, int space, XmlNode tgtGridColumnNode) throws Throwable {
		String diff = "";

		String attDiff = getAttDiff(orgGridColumnNode, curGridColumnNode, space, tgtGridColumnNode);
		XmlNode curDimension = curGridColumnNode.getSubNode("BillMetaDimension");
		XmlNode tgtDimension = tgtGridColumnNode.getSubNode("BillMetaDimension");
		DealDimensionDiff(curDimension, tgtDimension, tgtGridColumnNode);
		
		if (attDiff.length() > 0) {
			diff = attDiff;
		}
		return diff;
	}

	/**
	 * Makes the target's dimension attributes a copy of the current dimension's. Values are not
	 * compared, so a message is returned whenever the current dimension has attributes. If the
	 * current side has no dimension, or one with no attributes, an existing target dimension is
	 * removed. A new one is created under tgtParentXmlNode when the target lacks it.
	 */
	private static String DealDimensionDiff(XmlNode curDimension, XmlNode tgtDimension, XmlNode tgtParentXmlNode) {
		LinkedHashMap<String, String> att = new LinkedHashMap<String, String>();
		String diff = "";
		if (curDimension != null) {
			LinkedHashMap<String, String> curAtt = curDimension.getAttributes();
			Iterator<String> curIt = curAtt.keySet().iterator();
			String key;
			while (curIt.hasNext()) {
				key = curIt.next();
				att.put(key, curAtt.get(key));
			}
		}

		if (att.size() > 0 && tgtDimension != null) {
			tgtDimension.setAttributes(att);
			diff = "修改 BillMetaDimension 信息";
		} else if (att.size() > 0 && tgtDimension == null) {
			tgtDimension = new XmlNode("BillMetaDimension");
			tgtParentXmlNode.addChild(tgtDimension);
			tgtDimension.setAttributes(att);
			diff = "增加 BillMetaDimension 信息";
		} else if (att.size() == 0 && tgtDimension != null) {
			tgtParentXmlNode.removeChild(tgtDimension);
			diff = "删除 BillMetaDimension 信息";
		}
		return diff;
	}
	/**
	 * Compares a workflow item's attributes, then its results, which getAttributeName pairs by
	 * Index. Each non-empty part gets a header at one tab.
	 */
	private static String getWorkFlowItemDiff(XmlNode orgWorkFlowItem, XmlNode curWorkFlowItem, XmlNode tgtWorkFlowItem) throws Throwable {
		String diff = "";

		String attDiff = getAttDiff(orgWorkFlowItem, curWorkFlowItem, 1, tgtWorkFlowItem);
		if (attDiff.length() > 0) {
			attDiff = "\n\t attribute change:" + attDiff;
		}

		String wfResultDiff = getSubNodeDiff(orgWorkFlowItem, curWorkFlowItem, "BillMetaWFResult", 2, tgtWorkFlowItem);
		if (wfResultDiff.length() > 0) {
			wfResultDiff = "\n\t BillMetaWFResult change:" + wfResultDiff;
		}
		diff = attDiff + wfResultDiff;

		return diff;
	}

	/**
	 * Converts a DOM element tree into XmlNode form and returns null for a null root. Attributes
	 * go through readElmAttribute, so an attribute the schema lacks raises BKError. The root's
	 * closing whitespace is a single newline.
	 */
	public static XmlNode genXmlNodeByElement(Element elmRoot) throws Throwable {
		if (elmRoot == null)
			return null;

		XmlNode xmlNodeRoot = new XmlNode("");
		xmlNodeRoot.setNodeName(elmRoot.getNodeName());
		readElmAttribute(xmlNodeRoot, elmRoot);
		xmlNodeRoot.setEndSpace("\n");
		genSubXmlNode(xmlNodeRoot, elmRoot, 1);

		return xmlNodeRoot;
	}

	/**
	 * Goes through the DOM children in order. Elements become child XmlNodes, and each one records
	 * a newline plus one tab per depth level as its start and end whitespace. CDATA sections
	 * become children named CDATA that hold the text in a Value attribute. Other node types, such
	 * as plain text and comments, are skipped.
	 */
	private static void genSubXmlNode(XmlNode parentNode, Element element, int space) throws Throwable {
		NodeList children = element.getChildNodes();
		for (int index = 0; index < children.getLength(); index++) {
			Node childNode = children.item(index);
			if (childNode instanceof Element) {
				Element childElm = (Element) childNode;
				XmlNode subNode = parentNode.addChild(childElm.getNodeName());
				subNode.setStartSpace("\n" + StringUtil.string(space, "\t"));
				subNode.setEndSpace("\n" + StringUtil.string(space, "\t"));
				readElmAttribute(subNode, childElm);
				genSubXmlNode(subNode, childElm, space + 1);
			} else if (childNode instanceof CDATASection) {
				CDATASection childCDATA = (CDATASection) childNode;
				XmlNode subNode = parentNode.addChild("CDATA");
				subNode.isCDATA = true;
				subNode.setAttribute("Value", childCDATA.getData());
			}
		}
	}
	
	/**
	 * Returns true for exactly the grid kinds that getAttributeName pairs by VirtualKey, ignoring
	 * case.
	 */
	public static boolean useVirtualKeyNode (String nodeName) {
		if (nodeName.equalsIgnoreCase ("BillMetaUIGridDataRow")) {
			int i =0;
		}
			if (nodeName.equalsIgnoreCase("BillMetaUIGrid")
					|| nodeName.equalsIgnoreCase("BillMetaUIGridFixRow") || nodeName.equalsIgnoreCase("BillMetaSubtotal")
					|| nodeName.equalsIgnoreCase("BillMetaUIGridExpandRow") || nodeName.equalsIgnoreCase("BillMetaUIGridRow")
					|| nodeName.equalsIgnoreCase("BillMetaUIGridColumn") || nodeName.equalsIgnoreCase("BillMetaUIGridDataRow")) {
			
				return true;
			}
		return false;
	}

	/**
	 * Copies each DOM attribute onto the XmlNode. VirtualKey and Index are accepted even when the
	 * schema does not list them. Any other attribute outside the element's schema stops the build
	 * with a BKError that names the element and the attribute.
	 */
	private static void readElmAttribute(XmlNode xmlNode, Element element) throws Throwable {
		String eleName = element.getNodeName();
		XSDNode xsdNode = XSDReader.instance.getXSDNode(eleName);
		xmlNode.setNodeName(eleName);
		NamedNodeMap eleAtt = element.getAttributes();
		int length = eleAtt.getLength();
		for (int index = 0; index < length; index++) {
			Node node = eleAtt.item(index);
			String attName = node.getNodeName();
			if (attName.equalsIgnoreCase("VirtualKey") || attName.equalsIgnoreCase("Index") || xsdNode.getAttribute().containsKey(attName)) {
				String attValue = node.getNodeValue();
				xmlNode.setAttribute(attName, attValue);
			} else{
				throw new BKError(eleName + ".xsd 文件" + "中缺少 " + attName + "属性");
			}
		}
	}

	/**
	 * Maps a ControlType to the control child that holds a field's shared UI children, ignoring
	 * case. getFieldDiff uses it when it adds or removes those children, and an unlisted type
	 * gives "", which skips the change.
	 */
	private static String getNodeNameByControlType(String sControlType) {
		String sNodeName = "";
		if ("DATETIME".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIDateTime";
		} else if ("TEXTBOX".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUITextBox";
		} else if ("DICTIONARY".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIDictionary";
		} else if ("LABEL".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUILabel";
		} else if ("COMBOBOX".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIComboBox";
		} else if ("TEXTBTN".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUITextButton";
		} else if ("CheckListBox".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUICheckListBox";
		} else if ("BUTTON".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIButton";
		} else if ("HYPERLINK".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIHyperLink";
		} else if ("PICTUREBUTTON".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIPicButton";
		} else if ("CHECKBOX".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUICheckBox";
		} else if ("HTMLPAGE".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIHtmlPage";
		} else if ("PROGRESS".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIProgress";
		} else if ("MASKEDIT".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIMaskTextBox";
		} else if ("CHART".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIChart";
		}  else if ("RICHTEXT".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIRichText";
		} else if ("MAP".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIWebBrowser";
		} else if ("MULTIDICTIONARY".equalsIgnoreCase(sControlType)) {
			sNodeName = "BillMetaUIMultiDictionary";
		}

		return sNodeName;
	}
	/**
	 * Filled on the first isSysTable call and used as a set: each key maps to itself.
	 */
	static private HashMap<String, String> sysTableMap = null;
	/**
	 * Returns true when billKey is one of two fixed comma-separated lists of built-in bill keys.
	 * getSubNodeDiff uses this to avoid adding such bills to the target. The match is exact and
	 * case-sensitive.
	 */
	private static boolean isSysTable(String billKey)  {
		if (sysTableMap == null) {
			sysTableMap = new HashMap<String, String>();
			String[] innerConfig = StringUtil.split("Audit,Dialog,DicFilter,DicSelect,DicTreeBlur,DicTreeBlurConfig,DicTreeBrowse," +
				"DicTreeFind,mapview,MultiOpt,PrintManage,PrintParamSet,SetPassWord,PrintManage4Business,SCM_MapTree,CP_BASEINF," +
				"SCM_LockNum,S_LOGIN,SCM_BusinessLog", ",");
				for (int index = 0; index < innerConfig.length; index++) {
					sysTableMap.put(innerConfig[index], innerConfig[index]);
			}
			String[] designerConfign = StringUtil.split("YIGODesigner_RunAllMenu,YIGODesigner_Login,YIGODesigner_DesignAllMenu,YIGODesigner_BillProperty," +
				"YIGODesigner_ControlProperty,YIGODesigner_CellProperty,YIGODesigner_GridProperty,YIGODesigner_RangksProperty,YIGODesigner_ExpressionInput,YIGODesigner_MenuItemProp,YIGODesigner_JavaSourceEditor,YIGODesigner_XmlEditor,YIGODesigner_RequestID,AddJavaClass,YIGODesigner_FileProperty,YIGODesigner_addFieldValueChangeBreakPoint," +
				"YIGODesigner_addSqlBreakPoint", ",");
				for (int index = 0; index < designerConfign.length; index++) {
					sysTableMap.put(designerConfign[index], designerConfign[index]);
				}																																								
		}
	   return sysTableMap.containsKey(billKey);
	}
}
