/*
 * Describes one link between a source bill and a target bill: parallel arrays of source and target
 * field keys with per-field change flags, plus push formulas, a map condition and flags. It is
 * stored two ways, as XML attributes through ReadProperties and WriteProperties and as a
 * fixed-order binary stream through Externalizable. Table indexes for the mapped fields are looked
 * up lazily from the parent metadata's linked tables and cached in public fields. toMapRelation
 * builds a MapMetaRelation model from the edge: positioned source and target tables, field edges,
 * and feedback edges taken from the target bill's feedback definitions.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.datamap.meta.MapMetaFeedBackBill;
import com.vellelia.myerp.datamap.meta.MapMetaFeedBackBillCollection;
import com.vellelia.myerp.datamap.meta.MapMetaFieldEdge;
import com.vellelia.myerp.datamap.meta.MapMetaLinkedRelation;
import com.vellelia.myerp.datamap.meta.MapMetaRelation;
import com.vellelia.myerp.datamap.meta.MapMetaSourceTable;
import com.vellelia.myerp.datamap.meta.MapMetaSourceTableCollection;
import com.vellelia.myerp.datamap.meta.MapMetaTargetTable;
import com.vellelia.myerp.datamap.meta.type.EFeedBackType;
import com.vellelia.myerp.datamap.meta.type.EFieldEdgeType;
import com.vellelia.myerp.datamap.meta.type.ELineType;
import com.vellelia.myerp.exception.BKError;

import java.awt.Point;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @name BillMetaEdge
 * @description 连线单据的元数据信息
 */
public class BillMetaEdge extends KeyPairObject implements Externalizable {
	private static final long serialVersionUID = 1L;
	
	private static String METANAME = "BillMetaEdge";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}

	/**
	 * New edges start enabled, assimilating and with CanBeOverFormula "false"; the other
	 * constructor sets the same defaults after attaching the parent.
	 */
	public BillMetaEdge()
	{
		IsAssimilation = true;
		Enable = true;
		CanBeOverFormula = "false";
	}
	
	public BillMetaEdge(XMLPropertyBagBaseObject iColle)
	{
		setParentItem(iColle);
		IsAssimilation = true;
		Enable = true;
		CanBeOverFormula = "false";
	}

	@Override
	public String getKey()
	{
		return Key;
	}
	
	/**
	 * Appends copies of both key lists to the caller's lists and returns the source key count,
	 * which is taken directly from the array before copying.
	 */
	public int getFieldKeys(ArrayList<String> outSrcFieldKeys, ArrayList<String> outTgtFieldKeys) {
		int OldCount = SrcFieldKeys.length;

		outSrcFieldKeys.addAll(getSrcFieldKeys());
		outTgtFieldKeys.addAll(getTgtFieldKeys());
		
		return OldCount;
	}
	
	/**
	 * Returns a fresh list each call, so changing it does not affect the edge; a null array gives
	 * an empty list.
	 */
	public ArrayList<String> getSrcFieldKeys(){
		ArrayList<String> result = new ArrayList<String>();
		int l = SrcFieldKeys == null ? 0 : SrcFieldKeys.length;
		for(int i = 0; i < l; i++){
			result.add(SrcFieldKeys[i]);
		}
		return result;
	}

	public ArrayList<String> getTgtFieldKeys(){
		ArrayList<String> result = new ArrayList<String>();
		int l = TgtFieldKeys == null ? 0 : TgtFieldKeys.length;
		for(int i = 0; i < l; i++){
			result.add(TgtFieldKeys[i]);
		}
		return result;
	}
	
	/**
	 * Appends the change flags in field order and returns how many were added, zero when no flags
	 * are set.
	 */
	public int getFieldCanBeChange(ArrayList<Boolean> outFieldCanBeChange) {
		int l = CanBeChange == null ? 0 : CanBeChange.length;
		for (int i = 0; i < l; i++) {
			outFieldCanBeChange.add(CanBeChange[i]);
		}
		return l;
	}
	
	/**
	 * Replaces all three parallel arrays at once; the three strings are parsed independently, so
	 * the caller must keep them the same length and order.
	 */
	public void SetFieldKeys(String inSrc, String inTgt, String inCanBeChange) {
		SrcFieldKeys = BillHelper.GetInternStringsFromStr(inSrc);
		TgtFieldKeys = BillHelper.GetInternStringsFromStr(inTgt);
		CanBeChange = BillHelper.GetBooleansFromStr(inCanBeChange);
	}
	/**
	 * 读属性
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int version) {
		Key = XMLPropertyBag.readAttribute(element, "Key", "");
		
		// A non-zero ID is registered against the edge key at load time; zero means no ID was
		// stored and one is assigned on the next write.
		Key2ID = XMLPropertyBag.readAttributeInt(element, "ID", 0);
		if(Key2ID != 0){
			BillKey2ID.setBillIDByKey(Key, Key2ID);
		}
		
		SrcBillKey = XMLPropertyBag.readAttribute(element, "SrcBillKey", "");
		TgtBillKey = XMLPropertyBag.readAttribute(element, "TgtBillKey", "");
		XMLPropertyBag.readAttributeInt(element, "Count", 0);
		String srcFieldKeys = XMLPropertyBag.readAttribute(element, "SrcFieldKeys", "");
		String tgtFieldKeys = XMLPropertyBag.readAttribute(element, "TgtFieldKeys", "");
		
		String CanBeChanges = XMLPropertyBag.readAttribute(element, "CanBeChanges", "");
		
		// The key strings are parsed by the same BillHelper methods that SetFieldKeys uses, so the
		// XML format and the setter's input format match.
		SrcFieldKeys =  BillHelper.GetInternStringsFromStr(srcFieldKeys);
		TgtFieldKeys = BillHelper.GetInternStringsFromStr(tgtFieldKeys);
		CanBeChange  = BillHelper.GetBooleansFromStr(CanBeChanges);
		CanBeOverFormula = XMLPropertyBag.readAttribute(element, "CanBeOverFormula", "False");
		m_sMaxPushFormula = XMLPropertyBag.readAttribute(element, "MaxPushFormula", "");
		m_sMinPushFormula = XMLPropertyBag.readAttribute(element, "MinPushFormula", "");
		MapCondition = XMLPropertyBag.readAttribute(element, "MapCondition", "");
		HasDefaultPushValue = XMLPropertyBag.readAttribute(element, "HasDefaultPushValue", false);
		FocusFldPushValue = XMLPropertyBag.readAttribute(element, "FocusFldPushValue", "");
		
		// Missing Enable and IsAssimilation attributes default to true, matching the constructor
		// defaults.
		Enable = XMLPropertyBag.readAttribute(element, "Enable", true);
		IsAssimilation = XMLPropertyBag.readAttribute(element, "IsAssimilation", true);
		m_sPreTrigger = XMLPropertyBag.readAttribute(element, "sPreTrigger", "");
	}
	
	/**
	 * 写属性
	 */
	@Override
	public void WriteProperties(Document doc, Element element, int version) {
		XMLPropertyBag.writeAttribute(element, "Key", Key, null);
		
		// Writing has a side effect: an edge without an ID takes the next one from BillKey2ID and
		// keeps it, so later writes reuse the same ID.
		if(Key2ID == 0){
			Key2ID = BillKey2ID.getNextKey2ID();
		}
		XMLPropertyBag.writeAttribute(element, "ID", Key2ID, null);
		
		XMLPropertyBag.writeAttribute(element, "SrcBillKey", SrcBillKey, null);
		XMLPropertyBag.writeAttribute(element, "TgtBillKey", TgtBillKey, null);
		
		XMLPropertyBag.writeAttribute(element, "IsAssimilation", IsAssimilation, true);
		
		XMLPropertyBag.writeAttribute(element, "Enable", Enable, true);
			
		// Count is the source key count, or 0 when no keys are set.
		Integer count = SrcFieldKeys == null ? 0 : SrcFieldKeys.length;
		XMLPropertyBag.writeAttribute(element, "Count", count, null);
		
		String srcFieldKey = BillHelper.GetStringArrayStr(SrcFieldKeys);
		String tgtFieldKey = BillHelper.GetStringArrayStr(TgtFieldKeys);
		String canBeChangeKey = BillHelper.GetStringArrayBoolean(CanBeChange);
		
		XMLPropertyBag.writeAttribute(element, "SrcFieldKeys", srcFieldKey, null);
		XMLPropertyBag.writeAttribute(element, "TgtFieldKeys", tgtFieldKey, null);
		XMLPropertyBag.writeAttribute(element, "CanBeChanges", canBeChangeKey, null);
			
		XMLPropertyBag.writeAttribute(element, "MaxPushFormula", m_sMaxPushFormula, null);
		XMLPropertyBag.writeAttribute(element, "MinPushFormula", m_sMinPushFormula, "");
		
		XMLPropertyBag.writeAttribute(element, "CanBeOverFormula", CanBeOverFormula, "False");
		
		XMLPropertyBag.writeAttribute(element, "MapCondition", MapCondition, "");
		XMLPropertyBag.writeAttribute(element, "HasDefaultPushValue", HasDefaultPushValue, false);
		XMLPropertyBag.writeAttribute(element, "FocusFldPushValue", FocusFldPushValue, "");
		
		XMLPropertyBag.writeAttribute(element, "sPreTrigger", m_sPreTrigger, "");
	}
	
	/**
	 * Both index getters trigger the same calculation on first use; afterwards they return the
	 * cached value until mbTableIndexCalced is cleared.
	 */
	public int getSrcTableIndex(){
		if(mbTableIndexCalced == null || mbTableIndexCalced == false){
			pCalcTableIndex();
		}
		return mlSrcTableIndex;
	}

	

	public int getTgtTableIndex(){
		if(mbTableIndexCalced == null || mbTableIndexCalced == false){
			pCalcTableIndex();
		}
		return mlTgtTableIndex;
	}
	/**
	 * 计算源、目标单据映射字段所在的表索引；
	 * 明细表中的映射字段只能存在于一个明细表中
	 */
	private void pCalcTableIndex(){
		// With no source bill key the method returns before setting the cache flag, so each getter
		// call retries and returns the field's current value (0 if never set).
		if (SrcBillKey == null || SrcBillKey.length() <= 0) {
			return;
		}

		// The source bill must exist in the parent's MetaTables; SrcFieldKeys[0] is read without a
		// length check, so at least one key is expected here.
		BillMetaLinkedTable srcMetaTable = this.getParentMetaData().MetaTables.Item(SrcBillKey).getLinkedTable();
		BillMetaFieldCollection oSrcFlds = srcMetaTable.MetaFields;

		// First guess: the DB location of the first mapped field, or -1 when that key is not a
		// field of the source bill (for example a formula).
		if (oSrcFlds.exists(SrcFieldKeys[0])) {
			mlSrcTableIndex = oSrcFlds.Item(SrcFieldKeys[0]).getDBLocation();
		} else {
			mlSrcTableIndex = -1;
		}

		BillMetaLinkedTable tgtMetaTable = getParentMetaData().MetaTables.Item(TgtBillKey).getLinkedTable();
		BillMetaFieldCollection oTgtFlds = tgtMetaTable.MetaFields;
		
		// An empty first target key is treated like a missing field and gives -1.
		if(TgtFieldKeys[0].length() > 0 && oTgtFlds.exists(TgtFieldKeys[0])){
			mlTgtTableIndex = oTgtFlds.Item(TgtFieldKeys[0]).getDBLocation();
		}else{
			mlTgtTableIndex = -1;
		}
		
		// Scans every source key that is a real field and records the grid index of the first one
		// lying in a grid (index >= 0); non-grid fields are ignored.
		Integer lGrid = -1;
		if(SrcBillKey.length() > 0){
			for (int l = 0; l < SrcFieldKeys.length; l++) {
				if (oSrcFlds.exists(SrcFieldKeys[l])) {
					Integer lFldGrid = oSrcFlds.Item(SrcFieldKeys[l]).GridIndex;
					if (lFldGrid >= 0) {
						if (lGrid == -1) {
							lGrid = lFldGrid;
						}
						// A second, different grid is reported only by printing the caught
						// BKError's stack trace; the scan goes on and keeps the first grid found.
						if (lGrid != lFldGrid) {
							try {
								throw new BKError(12345, "","源单据中如果有映射字段在明细表中，那么只能存在于一个明细表中");
							} catch (BKError e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		
		// Fallback: when the first field gave -1 but some mapped field sits in a grid, the table
		// index is taken from that grid. Example: first key is a formula, a later key lies in grid
		// 0, so the index becomes GetTableIndexByGridIndex(0).
		if (mlSrcTableIndex == -1 && lGrid != -1) {
			mlSrcTableIndex = srcMetaTable.GetTableIndexByGridIndex(lGrid);
		}
		
		// The grid scan is repeated for the target bill, starting again from -1.
		lGrid = -1;
		for (int l = 0; l < TgtFieldKeys.length; l++) {
			if (oTgtFlds.exists(TgtFieldKeys[l])) {
				Integer lFldGrid = oTgtFlds.Item(TgtFieldKeys[l]).GridIndex;
				if (lFldGrid >= 0) {
					if (lGrid == -1) {
						lGrid = lFldGrid;
					}
					if (lGrid != lFldGrid) {
						try {
							throw new BKError(12345, "","目标单据中如果有映射字段在明细表中，那么只能存在于一个明细表中");
						} catch (BKError e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		if (mlTgtTableIndex == -1 && lGrid != -1) {
			mlTgtTableIndex = tgtMetaTable.GetTableIndexByGridIndex(lGrid);
		}
		
		// Set only after both indexes are final, so an exception above leaves the calculation to
		// be retried on the next call.
		mbTableIndexCalced = true;
		
		return;
	}
	
	/**
	 * Builds the upper push limit as a formula string, starting from the stored formula or from
	 * MapData of the source bill when none is stored.
	 */
	public String getMaxPushFormula() {
		String ret;
		if (m_sMaxPushFormula == null || m_sMaxPushFormula.length() == 0) {
			ret = "MapData(\"" + SrcBillKey + "\")";
		}
		else {
			ret = m_sMaxPushFormula;
		}
		
		// Different bills: the already-pushed target quantity is subtracted. Example: keys "A" and
		// "B" with no stored formula give MapData("A")-MapData("B").
		if (!SrcBillKey.equalsIgnoreCase(TgtBillKey)) {
			ret = ret + "-MapData(\"" + TgtBillKey + "\")";
		}
		else {
			// Same bill on both ends: any stored formula is replaced by source data minus son
			// data, both keyed by this edge. Example: bill "A", edge "E" gives MapData("A","E")
			// -MapSonData("A","E").
			ret = "MapData(\"" + SrcBillKey + "\",\"" + Key + "\") -MapSonData(\"" + TgtBillKey + "\",\"" + Key + "\")";
		}
		
		return ret;
	}
	
	/**
	 * Without a stored lower formula the minimum is the constant "0".
	 */
	public String getMinPushFormula() {
		String ret;
		if (m_sMinPushFormula == null || m_sMinPushFormula.length() == 0) {
			ret = "0";
		}
		else {
			// A stored formula is reduced by the target's mapped data in the same way as the upper
			// limit for different bills.
			ret = m_sMinPushFormula + "-MapData(\"" + TgtBillKey + "\")";
		}
		
		return ret;
	}
	
	public boolean hasFocusFld(){
		return hasFocusFld;
	}
	public boolean hasFocusFld = false;
	
	public String Key;
	public String SrcBillKey;
	public String TgtBillKey;
	public Boolean Enable;
	public Boolean IsAssimilation;
	/**
	 * Persisted edge ID; 0 means not yet assigned.
	 */
	public int Key2ID;
	public String m_sMinPushFormula;
	public String m_sMaxPushFormula;
	public String CanBeOverFormula;
	public String MapCondition;
	public Boolean HasDefaultPushValue;
	public String FocusFldPushValue;
	/**
	 * Index n in SrcFieldKeys, TgtFieldKeys and CanBeChange describes the same mapped field pair.
	 */
	private String[] SrcFieldKeys;
	private String[] TgtFieldKeys;
	private Boolean[] CanBeChange;
	
	//----计算值结果---------------------------------------------------------------------------
	public Boolean mbTableIndexCalced;//是否计算过表索引
	/**
	 * Cached results of pCalcTableIndex; -1 means no table could be found for the mapped fields.
	 */
	public int mlTgtTableIndex;
	public int mlSrcTableIndex;
	//----结束-------------------------------------------------------------------------------
	
	private String m_sPreTrigger;

	/**
	 * Reads fields in exactly the order writeExternal writes them; adding or reordering a field
	 * needs the same change in both methods.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		Key = StringUtil.readInternUTF(in);
		Key2ID = in.readInt();
		SrcBillKey = StringUtil.readInternUTF(in);
		TgtBillKey = StringUtil.readInternUTF(in);
		SrcFieldKeys = StringUtil.readInternUTFs(in);
		TgtFieldKeys = StringUtil.readInternUTFs(in);
		CanBeChange = SerializeUtil.readBooleans(in);
		CanBeOverFormula = StringUtil.readInternUTF(in);
		m_sMaxPushFormula = StringUtil.readInternUTF(in);
		m_sMinPushFormula = StringUtil.readInternUTF(in);
		MapCondition = StringUtil.readInternUTF(in);
		HasDefaultPushValue = in.readBoolean();
		FocusFldPushValue = StringUtil.readInternUTF(in);
		Enable = in.readBoolean();
		IsAssimilation = in.readBoolean();
		// The pre-trigger is read without interning, unlike the other strings, through
		// StringUtil.readUTF, matching the plain writeUTF on the write side.
		m_sPreTrigger = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Key);
		out.writeInt(Key2ID);
		StringUtil.writeUTF(out, SrcBillKey);
		StringUtil.writeUTF(out, TgtBillKey);
		StringUtil.writeUTFs(out, SrcFieldKeys);
		StringUtil.writeUTFs(out, TgtFieldKeys);
		SerializeUtil.writeObject(out, CanBeChange);
		StringUtil.writeUTF(out, CanBeOverFormula);
		StringUtil.writeUTF(out, m_sMaxPushFormula);
		StringUtil.writeUTF(out, m_sMinPushFormula);
		StringUtil.writeUTF(out, MapCondition);
		// A null HasDefaultPushValue is written as false, so it reads back as false.
		out.writeBoolean(HasDefaultPushValue != null && HasDefaultPushValue);
		StringUtil.writeUTF(out, FocusFldPushValue);
		out.writeBoolean(Enable);
		out.writeBoolean(IsAssimilation);
		StringUtil.writeUTF(out, m_sPreTrigger);
	}
	
	/**
	 * Returns null when no field keys are set; otherwise both bills must exist in the parent's
	 * MetaTables.
	 */
	public MapMetaRelation toMapRelation() {
		if(this.SrcFieldKeys == null){
			return null;
		}
		// Remembers where each target table was placed so that a target table reached from several
		// source tables keeps one position, and feedback source tables can reuse it.
		HashMap<String, Point> locationMap = new HashMap<String, Point>();
		MapMetaRelation relation = new MapMetaRelation();
		relation.Key = this.Key;
		relation.Caption = this.Key;
		relation.srcBillKey = this.SrcBillKey;
		relation.tgtBillKey = this.TgtBillKey;
		
		MapMetaLinkedRelation metaRelation = new MapMetaLinkedRelation(this.Key, this.Key);
		metaRelation.SrcBillKey = this.SrcBillKey;
		metaRelation.TgtBillKey = this.TgtBillKey;
		relation.setMapMetaLinkedRelation(metaRelation);
		
		MapMetaSourceTableCollection pushSourceTables = metaRelation.getPushSourceTables();

		BillMetaLinkedTable srcMetaTable = this.getParentMetaData().MetaTables.Item(SrcBillKey).getLinkedTable();
		BillMetaLinkedTable tgtMetaTable = this.getParentMetaData().MetaTables.Item(TgtBillKey).getLinkedTable();
		
		BillMetaFieldCollection oSrcFlds = srcMetaTable.MetaFields;
		BillMetaFieldCollection oTgtFlds = tgtMetaTable.MetaFields;
		
		BillMetaField metaSrcField = null;
		BillMetaField metaTgtField = null;
		
		// Layout counters: each new source table goes one 200-unit row lower at x=100, each new
		// target table one row lower at x=500. Example: the first two source tables start at
		// (100,200) and (100,400).
		int srcIndex = 1;
		int tgtIndex = 1;
		// Used as the table for source keys that are not fields (formulas); starts at 2 and is
		// replaced by the first pair's source table once pair 0 is processed.
		int srcFocusTableIndex = 2;
		for (int n = 0; n < this.SrcFieldKeys.length; n++) {
			// Pairs with a blank source key, a target key that is not a field, or a target field
			// in table 0 produce no edge.
			if (this.SrcFieldKeys[n].trim().length() == 0) {
				continue;
			}
			metaSrcField = oSrcFlds.Item(SrcFieldKeys[n]);
			int srcTableIndex = (metaSrcField == null ? srcFocusTableIndex : metaSrcField.getDBLocation());
			
			String srcTableName = srcMetaTable.getTableName(srcTableIndex);

			metaTgtField = oTgtFlds.Item(TgtFieldKeys[n]);
			if (metaTgtField == null) {
				continue;
			}
			int tgtTableIndex = metaTgtField.getDBLocation();
			if(tgtTableIndex == 0){
				continue;
			}
			String tgtTableName = tgtMetaTable.getTableName(tgtTableIndex);
			MapMetaSourceTable srcMapTable;

			/*
			 * 源单据对应的表
			 */
			if (pushSourceTables.exists(srcTableName)) {
				// Source tables are grouped by table name, so several field pairs from one table
				// share one source node.
				srcMapTable = pushSourceTables.Item(srcTableName);
			} else {
				srcMapTable = new MapMetaSourceTable();
				srcMapTable.setStartX(100);
				srcMapTable.setStartY(200 * (srcIndex));
				srcIndex++;
				srcMapTable.setTableIndex(srcTableIndex);
				srcMapTable.setTableNameAlias(srcMetaTable.PropItems.Item(srcTableIndex).getAlias());
				srcMapTable.setKey(srcTableName);
				pushSourceTables.Add(srcMapTable);
			}

			MapMetaTargetTable tgtMapTable;
			/*
			 * 目标单据对应的表
			 */
			if (srcMapTable.getMapTargetTables().exists(tgtTableName)) {
				tgtMapTable = srcMapTable.getMapTargetTables().Item(tgtTableName);
			} else {
				tgtMapTable = new MapMetaTargetTable();

				/*
				 * 获取位置
				 */
				Point location = null;
				// Positions are keyed by target table name across all source tables, so tgtIndex
				// grows only for names not seen before.
				if (locationMap.containsKey(tgtTableName)) {
					location = locationMap.get(tgtTableName);
				} else {
					location = new Point(500, 200 * tgtIndex);
					locationMap.put(tgtTableName, location);
					tgtIndex++;
				}
				tgtMapTable.setStartX(location.x);
				tgtMapTable.setStartY(location.y);
				tgtMapTable.setTableIndex(tgtTableIndex);
				tgtMapTable.setTableNameAlias(tgtMetaTable.PropItems.Item(tgtTableIndex).getAlias());
				tgtMapTable.setKey(tgtTableName);
				srcMapTable.getMapTargetTables().Add(tgtMapTable);
			}

			// Each remaining pair becomes one edge; a source key that is not a field of the source
			// bill is marked as a formula.
			MapMetaFieldEdge fieldEdge = new MapMetaFieldEdge();
			fieldEdge.SrcKey = this.SrcFieldKeys[n];
			fieldEdge.TgtKey = this.TgtFieldKeys[n];
			/*
			 * 不是源单据字段的，是公式
			 */
			if(oSrcFlds.exists(this.SrcFieldKeys[n])) {
				fieldEdge.Type = EFieldEdgeType.FIELD;
			} else {
				fieldEdge.Type = EFieldEdgeType.FORMULA;
			}
			/*
			 * 第一条是FOCUS，并添加单据ID字段间的关系线
			 */
			if(n == 0) {
				// The first pair is the focus line; it also fixes the fallback table for later
				// formula keys and adds a relation edge between the ID fields.
				srcFocusTableIndex = srcTableIndex;
				fieldEdge.lineType = ELineType.FOCUS;
				
				/*
				 * 连接关系
				 */
				BillMetaField metaField = srcMetaTable.getBillDtlIDField(srcTableIndex);
				// The relation uses the table's detail ID field when there is one, else the bill
				// ID field, on each side; without a source ID field no relation edge is added.
				if(metaField == null){
					metaField = srcMetaTable.getBillIDField();
				}
				if(metaField != null) {
					MapMetaFieldEdge fieldEdgeRelation = new MapMetaFieldEdge();
					fieldEdgeRelation.SrcKey = metaField.Key;
					metaField = tgtMetaTable.getBillDtlIDField(tgtTableIndex);
					if(metaField == null) {
						metaField = tgtMetaTable.getBillIDField();
					}
					fieldEdgeRelation.TgtKey = metaField.Key;
					fieldEdgeRelation.lineType = ELineType.RELATION;
					fieldEdgeRelation.Type = EFieldEdgeType.FIELD;
					tgtMapTable.getMapFieldEdges().Add(fieldEdgeRelation);
				}
				
			} else{
				fieldEdge.lineType = ELineType.USUAL;
			}
			// The field edge is added after any relation edge, so in the first target table the
			// relation line comes first.
			tgtMapTable.getMapFieldEdges().Add(fieldEdge);
		}
		
		// Feedback targets get their own row counter, so their rows start again at 200.
		tgtIndex = 1;
		MapMetaSourceTable srcMapTable;
		MapMetaTargetTable tgtMapTable;
		MapMetaFeedBackBillCollection feedbackBills = metaRelation.getFeedBackBills();
		MapMetaFeedBackBill feedbackBill = null;
		//获取反馈线的Map数据
		if (tgtMetaTable.MetaFeedbacks == null) {
			// Without feedback definitions on the target bill the relation holds only push edges.
			return relation;
		}
		// For feedback the target bill becomes the source side, and tgtMetaTable is reassigned to
		// each feedback's bill inside the loop; srcMetaTable keeps the original target table
		// throughout.
		srcMetaTable = tgtMetaTable;
		// Feedbacks are grouped per bill key; a bill seen again reuses its MapMetaFeedBackBill.
		for(BillMetaFeedback feedback :  tgtMetaTable.MetaFeedbacks.values()){
			if (feedbackBills.exists(feedback.BillKey)) {
				feedbackBill = feedbackBills.Item(feedback.BillKey);
			} else {
				feedbackBill = new MapMetaFeedBackBill();
				feedbackBill.Key = feedback.BillKey;
				feedbackBills.Add(feedbackBill);
			}
			
			MapMetaSourceTableCollection feedbackSourceTables = feedbackBill.getFeedBackSourceTables();
			
			//源单据字段
			oSrcFlds = srcMetaTable.MetaFields;
			// Both field keys of a feedback are expected to exist; the DB location is read from
			// the looked-up fields directly.
			metaSrcField = oSrcFlds.Item(feedback.MgtFieldKey);
			int srcTableIndex = metaSrcField.getDBLocation();
			String srcTableName = srcMetaTable.getTableName(srcTableIndex);
			
			
			tgtMetaTable = this.getParentMetaData().MetaTables.Item(feedbackBill.Key).getLinkedTable();
			metaTgtField = tgtMetaTable.MetaFields.Item(feedback.BillFieldKey);
			int tgtTableIndex = metaTgtField.getDBLocation();
			String tgtTableName = tgtMetaTable.getTableName(tgtTableIndex);
			
			/*
			 * 源单据对应的表
			 */
			if (feedbackSourceTables.exists(srcTableName)) {
				srcMapTable = feedbackSourceTables.Item(srcTableName);
			} else {
				srcMapTable = new MapMetaSourceTable();
				srcMapTable.setKey(srcTableName);
				srcMapTable.setTableIndex(srcTableIndex);
				srcMapTable.setTableNameAlias(srcMetaTable.PropItems.Item(srcTableIndex).getAlias());
				feedbackSourceTables.Add(srcMapTable);
				// A feedback source table that was placed as a push target gets the same position;
				// otherwise no start position is set.
				if(locationMap.containsKey(srcTableName)){
					Point location = locationMap.get(srcTableName);
					srcMapTable.setStartX(location.x);
					srcMapTable.setStartY(location.y);
				} 
			}

			/*
			 * 目标单据对应的表
			 */
			if (srcMapTable.getMapTargetTables().exists(tgtTableName)) {
				tgtMapTable = srcMapTable.getMapTargetTables().Item(tgtTableName);
			} else {
				tgtMapTable = new MapMetaTargetTable();
				
				// Feedback target tables are laid out in a third column at x=800.
				tgtMapTable.setStartX(800);
				tgtMapTable.setStartY(200 * tgtIndex);
				tgtIndex++;
				
				tgtMapTable.setKey(tgtTableName);
				tgtMapTable.setTableIndex(tgtTableIndex);
				tgtMapTable.setTableNameAlias(tgtMetaTable.PropItems.Item(tgtTableIndex).getAlias());
				srcMapTable.getMapTargetTables().Add(tgtMapTable);
			}

			MapMetaFieldEdge fieldEdge = new MapMetaFieldEdge();
			fieldEdge.SrcKey = feedback.MgtFieldKey;
			fieldEdge.TgtKey = feedback.BillFieldKey;
			if(feedback.FeedbackMode.get() == 1)//设值
			{
				// Mode 1 sets the value directly; every other mode value feeds back the change.
				fieldEdge.feedBackType = EFeedBackType.Usual;
			}
			else		//设置变化值
			{
				fieldEdge.feedBackType = EFeedBackType.ChangedValue;
			}
			// The feedback condition is copied to the edge unchanged.
			fieldEdge.Condition = feedback.FeedbackCondition;
			tgtMapTable.getMapFieldEdges().Add(fieldEdge);
		}
		// The relation holds the push source tables with their targets and edges, plus one
		// feedback bill per distinct feedback bill key.
		return relation;
	}
}
