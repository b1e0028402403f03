/*
 * Holds the metadata of one bill table and moves it between XML property bags, Java
 * externalization and a JS side file. The metadata covers fields, per-table property items, grids,
 * the UI panel tree, workflow, formulas and many flags. Loading goes through ReadProperties or
 * readExternal, and both finish in doAfterReadConfig, which derives transient state: field links
 * to table property items, the panel dictionary, head and detail field sets, expand tables,
 * version-number fields, the global formula list and embed keys. Writing through WriteProperties
 * or writeExternal first strips derived fields, so only configured state is persisted. save guards
 * the XML file with a LockVersion comparison; table indexes into PropItems are mostly 1-based and
 * grid indexes into MetaGrids are 0-based.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billdesign.base.BillDesignSetting;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.DataConstant;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.EControlType;
import com.vellelia.myerp.common.EGridColType;
import com.vellelia.myerp.common.EnumItemMatchMask;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.common.rowset.BKRowSetUtil;
import com.vellelia.myerp.exception.BKError;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.sql.RowSetMetaData;
import javax.sql.rowset.RowSetMetaDataImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 单据属性中的表元数据
 */
public class BillMetaLinkedTable extends KeyPairObject implements Cloneable, Externalizable {
    public static final String METANAME = "BillMetaLinkedTable";
    private static final long serialVersionUID = 1L;

    public String getMetaName() {
        return METANAME;
    }
    
    /**
     * Saves with an optimistic lock. Unless bAddNew is set, it reads the stored
     * "<TableType>_<Key>.xml" into a throwaway table and compares LockVersion values. A stored
     * version higher than ours throws BKError 12335; otherwise our version is bumped before
     * writing. Example: memory 3 and disk 3 write 4, and a second editor still holding 3 then
     * finds 4 > 3 and fails. The JS side file is written afterwards by saveJS.
     */
    public void save(IFileResolver resolver, boolean bAddNew) throws Throwable {
    	//检查更新是否有效
    	BillMetaLinkedTable oldTable = new BillMetaLinkedTable();
    	// The throwaway table needs a parent so that reading it can reach getParentMetaData for
    	// status lookups and MetaTables.
    	oldTable.setParentItem(BillDesignSetting.getMetaData());
    	boolean bValidLock = true;
    	if (!bAddNew){
    		// When the stored file cannot be read, ret is false and the lock check passes, so a
    		// missing file never blocks the save.
    		boolean ret = XMLPropertyBag.readProperties(resolver, this.TableType.toString()+"_"+this.Key+".xml", null, "BillMetaTable", oldTable, 0, 0);
    		if (ret){
    			if (oldTable.LockVersion>this.LockVersion){
    				bValidLock = false;
    			}
    		}
    	}
    	if(!bValidLock){
    		throw new BKError(12335,"","单据"+this.Caption+"已在其他地方修改！请重新载入后在编辑。");
    	}else{
    		// The increment happens before writing, so the file on disk carries the new version
    		// that later saves compare against.
    		this.LockVersion++;
    	}
        // The file name is built the same way as in the lock check above, so the check and the
        // write always target the same file.
        XMLPropertyBag.writeProperties(resolver, this.TableType.toString()+"_"+this.Key+".xml", null, "BillMetaTable", this, 0, 0);
        saveJS(resolver);    	
    }
    
    /**
     * Saving an existing table, so the lock check against the stored file always runs.
     */
    public void save(IFileResolver resolver) throws Throwable {
    	this.save(resolver, false);
    }
    
    /**
     * Fills this object from the named XML file. loadJS must come afterwards because it only reads
     * when JSFile, set while reading the properties, is non-empty.
     */
    public void load(IFileResolver resolver, String sFileName) throws Throwable {
        XMLPropertyBag.readProperties(
            resolver, sFileName, "PropertyBag", "BillMetaTable", this, 0, 0);
        this.loadJS(resolver);
    }

    public BillMetaLinkedTable() {
        // init must run first so that every child collection exists before a read method fills it.
        this.init();
    }

    public BillMetaLinkedTable(XMLPropertyBagBaseObject parent) {
        this.init();
        // This is only checked when assertions are enabled; otherwise any parent object is
        // accepted.
        assert parent instanceof BillMetaTableCollection;
        this.setParentItem(parent);
    }

    /**
     * Creates every child collection with this table as owner and zeroes both table counters.
     * readExternal relies on PropItems, MetaFields, MetaGrids, Panel and _metaUIOptCollection
     * already existing, because it calls their readExternal directly.
     */
    private void init() {
        this.PropItems = new BillMetaTablePropItemCollection(this);
        this.MetaFields = new BillMetaFieldCollection(this);
        this.MetaGrids = new BillMetaUIGridCollection(this);
        this.Panel=new BillMetaUIPanel(this);
        Key2ID=0;
        m_lTableCount = Integer.valueOf(0);
        m_lTableExCount = 0;
        this.CheckRules = new ArrayList<String>();
        this.BeExpanded = false;
        _metaUIOptCollection = new BillMetaUIOptCollection(this);
    }

    /**
     * Reads attributes and child elements in a fixed order. Which sections are read depends on
     * TableType, so TableType is parsed before them. Finishes with doAfterReadConfig(true), which
     * also runs the dictionary upgrade steps that readExternal skips.
     */
    public void ReadProperties(Document doc, Element element, int nVersion) {
        Key=XMLPropertyBag.readAttribute(element, "Key", "");
        sourceKey = XMLPropertyBag.readAttribute(element, "SourceKey", (String)null);
        Version = XMLPropertyBag.readAttribute(element, "Version", 0.0);
        Caption = XMLPropertyBag.readAttribute(element, "Caption", "");
        CaptionFormula = XMLPropertyBag.readAttribute(element, "CaptionFormula", "");
        
        String strTableType = XMLPropertyBag.readAttribute(element, "TableType", (String)null);
        // When the attribute is missing, TableType keeps its previous value, which is null on a
        // fresh instance.
        if (strTableType != null) {
            this.TableType = EBillTableType.parse(strTableType);
        }
        // An ID assigned before this read is kept; the file's ID is used only while Key2ID is
        // still 0.
        if (this.Key2ID==0){
            Key2ID = XMLPropertyBag.readAttributeInt(element, "ID", 0);
        }
        JSFile = XMLPropertyBag.readAttribute(element, "JSFile", (String)null);
        PropItems.ReadProperties(doc, element, nVersion);
        // The table count is the number of property items just read. The extended count starts
        // equal to it and grows later when pGenExpandTableIndex or pLoad_TableExpand add items.
        m_lTableCount = PropItems.Count();
        m_lTableExCount = m_lTableCount;
        XMLPropertyBag.readProperties(doc, "BillMetaFieldCollection", element, MetaFields, nVersion);
        MetaSubHookKey=XMLPropertyBag.readAttribute(element, "MetaSubHookKey", "");
        MetaGrids.ReadProperties(doc, element, nVersion);
        // The panel is read only for table types with UI; WriteProperties and the externalization
        // methods use the same condition, so the two stay in step.
        if (EBillTableType.IsTableTypeHasUI(TableType)) {
        	XMLPropertyBag.readProperties(doc, "BillMetaUIPanel", element, Panel, nVersion);
        }
        this.WithoutFilter = XMLPropertyBag.readAttribute(element, "WithoutFilter", false);
        if (this.TableType == EBillTableType.ebttBill || this.TableType == EBillTableType.ebttDictionary) {
            String strCheckRules = XMLPropertyBag.readAttribute(element, "CheckRules", (String)null);
            if (strCheckRules != null) {
                BillHelper.GetStringArrayFromStr(strCheckRules, this.CheckRules);
            }
        }
        // Management fields, bill management entries, status and roll settings exist only for the
        // detail, sum, balance, detail-virtual and period-sum types.
        if (this.TableType == EBillTableType.ebttDetail || this.TableType == EBillTableType.ebttSum
            || this.TableType == EBillTableType.ebttBalance|| this.TableType == EBillTableType.ebttDetailVirtual
            || this.TableType == EBillTableType.ebttPeriodSum
        ) {
            MgtFields = (BillMetaMgtFieldCollection)XMLPropertyBag.readProperties(
                doc, BillMetaMgtFieldCollection.METANAME, element, BillMetaMgtFieldCollection.class, this, nVersion);
            MetaBillMgts = (BillMetaBillMgtCollection)XMLPropertyBag.readProperties(
            	doc, BillMetaBillMgtCollection.METANAME, element, BillMetaBillMgtCollection.class, this, nVersion);
            if(this.TableType == EBillTableType.ebttBalance || this.TableType == EBillTableType.ebttPeriodSum){
                Granularity = XMLPropertyBag.readAttribute(element, "Granularity", (String)null);
                CalcOnUpdate = XMLPropertyBag.readAttribute(element, "CalcOnUpdate", false);
            }
            this.msStatus = XMLPropertyBag.readAttribute(element, "Statuses", "");
            // Only the first status of a semicolon list is kept; for example "A;B" becomes "A".
            if(this.msStatus.indexOf(";") != -1){
            	this.msStatus = this.msStatus.substring(0, this.msStatus.indexOf(";"));
            }
            // mlStatus is resolved through the parent metadata's status collection. -9999 marks a
            // status that is not found, the same sentinel used for each management entry's
            // stateValue.
            if( this.getParentMetaData().getStatusCollection() != null 
            	&& this.getParentMetaData().getStatusCollection().exists(this.msStatus)){
                this.mlStatus = this.getParentMetaData().getStatusCollection().Item(this.msStatus).Value;
            }else{
            	this.mlStatus = -9999;
            }
            this.DeferRollData = XMLPropertyBag.readAttribute(element, "DeferRollData",false);
        }
        // Only view, report and other tables point at another table through MetaTableKey, which
        // getMetaTable resolves.
        if (this.TableType == EBillTableType.ebttView || this.TableType == EBillTableType.ebttReport
            || this.TableType == EBillTableType.ebttOther) {
            MetaTableKey = XMLPropertyBag.readAttribute(element, "MetaTableKey", (String)null);
        }
        // The workflow is read only for bill, multi-bill and view tables; for other types
        // MetaWorkFlow stays as it was.
        if (this.TableType == EBillTableType.ebttBill || this.TableType == EBillTableType.ebttMultiBill
            || this.TableType == EBillTableType.ebttView) {
            MetaWorkFlow = (BillMetaWorkFlow)XMLPropertyBag.readProperties(
                doc, BillMetaWorkFlow.METANAME, element, BillMetaWorkFlow.class, this, nVersion);
        }
        MetaFeedbacks = (BillMetaFeedbackCollection)XMLPropertyBag.readProperties(
            doc, BillMetaFeedbackCollection.METANAME, element, BillMetaFeedbackCollection.class, this, nVersion);
        expFunctions  = (BillMetaExpFormulaCollection)XMLPropertyBag.readProperties(
                doc, BillMetaExpFormulaCollection.METANAME, element, BillMetaExpFormulaCollection.class, this, nVersion);

        bTotal= XMLPropertyBag.readAttribute(element, "bTotal", false);
        sUIOptKey= XMLPropertyBag.readAttribute(element, "sUIoptKey", "");
        PrintTemplate = XMLPropertyBag.readAttribute(element, "PrintTemplate", (String)null);
        // For UI tables MetaAscends is created when missing and auto-bred when empty. Report
        // tables are always rebred, even when the file already lists entries.
        if (EBillTableType.IsTableTypeHasUI(this.TableType) ) {
            MetaAscends = (BillMetaAscends)XMLPropertyBag.readProperties(
                doc, BillMetaAscends.METANAME, element, BillMetaAscends.class, this, nVersion);
            if (this.MetaAscends == null) {
                this.MetaAscends = new BillMetaAscends();
            }
            if (this.MetaAscends.Count() == 0) {
                this.MetaAscends.autoBreed(this);
            } else if (this.TableType == EBillTableType.ebttReport) {
                this.MetaAscends.autoBreed(this);
            }
        }
        AutoCreateBillByMap = XMLPropertyBag.readAttribute(element, "AutoCreateBillByMap", "");
        EntryUIOptKey = XMLPropertyBag.readAttribute(element, "EntryUIOptKey", (String)null);
        this.DataEntryOpt = XMLPropertyBag.readAttribute(element, "DataEntryOpt", (String)null);
        SaveUIOptKey = XMLPropertyBag.readAttribute(element, "SaveUIOptKey", (String)null);
        DicSortField = XMLPropertyBag.readAttribute(element, "DicSortField", (String)null);
        msDicGroupTable = XMLPropertyBag.readAttribute(element, "DicGroupTable", (String)null);
        DicGroupFilter = XMLPropertyBag.readAttribute(element, "DicGroupFilter", (String)null);
        DicCacheAll = XMLPropertyBag.readAttribute(element, "DicCacheAll", false);
        DicChainDataItem = XMLPropertyBag.readAttribute(element, "DicChainDataItem", false);
        CloseUIOptKey = XMLPropertyBag.readAttribute(element, "CloseUIOptKey", (String)null);
        ShowOneLine = XMLPropertyBag.readAttribute(element, "ShowOneLine", false);
        SaveByLock = XMLPropertyBag.readAttribute(element, "SaveByLock", false);
        DSN = XMLPropertyBag.readAttribute(element, "DSN", (String)null);
        TriggerSorted = XMLPropertyBag.readAttribute(element, "TriggerSorted", false);
        isCacheUI = XMLPropertyBag.readAttribute(element, "IsCacheUI", false);
        this._dbRightsFilter = XMLPropertyBag.readAttribute(element, "DBRightsFilter", (String)null);
        this._cloudRightsFilter = XMLPropertyBag.readAttribute(element, "CloudRightsFilter", (String)null);
        bitFlag = XMLPropertyBag.readAttributeInt(element, "BitFlag",  0);
        DicTreePolicy = XMLPropertyBag.readAttributeInt(element, "DicTreePolicy", 0);
        PreFormShowAction = XMLPropertyBag.readAttribute(element, "PreFormShowAction","");
        MetaTimerTasks = (BillMetaTimerTasks)XMLPropertyBag.readProperties(
            	doc, BillMetaTimerTasks.METANAME, element, BillMetaTimerTasks.class, this, nVersion);
        // InsCount defaults to -1, the same default that WriteProperties passes when writing it.
        InsCount = XMLPropertyBag.readAttributeInt(element, "InsCount", -1);
        SingleNodeRight = XMLPropertyBag.readAttribute(element, "SingleNodeRight", false);

        IsFlatDict = XMLPropertyBag.readAttribute(element, "IsFlatDict", false);
        DictShowCaption = XMLPropertyBag.readAttribute(element, "DictShowCaption", (String)null);
        
        DictBlurFields = XMLPropertyBag.readAttribute(element, "DictBlurFields", (String)null);
        TableTypeExtend = XMLPropertyBag.readAttribute(element, "TableTypeExtend", (String)null);
        CustomEntryFormula = XMLPropertyBag.readAttribute(element, "CustomEntryFormula", (String)null);
        this.DictPopupBlurCfg = XMLPropertyBag.readAttribute(element, "DictPopupBlurCfg", (String)null);
        this.DictPopupBrowseCfg = XMLPropertyBag.readAttribute(element, "DictPopupBrowseCfg", (String)null);
        
        // LockVersion defaults to 0 when absent, which is the value save compares against the
        // stored file.
        LockVersion = XMLPropertyBag.readAttributeInt(element, "LockVersion",0);
        if ( this.TableType == EBillTableType.ebttMultiDictionary) {
            MetaDicLayers = (BillMetaDictionaryLayerCollection)XMLPropertyBag.readProperties(
                doc, BillMetaDictionaryLayerCollection.METANAME, element, BillMetaDictionaryLayerCollection.class, this, nVersion);
        }
        this.DenyClose = XMLPropertyBag.readAttribute(element, "DenyClose", false);
        this.Notes = XMLPropertyBag.readAttribute(element, "Notes",  ""); // 备注信息默认为空""
        // UIJavaFile and MIDJavaFile are semicolon-separated lists; WriteProperties and
        // writeExternal join the arrays back with ";".
        this.UIJavaFiles = StringUtil.split(XMLPropertyBag.readAttribute(element, "UIJavaFile", ""), ";"); //UIJavaFiles信息默认为空""
        this.MIDJavaFiles = StringUtil.split(XMLPropertyBag.readAttribute(element, "MIDJavaFile", ""), ";"); //MIDJavaFiles信息默认为空""
        this.EnableTabOrder = XMLPropertyBag.readAttribute(element, "EnableTabOrder", false);
        this.NeverLoadWFData = XMLPropertyBag.readAttribute(element, "NeverLoadWFData", false); // 从配置文件读入流程相关表头字段数据默认不加载
        this.searchEncrypt = XMLPropertyBag.readAttribute(element, "SearchEncrypt",(String)null);
        this.searchExclude = XMLPropertyBag.readAttribute(element, "SearchExclude",(String)null);
        this.searchEncryptExclude = XMLPropertyBag.readAttribute(element, "SearchEncryptExclude",(String)null);
        this.EnableDictAutoMatch = XMLPropertyBag.readAttribute(element, "EnableDictAutoMatch", false);
        this.DictAutoMatchKeys = XMLPropertyBag.readAttribute(element, "DictAutoMatchKeys","");
        this.PostDataShowAction = XMLPropertyBag.readAttribute(element, "PostDataShowAction","");
        this.SceneWidth = XMLPropertyBag.readAttributeInt(element, "SceneWidth", -1);
        this.SceneHeight = XMLPropertyBag.readAttributeInt(element, "SceneHeight", -1);
        this.CloudSearch = XMLPropertyBag.readAttribute(element, "CloudSearch", false);
        this.CloudSearchKey = XMLPropertyBag.readAttribute(element, "CloudSearchKey", "");
        this.LayoutType = XMLPropertyBag.readAttribute(element, "LayoutType", "normal");
        
        // Replaced by whatever the read returns; doAfterReadConfig recreates an empty collection
        // if the result is null.
        this._metaUIOptCollection = (BillMetaUIOptCollection) XMLPropertyBag.readProperties(
    		doc, "BillMetaUIOptCollection", element, BillMetaUIOptCollection.class, this, nVersion);
        // Passing true runs the dictionary tree, timestamp and text-button upgrades. readExternal
        // passes false, so those steps run only on XML loads.
        doAfterReadConfig(true);
    }
    
    /**
     * 获取第一层
     */
    public BillMetaDictionaryLayer getTopLayer(){
    	// MetaDicLayers is read only for multi-dictionary tables, so other table types get null
    	// here.
    	if (MetaDicLayers!=null){
    		return MetaDicLayers.Item(0);
    	}
    	return null;
    }
    
    /**
     * Set by doAfterReadConfig when any field uses a rich text control; nothing in this class sets
     * it back to false.
     */
    private boolean containLargeBinary = false;
    public boolean containLargeBinary(){
    	return containLargeBinary;
    }
    
    /**
     * True for a dictionary with DicChainDataItem whose first grid has a blank itemKey. It selects
     * the chain variants in getDictPrimaryTableIndex, DicHasAssign and getAssignClusterColumnName,
     * and it decides whether the tree or the list dictionary update applies.
     */
    private boolean bNewChainItem = false;
    public boolean isNewChainItem(){
    	return bNewChainItem;
    }
    
    /**
     * Keys of panels flagged EmbedConfig, collected by calcEmbedConfig. The list stays null until
     * the first such panel is found.
     */
    private ArrayList<String> arrEmbedConfig = null;
    public boolean hasEmbedConfig(String key){
    	if (arrEmbedConfig!=null && arrEmbedConfig.contains(key)){
        	return true;
    	}
    	return false;
    }
    
    public boolean hasEmbedConfig(){
    	if (arrEmbedConfig!=null && !arrEmbedConfig.isEmpty()){
        	return true;
    	}
    	return false;
    }
    
    /**
     * The list can be null, so callers should check hasEmbedConfig() before asking for the
     * iterator.
     */
    public Iterator<String> iteratorEmbedConfig(){
    	return arrEmbedConfig.iterator();
    }
    
    /**
     * Derives runtime state after a read, and the order of steps matters. Field links and
     * DynamicItemID companions come first, then the panel dictionary, statuses and direction keys,
     * and the expand tables. The optional dictionary upgrades follow, then version-number fields,
     * NeedCorpID and calcUILocation, which uses both the companions and the expand tables.
     * Global-formula report fields are removed next, and the global trigger list, virtual keys and
     * embed keys come last.
     */
    public void doAfterReadConfig(boolean doUpdate) {
    	DebugUtil.debug(">doAfterReadConfig:"+this.Key+","+this.Caption+","+this.TableType);
    	// Chain detection reads grid 0, so a dictionary with DicChainDataItem set must have at
    	// least one grid.
    	if (TableType==EBillTableType.ebttDictionary){
    		if (DicChainDataItem){
    			BillMetaUIGrid grid = MetaGrids.Item(0);
    			if (StringUtil.isBlankOrNull(grid.itemKey)){
    				bNewChainItem = true;
    			}
    		}
    	}
    	EBillFieldType eFieldType;
    	BillMetaField ofld = null;
    	// A single pass over all fields links the BillID, BillDtlID and cluster fields to the
    	// property item of the table they are stored in, and creates companions for DynamicItemID
    	// fields.
    	for (BillMetaField fld:MetaFields.values()) {
    		eFieldType = fld.FieldType;
    		if (fld.ControlType==EControlType.etRICHTEXT){
    			containLargeBinary = true;
    		}
            if (eFieldType == EBillFieldType.ebftBillID) {
            	// Unlike the next two branches, the BillID link has no positive-location guard;
            	// only a null item is skipped.
            	if ( this.PropItems.Item(fld.getDBLocation()) != null) {
					this.PropItems.Item(fld.getDBLocation()).BillIDField = fld;
				}
            } else if (eFieldType == EBillFieldType.ebftBillDtlID) {
            	if (fld.getDBLocation() > 0 && this.PropItems.Item(fld.getDBLocation()) != null) {
            		this.PropItems.Item(fld.getDBLocation()).BillDtlIDField = fld;
            	}
            } else if (eFieldType == EBillFieldType.ebftCluster) {
            	if (fld.getDBLocation() > 0 && this.PropItems.Item(fld.getDBLocation()) != null) {
            		this.PropItems.Item(fld.getDBLocation()).setClusterField(fld);
            	}
            } else if (eFieldType == EBillFieldType.ebftDynamicItemID) {
                // Each DynamicItemID field gets a varchar companion "<Key>_ItemKey" at the same
                // location, with column "<DBColumnName>_ItemKey" when the location is positive.
                // Example: field Mat with column MatID in table 2 yields Mat_ItemKey with column
                // MatID_ItemKey. Companions join MetaFields in calcUILocation and are stripped
                // again before each write.
                ofld = BillMetaField.newGridFieldInfo(fld.Key + "_ItemKey", "", EBillFieldType.ebftVarchar, false, "");
                int tableIndex = fld.getDBLocation();
                ofld.setDBLocation(tableIndex); // 与DynamicItemID字段相同
                if (tableIndex > 0) {
                	ofld.DBColumnName = fld.DBColumnName + "_ItemKey";
                }
                if (this.DynamicItemIDExpandFldCol == null) {
                    this.DynamicItemIDExpandFldCol = new BillMetaFieldCollection();
                }
                this.DynamicItemIDExpandFldCol.Add(ofld);
            }
        }
        // Rebuilt on every call. It is keyed by panel key, and when two panels share a key the
        // first one found in the walk wins.
        PanelDic=new HashMap<String, BillMetaUIPanel>();
        pGetPanel(Panel,PanelDic);
        
        BillMetaData metaData = this.getParentMetaData();
        if ((this.TableType == EBillTableType.ebttDetail || this.TableType == EBillTableType.ebttSum
            || this.TableType == EBillTableType.ebttBalance|| this.TableType == EBillTableType.ebttDetailVirtual
            || this.TableType == EBillTableType.ebttPeriodSum
        ) && MetaBillMgts != null) {
            // Each management entry with an empty Statuses inherits the table status. An empty
            // table status takes the first non-empty entry status, after which it stays fixed.
            // Each entry's stateValue is then resolved, or set to -9999 when unknown.
            BillMetaBillMgt mgt = null;
            for (Iterator<BillMetaBillMgt> it = MetaBillMgts.iterator(); it.hasNext();) {
                // 多流程处理：获取第一个相应的key和status_value
            	mgt = it.next();
                if (mgt.Statuses == null || mgt.Statuses.isEmpty()) {
                	mgt.Statuses = this.msStatus;
                }
                if (this.msStatus == null || this.msStatus.isEmpty()) {
                	this.msStatus = mgt.Statuses;
                }
                // metaData is dereferenced without a null check, so a parent must be attached
                // before this runs.
                if (metaData.getStatusCollection() !=null 
                		&& metaData.getStatusCollection().exists(mgt.Statuses)) {
                	mgt.stateValue = metaData.getStatusCollection().Item(mgt.Statuses).Value;
                } else {
                	mgt.stateValue = -9999; // 不存在
                }
            }
        }
        if (this.TableType == EBillTableType.ebttDetail || this.TableType == EBillTableType.ebttSum
            || this.TableType == EBillTableType.ebttBalance|| this.TableType == EBillTableType.ebttDetailVirtual) {
            // Both keys are reset first, then taken from flagged management fields; a later
            // flagged field overwrites an earlier one. Period-sum tables are not part of this
            // list.
            this.DirectionFieldKey = "";
            this.BillTypeFieldKey = "";
            if (this.MgtFields != null) {
                for ( BillMetaMgtField oMetaMgtFld: this.MgtFields.values()) {
                    if (oMetaMgtFld.IsDirectionField) {
                        this.DirectionFieldKey = oMetaMgtFld.Key;
                    } else if (oMetaMgtFld.IsBillTypeField) {
                        this.BillTypeFieldKey = oMetaMgtFld.Key;
                    }
                }
            }
        }
        // Adds property items for detail-virtual tables before calcUILocation runs, so those table
        // indexes are valid for the grid lookups that follow.
        this.pLoad_TableExpand();
        if (doUpdate){
        	this.updateDicTreeConfig();
        	this.updateDicTimeStampField();
        	this.updateTextButtonDictConfig();
        	this.updateDictBrowser();
        }
        // Adds Version_Number fields before calcUILocation and extractGlobalTrigger walk
        // MetaFields, so those passes include the new fields.
        this.pCreateVersionNumber();
        this.pCaclNeedCorpID();
        this.calcUILocation();
        this.removeField();
        this.extractGlobalTrigger();
        // Virtual keys are generated only when the new designer flag is on.
        if(DataConstant.isNewDesigner){
        	this.genGridRowColumnVirtualKey();
        }
        // The list is cleared before it is recollected, so calling this method again does not
        // duplicate keys.
        if (this.arrEmbedConfig!=null){
        	this.arrEmbedConfig.clear();
        }
        this.calcEmbedConfig(this.Panel);
        // Guarantees a non-null collection, because readExternal and writeExternal call into it
        // without checks.
        if (this._metaUIOptCollection==null){
        	this._metaUIOptCollection = new BillMetaUIOptCollection(this);
        }
    }
    
    /**
     * Walks the panel tree recursively. A tabs panel descends into each tab's panel and returns;
     * any other non-leaf panel descends into both sons. Every visited panel flagged EmbedConfig
     * adds its EmbedMetaKey.
     */
    private void calcEmbedConfig(BillMetaUIPanel metaUIPanel){
    	if (metaUIPanel.EmbedConfig){
    		if (arrEmbedConfig==null){
    			arrEmbedConfig = new ArrayList<String>();
    		}
    		arrEmbedConfig.add(metaUIPanel.EmbedMetaKey);
    	}
        if (metaUIPanel.isTabs()) {
        	BillMetaUITabs metaTabs = metaUIPanel.Tabs;
        	int count = metaTabs.Count();
        	BillMetaUITab metaTab;
        	for (int i=0;i<count;i++){
        		metaTab = metaTabs.Item(i);
        		calcEmbedConfig(metaTab.Panel);
        	}
        	return;
        }
        if (!metaUIPanel.isLeaf()) {
        	calcEmbedConfig(metaUIPanel.FirstSonPanel);
        	calcEmbedConfig(metaUIPanel.SecondSonPanel);
        }
    }
    
    /**
     * Only for report tables that the parent's MetaTables marks as an ext or sys user report.
     * Fields with GlobalFormula whose GridIndex is still -1, meaning calcUILocation placed them in
     * no grid, are dropped. Keys are collected first and removed afterwards so the collection is
     * not changed while it is being iterated.
     */
    private void removeField(){
    	List<String> fieldsKey = new ArrayList<String>();
    	if( (this.TableType == EBillTableType.ebttReport
    		&&getParentMetaData().MetaTables.Item(this.Key) != null
    		&&(getParentMetaData().MetaTables.Item(this.Key).isExtUserReport()
    			||getParentMetaData().MetaTables.Item(this.Key).isSysUserReport()
    		)	
    	)){
	    	for(BillMetaField field:this.MetaFields.values()){
	    		if(field.GlobalFormula&&field.GridIndex==-1){
	    			fieldsKey.add(field.Key);	
	    		}
	    	}
    	}
    	for(String key:fieldsKey){
    		this.MetaFields.Remove(key);
    	}
    }
    
    /**
     * Assigns virtual keys per grid. Fix rows, subtotal rows and columns first count the keys
     * already present, so new numbers continue after them. Example: three fix rows where only the
     * first has a key leave the counter at 0, and the other two get _FixRowVirtualKey_1 and
     * _FixRowVirtualKey_2. Grid, expand-row and data-row keys are always overwritten.
     */
    public void genGridRowColumnVirtualKey() {
		int gridCount = this.GetGridCount();
		BillMetaUIGrid grid = null;
		for (int gridIndex = 0; gridIndex < gridCount; gridIndex++) {
			grid = getUIGrid(gridIndex);
			grid.VirtualKey = "_GridVirtualKey_" + gridIndex;
			int fixRowIndex = -1;
			for (BillMetaUIGridFixRow fixRow : grid.rows.getFixRowCol().values()) {
				if (fixRow.VirtualKey != null) {
					fixRowIndex++;
				}
			}
			for (BillMetaUIGridFixRow fixRow : grid.rows.getFixRowCol().values()) {
				if (fixRow.VirtualKey == null) {
					fixRowIndex++;
					fixRow.VirtualKey = "_FixRowVirtualKey_" + fixRowIndex;
				}
			}
			int subRowIndex = -1;
			for (BillMetaSubtotal subtotal : grid.rows.getSubTotalRows().values()) {
				if (subtotal.VirtualKey != null) {
					subRowIndex++;
				}
			}
			for (BillMetaSubtotal subtotal : grid.rows.getSubTotalRows().values()) {
				if (subtotal.VirtualKey == null) {
					subRowIndex++;
					subtotal.VirtualKey = "_SubTotalVirtualKey_" + subRowIndex;
				}
			}
			if (grid.rows.getExpandRow() != null) {
				grid.rows.getExpandRow().VirtualKey = "_ExpandRowVirtualKey_0";
			}
			if (grid.rows.getDataRow() != null) {
				grid.rows.getDataRow().VirtualKey = "_DataRowVirtualKey_0";
			}
			int columnIndex = -1;
			for (BillMetaUIGridColumn gridColumn : grid.MetaUIGridColumns.values()) {
				if (gridColumn.VirtualKey != null) {
					columnIndex++;
				}
			}
			for (BillMetaUIGridColumn gridColumn : grid.MetaUIGridColumns.values()) {
				if (gridColumn.VirtualKey == null) {
					columnIndex++;
					gridColumn.VirtualKey = "_GridColumnVirtualKey_" + columnIndex;
				}
			}
		}
	}
    
	/**
	 * True when any single table among 1..count has a CorpID field; computed once per
	 * doAfterReadConfig and never reset to false.
	 */
	public boolean NeedCorpID = false;
    private void pCaclNeedCorpID(){
    	int tblCount = this.PropItems.Count();
        for (int t=1;t<=tblCount;t++) {
            if (IsSingleTable(t)) {
                if (DicHasCorpID(t)) {
                    this.NeedCorpID = true;
                    // The first single table with a CorpID field is enough, so the scan stops
                    // there.
                    break;
                }
            }
        }
    }
    
    private void updateDictBrowser(){
    }
    
    /**
     * Sets the numeric status directly and skips the lookup in the status collection that the read
     * methods perform.
     */
    public void setMigrateStatusValue(int value){
    	this.mlStatus = value;
    };
    
    /**
     * For dictionaries, fields keyed UpdateTime and CreateTime are forced to the timestamp type
     * whatever the configuration says.
     */
    private void updateDicTimeStampField(){
    	if (this.TableType==EBillTableType.ebttDictionary){
    		BillMetaField fld; 
    		if (this.MetaFields.exists("UpdateTime")){
    			fld = this.MetaFields.Item("UpdateTime");
    			fld.FieldType = EBillFieldType.ebftTimeStamp;
    		}
    		if (this.MetaFields.exists("CreateTime")){
    			fld = this.MetaFields.Item("CreateTime");
    			fld.FieldType = EBillFieldType.ebftTimeStamp;
    		}
    	}
    }
    
    /**
     * Cleared once EntryUIOptKey has been filled in automatically with "_FormInitialize", so that
     * generated value is not written back.
     */
    private boolean bNeedAddEntryUIOptKey = true; 
    
    /**
     * Example: a dictionary whose key is "_FormInitialize", in any case, is not written; a bill
     * table always writes its key.
     */
    private boolean needSaveEntryUIOptKey(){
    	if (this.TableType==EBillTableType.ebttDictionary
    		&& (!bNeedAddEntryUIOptKey || "_FormInitialize".equalsIgnoreCase(EntryUIOptKey))
    	){
    		//EntryUIOptKey为自动生成的或者就是_FormInitialize时不保存
    		return false;
    	}
    	return true;
    }
    
    /**
     * Set when updateDicTreeConfig prefixed the _FormInitialize formula, so that WriteProperties
     * can strip the prefix before persisting it.
     */
    private boolean _needCutPre = false;
    /**
     * Tree-setting prefix, 35 characters long, that is placed in front of the dictionary entry
     * formula.
     */
    private String _preDicTreeStr = "SetDicTreeBkmk(0,GetDicSubID(0,0))+";
    /**
     * For non-chain dictionaries with a DicTree field, it ensures an entry key and a
     * _FormInitialize formula starting with the tree prefix. It also binds grid 0 to this table
     * and turns DicTree into a dictionary item cell. The original DicTree is saved in
     * _dicTreeField for WriteProperties; a non-null _dicTreeField makes the method a no-op until
     * clearDicTreeField is called.
     */
    private void updateDicTreeConfig(){
    	if (this.TableType==EBillTableType.ebttDictionary && (!this.bNewChainItem)){
    		if (this._dicTreeField!=null){
    			return;
    		}
    		if (!this.MetaFields.exists("DicTree"))return;
    		
    		//修正入口事件, 至少包含设置树的功能
    		if (this.EntryUIOptKey==null||this.EntryUIOptKey.length()<=0){
    			this.EntryUIOptKey="_FormInitialize";
    			bNeedAddEntryUIOptKey = false;
    		}
    		
    		if (this.expFunctions==null){
    			this.expFunctions = new BillMetaExpFormulaCollection(this);
    		}
    		
    		// The base formula defaults to "ShowBill()+InitDic()". When a formula exists under
    		// EntryUIOptKey, including the case where that key is _FormInitialize itself, its text
    		// is used instead.
    		String orgFormula = "ShowBill()+InitDic()";
    		if (this.expFunctions.exists(this.EntryUIOptKey)){
        		BillMetaExpFormula fla = this.expFunctions.Item(this.EntryUIOptKey);
        		orgFormula = fla.Formula;
    		}
    		
    		BillMetaExpFormula expFormula = null;
    		if (this.expFunctions.exists("_FormInitialize")){
    			expFormula = this.expFunctions.Item("_FormInitialize");
    		}else{
    			expFormula = new BillMetaExpFormula(this.expFunctions);
    			expFormula.Key="_FormInitialize";
    			expFunctions.Add(expFormula);
    		}
    		
    		//设置设置树的表达式
    		String leftStr = "";
    		// The prefix is only compared when the formula is longer than it. Example:
    		// "ShowBill()+InitDic()" has 20 characters against the prefix's 35, so the prefix is
    		// always added and the result is the prefix followed by that formula.
    		if (orgFormula.length()>(_preDicTreeStr.length())){
    			leftStr = StringUtil.left(orgFormula, _preDicTreeStr.length());
    		}
    		if (!leftStr.equalsIgnoreCase(_preDicTreeStr)){
    			expFormula.Formula = _preDicTreeStr+orgFormula;
    			_needCutPre = true;
    		}
    		
    		//修正第一个分录
    		BillMetaUIGrid metaGrid = getUIGrid(0);
    		metaGrid.itemKey = this.Key;
    		metaGrid.TableIndex = 0;
    		metaGrid.allowAddNewRow = false;
    		
    		//修正DicTree的配制 
    		BillMetaField fld = this.MetaFields.Item("DicTree");
    		// The unmodified field is deep-cloned before the following lines rewrite it, so
    		// WriteProperties can persist the configured form.
    		_dicTreeField = (BillMetaField)fld.deepClone();
    		fld.FieldType = EBillFieldType.ebftItemID;
    		fld.setItemKey(this.Key);
    		fld.setItemFieldKey("ID");
    		fld.Caption = this.Caption;
    		fld.setDBLocation(0);
    		fld.DefaultFormulaValue="getBkmk()";
    		fld.LevelValue="getProp(DicTree,Level)";
    		fld.rowHasChild="Or(DicTree<=0,getProp(DicTree,TRight)>(getProp(DicTree,TLeft)+1))";
    		// Checked only with assertions enabled; getMetaUIGridCell below is used in any case.
    		assert fld.ControlType==EControlType.etGRID;
    		BillMetaUIGridCell cell = fld.getMetaUIGridCell();
    		cell.CellType = EGridColType.eGCT_DICTIONARY;
    		cell.EnabledWhen = "False";
    		fld.setItemMatchMask(EnumItemMatchMask.eimmAll);
    	}
    }
    
    /**
     * Chain-dictionary counterpart of updateDicTreeConfig. It ensures an entry key and a
     * _FormInitialize formula but leaves the formula text unchanged. Grid 0 is unbound from an
     * item, bound to table 1 and locked to one row. In this class it is called only from clone.
     */
    private void updateDicListConfig(){
    	if (this.TableType==EBillTableType.ebttDictionary && (this.bNewChainItem)){
    		
    		//修正入口事件
    		if (this.EntryUIOptKey==null||this.EntryUIOptKey.length()<=0){
    			this.EntryUIOptKey="_FormInitialize";
    			bNeedAddEntryUIOptKey = false;
    		}
    		
    		if (this.expFunctions==null){
    			this.expFunctions = new BillMetaExpFormulaCollection(this);
    		}
    		BillMetaExpFormula expFormula = null;
    		if (this.expFunctions.exists("_FormInitialize")){
    			expFormula = this.expFunctions.Item("_FormInitialize");
    		}else{
    			expFormula = new BillMetaExpFormula(this.expFunctions);
    			expFormula.Key="_FormInitialize";
    			expFunctions.Add(expFormula);
    		}
    		
    		//修正第一个分录
    		BillMetaUIGrid metaGrid = getUIGrid(0);
    		metaGrid.itemKey = null;
    		metaGrid.TableIndex = 1;
    		metaGrid.LockRowCount = 1;
    	}
    }
    private BillMetaField _dicTreeField = null;
    
    /**
     * Both primary table indexes are 1, so getDictPrimaryTableIndex returns 1 for chain and
     * non-chain dictionaries alike.
     */
    private final static int DIC_PRIMARY_TABLEINDEX = 1;
    private final static int CHAINDIC_PRIMARY_TABLEINDEX = 1;
    
    /**
     * Upgrades grid fields of ItemProp type whose prop key is Code and whose cell is an edit
     * button. Their behaviour moves to the companion ID field: a matching check-rule pair is
     * cleared, triggers are merged and visibility and enablement are swapped. The ID cell then
     * takes the code cell's width and becomes a dictionary cell with prop key ID.
     */
    private void updateTextButtonDictConfig(){
    	
    	//将表格中的参照文本框升级为参照下拉框
    	BillMetaField fld = null;
    	BillMetaField codeFld = null;
    	BillMetaField idFld = null;
    	for (Iterator<BillMetaField> itFld = this.MetaFields.iterator();itFld.hasNext();){
    		fld = itFld.next();
    		if (fld.ControlType!=null){
    			if (fld.ControlType==EControlType.etGRID 
    					&& fld.FieldType==EBillFieldType.ebftItemProp
        				&& "Code".equalsIgnoreCase(fld.getItemPropKey())
        			){
    				if (fld.getMetaUIGridCell().CellType==EGridColType.eGCT_EDITBUTTON){
    					codeFld = fld;
    					idFld = codeFld.getItemField();
    					if (codeFld.getVisibleWhen().equalsIgnoreCase("True")){
    						if (!StringUtil.isBlankOrNull(codeFld.CheckRule)){
        						// Only the exact pair is dropped, compared case-insensitively.
        						// Example: with code field C and ID field I, the code rule
        						// "NodeExist(C,CurValue(),False,I)" together with the ID rule
        						// "I>0" clears the code rule. Any other rule is logged and kept.
        						if ( ("NodeExist("+codeFld.Key+",CurValue(),False,"+idFld.Key+")").equalsIgnoreCase(codeFld.CheckRule) && (idFld.Key+">0").equalsIgnoreCase(idFld.CheckRule)){
        							codeFld.CheckRule = "";
        						}else{
        							DebugUtil.error(">>配置升级中，发现不能处理的CheckRule:"+codeFld.CheckRule);
        						}
        					}
    						String codeTrigger = BillHelper.GetTBillFieldtriggerArrayStr(codeFld.Triggers);
        					if (!StringUtil.isBlankOrNull(codeTrigger)){
        						String[] codeTriggers = codeTrigger.split(";");
        						String idTrigger = BillHelper.GetTBillFieldtriggerArrayStr(idFld.Triggers);
        						for (int m=0;m<codeTriggers.length;m++){
        							if (! (StringUtil.instr(idTrigger, codeTriggers[m], ";"))){
        								if (!codeTriggers[m].toLowerCase().startsWith(idFld.Key.toLowerCase()+"=")){
            								idTrigger = StringUtil.join(idTrigger, codeTriggers[m], ";");
            							}
        							}
        						}
        						idFld.Triggers = BillHelper.GetTBillFieldtriggerArrayFromStr(idTrigger);
        					}
    					}
    					DebugUtil.asert(idFld!=null && idFld.ControlObj!=null);
    					// After the swap, the ID control shows and enables itself the way the code
    					// control did, and the code control takes the ID control's former
    					// settings.
    					String t = idFld.ControlObj.getVisibleWhen();
    	    			idFld.ControlObj.setVisibleWhen(codeFld.ControlObj.getVisibleWhen());
    	    			codeFld.ControlObj.setVisibleWhen(t);
    	    			
    	    			t = idFld.ControlObj.getEnabledWhen();
    	    			idFld.ControlObj.setEnabledWhen(codeFld.ControlObj.getEnabledWhen());
    	    			codeFld.ControlObj.setEnabledWhen(t);
    	    			
    					//提升为字典控制
    					idFld.getMetaUIGridCell().Width = codeFld.getMetaUIGridCell().Width;
    					if (idFld.getMetaUIGridCell().CellType!=EGridColType.eGCT_DICTIONARY){
    						idFld.getMetaUIGridCell().CellType = EGridColType.eGCT_DICTIONARY;
    					}
    					// String.valueOf turns a null prop key into the text "null", so the
    					// comparison cannot throw and a null key is replaced by "ID".
    					if (!String.valueOf(idFld.getItemPropKey()).equalsIgnoreCase("ID") ){
    						idFld.setItemPropKey("ID");
    					}
    				}
    			}
    		}
    	}
    }

	/**
	 * Recursive walk that fills the panel dictionary with the panel, its tab panels and its sons.
	 * The second son is visited only when the first son is non-null; null panels are ignored on
	 * entry.
	 */
	private void pGetPanel(BillMetaUIPanel oUIPanel, HashMap<String, BillMetaUIPanel> oPanelDic){
		if (oUIPanel!=null){
			if (!oPanelDic.containsKey(oUIPanel.Key)){
            	oPanelDic.put(oUIPanel.Key, oUIPanel);
			}
			if (oUIPanel.Tabs!=null)
			{
                
				for (int i = 0; i < oUIPanel.Tabs.Count(); i++)
				{
					BillMetaUITab oTab = oUIPanel.Tabs.Item(i);
					pGetPanel(oTab.Panel,PanelDic);
				}
                
			}
			if (oUIPanel.FirstSonPanel!=null){
				pGetPanel(oUIPanel.FirstSonPanel, PanelDic);
				pGetPanel(oUIPanel.SecondSonPanel, PanelDic);
			}
		}
	}
	
	/**
	 * Runs only for UI table types. It rebuilds the head, all-detail and record-change
	 * collections. For each grid it fills that grid's detail collection, records each field's
	 * column index, row-kind location and grid index, picks the tree field and creates an expand
	 * table when needed. It then classifies every field in MetaFields as head or detail.
	 */
	public void calcUILocation(){
		if (!EBillTableType.IsTableTypeHasUI(this.TableType)) return;
        this.HeadFields = new BillMetaFieldCollection();
        this.DtlFieldsAll = new BillMetaFieldCollection();
        this.RecordChangeFields = new BillMetaFieldCollection();
        int gridCount = this.MetaGrids == null ? 0 : this.MetaGrids.Count();
        if (gridCount > 0) {
            this.DtlFieldsAll = new BillMetaFieldCollection();
        }
        BillMetaUIGrid grid = null;
        boolean bHasExpandFld;
        for (int l=0; l<gridCount; l++) {
            grid = this.MetaGrids.Item(l);
            BillMetaField gridTreeFld = null;
            this.m_aoDtlFields.add(l, new BillMetaFieldCollection());
            bHasExpandFld = false;
            boolean existDataRowORExpandRow = grid.existDataRowORExpandRow();
            BillMetaField fld;
            for (BillMetaUIGridRow row:grid.rows.values()) {
                ArrayList<BillMetaField> fields = row.getColFields();
                int colCount = fields.size();
                for(int colIndex=0;colIndex<colCount;colIndex++){
                	fld = fields.get(colIndex);
                	if (fld!=null){
                		fld.setColIndexInExpandedGrid(colIndex);
                        // When a grid has a data or expand row, only fields in the data row count
                        // as detail fields; otherwise fields from every row do.
                        if ( row.isDataRow() || !existDataRowORExpandRow) {
                        	m_aoDtlFields.get(l).Add(fld);
                        }
                        // An expand field, or a non-expanding field stored in a dimension or
                        // row-column table, makes the grid need an expand table.
                        if (fld.isExpandField() || (!fld.Expand && isDimensionOrColumnRowTable(fld.getDBLocation()))) {
                            bHasExpandFld = true;
                        }
                        if (row.isFixedRow()) {
                            fld.setUILocation(EBillFieldLocation.ebflUIFixRow);
                        } else if (row.isSubTotalRow()) {
                            fld.setUILocation(EBillFieldLocation.ebflUIGroupRow);
                        } else {
                            fld.setUILocation(EBillFieldLocation.ebflUIDataRow);
                        }
                        fld.GridIndex = l;
                        // The last GTree or levelled field in row and column order becomes the
                        // grid's tree field.
                        if (fld.FieldType == EBillFieldType.ebftGTree || !StringUtil.isBlankOrNull(fld.LevelValue)) {
                            gridTreeFld = fld;
                        }
                        if (fld.FieldType == EBillFieldType.ebftDynamicItemID) {
                            // The companion created in doAfterReadConfig takes the same grid index
                            // and location as its DynamicItemID field, so
                            // DynamicItemIDExpandFldCol must already be filled.
                            BillMetaField newFld = this.DynamicItemIDExpandFldCol.Item(fld.Key + "_ItemKey");
                            newFld.GridIndex = fld.GridIndex;
                            newFld.setUILocation(fld.getUILocation());
                        }
                	}
                }
            }
            this.MetaGrids.Item(l).GridTreeField = gridTreeFld;
            if (bHasExpandFld) {
                this.pGenExpandTableIndex(l);
            }
        }
        // Companions join MetaFields here, so the classification loop below sees them; both write
        // methods remove them again before serializing fields.
        if (this.DynamicItemIDExpandFldCol != null) {
        	for (BillMetaField fld : this.DynamicItemIDExpandFldCol.values()) {
				this.MetaFields.Add(fld);
        	}
        }
        for (BillMetaField oFld:this.MetaFields.values()) {
            if (oFld.getMtlExPropFld() != null) {
            	//把自定义字段的UILocation和GridIndex转到自定义属性字段中，在表体数据行中则添加到对应分录的字段集合中去
                oFld.setUILocation(oFld.getMtlExPropFld().getUILocation());
                oFld.GridIndex = oFld.getMtlExPropFld().GridIndex;
                if (oFld.getUILocation() == EBillFieldLocation.ebflUIDataRow && oFld.GridIndex >= 0) {
                	this.m_aoDtlFields.get(oFld.GridIndex).Add(oFld);
                }
            }
            // Anything located outside none and head counts as detail. Otherwise a non-expanding
            // field with a known non-grid control and a panel key becomes a head field.
            if (oFld.getUILocation() != EBillFieldLocation.ebflNone && oFld.getUILocation() != EBillFieldLocation.ebflHead) {
            	this.DtlFieldsAll.Add(oFld);
            } else if (!oFld.Expand && oFld.ControlType != EControlType.etUNKNOWN
                && oFld.ControlType != EControlType.etGRID && oFld.getUICommon()!=null
                && ! StringUtil.isBlankOrNull(oFld.getUICommon().PanelKey)
            ) {
                oFld.setUILocation(EBillFieldLocation.ebflHead);
                this.HeadFields.Add(oFld);
            }
            // These overrides run after the head and detail membership has been decided, so they
            // change only the location. For analysis tables, subtotal fields end at the data row,
            // because the later block overrides, while DATE fields end at ebflDtl.
            if (this.TableType == EBillTableType.ebttAna) {    // 明细表的DATE和合计字段
                if (oFld.Key.equalsIgnoreCase("DATE") || oFld.SubTotal) {
                    oFld.setUILocation(EBillFieldLocation.ebflDtl);
                }
            }
            if (this.TableType == EBillTableType.ebttDictionary) {    // DicTree字段显示在明细分录中
                if (oFld.Key.equalsIgnoreCase("DicTree") || oFld.SubTotal) {
                    oFld.setUILocation(EBillFieldLocation.ebflUIDataRow);
                }
            }
            if (this.TableType == EBillTableType.ebttAna) {
                if (oFld.SubTotal) {
                    oFld.setUILocation(EBillFieldLocation.ebflUIDataRow);
                }
            }
            if ( oFld.RecordChange) {
            	this.RecordChangeFields.Add(oFld);
            }
        }
    }
    
    /**
     * Runs once per grid, since an ExpandTblIndex of 0 means none yet. Example: with 3 tables, the
     * first expandable grid gets ExpandTblIndex 4 and a property item keyed "4", and the next gets
     * 5. The new item is not used for DB updates and is reloaded every time.
     */
    private void pGenExpandTableIndex(int nGrid) {
        BillMetaUIGrid oGrid = this.MetaGrids.Item(nGrid);
        BillMetaTablePropItem oPropItem;
        if (oGrid.ExpandTblIndex==0){
        	addTableEx();
        	oGrid.ExpandTblIndex = m_lTableExCount;
        	oPropItem = new BillMetaTablePropItem(this.PropItems);
        	oPropItem.DetailSpanCount = 1;
        	oPropItem.Key = String.valueOf(m_lTableExCount);
        	oPropItem.ForUpdateDB = false;
        	oPropItem.LoadDataEveryTime = true;
        	this.PropItems.Add(oPropItem);
        }
    }
    
    private void addTableEx(){
    	m_lTableExCount++;
    	// The property collection grows its extended count in step, so table indexes above the
    	// real table count stay addressable.
    	this.PropItems.increaseExtTableCount();//扩展表增加了，元数据属性要增加同样个数的配置
    };

    /**
     * Writes in a fixed order, and Version is always written as 0.519. While fields are being
     * written, MetaFields holds a clone of the original DicTree and no DynamicItemID companions.
     * The upgraded DicTree, held in oldDicTreeField, is added back only at the very end.
     */
    public void WriteProperties(Document doc, Element element, int nVersion) {
        XMLPropertyBag.writeAttribute(element, "Key", this.Key, "");
        XMLPropertyBag.writeAttribute(element, "SourceKey", this.sourceKey, (String)null);
        XMLPropertyBag.writeAttribute(element, "Version", 0.519, 0.0);
        XMLPropertyBag.writeAttribute(element, "Caption", this.Caption, (String)null);
        XMLPropertyBag.writeAttribute(element, "CaptionFormula", this.CaptionFormula, "");
        // TableCount and the loop below cover only m_lTableCount items, so expand property items
        // added at load time are not persisted.
        XMLPropertyBag.writeAttribute(element, "TableCount", this.m_lTableCount, null);
        if ( this.TableType != null) {
            XMLPropertyBag.writeAttribute(element, "TableType", this.TableType.toString(), "");
        }

        // An ID still at 0 is derived from the key before it is written.
        if (this.Key2ID==0){
        	Key2ID = BillKey2ID.getBillIDByKey(this.Key);
        }
        
        // JSFile is named only when JS bytes exist, using the same name that saveJS writes.
        if (jsData!=null && jsData.length>0){
        	JSFile = getJSFileName();
        }else{
        	JSFile = null;
        }
        XMLPropertyBag.writeAttribute(element, "JSFile", JSFile, (String)null);
        XMLPropertyBag.writeAttribute(element, "ID", Key2ID, null);
        
        for (int i = 1; i <= this.m_lTableCount.intValue(); i++) {
            XMLPropertyBag.writeProperties(doc, this.PropItems.Item(i).getMetaName(), element, this.PropItems.Item(i), nVersion);
        }
        
        BillMetaField dicTreeField = null, oldDicTreeField=null;
        
        if ( _dicTreeField!=null){
        	// The clone is added only when a field with the saved key still exists, so a removed
        	// DicTree is not brought back.
        	if (MetaFields.exists(_dicTreeField.Key)){
        		oldDicTreeField = MetaFields.Item(_dicTreeField.Key);
	        	dicTreeField = (BillMetaField)_dicTreeField.deepClone();
	        	MetaFields.Add(dicTreeField);
        	}
        }
        
        if (this.DynamicItemIDExpandFldCol != null) {
        	for (BillMetaField oFld:this.DynamicItemIDExpandFldCol.values()){
				this.MetaFields.Remove(oFld.Key);
        	}
        }
        
        XMLPropertyBag.writeProperties(doc, "BillMetaFieldCollection", element, this.MetaFields, nVersion);
        
        if (this.DynamicItemIDExpandFldCol != null) {
        	for (BillMetaField oFld:this.DynamicItemIDExpandFldCol.values()){
				this.MetaFields.Add(oFld);
        	}
        }
        
        if (dicTreeField!=null){
        	this.MetaFields.Add(dicTreeField);
        }
        
        XMLPropertyBag.writeAttribute(element, "MetaSubHookKey", this.MetaSubHookKey, "");
        if (EBillTableType.IsTableTypeHasUI(this.TableType)) {
        	XMLPropertyBag.writeProperties(doc, "BillMetaUIPanel", element, this.Panel, nVersion);
        	this.MetaGrids.WriteProperties(doc, element, nVersion);
        }
        XMLPropertyBag.writeAttribute(element, "WithoutFilter", this.WithoutFilter, false);
        if (this.TableType == EBillTableType.ebttBill || this.TableType == EBillTableType.ebttDictionary) {
            XMLPropertyBag.writeAttribute(element, "CheckRules",
            BillHelper.GetStringArrayStr(this.CheckRules), "");
        }
        if (this.TableType == EBillTableType.ebttDetail || this.TableType == EBillTableType.ebttSum
            || this.TableType == EBillTableType.ebttBalance|| this.TableType == EBillTableType.ebttDetailVirtual
            || this.TableType == EBillTableType.ebttPeriodSum
        ) {
            XMLPropertyBag.writeProperties(doc, "BillMetaMgtFieldCollection", element, this.MgtFields,
                nVersion);
            if ( this.MetaBillMgts != null) {
                BillMetaBillMgt mgt = null;
                for (Iterator<BillMetaBillMgt> it = this.MetaBillMgts.iterator(); it.hasNext();) {
                	mgt = it.next();
                    // An empty table status falls back to the first management entry with a
                    // non-empty status before both are written.
                    if ((this.msStatus == null || this.msStatus.isEmpty()) && mgt.Statuses != null && !mgt.Statuses.isEmpty()) {
                    	this.msStatus = mgt.Statuses;
                        break;
                    }
                }
            }
            XMLPropertyBag.writeProperties(doc, "BillMetaBillMgtCollection", element, this.MetaBillMgts, nVersion);
            if(this.TableType == EBillTableType.ebttBalance || this.TableType == EBillTableType.ebttPeriodSum){
                XMLPropertyBag.writeAttribute(element, "Granularity", this.Granularity, (String)null);
                XMLPropertyBag.writeAttribute(element, "CalcOnUpdate", this.CalcOnUpdate, false);
            }
            XMLPropertyBag.writeAttribute(element, "Statuses", this.msStatus, "");
            XMLPropertyBag.writeAttribute(element, "DeferRollData", this.DeferRollData,false);
        }
        if (this.TableType == EBillTableType.ebttView || this.TableType == EBillTableType.ebttReport
            || this.TableType == EBillTableType.ebttOther) {
            XMLPropertyBag.writeAttribute(element, "MetaTableKey", this.MetaTableKey, "");
        }
        XMLPropertyBag.writeProperties(doc, "BillMetaWorkFlow", element, this.MetaWorkFlow, nVersion);
        
        if (this.MetaFeedbacks != null && this.MetaFeedbacks.Count() != 0) {
        	XMLPropertyBag.writeProperties(doc, "BillMetaFeedbackCollection", element, this.MetaFeedbacks, nVersion);
        }
        if (this.expFunctions != null && this.expFunctions.Count() != 0) {
        	// The tree prefix is stripped only when updateDicTreeConfig added it. The strip
        	// changes the in-memory formula and is not undone after writing.
        	BillMetaExpFormula initFormula = expFunctions.Item("_FormInitialize");
        	if (initFormula!=null){
        		String formula = initFormula.Formula;
        		String leftStr = "";
        		if (formula.length()>_preDicTreeStr.length()){
        			leftStr = StringUtil.left(formula, _preDicTreeStr.length());
        		}
        		if (_needCutPre && leftStr.equalsIgnoreCase(_preDicTreeStr) ){
        			initFormula.Formula = StringUtil.mid(formula, _preDicTreeStr.length());
        		}
        	}
        	XMLPropertyBag.writeProperties(doc,this.expFunctions.getMetaName(),element, this.expFunctions, nVersion);
        }
        XMLPropertyBag.writeAttribute(element, "bTotal", this.bTotal, null);
        XMLPropertyBag.writeAttribute(element, "sUIoptKey", this.sUIOptKey, (String)null);
        XMLPropertyBag.writeAttribute(element, "PrintTemplate", this.PrintTemplate, (String)null);
        if (EBillTableType.IsTableTypeHasUI( this.TableType) && this.MetaAscends != null) {
            XMLPropertyBag.writeProperties(doc, "BillMetaAscends", element, this.MetaAscends, nVersion);
        }
        XMLPropertyBag.writeAttribute(element, "AutoCreateBillByMap", this.AutoCreateBillByMap, "");
        XMLPropertyBag.writeAttribute(element, "DicGroupTable", this.msDicGroupTable, (String)null);
        XMLPropertyBag.writeAttribute(element, "DicGroupFilter", this.DicGroupFilter, (String)null);
        XMLPropertyBag.writeAttribute(element, "DicCacheAll", this.DicCacheAll, false);
        XMLPropertyBag.writeAttribute(element, "DicChainDataItem", this.DicChainDataItem, false);
        XMLPropertyBag.writeAttribute(element, "CloseUIOptKey", this.CloseUIOptKey, (String)null);
        XMLPropertyBag.writeAttribute(element, "ShowOneLine", this.ShowOneLine, false);
        XMLPropertyBag.writeAttribute(element, "SaveByLock", this.SaveByLock, false);
        // DSN is written only for multi-bill tables.
        if (this.TableType == EBillTableType.ebttMultiBill) {
            XMLPropertyBag.writeAttribute(element, "DSN", this.DSN, (String)null);
        }
        XMLPropertyBag.writeAttribute(element, "TriggerSorted", this.TriggerSorted, false);
        // An automatically generated or _FormInitialize entry key is left out of dictionary files.
        if ( this.needSaveEntryUIOptKey()){
        	XMLPropertyBag.writeAttribute(element, "EntryUIOptKey", this.EntryUIOptKey, (String)null);
        }
        XMLPropertyBag.writeAttribute(element, "DataEntryOpt", this.DataEntryOpt, (String)null);
        XMLPropertyBag.writeAttribute(element, "SaveUIOptKey", this.SaveUIOptKey, (String)null);
        XMLPropertyBag.writeAttribute(element, "DicSortField", DicSortField, (String)null);
        XMLPropertyBag.writeAttribute(element, "IsCacheUI", this.isCacheUI, false);
        XMLPropertyBag.writeAttribute(element, "DBRightsFilter", this._dbRightsFilter, (String)null);
        XMLPropertyBag.writeAttribute(element, "CloudRightsFilter", this._cloudRightsFilter, (String)null);
        XMLPropertyBag.writeAttribute(element, "BitFlag", bitFlag, 0);
        XMLPropertyBag.writeAttribute(element, "DicTreePolicy", DicTreePolicy, 0);
        XMLPropertyBag.writeAttribute(element, "PreFormShowAction", PreFormShowAction, "");                        
        XMLPropertyBag.writeProperties(doc, "BillMetaTimerTasks", element, MetaTimerTasks, nVersion);
        XMLPropertyBag.writeAttribute(element, "InsCount", InsCount, -1);
        XMLPropertyBag.writeAttribute(element, "SingleNodeRight", SingleNodeRight, false);
        
        XMLPropertyBag.writeAttribute(element, "IsFlatDict", IsFlatDict, false);
        XMLPropertyBag.writeAttribute(element, "DictShowCaption", DictShowCaption, (String)null);
        XMLPropertyBag.writeAttribute(element, "DictBlurFields", DictBlurFields, (String)null);
        XMLPropertyBag.writeAttribute(element, "m_lGridCount", GetGridCount(), null);
        XMLPropertyBag.writeAttribute(element, "TableTypeExtend", TableTypeExtend, (String)null);
        XMLPropertyBag.writeAttribute(element, "CustomEntryFormula", CustomEntryFormula, (String)null);
        XMLPropertyBag.writeAttribute(element, "DictPopupBlurCfg", DictPopupBlurCfg, (String)null);
        XMLPropertyBag.writeAttribute(element, "DictPopupBrowseCfg", DictPopupBrowseCfg, (String)null);
        XMLPropertyBag.writeAttribute(element, "LockVersion", LockVersion, 0);
        if (TableType == EBillTableType.ebttMultiDictionary) {
            XMLPropertyBag.writeProperties(doc,"BillMetaDictionaryLayerCollection", element,this.MetaDicLayers, nVersion);
        }

        XMLPropertyBag.writeAttribute(element, "DenyClose", DenyClose, false);
        XMLPropertyBag.writeAttribute(element, "Notes", Notes, "");
        XMLPropertyBag.writeAttribute(element, "UIJavaFile", StringUtil.join(UIJavaFiles,";"), "");
        XMLPropertyBag.writeAttribute(element, "MIDJavaFile", StringUtil.join(MIDJavaFiles,";"), "");
        XMLPropertyBag.writeAttribute(element, "EnableTabOrder", EnableTabOrder, false);
        XMLPropertyBag.writeAttribute(element, "NeverLoadWFData", NeverLoadWFData, false);
        XMLPropertyBag.writeAttribute(element, "SearchEncrypt", searchEncrypt, (String)null);
        XMLPropertyBag.writeAttribute(element, "SearchExclude", searchExclude, (String)null);
        XMLPropertyBag.writeAttribute(element, "SearchEncryptExclude", searchEncryptExclude, (String)null);
        XMLPropertyBag.writeAttribute(element, "EnableDictAutoMatch", EnableDictAutoMatch, false);
        XMLPropertyBag.writeAttribute(element, "DictAutoMatchKeys", DictAutoMatchKeys, "");
        XMLPropertyBag.writeAttribute(element, "PostDataShowAction", PostDataShowAction, "");
        XMLPropertyBag.writeAttribute(element, "SceneWidth", SceneWidth, -1);
        XMLPropertyBag.writeAttribute(element, "SceneHeight", SceneHeight, -1);
        XMLPropertyBag.writeAttribute(element, "CloudSearch", CloudSearch, false);
        XMLPropertyBag.writeAttribute(element, "CloudSearchKey", CloudSearchKey, "");
        XMLPropertyBag.writeAttribute(element, "LayoutType", LayoutType, "normal");
        
        XMLPropertyBag.writeProperties(doc, "BillMetaUIOptCollection", element, this._metaUIOptCollection, nVersion);
        // Restores the upgraded DicTree only after every section has been written, so no section
        // sees it.
        if (oldDicTreeField!=null){
        	this.MetaFields.Add(oldDicTreeField);
        }
    }
    /**
     * Relies on the BillDtlID links set in doAfterReadConfig; indexes below 1 always give false.
     */
    public boolean hasBillDtlIDField(int tableIndex) {
        if (tableIndex < 1) {
            return false;
        }
        if (this.PropItems.Item(tableIndex).BillDtlIDField != null) {
            return true;
        }
        return false;
    }
    /**
     * A table without a BillDtlID field is single when, for dictionaries, its grid index is below
     * 1 (unbound or grid 0). For other types it must be unbound and not of type 2 or 3. Example:
     * non-dictionary table 2 with type 0 and no grid is single. A dictionary table with BillDtlID
     * counts as single only when no grid uses it.
     */
    public boolean IsSingleTable(int tableIndex) {
        if (tableIndex < 1) {
            return false;
        }
        BillMetaTablePropItem tblPropItem = this.PropItems.Item(tableIndex);
        boolean result = (tblPropItem.BillDtlIDField == null);
        if (result) {
            if (this.TableType == EBillTableType.ebttDictionary) {
                result = (this.GetGridIndexByTableIndex(tableIndex) < 1);    // 头参照或网格参照
            } else {
                int tableType = tblPropItem.TableType;
                if (tableType == 2 || tableType == 3) {
                    return false;
                }
                result = (this.GetGridIndexByTableIndex(tableIndex) == -1);
            }
        } else {
            if (this.TableType == EBillTableType.ebttDictionary) {
                if (this.GetGridIndexByTableIndex(tableIndex) < 0) {
                    return true;  //内部表
                }
            }
        }
        return result;
    }

    /**
     *
     * @param tableIndex Integer
     * @return Integer 如果没有找到，则返回-1，否则返回对应 GridIndex
     */
    public int GetGridIndexByTableIndex(int tableIndex) {
        int l;
        for (l = 0; l < this.MetaGrids.Count(); l++) {
            if (this.MetaGrids.Item(l).TableIndex == tableIndex ||
                this.MetaGrids.Item(l).ExpandTblIndex == tableIndex) {
                break;
            }
        }
        int gridIndex = -1;
        if (l < this.MetaGrids.Count()) {
            gridIndex = l;
        } else {
            gridIndex = -1;
        }
        return gridIndex;
    }
    /**
     * GetGridIndexArrayByTableIndex
     *
     * @param tableIndex Integer
     * @return int 找到的 GridIndex 个数，GridIndex 放入 vGridIndex
     */
    public int GetGridIndexArrayByTableIndex(int tableIndex, ArrayList<Integer> vGridIndex) {
        int l, c;
        for (l = 0, c = 0; l < this.MetaGrids.Count(); l++) {
            if (this.MetaGrids.Item(l).TableIndex == tableIndex) {
                vGridIndex.add(l);
                c++;
            } else if (this.MetaGrids.Item(l).ExpandTblIndex == tableIndex) {
                vGridIndex.add(l);
                c++;
            }
        }
        return c;
    }

    /**
     * Expand grids report their expand table index instead of their main table index; negative or
     * unknown grid indexes give -1.
     */
    public int GetTableIndexByGridIndex(int gridIndex) {
        if (gridIndex < 0) {
            return -1;
        }
        int tableIndex = -1;
        if (this.MetaGrids.Item(gridIndex) != null) {
            if (this.MetaGrids.Item(gridIndex).isExpand()) {
                tableIndex = this.MetaGrids.Item(gridIndex).ExpandTblIndex;
            } else {
                tableIndex = this.MetaGrids.Item(gridIndex).TableIndex;
            }
        }
        return tableIndex;
    }
    /**
     * 如果传入的是表名，则返回相应的索引；否则把表标识转成整数
     *
     * @param tableKey String
     * @return int
     */
    public int GetTableIndexByTableKey(String tableKey) {
        BillMetaTablePropItem item = null;
        for (int n = 1; n <= this.PropItems.Count(); n++) {
            item = this.PropItems.Item(n);
            if (tableKey.equalsIgnoreCase(item.TableName)) {
                return n;
            }
        }
        return Integer.parseInt(tableKey);
    }

    public int GetTableExCount() {
        return m_lTableExCount;
    }

    public int GetTableCount() {
        return m_lTableCount;
    }

    /**
     * Resets the extended count to the new table count. Setting 0 returns before items are
     * trimmed, so existing property items stay. Growing adds items keyed by their 1-based
     * position; example: growing from 2 to 4 adds "3" and "4" with span 1.
     */
    public void SetTableCount(int nTableCount) {
        int nOldTableCount = m_lTableCount;
        if (nOldTableCount == nTableCount) {
            return;
        }
        this.m_lTableCount = nTableCount;
        m_lTableExCount = m_lTableCount;
        if (m_lTableCount == 0){
            return;
        }
        while (this.PropItems.Count() > m_lTableExCount) {
            this.PropItems.Remove(this.PropItems.Count() - 1);
        }
        BillMetaTablePropItem item;
        for (Integer i = this.PropItems.Count(); i < nTableCount; i++) {
            item = new BillMetaTablePropItem(this.PropItems);
            item.Key = String.valueOf(i + 1);
            item.DetailSpanCount = 1;
            this.PropItems.Add(item);
        }
    }

    public int getDetailGridCount(){
        return this.GetGridCount();
    }

    public int GetGridCount() {
        return this.MetaGrids == null ? 0 : this.MetaGrids.Count();
    }

    /**
     * Trims grids from the end, then appends empty grids, creating the collection on the first add
     * when it was null.
     */
    public void SetGridCount(int nGridCount) {
        int nOldGridCount = GetGridCount();
        while (nOldGridCount > nGridCount) {
        	this.MetaGrids.Remove(nOldGridCount - 1);
            nOldGridCount--;
        }
        for (int i = nOldGridCount; i < nGridCount; i++) {
            if (this.MetaGrids == null) {
                this.MetaGrids = new BillMetaUIGridCollection(this);
            }
            this.MetaGrids.Add(new BillMetaUIGrid());
        }
    }

    /**
     * 获得明细跨业务数。1为不跨
     *
     * @param lTableIndex Integer
     * @return Integer
     */
    public int GetDetailSpanCount(int lTableIndex) {
        // Indexes above the extended count give 0 instead of reading a missing item.
        if (lTableIndex > this.m_lTableExCount) {
            return 0;
        }
        return this.PropItems.Item(lTableIndex).DetailSpanCount;
    }

    /**
     * 获得明细跨业务数。1为不跨
     *
     * @return Integer
     */
    public int GetDetailSpanCount() {
        // Table 2 is the default detail table for the span count.
        return this.GetDetailSpanCount(2);
    }

    /**
     * 设置明细跨业务数。1为不跨
     *
     * @param lTableIndex Integer
     * @param l           Integer
     */
    public void SetDetailSpanCount(int lTableIndex, int l) {
        // Indexes beyond the property items are ignored silently.
        if (lTableIndex > this.PropItems.Count()) {
            return;
        }
        this.PropItems.Item(lTableIndex).DetailSpanCount = l;
    }

    public String[] getCheckRules(){
    	return this.CheckRules.toArray(new String[0]);
    }
    
    /**
     * 设置明细跨业务数。1为不跨
     *
     * @param l Integer
     */
    public void SetDetailSpanCount(int l) {
        this.SetDetailSpanCount(2, l);
    }

    public String getCloudRightsFilter() {
		return _cloudRightsFilter;
	}

	public void setCloudRightsFilter(String filter) {
		_cloudRightsFilter = filter;
	}

	//梳理该单据所有的过程调用公式Key
    public List<String> getUIOptKeys(){
        List<String> vOptKey = new ArrayList<String>();
        if( StringUtil.isBlankOrNull(this.sUIOptKey)) return vOptKey;
        String[] optKeys = this.sUIOptKey.split(";");
        BillMetaData metaData = this.getParentMetaData();
        for (String sOptKey : optKeys) {
            if (metaData!=null && metaData.getUIOptGroupCollection().exists(sOptKey)) {
                String[] uiOptKeys = metaData.getUIOptGroupCollection().Item(sOptKey).getUIOptKeys();
                for (String uiOptKey : uiOptKeys) {
                	vOptKey.add(uiOptKey);
				}
            }else{
            	vOptKey.add(sOptKey);
            }
			
		}
        return vOptKey;
    }


    /**
     * Resolution order: "<ID>" is replaced by "ID"; a whole-key table alias returns that table's
     * Name column; "Table.Prop" returns Prop in the aliased table. Otherwise the column is
     * searched in every single table from the primary index upward, and the first match wins; null
     * when nothing matches.
     */
    public BillMetaField GetFldByDicProp(String sPropKey) {
    	if (sPropKey.contains("<ID>")){
    		sPropKey = sPropKey.replaceAll("<ID>", "ID");
    	}
        BillMetaField oFld;
        int lTblIndex;
        lTblIndex = this.PropItems.GetTableIndexByAlias(sPropKey);
        if (lTblIndex > 0) {
            sPropKey = "Name";
            oFld = this.MetaFields.GetFieldByDBColumn(sPropKey, lTblIndex);
            return oFld;
        }
        String[] astr = sPropKey.split("\\.");
        if (astr.length == 2) {
            String sTableName = astr[0];
            sPropKey = astr[1];
            // 为字典名称的情况
            lTblIndex = this.PropItems.GetTableIndexByAlias(sTableName);
            if (lTblIndex > 0) {
                if (sPropKey.equalsIgnoreCase("<ID>")) {
                    return (this.PropItems.Item(lTblIndex)).GetPrimaryField();
                } else {
                    return this.MetaFields.GetFieldByDBColumn(sPropKey, lTblIndex);
                }
            }
        }
        int tableCount = this.PropItems.Count();
        for (lTblIndex=this.getDictPrimaryTableIndex(); lTblIndex<=tableCount;lTblIndex++) {
            if (this.IsSingleTable(lTblIndex)) {
                oFld = this.MetaFields.GetFieldByDBColumn(sPropKey, lTblIndex);
                if (oFld != null) {
                    return oFld;
                }
            }
        }
        return null;
    }

    /**
     * 获取主要的分录号
     */
    public int getDictPrimaryTableIndex() {
    	return isNewChainItem()?CHAINDIC_PRIMARY_TABLEINDEX:DIC_PRIMARY_TABLEINDEX;
    }
    
    public BillMetaTablePropItem getDictPrimaryTable(){
    	return this.PropItems.Item(getDictPrimaryTableIndex());
    }
    
    /**
     * 是否带公司
     *
     * @return boolean
     */
    public boolean DicHasCorpID(int lTableIndex) {
    	// Relies on a property item existing at the given index; there is no bounds check here.
    	return this.PropItems.Item(lTableIndex).hasCorpIDField();
    }
    
    /**
     * 获取表的分区字段列名
     */
    public String getClusterColumnName(int tableIndex){
    	// Uses the cluster field linked in doAfterReadConfig; null when the table has none.
    	BillMetaField field = this.PropItems.Item(tableIndex).getClusterField();
    	return field==null?null:field.DBColumnName;
    };

    /**
     * 获取主要的分录号
     */
    public static int getDictPrimaryTableIndex(boolean isChain) {
    	return isChain ? CHAINDIC_PRIMARY_TABLEINDEX : DIC_PRIMARY_TABLEINDEX;
    }
    /**
     * 是否带分配准则
     *
     * @return boolean
     */
    public boolean DicHasAssign() {
        // 首分录不带公司而公司分录带公司时，认为带分配准则
        if(isNewChainItem()){
            // Chain dictionaries compare table 1 with table 3, normal ones table 1 with table 2.
            // Example: two tables where only table 2 has CorpID gives true.
            return GetTableCount() > 2 && !DicHasCorpID(1) && DicHasCorpID(3);
        }
        else{
            return GetTableCount() > 1 && !DicHasCorpID(1) && DicHasCorpID(2);
        }
    }

    /**
     * Uses the same table that DicHasAssign checks: 3 for chain dictionaries, 2 otherwise.
     */
    public String getAssignClusterColumnName(){
    	if(isNewChainItem()){
            return this.getClusterColumnName(3);
        }
        else{
            return this.getClusterColumnName(2);
        }
    }

    /**
     * 是否字典带类型
     *
     * @return boolean
     */
    public boolean DicHasNodeType() {
        BillMetaField oFld = this.MetaFields.GetFieldByDBColumn("NodeType", getDictPrimaryTableIndex());
        if (oFld != null) {
            return true;
        }
        return false;
    }

    /**
     * 判断字典中是否包括状态字段
     *
     * @return boolean
     */
    public boolean DicHasStatus() {
        if (this.GetDicStatusFldLocation()>0) {
            return true;
        }
        return false;
    }
    /**
     * 取得分组表名称，如果没有指定则为主表名称
     *
     * @return String
     */
    public String getDicGroupTable() {
        if (this.msDicGroupTable != null && this.msDicGroupTable.length() > 0) {
            return this.msDicGroupTable;
        }
        // Without an explicit group table, the primary dictionary table's name is used.
        return this.PropItems.Item(getDictPrimaryTableIndex()).TableName;
    }
    /**
     * 字典状态字段位置，0表示没有
     *
     * @return int
     */
    public int GetDicStatusFldLocation() {
        // Returns the first single table from the primary index upward that holds a Status column,
        // or 0 when none does.
        for (int lTblIndex = getDictPrimaryTableIndex();lTblIndex<=this.PropItems.Count();lTblIndex++) {
            if (this.IsSingleTable(lTblIndex)) {
                if (this.MetaFields.GetFieldByDBColumn("Status", lTblIndex) != null) {
                    return lTblIndex;
                }
            }
        }
        return 0;
    }

    /**
     * Cached on the first call and never reset, so field changes made later are not reflected.
     */
    private Boolean hasParentID = null;

    public Boolean getDicHasParentID(){
    	if(hasParentID == null){
    		hasParentID = this.MetaFields.GetFieldByDBColumn("ParentID", getDictPrimaryTableIndex()) != null;
    	}
        return hasParentID;
    }
    /**
     * Same search as GetDicStatusFldLocation, but returns the field itself.
     */
    public BillMetaField GetDicStatusFld() {
        BillMetaField oFld;
        oFld = null;
        for (int lTblIndex = getDictPrimaryTableIndex();lTblIndex<=this.PropItems.Count();lTblIndex++) {
            if (this.IsSingleTable(lTblIndex)) {
                oFld = this.MetaFields.GetFieldByDBColumn("Status", lTblIndex);
                if (oFld != null) {
                    return oFld;
                }
            }
        }
        return oFld;
    }
    /**
     * Collects fields at the given location typed ItemID or MultiItemID. Item keys that point at
     * multi-dictionary tables are skipped while their columns and keys are still added, so the
     * lists can differ in length. Returns the total size of asItemKeys, including entries passed
     * in.
     */
    public int getUsedItemKey(int eDBLocation, ArrayList<String> asItemKeys, ArrayList<String> asDBColumns, ArrayList<String> asFieldKeys){
        BillMetaTableCollection parent = getParentMetaData().MetaTables;
        BillMetaTable tmpTable;
        for (BillMetaField oFld:this.MetaFields.values()) {
            if (oFld.getDBLocation() == eDBLocation && (oFld.FieldType == EBillFieldType.ebftItemID || oFld.FieldType == EBillFieldType.ebftMultiItemID)) {
            	tmpTable = parent.Item(oFld.getItemKey());
            	if(tmpTable==null || tmpTable.TableType!=EBillTableType.ebttMultiDictionary){
            		asItemKeys.add(oFld.getItemKey());
            	}
            	asDBColumns.add(oFld.DBColumnName);
            	asFieldKeys.add(oFld.Key);
            }
        }
        return asItemKeys.size();
    }
    /**
     * Resolves MetaTableKey through the parent's MetaTables; null when the key is blank.
     */
    public BillMetaLinkedTable getMetaTable(){
    	BillMetaLinkedTable metaTable=null;
    	BillMetaData metaData = this.getParentMetaData();
    	BillMetaTableCollection parent = metaData.MetaTables;
        if (MetaTableKey != null && MetaTableKey.length()>0) {
        	metaTable = parent.Item(MetaTableKey).getLinkedTable();
        }
        return metaTable;
    }
    /**
     * Filled by calcUILocation and indexed by grid index, so the grid must exist there.
     */
    public BillMetaFieldCollection getDtlFields(int gridIndex){
    	return this.m_aoDtlFields.get(gridIndex);
    }
    public BillMetaField getDtlSelect(int gridIndex){
        for (BillMetaField oFld:this.getDtlFields(gridIndex).values()) {
            if (oFld.FieldType == EBillFieldType.ebftSelect) {
                return oFld;
            }
        }
        return null;
    }
    public BillMetaField getDtlRowNo(int gridIndex){
        for (BillMetaField oFld:this.getDtlFields(gridIndex).values()) {
            if (oFld.FieldType == EBillFieldType.ebftRowNo) {
                return oFld;
            }
        }
        return null;
    }
    /**
     * TableType must be set; a null type throws here.
     */
    public String toString(){
    	return this.Key+":"+this.Caption+":"+this.TableType.toString();
    }
    /**
     * Returns null for a table without a name unless it is the last table. Row-column tables (type
     * 2) get the fixed layout from generateColumnRowRst, and dimension tables (type 3) get null.
     * Others get a row set built from their fields, which pGetMetaFields expands for balance
     * tables.
     */
    public BKRowSet adoRst(int lIndex) throws Throwable {
        BillMetaTablePropItem tblPropItem = this.PropItems.Item(lIndex);
        if ( tblPropItem.TableName == null && lIndex != this.GetTableCount()) {
            return null;
        }
        if (tblPropItem.TableType == 2) {  // 行列表
            return this.generateColumnRowRst();
        } else if (tblPropItem.TableType == 3) {  // 维度表
            return null;
        }
        return this.pGetMetaFields().generateADORst(lIndex);
    }
    /**
     * Fixed seven-column layout in which each stored cell is one row: detail and bill IDs, column
     * and row position, field key, and string and integer values. The row set is writable.
     */
    private BKRowSet generateColumnRowRst() throws Throwable {
        BKRowSet rst = new BKRowSet();
        RowSetMetaData md = new RowSetMetaDataImpl();
        md.setColumnCount(7);
        BKRowSetUtil.GenADOFld(md, 1, "BillDtlID", EBillFieldType.ebftBillDtlID, 0, 0);
        BKRowSetUtil.GenADOFld(md, 2, "BillID", EBillFieldType.ebftBillDtlID, 0, 0);
        BKRowSetUtil.GenADOFld(md, 3, "columnIndex", EBillFieldType.ebftInt, 0, 0);
        BKRowSetUtil.GenADOFld(md, 4, "rowIndex", EBillFieldType.ebftInt, 0, 0);
        BKRowSetUtil.GenADOFld(md, 5, "fieldKey", EBillFieldType.ebftVarchar, 50, 0);
        BKRowSetUtil.GenADOFld(md, 6, "stringValue", EBillFieldType.ebftVarchar, 255, 0);
        BKRowSetUtil.GenADOFld(md, 7, "intValue", EBillFieldType.ebftInt, 0, 0);
        rst.setMetaData(md);
        rst.setReadOnly(false);
        return rst;
    }
   /**
    * 展开平衡表字段
    */
    private BillMetaFieldCollection pGetMetaFields() {
        final String C_INIT = "_c";
        final String C_IN = "_i";
        final String C_OUT = "_o";
        final String C_END = "_e";
        if (this.TableType != EBillTableType.ebttBalance) {
            return this.MetaFields;
        }
        BillMetaFieldCollection oMFs = new BillMetaFieldCollection();
        BillMetaField oMFld;
        for (BillMetaMgtField oFld : this.MgtFields.values()) {
            if (oFld.IsDataField) {
                //期初数
                oMFld = new BillMetaField();
                oMFld.DBColumnName = this.MetaFields.Item(
                    oFld.Key).DBColumnName + C_INIT;
                oMFld.setDBLocation(this.MetaFields.Item(oFld.Key).getDBLocation());
                oMFld.setUILocation(this.MetaFields.Item(oFld.Key).getUILocation());
                oMFld.Key = this.MetaFields.Item(oFld.Key).Key + C_INIT;
                oMFld.FieldType = this.MetaFields.Item(oFld.Key).FieldType;
                oMFld.HasDefaultValue = true;
                oMFld.DefaultValue = "0";
                oMFld.DecPrecision = this.MetaFields.Item(oFld.Key).DecPrecision;
                oMFld.DecScale = this.MetaFields.Item(oFld.Key).DecScale;
                oMFs.Add(oMFld);
                if (oFld.IsDirectionApart) {
                    // 数量发生数\金额发生数
                    oMFld = new BillMetaField();
                    oMFld.DBColumnName = this.MetaFields.Item(
                        oFld.Key).DBColumnName + C_IN;
                    oMFld.Key = this.MetaFields.Item(
                        oFld.Key).Key + C_IN;
                    oMFld.FieldType = this.MetaFields.Item(oFld.Key).FieldType;
                    oMFld.setDBLocation(this.MetaFields.Item(oFld.Key).getDBLocation());
                    oMFld.setUILocation(this.MetaFields.Item(oFld.Key).getUILocation());
                    oMFld.HasDefaultValue = true;
                    oMFld.DefaultValue = "0";
                    oMFld.DecPrecision = this.MetaFields.Item(oFld.Key).DecPrecision;
                    oMFld.DecScale = this.MetaFields.Item(oFld.Key).DecScale;
                    oMFs.Add(oMFld);
                    //数量支出数/金额支出数
                    oMFld = new BillMetaField();
                    oMFld.DBColumnName = this.MetaFields.Item(
                        oFld.Key).DBColumnName + C_OUT;
                    oMFld.Key = this.MetaFields.Item(
                        oFld.Key).Key + C_OUT;
                    oMFld.FieldType = this.MetaFields.Item(
                    		oFld.Key).FieldType;
                    oMFld.setDBLocation(this.MetaFields.Item(oFld.Key).getDBLocation());
                    oMFld.setUILocation(this.MetaFields.Item(oFld.Key).getUILocation());
                    oMFld.HasDefaultValue = true;
                    oMFld.DefaultValue = "0";
                    oMFld.DecPrecision = this.MetaFields.Item(oFld.Key).DecPrecision;
                    oMFld.DecScale = this.MetaFields.Item(oFld.Key).DecScale;
                    oMFs.Add(oMFld);
                    //期末数
                    oMFld = new BillMetaField();
                    oMFld.DBColumnName = this.MetaFields.Item(
                        oFld.Key).DBColumnName + C_END;
                    oMFld.Key = this.MetaFields.Item(
                        oFld.Key).Key + C_END;
                    oMFld.FieldType = this.MetaFields.Item(
                    		oFld.Key).FieldType;
                    oMFld.setDBLocation(this.MetaFields.Item(oFld.Key).getDBLocation());
                    oMFld.setUILocation(this.MetaFields.Item(oFld.Key).getUILocation());
                    oMFld.HasDefaultValue = true;
                    oMFld.DefaultValue = "0";
                    oMFld.DecPrecision = this.MetaFields.Item(oFld.Key).DecPrecision;
                    oMFld.DecScale = this.MetaFields.Item(oFld.Key).DecScale;
                    oMFs.Add(oMFld);
                } else {
                    //期末数
                    oMFld = new BillMetaField();
                    oMFld.DBColumnName = this.MetaFields.Item(
                        oFld.Key).DBColumnName + C_END;
                    oMFld.Key = this.MetaFields.Item(
                        oFld.Key).Key + C_END;
                    oMFld.FieldType = this.MetaFields.Item(oFld.Key).FieldType;
                    oMFld.setDBLocation(this.MetaFields.Item(oFld.Key).getDBLocation());
                    oMFld.setUILocation(this.MetaFields.Item(oFld.Key).getUILocation());
                    oMFld.HasDefaultValue = true;
                    oMFld.DefaultValue = "0";
                    oMFld.DecPrecision = this.MetaFields.Item(oFld.Key).DecPrecision;
                    oMFld.DecScale = this.MetaFields.Item(oFld.Key).DecScale;
                    oMFs.Add(oMFld);
                    oMFs.Add(this.MetaFields.Item(oFld.Key));
                }
            } else {
                oMFs.Add(this.MetaFields.Item(oFld.Key));
            }
        }
        return oMFs;
    }
    /**
     * 根据表别名查找指定表的索引
     *
     * @param sAlias String ：别名
     * @return int ：表索引
     */
    public int getTableIndexByAlias(String sAlias) {
        String sPropAlias = null;
        for (int l = 1; l <= this.PropItems.Count(); l++) {
        	if (this.PropItems.Item(l).getAlias()!=null){
                sPropAlias = ";" + this.PropItems.Item(l).getAlias().toUpperCase() + ";";
                if (sPropAlias.contains(";" + sAlias.toUpperCase() + ";")) {
                    return l;
                }
        	}
        }
        // 未找到：根据名称查找
        return this.getTableIndexByName(sAlias);
    }
    /**
     * 根据表名查找指定表的索引
     *
     * @param sTableName String ：表名称
     * @return int ：表索引
     */
    public int getTableIndexByName(String sTableName) {
        for (int l = 1; l <= this.PropItems
             .Count(); l++) {
            if (this.PropItems.Item(l).TableName != null
                && this.PropItems.Item(l).TableName.equalsIgnoreCase(sTableName)) {
                return l;
            }
        }
        return 0;
    }
    /**
     * Defaults to table 2. An index beyond the item count falls back to the last table; example:
     * three items and index 5 give table 3's name.
     */
    public String getTableName(Integer ...lIndexs){    	
    	int lIndex = 2;
    	if (lIndexs.length>0){
    		lIndex = lIndexs[0];
    	}
        if (this.PropItems.Count() >= lIndex){
        	if (this.PropItems.Item(lIndex) == null)
        	throw new RuntimeException("配置格式不对,请检查配置版本");
            return this.PropItems.Item(lIndex).TableName;
        }else{
        	return this.PropItems.Item(this.PropItems.Count()).TableName;
        }
    }
    public Integer getIndexByTableName(String sTableName) throws Throwable{
    	// Only real tables 1..GetTableCount are searched; expand items are never matched.
    	for (Integer l=1;l<=this.GetTableCount();l++){
    		if (sTableName.equalsIgnoreCase(this.PropItems.Item(l).TableName))
    			return l;
    	}
    	throw new BKError(12335, "", "TableName is error");
    }
    /**
     * For non-bill tables bound to a grid, each sortable ItemProp field without an ID prop whose
     * column is blank or already "<itemKey><prop>" gets that column name. A placeholder is
     * appended once per column; example: item field M and prop Name add "cast(NULL as
     * varchar(200)) as MName,". The list keeps its trailing comma.
     */
    public void getDicFields(RefParameter<String> sColumns,Integer lIndex,BillMetaFieldCollection oDicFlds){
    	String sColumnValue = sColumns.getValue();
        //表里所有字段新增sql到列中
        if (this.TableType != EBillTableType.ebttBill && this.TableInGrid(lIndex)) {
	        for(BillMetaField oFld : this.MetaFields.values()){
	    		if( oFld.CanSort && oFld.FieldType==EBillFieldType.ebftItemProp && !oFld.getItemPropKey().equalsIgnoreCase("ID")
	    			&&( oFld.DBColumnName==null || oFld.DBColumnName.length()==0 || oFld.DBColumnName.equalsIgnoreCase(oFld.getItemField().Key + oFld.getItemPropKey())
	    			)
	    		){
	    			oFld.DBColumnName = oFld.getItemField().Key + oFld.getItemPropKey();
	    			
	    			if (sColumnValue.indexOf("as "+oFld.DBColumnName+",") < 0) {
	    				//字典参照字段统一提升成varchar200
	            		sColumnValue += "cast(NULL as varchar(200))" + " as " + oFld.DBColumnName + ",";
	    				if (oDicFlds != null){
	    					oDicFlds.Add(oFld);
	    				}
	    			}
	    		}
	    	}
        }
    	sColumns.setValue(sColumnValue);
    }
    public Boolean TableInGrid(Integer lTableIndex){
    	for (Integer l=0;l<this.GetGridCount();l++){
    		if (this.GetTableIndexByGridIndex(l)==lTableIndex)
    			return true;
    	}
    	return false;
    }
    /**
     * 根据表索引得到所有关键字
     * @param lTableIndex
     * @return
     */
    public String getAllKeys(Integer lTableIndex){
        BillMetaField oFldHook;
        String sRet = "";
        for (Iterator<BillMetaField> it=this.MetaFields.iterator();it.hasNext();){
        	oFldHook = it.next();
            if (oFldHook.getDBLocation()==lTableIndex && oFldHook.FieldType !=EBillFieldType.ebftMtlExProp){
                sRet += ","+oFldHook.Key;
            }
        }
        if ("".equals(sRet))
        	return "";
        return sRet.substring(1);
    }
    /**
     * 根据表索引得到所有数据库列集合
     * @param nTableIndex
     * @return
     */
    public String getAllDBColumns(Integer nTableIndex){
    	BillMetaField oFldHook;
    	String sRet="";
        for(Iterator<BillMetaField> it=this.MetaFields.iterator();it.hasNext();){
        	oFldHook = it.next();
        	if (oFldHook.getDBLocation()==nTableIndex && !(oFldHook.FieldType ==EBillFieldType.ebftMtlExProp) ){
        		sRet+=","+oFldHook.DBColumnName;
        	}
        }
        if ("".equals(sRet))
        	return "";
        return sRet.substring(1);
    }
    /**
     * Returns the first field whose column matches case-insensitively; every field scanned must
     * have a non-null column name.
     */
    public Boolean exitColumnByColName(RefParameter<BillMetaField> refFld,String sDBColName){
    	BillMetaField oFldMgt;
    	for (Iterator<BillMetaField> it = this.MetaFields.iterator();it.hasNext();){
    		oFldMgt = it.next();
    		if (oFldMgt.DBColumnName.equalsIgnoreCase(sDBColName)){
    			refFld.setValue(oFldMgt);
    			return true;
    		}
    	}
    	return false;
    }
    /**
     * 根据索引取得表名
     * @param index
     * @return
     */
    public String TableName(Integer index){
    	// A null index means ebflDtl's numeric value; indexes beyond the item count give null.
    	if (index==null){
    		index=EBillFieldLocation.ebflDtl.get();
    	}
    	if (index > this.PropItems.Count()){
    		return null;
    	}
    	BillMetaTablePropItem oPropItem = getTablePropItem(index);
    	if (oPropItem!=null){
    		return getTablePropItem(index).TableName;
    	}
    	return null;
    }
    /**
     * 返回头部分录名。
     * 因为元数据在定义时候这个不一定是第1个分录。
     * @return String
     */
    public String HeadTableName(){
    	int iIndex = pHeadTableIndex();
        return this.TableName(iIndex);
    }
    /**
     * 返回头部分录索引
     * 因为元数据在定义时候这个不一定是第1个分录。
     * @return
     */
    public int pHeadTableIndex(){
    	int l;
    	boolean bIsHeadTable = false;
    	for (l = 1; l <= this.GetTableCount(); l++) {
    		bIsHeadTable = true;
            if (this.getTablePropItem(l).ForUpdateDB) {
                for (BillMetaField oFld:this.MetaFields.values()) {
                    if (oFld.getDBLocation() == l && oFld.DBColumnName.equalsIgnoreCase("BILLDTLID")) {
                        bIsHeadTable = false;
                        break;
                    }
                }
            } else {
                bIsHeadTable = false;
            }
            if (bIsHeadTable) {
                return l;
            }
        }
       return -1;
    }
    /**
     * 取得期间表名称，如 NR7_O_BillDtl105_P
     * @return
     */
    public String getBalancePeriodTableName(){
    	// Uses the last real table; example: "X" gives "X_P".
    	return this.TableName(this.GetTableCount())+"_P";
    }
    /**
     * 取得平衡表索引表名称，表名超过14个字符时截取前14个字符，再加上 _idx
     * @return
     */
    public String getBalanceIndexTableName(){
    	// Example: "NR7_O_BillDtl105" has 16 characters, so it becomes "NR7_O_BillDtl1_idx".
    	String sInxTblName = this.TableName(this.GetTableCount());
    	if(sInxTblName.length()>14){
    		sInxTblName = sInxTblName.substring(0,14);
    	}
    	return sInxTblName+"_idx";
    }
    /**
     * 是否为树形网格
     * @return
     */
    public boolean isTreeGrid(int gridIndex){
    	boolean isTreeGrid = false;
    	BillMetaFieldCollection fields = this.getDtlFields(gridIndex);    	
    	for(BillMetaField field:fields.values()){
    		if (field != null && field.isTreeField()){
    			isTreeGrid = true;
    			break;
    		}
    	}    	
    	return isTreeGrid;   	
    }
    public EBillTableType TableType;
    /**
     * Count of real tables as read or set; WriteProperties persists only this many property items.
     */
    private Integer m_lTableCount;
    /**
     * Real tables plus expand and virtual-source tables added at load time; GetDetailSpanCount and
     * getTablePropItemEx are bounded by it.
     */
    private int m_lTableExCount;
    public String Key;
    public String sourceKey;
    public Double Version;
    public String Caption;//单据名称
    public String CaptionFormula;
    public String MetaTableKey;
    public String PrintTemplate; //使用打印的模板
    public int Key2ID;
    public BillMetaTablePropItemCollection PropItems;
    public BillMetaFieldCollection MetaFields;//单据属性
    public BillMetaMgtFieldCollection MgtFields;//管理字段
    public BillMetaBillMgtCollection MetaBillMgts;//流程定义集合
    public BillMetaAscends MetaAscends;
    public BillMetaWorkFlow MetaWorkFlow;
    public BillMetaFeedbackCollection MetaFeedbacks;
    public BillMetaUIGridCollection MetaGrids;
    public BillMetaDictionaryLayerCollection MetaDicLayers;
    public BillMetaUIPanel Panel;
    public BillMetaTimerTasks MetaTimerTasks;
    private BillMetaUIOptCollection _metaUIOptCollection;
    public String MetaSubHookKey;
    public ArrayList<String> CheckRules;
    public String Granularity;//平衡表控制粒度
    public Boolean WithoutFilter;
    public Boolean CalcOnUpdate;//更新重新计算数据
    public boolean bTotal = false;
    public String sUIOptKey = ""; //表操作前台Key
    public transient HashMap<String, BillMetaUIPanel> PanelDic;
    public transient BillMetaFieldCollection HeadFields;
    public transient BillMetaFieldCollection DtlFieldsAll;
    /**
     * One field collection per grid, indexed by grid index and filled by calcUILocation.
     */
    private transient ArrayList<BillMetaFieldCollection> m_aoDtlFields = new ArrayList<BillMetaFieldCollection>();
    private String AutoCreateBillByMap;
    public String EntryUIOptKey;//客户化加载前操作
    public String DataEntryOpt;
    public String CustomEntryFormula;
    public String SaveUIOptKey;//保存前前台Key
    public String PreFormShowAction;//前台窗体加载前动作
    public String PostDataShowAction;//后台加载数据后动作
    private String DSN;//数据库连接字符串
    public Boolean BeExpanded;//是否被展开
    private String msDicGroupTable;//字典分组表key
    public String DicGroupFilter;//字典分组过滤条件
    public Boolean DicCacheAll;//全缓存
    public Boolean DicChainDataItem;//是否链式结构，使用多表模式
    public String CloseUIOptKey;//界面关闭事件
    public Boolean ShowOneLine;//是否只显示一行
    public Boolean SaveByLock = false;
    public String BillTypeFieldKey;
    public String DirectionFieldKey;
    
    /**
     * Computed on the first call and cached, so grids added later are not reflected.
     */
    private Boolean isCanExpand = null;  
    public boolean isCanExpand(){
    	if(this.isCanExpand == null){
    		this.isCanExpand = false;
    		for (BillMetaUIGrid grid:this.MetaGrids.values()){
    			if(grid.isExpand()){
    				this.isCanExpand = true;
    				break;
    			}
    		}
    		return this.isCanExpand;
    	}
    	return this.isCanExpand;
    }
    /**
     * 获取表所用到的工作流的状态
     */
	public BillMetaStatusCollection getUsedStatuses() {
		BillMetaWorkFlow workflow = this.MetaWorkFlow;
		BillMetaStatusCollection result = new BillMetaStatusCollection();
		BillMetaStatusCollection allStatuses = this.getParentMetaData().getStatusCollection();
		for (BillMetaWorkFlowItem wfItem : workflow.values()) {
			if (!result.exists(wfItem.StatusKey)) {
				result.Add(allStatuses.Item(wfItem.StatusKey));
			}
			for (BillMetaWFResult wfResult : wfItem.values()) {
				if (!result.exists(wfResult.NextStatusKey)) {
					result.Add(allStatuses.Item(wfResult.NextStatusKey));
				}
			}
		}
		return result;
	}

    /**
     * Orders fields by FormulaOrder ascending; equal orders compare as 0.
     */
    class FieldFormulaOrderComparator implements Comparator<Object> {
    	public int compare(Object o1, Object o2) {
    		BillMetaField fld1 = (BillMetaField) o1;
    		BillMetaField fld2 = (BillMetaField) o2;
    		if (fld1.FormulaOrder < fld2.FormulaOrder) {
    			return -1;
    		} else if (fld1.FormulaOrder == fld2.FormulaOrder) {
    			return 0;
    		} else {
    			return 1;
    		}
    	}
	}
    private ArrayList<BillMetaField> arrGlobalFormulaField = new ArrayList<BillMetaField>();
    /**
     * 提取含有触发器的全局字段, 按公式顺序排序.
     */
    private void extractGlobalTrigger(){
    	final FieldFormulaOrderComparator comparator=new FieldFormulaOrderComparator();
    	Iterator<BillMetaField> it = this.MetaFields.iterator();
    	BillMetaField fld = null;
    	while(it.hasNext()){ 
    		fld = it.next(); 
    		if (!StringUtil.isBlankOrNull(fld.DefaultFormulaValue) && fld.GlobalFormula && !fld.ValueFormula){
    			arrGlobalFormulaField.add(fld);    			
    		}
    	}
    	Collections.sort(arrGlobalFormulaField,comparator);
    };
    
    public ArrayList<BillMetaField> getGlobalFormula(){
    	return arrGlobalFormulaField;
    }
    private String _dbRightsFilter;
    public BillMetaExpFormulaCollection expFunctions;

    public String getDBRightsFilter(){
    	return _dbRightsFilter;
    }
    public void setDBRightsFilter(String filter){
    	_dbRightsFilter = filter;
    }
    
	private String _cloudRightsFilter;

    private String searchEncryptExclude = null;
    private String searchEncrypt = null;
    private String searchExclude = null;
    
    public String getSearchEncryptExclude() {
		return searchEncryptExclude;
	}

	public void setSearchEncryptExclude(String searchEncryptExclude) {
		this.searchEncryptExclude = searchEncryptExclude;
	}

	public String getSearchEncrypt() {
		return searchEncrypt;
	}

	public void setSearchEncrypt(String searchEncrypt) {
		this.searchEncrypt = searchEncrypt;
	}

	public String getSearchExclude() {
		return searchExclude;
	}

	public void setSearchExclude(String searchExclude) {
		this.searchExclude = searchExclude;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Must read every value in exactly the order writeExternal writes it. Version is fixed at
		// 0.52, and TemplateReplaced exists only in this stream, not in XML.
		Version = 0.52;
        Key=StringUtil.readInternUTF(in);
        sourceKey = StringUtil.readInternUTF(in);
        Caption=StringUtil.readInternUTF(in);
        CaptionFormula =StringUtil.readInternUTF(in);
        this.TableType =EBillTableType.getObject(in.readInt());
        Key2ID = in.readInt();
        JSFile = StringUtil.readUTF(in);
        this.PropItems.readExternal(in);
        // Counts are reset from the items just read, so expand items are rebuilt by
        // doAfterReadConfig.
        m_lTableCount = this.PropItems.Count();
        m_lTableExCount = m_lTableCount;
        this.MetaFields.readExternal(in);
        this.MetaSubHookKey=StringUtil.readUTF(in);
        this.MetaGrids.readExternal(in);
        if (EBillTableType.IsTableTypeHasUI(this.TableType)) {
        	this.Panel.readExternal(in);
        }
        this.WithoutFilter=in.readBoolean();
        String strCheckRules;
        if (this.TableType == EBillTableType.ebttBill || this.TableType == EBillTableType.ebttDictionary) {
        	strCheckRules = StringUtil.readUTF(in);
            if (strCheckRules != null) {
                BillHelper.GetStringArrayFromStr(strCheckRules, this.CheckRules);
            }
        }
        if (this.TableType == EBillTableType.ebttDetail || this.TableType == EBillTableType.ebttSum
                || this.TableType == EBillTableType.ebttBalance|| this.TableType == EBillTableType.ebttDetailVirtual
                || this.TableType == EBillTableType.ebttPeriodSum
            ) {
        	this.MgtFields = SerializeUtil.readMgtFields(in, this);
        	this.MetaBillMgts = SerializeUtil.readBillMgts(in, this);
            if(this.TableType == EBillTableType.ebttBalance || this.TableType == EBillTableType.ebttPeriodSum){
                Granularity = StringUtil.readUTF(in);
                CalcOnUpdate = in.readBoolean();
            }
            this.msStatus = StringUtil.readUTF(in);
            // Same status lookup and -9999 fallback as the XML path.
            if(this.getParentMetaData().getStatusCollection() != null
            		&& this.getParentMetaData().getStatusCollection().exists(this.msStatus)){
                this.mlStatus = this.getParentMetaData().getStatusCollection().Item(this.msStatus).Value;
            }else{
            	this.mlStatus = -9999;
            }
            this.DeferRollData = in.readBoolean();
        }
        if (this.TableType == EBillTableType.ebttView || this.TableType == EBillTableType.ebttReport
                || this.TableType == EBillTableType.ebttOther) {
        	this.MetaTableKey = StringUtil.readInternUTF(in);
        }
        if (this.TableType == EBillTableType.ebttBill || this.TableType == EBillTableType.ebttMultiBill
                || this.TableType == EBillTableType.ebttView) {
        	this.MetaWorkFlow = SerializeUtil.readWorkFlow(in, this);
        }
        this.MetaFeedbacks = SerializeUtil.readFeedbacks(in, this);
        this.expFunctions = SerializeUtil.readExpFormulas(in, this);
        this.bTotal=in.readBoolean();
        this.sUIOptKey=StringUtil.readUTF(in);
        this.PrintTemplate = StringUtil.readUTF(in);
        if (EBillTableType.IsTableTypeHasUI(this.TableType)) {
            MetaAscends = SerializeUtil.readAscends(in, this);
        }
        AutoCreateBillByMap = StringUtil.readInternUTF(in);
        this.EntryUIOptKey = StringUtil.readInternUTF(in);
        this.SaveUIOptKey = StringUtil.readInternUTF(in);
        this.DicSortField = StringUtil.readInternUTF(in);
        msDicGroupTable = StringUtil.readInternUTF(in);
        DicGroupFilter = StringUtil.readInternUTF(in);
        this.DicCacheAll = in.readBoolean();
        this.DicChainDataItem = in.readBoolean();
        this.CloseUIOptKey = StringUtil.readInternUTF(in);
        this.ShowOneLine = in.readBoolean();
        this.SaveByLock = in.readBoolean();
        this.DSN = StringUtil.readInternUTF(in);
        this.TriggerSorted = in.readBoolean();
        isCacheUI = in.readBoolean();
        this._dbRightsFilter = StringUtil.readUTF(in);
        this._cloudRightsFilter = StringUtil.readUTF(in);
        bitFlag = in.readInt();
        DicTreePolicy = in.readInt();
        this.PreFormShowAction = StringUtil.readUTF(in);
        MetaTimerTasks = SerializeUtil.readTimerTasks(in, this);
		InsCount = in.readInt();
		this.SingleNodeRight = in.readBoolean();
        this.IsFlatDict = in.readBoolean();
		this.DictShowCaption = StringUtil.readUTF(in);
		this.DictBlurFields = StringUtil.readUTF(in);
		this.TableTypeExtend = StringUtil.readUTF(in);
		this.CustomEntryFormula = StringUtil.readUTF(in);
		this.DictPopupBlurCfg = StringUtil.readUTF(in);
		this.DictPopupBrowseCfg = StringUtil.readUTF(in);
		this.LockVersion = in.readInt();
		if (this.TableType == EBillTableType.ebttMultiDictionary) {
            MetaDicLayers = SerializeUtil.readDictLayers(in, this);
        }
		this.DataEntryOpt = StringUtil.readUTF(in);
		this.DenyClose = in.readBoolean();
		this.Notes = StringUtil.readUTF(in);
		this.UIJavaFiles = StringUtil.split(StringUtil.readUTF(in), ";");
		this.MIDJavaFiles = StringUtil.split(StringUtil.readUTF(in), ";");
		this.EnableTabOrder = in.readBoolean();
		this.NeverLoadWFData = in.readBoolean();
        this.searchEncrypt = StringUtil.readUTF(in);
        this.searchExclude = StringUtil.readUTF(in);
        this.searchEncryptExclude = StringUtil.readUTF(in);
        this.EnableDictAutoMatch = in.readBoolean();
        this.DictAutoMatchKeys = StringUtil.readUTF(in);
        this.PostDataShowAction = StringUtil.readUTF(in);
        this.TemplateReplaced=in.readBoolean();
    	this.SceneWidth = in.readInt(); 
    	this.SceneHeight = in.readInt();
	    this.CloudSearch = in.readBoolean();
	    this.CloudSearchKey = StringUtil.readUTF(in);
	    this.LayoutType = StringUtil.readUTF(in);
        this._metaUIOptCollection.readExternal(in);
		     
		// Passing false skips the dictionary upgrade steps that only XML loads run.
		doAfterReadConfig(false);
	}

	public void setPropItemsCount(int tableCount){
		m_lTableCount = tableCount;
		m_lTableExCount = tableCount;
	}

	public void writeExternal(ObjectOutput out) throws IOException {
        StringUtil.writeUTF(out, this.Key);
        StringUtil.writeUTF(out, this.sourceKey);
        StringUtil.writeUTF(out, this.Caption);
        StringUtil.writeUTF(out, this.CaptionFormula);
        // TableType must be non-null because its numeric value is written.
        out.writeInt(this.TableType.get());
        out.writeInt(Key2ID);
        StringUtil.writeUTF(out, this.JSFile);
        // When expand items make the collection larger than the real table count, writes the count
        // followed by just the first m_lTableCount items.
        if (this.PropItems.Count()!= this.m_lTableCount){
        	out.writeInt(this.m_lTableCount);
        	for (int index=1;index<=m_lTableCount;index++){
        		BillMetaTablePropItem o = this.PropItems.Item(index);
        		o.writeExternal(out);
        	} 
        }else{
        	this.PropItems.writeExternal(out);
        }        
        // Companion fields are removed around the field write and re-added afterwards, matching
        // WriteProperties.
        if (this.DynamicItemIDExpandFldCol != null) {
        	for (BillMetaField oFld:this.DynamicItemIDExpandFldCol.values()){
				this.MetaFields.Remove(oFld.Key);
        	}
        }
        this.MetaFields.writeExternal(out);
        if (this.DynamicItemIDExpandFldCol != null) {
        	for (BillMetaField oFld:this.DynamicItemIDExpandFldCol.values()){
				this.MetaFields.Add(oFld);
        	}
        }
        StringUtil.writeUTF(out, this.MetaSubHookKey);
        this.MetaGrids.writeExternal(out);
        if (EBillTableType.IsTableTypeHasUI(this.TableType)) {
        	this.Panel.writeExternal(out);
        }
        out.writeBoolean(this.WithoutFilter);
        if (this.TableType == EBillTableType.ebttBill || this.TableType == EBillTableType.ebttDictionary) {
        	// A null rule list is written as a null string.
        	String strCheckRules = this.CheckRules == null ? null : BillHelper.GetStringArrayStr(this.CheckRules);
        	StringUtil.writeUTF(out, strCheckRules);
        }
        if (this.TableType == EBillTableType.ebttDetail || this.TableType == EBillTableType.ebttSum
                || this.TableType == EBillTableType.ebttBalance|| this.TableType == EBillTableType.ebttDetailVirtual
                || this.TableType == EBillTableType.ebttPeriodSum
            ) {
        	SerializeUtil.writeObject(out, this.MgtFields);
        	SerializeUtil.writeObject(out, this.MetaBillMgts);
            if(this.TableType == EBillTableType.ebttBalance || this.TableType == EBillTableType.ebttPeriodSum){
            	StringUtil.writeUTF(out, Granularity);
            	 out.writeBoolean(CalcOnUpdate);
            }
            StringUtil.writeUTF(out, this.msStatus);
            out.writeBoolean(this.DeferRollData);
        }
        if (this.TableType == EBillTableType.ebttView || this.TableType == EBillTableType.ebttReport
                || this.TableType == EBillTableType.ebttOther) {
        	StringUtil.writeUTF(out, this.MetaTableKey);
        }
        if (this.TableType == EBillTableType.ebttBill || this.TableType == EBillTableType.ebttMultiBill
                || this.TableType == EBillTableType.ebttView) {
        	SerializeUtil.writeObject(out, this.MetaWorkFlow);
        }
        SerializeUtil.writeObject(out, this.MetaFeedbacks);
        SerializeUtil.writeObject(out, this.expFunctions);
    	out.writeBoolean(this.bTotal);
	    StringUtil.writeUTF(out, this.sUIOptKey);
        StringUtil.writeUTF(out, this.PrintTemplate);
        if (EBillTableType.IsTableTypeHasUI( this.TableType) ) {
            SerializeUtil.writeObject(out, this.MetaAscends);
        }
        StringUtil.writeUTF(out, AutoCreateBillByMap);
        StringUtil.writeUTF(out, this.EntryUIOptKey);
        StringUtil.writeUTF(out, this.SaveUIOptKey);
        StringUtil.writeUTF(out, this.DicSortField);
        StringUtil.writeUTF(out, msDicGroupTable);
        StringUtil.writeUTF(out, DicGroupFilter);
        out.writeBoolean(this.DicCacheAll);
        out.writeBoolean(this.DicChainDataItem);
        StringUtil.writeUTF(out, this.CloseUIOptKey);
        out.writeBoolean(this.ShowOneLine);
        out.writeBoolean(this.SaveByLock);
        StringUtil.writeUTF(out, this.DSN);
        out.writeBoolean(this.TriggerSorted);
        out.writeBoolean(isCacheUI);
        StringUtil.writeUTF(out, this._dbRightsFilter);
        StringUtil.writeUTF(out, this._cloudRightsFilter);
        out.writeInt(bitFlag);
        out.writeInt(DicTreePolicy);
        StringUtil.writeUTF(out, this.PreFormShowAction);
        SerializeUtil.writeObject(out, MetaTimerTasks);
        out.writeInt(InsCount);
        out.writeBoolean(this.SingleNodeRight);
        out.writeBoolean(this.IsFlatDict);
        StringUtil.writeUTF(out, this.DictShowCaption);
        StringUtil.writeUTF(out, this.DictBlurFields);
        StringUtil.writeUTF(out, this.TableTypeExtend);
        StringUtil.writeUTF(out, this.CustomEntryFormula);
        StringUtil.writeUTF(out, this.DictPopupBlurCfg);
        StringUtil.writeUTF(out, this.DictPopupBrowseCfg);	
        out.writeInt(this.LockVersion);   	
        if ( (this.TableType == EBillTableType.ebttMultiDictionary)) {
            SerializeUtil.writeObject(out, this.MetaDicLayers);
        }
        StringUtil.writeUTF(out, this.DataEntryOpt);
        out.writeBoolean(this.DenyClose);
        StringUtil.writeUTF(out, this.Notes);
        StringUtil.writeUTF(out, StringUtil.join(this.UIJavaFiles,";"));
        StringUtil.writeUTF(out, StringUtil.join(this.MIDJavaFiles,";"));
        out.writeBoolean(this.EnableTabOrder);
        out.writeBoolean(this.NeverLoadWFData);
        StringUtil.writeUTF(out, this.searchEncrypt);
        StringUtil.writeUTF(out, this.searchExclude);
        StringUtil.writeUTF(out, this.searchEncryptExclude);
        out.writeBoolean(this.EnableDictAutoMatch);
        StringUtil.writeUTF(out, this.DictAutoMatchKeys);
        StringUtil.writeUTF(out, this.PostDataShowAction);
        out.writeBoolean(this.TemplateReplaced);
    	out.writeInt(this.SceneWidth);
    	out.writeInt(this.SceneHeight);
        out.writeBoolean(this.CloudSearch);
        StringUtil.writeUTF(out, this.CloudSearchKey);
        StringUtil.writeUTF(out, this.LayoutType);
        this._metaUIOptCollection.writeExternal(out);
	}
	
	/**
     * 获取单据ID字段
     * @return
     */
    public BillMetaField getBillIDField(){
		// Returns null when the BillID table index, 0 when absent, has no property item.
		int nTableIndex = this.getBillIDTableIndex();
		if (this.PropItems.Item(nTableIndex) == null ){
			return null;
		};
		return this.PropItems.Item(nTableIndex).getBillIDField();
    }

	
	/**
	 * 取得最优先的关闭Key
	 * @return
	 */
	public String getPrefCloseUIOptKey() {
		// Returns the first ";" token containing "uiclose", in lowercase; example:
		// "Save;MyUIClose" gives "myuiclose". Without such a token, dictionaries get "DicExit" and
		// others "UIClose". sUIOptKey must not be null.
		String closeUIOptKey = "UIClose";
		String lowerUIOptKeys = this.sUIOptKey.toLowerCase();
		if(lowerUIOptKeys.indexOf("uiclose")>=0){
			 String[] uiOpts = lowerUIOptKeys.split(";");
			 for(int i = 0;i<uiOpts.length;i++){
				 if(uiOpts[i].indexOf("uiclose")>=0) {
					 closeUIOptKey = uiOpts[i];
					 break;
				 }
			 }
		}else{
			if(this.TableType==EBillTableType.ebttDictionary){
				closeUIOptKey="DicExit";
			}
		}
		return closeUIOptKey;
	}

	public BillMetaField getBillTypeField(){
		for (BillMetaField field : this.MetaFields.values()) {
			if (field.FieldType == EBillFieldType.ebftBillType) {
				return field;
			}
		}
		return null;
	}
	

	public BillMetaField getBillDtlIDField(int tableIndex){
		for (BillMetaField field : this.MetaFields.values()) {
			if (field.getDBLocation() == tableIndex && field.FieldType == EBillFieldType.ebftBillDtlID) {
				return field;
			}
		}
		return null;
	}
	/**
	 * Bit flags persisted as BitFlag; bit 0x01 marks an ext user report.
	 */
	private int bitFlag = 0;
	
	public static final int MASK_EXT_USER_REPORT = 0x01;
	
	public void setExtUserReport(boolean b){
		if(b){
			// Sets or clears only that bit and keeps the others.
			bitFlag |= MASK_EXT_USER_REPORT;
		} else {
			bitFlag &= (~MASK_EXT_USER_REPORT);
		}
	}
	
	public boolean isExtUserReport(){
		return (bitFlag & MASK_EXT_USER_REPORT) != 0 ? true: false;
	}
    public int InsCount = -1;
    public boolean DenyClose = false;
    public String Notes = "";
    private byte[] jsData = null;

    public void setJSData(byte[] data){
    	this.jsData = data;
    }

    public byte[] getJSData(){
    	return this.jsData;
    }

    /**
     * Same base name as the XML file, with ".js" instead.
     */
    private String getJSFileName(){
    	return this.TableType.toString()+"_"+this.Key+".js";
    }

    /**
     * With no JS bytes, JSFile becomes null and the method returns without touching the resolver.
     * Otherwise the bytes are written under the derived name.
     */
    public void saveJS(IFileResolver resolver) throws Throwable {
    	if (jsData!=null && jsData.length>0){
    		JSFile = getJSFileName();
    	}else{
    		JSFile = null;
    	}
    	if (StringUtil.isBlankOrNull(JSFile)){
    		return;
    	}
    	if (JSFile==null){
    		resolver.delete(getJSFileName(), 0);
    	}
    	if (JSFile!=null && resolver!=null && jsData!=null && jsData.length>0){
    		resolver.write(JSFile, jsData, 0);
    	}
    }

    /**
     * Reads only when JSFile is set, but opens the derived name rather than JSFile's value. Bytes
     * are read in 1024-byte blocks while resolver exceptions are ignored; the ignore flag is reset
     * in finally, and a null stream leaves jsData unchanged.
     */
    public void loadJS(IFileResolver resolver) throws Throwable {
    	if (JSFile!=null && !JSFile.isEmpty()){
    		if (resolver!=null){
    			resolver.setIgnoreException(true);
    			try {
    				InputStream in = resolver.getInputStream(this.TableType.toString()+"_"+this.Key+".js", 0);
    				if (in!=null){
    					try {
    						ByteArrayOutputStream out = new ByteArrayOutputStream();
    						byte[] block = new byte[1024];
    						int readLen = -1;
    						for (readLen = in.read(block); readLen != -1; readLen = in.read(block)){
    							out.write(block, 0, readLen);
    						}
    						jsData = out.toByteArray();
    					} finally {
    						in.close();
    					}
    				}
    			} finally {
    				resolver.setIgnoreException(false);
    			}
    		}
    	}
    }

    private boolean exitsColumn(int tableIndex, String column){
    	String stmp = getAllDBColumns(tableIndex);
    	// Checks membership in the comma-joined column list of that table.
    	return StringUtil.instr(stmp, column, ",");
    }

    /**
     * 使用数字版本号时，为单据的每个更新表补充 Version_Number 字段
     */
    private void pCreateVersionNumber(){
    	// For bill tables whose metadata uses number versions, each updatable table without the
    	// column gets an int field. Example: table 2 gets key Version_Number2 with column
    	// Version_Number, placed in that table's grid, or -1 when there is none.
    	if (getParentMetaData().UseNumberVersion && this.TableType==EBillTableType.ebttBill){
    		BillMetaTablePropItem propItem = null;
    		for (int tableIndex=1;tableIndex<=this.GetTableCount();tableIndex++){
    			propItem = this.PropItems.Item(tableIndex);
    			if (propItem.ForUpdateDB && !exitsColumn(tableIndex, "Version_Number")){
    				BillMetaField newField = new BillMetaField();
    				newField.Key = "Version_Number"+tableIndex;
    				newField.GridIndex = this.GetGridIndexByTableIndex(tableIndex);
    				newField.setDBLocation(tableIndex);
    				newField.DBColumnName = "Version_Number";
    				newField.FieldType = EBillFieldType.ebftInt;
    				this.MetaFields.Add(newField);
    			}
    		}
    	}
    }

    public boolean isColumnRowTable(int tableIndex){
    	// Index 0 or any index beyond the real table count gives false.
    	if (tableIndex!=0 && tableIndex<=this.GetTableCount()){
    		if (this.getTablePropItem(tableIndex).TableType==2){
    			return true;
    		}
    		return false;
    	}
    	return false;
    }

    public boolean isDimensionTable(int tableIndex){
    	if (tableIndex==0){
    		return false;
    	}
    	if (this.getTablePropItem(tableIndex).TableType==3){
    		return true;
    	}
    	return false;
    }

    public boolean isDimensionOrColumnRowTable(int tableIndex){
    	if (tableIndex==0){
    		return false;
    	}
    	int tableType = -1;
    	// Lookup failures are printed and treated like a missing item, so the method returns
    	// false.
    	try {
    		BillMetaTablePropItem item = this.getTablePropItem(tableIndex);
    		if (item!=null){
    			tableType = item.TableType;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	if (tableType!=3 && tableType!=2){
    		return false;
    	}
    	return true;
    }

    /**
     * Finds the first row of the field's grid that contains the field. The result is true only if
     * that row is a fixed row that appends new lines.
     */
    public boolean isColumnRowFieldInAppendNewFixLine(BillMetaField metaField){
    	if (!isColumnRowTable(metaField.getDBLocation())){
    		return false;
    	}
    	BillMetaUIGrid metaGrid = getUIGrid(metaField.GridIndex);
    	int rowCount = metaGrid.rows.Count();
    	for (int rowIndex=0;rowIndex<rowCount;rowIndex++){
    		BillMetaUIGridRow metaRow = metaGrid.rows.Item(rowIndex);
    		if (metaRow.containsField(metaField)){
    			if (metaRow.isFixedRow() && ((BillMetaUIGridFixRow)metaRow).isAppendNewLine()){
    				return true;
    			}
    			return false;
    		}
    	}
    	return false;
    }

    /**
     * Lets updateDicTreeConfig run again and stops WriteProperties from swapping in the saved
     * DicTree.
     */
    public void clearDicTreeField(){
    	_dicTreeField = null;
    }

    public boolean TemplateReplaced = false;
    private BillMetaUIOptCollection allCanUseUIOpts;

    public BillMetaUIOptCollection getUIOptCollection(){
    	return _metaUIOptCollection;
    }

    /**
     * Counts positions from 0 in iteration order, unlike most 1-based lookups here; -1 when no
     * alias matches.
     */
    public int getMetaTablePropItemIndexByAlias(String tableAlias){
    	int tableIndex = -1;
    	int index = -1;
    	Iterator<BillMetaTablePropItem> it = this.PropItems.iterator();
    	BillMetaTablePropItem tmpPropItem = null;
    	while (it.hasNext()){
    		tmpPropItem = it.next();
    		index++;
    		if (tableAlias.equalsIgnoreCase(tmpPropItem.TableNameAlias)){
    			tableIndex = index;
    			break;
    		}
    	}
    	return tableIndex;
    }

    public boolean hasUpdateTable(){
    	for (int i=1;i<=this.PropItems.Count();i++){
    		BillMetaTablePropItem item = this.PropItems.Item(i);
    		if (item.TableName!=null && item.TableName.length()!=0 && item.ForUpdateDB){
    			return true;
    		}
    	}
    	return false;
    }

    /**
     * Table-level operations take precedence over the parent metadata's operations.
     */
    public BillMetaUIOpt getUIOpt(String uiOptKey){
    	BillMetaUIOptCollection opts = getUIOptCollection();
    	if (opts.exists(uiOptKey)){
    		return opts.Item(uiOptKey);
    	}
    	return getParentMetaData().getUIOptCollection().Item(uiOptKey);
    }

    /**
     * Merged once, table operations first and then the parent's, and cached; later changes to
     * either source are not reflected.
     */
    public BillMetaUIOptCollection getAllCanUseUIOpts(){
    	if (allCanUseUIOpts==null){
    		BillMetaUIOptCollection opts = getUIOptCollection();
    		BillMetaUIOptCollection metaDataOpts = getParentMetaData().getUIOptCollection();
    		if (opts==null){
    			allCanUseUIOpts = metaDataOpts;
    		}else{
    			allCanUseUIOpts = new BillMetaUIOptCollection(this);
    			allCanUseUIOpts.add(opts);
    			allCanUseUIOpts.add(metaDataOpts);
    		}
    	}
    	return allCanUseUIOpts;
    }

    public String getSourceKey(){
    	// Falls back to Key when no source key was configured.
    	return sourceKey==null?Key:sourceKey;
    }

    public String getItemBodyPanelKey(){
    	return this.Key+"_body_panel";
    }

    public boolean IsFlatDict = false;
    public String DictShowCaption = null;
    public transient BillMetaFieldCollection RecordChangeFields;
    public String DictBlurFields = null;
    public String TableTypeExtend = null;
    public transient Dimension popSize = null;
    public int LockVersion = 0;
    public String DictPopupBlurCfg = null;
    public String DictPopupBrowseCfg = null;
	private BillMetaFieldCollection DynamicItemIDExpandFldCol = null;
    public String[] UIJavaFiles;//在表单设计器中添加的UI层类
    public Boolean EnableTabOrder = false;//是否开启Tab键顺序
    public String[] MIDJavaFiles;//在业务插件设计器中添加的BE层类
    public Boolean NeverLoadWFData = false;//从配置文件读入流程相关表头字段数据默认不加载
    public Boolean EnableDictAutoMatch = false; //是否对该参照开启智能参照选择
    public String DictAutoMatchKeys = ""; //智能参照选择比对关键字
    public String LayoutType = "normal";
    public String JSFile = null;
    public int SceneWidth = -1;
    public int SceneHeight = -1;
    public Boolean CloudSearch = false;
    public String CloudSearchKey = "";
    /**
     * 获取排序字段列表
     * @return
     */
    public BillMetaField[] getDicSortFields() {
    	if (DicChainDataItem && !StringUtil.isBlankOrNull(this.DicSortField)){
    		 String[] sFields = this.DicSortField.split(";");
    		 ArrayList<BillMetaField> list = new ArrayList<BillMetaField>();
    		 BillMetaField oField = null;
    		 for (String field:sFields) {
    			 String[] keys = field.split(",");
    			 oField = this.MetaFields.Item(keys[0]);
    			 if (oField!=null && oField.getDBLocation()==getDictPrimaryTableIndex()){
    				 list.add(oField);
    			 }
    		 }
    		 return list.toArray(new BillMetaField[0]);
    	 }
    	 return null;
    }
    
    /**
     * 获取排序字段是否升序
     * @return
     */
    public Boolean[] getDicSortOrderByAsc() {
    	if (DicChainDataItem && !StringUtil.isBlankOrNull(this.DicSortField)){
    		 String[] sFields = this.DicSortField.split(";");
    		 ArrayList<Boolean> list = new ArrayList<Boolean>();
    		 BillMetaField oField = null;
    		 for (String field:sFields) {
    			 String[] keys = field.split(",");
    			 oField = this.MetaFields.Item(keys[0]);
    			 if (oField!=null && oField.getDBLocation()==getDictPrimaryTableIndex()){
    				 if (keys.length==2 && keys[1].equalsIgnoreCase("desc")){
    					 list.add(false);
    				 }else{
    					 list.add(true);
    				 }
    			 }
    		 }
    		 return list.toArray(new Boolean[0]);
    	 }
    	 return null;
    }
    
    /**
     * 获取排序SQL
     */
    public String getDicSortSQL(){
    	// The direction text is copied as written, and the leading comma is removed at the end.
    	String sSQL = "";
    	if (DicChainDataItem && !StringUtil.isBlankOrNull(this.DicSortField)){
    		 String[] sFields = this.DicSortField.split(";");
    		 BillMetaField oField = null;
    		 for (String field:sFields) {
    			 String[] keys = field.split(",");
    			 oField = this.MetaFields.Item(keys[0]);
    			 if (oField!=null && oField.getDBLocation()==getDictPrimaryTableIndex()){
    				 sSQL += ",";
    				 sSQL += oField.DBColumnName;
    				 if (keys.length==2){
    					 sSQL+=" "+keys[1];
    				 }
    			 }
    		 }
    	 }
    	 if (sSQL.length()>0){
    		 sSQL = sSQL.substring(1);
    	 }
    	return sSQL;
    }
    
    public boolean isCacheUI = false;
    
    /**
     * 获取单据ID字段所在的更新表分录
     * @return 没有时返回0
     */
    public int getBillIDTableIndex(){
    	// Returns the location of the first BillID field stored in an updatable table, or 0 when
    	// there is none.
    	for (BillMetaField oFld:this.MetaFields.values()) {
    		int iDBLocation = oFld.getDBLocation();
            if (iDBLocation != EBillFieldLocation.ebflNone.get()) {
    			if ( oFld.FieldType == EBillFieldType.ebftBillID) {
    				if ( this.getTablePropItem(iDBLocation).ForUpdateDB) {
    					return iDBLocation;
					}
    			}
    		}
    	}
    	return 0;
    }

    /**
     * Bounded by the extended count, so expand items are reachable here but not through
     * getTablePropItem.
     */
    public BillMetaTablePropItem getTablePropItemEx(int lIndex) {
        if (lIndex > this.GetTableExCount()) {
            return null;
        }
        return this.PropItems.Item(lIndex);
    }

    public BillMetaTablePropItem getTablePropItem(int lIndex) {
        if (lIndex > this.GetTableCount()) {
            return null;
        }
        return this.PropItems.Item(lIndex);
    }
    
    /**
     * Returns null when there are no grids. When table 1 is not updatable, the starting direction
     * is read from grid 1 instead of grid 0. Every grid is then compared with it, and any
     * difference gives ebtdAll; example: In, In gives In, while In, Out gives All.
     */
    public EBillTransDirection getBillDirection() {
    	if(this.GetGridCount() == 0)
    		return null;
		assert (this.TableType == EBillTableType.ebttBill);
    	int lDtlDirection = 0;
    	
    	if(!this.getTablePropItem(1).ForUpdateDB)
    		lDtlDirection = 1;
    	
    	if(this.GetDetailSpanCount() == 1 && this.PropItems.Count() == 1) {
    		if(this.getDtlDirection(lDtlDirection) != EBillTransDirection.ebtdAll) {
    			return this.getDtlDirection(0);//分录只有一个，表只有一个且分录不全部发生方向的则取分录值
    		}
    	}
    	
        EBillTransDirection tDict = this.getDtlDirection(lDtlDirection);
        for (int i=0, n=this.MetaGrids.Count();i<n;i++) {
        	if (tDict != this.getDtlDirection(i)) {
        		tDict = EBillTransDirection.ebtdAll;
        	}
        }
        return tDict;
    }
    
	public EBillTransDirection getDtlDirection(int lGridIndex){
		assert (this.TableType == EBillTableType.ebttBill);
		return this.getUIGrid(lGridIndex).DtlDirection;
	}
	
	public BillMetaUIGrid getUIGrid(int gridIndex){
		return this.MetaGrids.Item(gridIndex);
	}

	/**
	 * Applies both dictionary updates to the copy; each acts only when its chain or non-chain
	 * condition holds.
	 */
	public BillMetaLinkedTable clone() throws CloneNotSupportedException {
		BillMetaLinkedTable result = (BillMetaLinkedTable) super.clone();
		result.updateDicTreeConfig();
		result.updateDicListConfig();
		return result;
	}

	/**
	 * For detail-virtual tables, each management entry adds a property item copying the table name
	 * and update flag of its source bill's prime table. Example: 2 tables and 3 entries give an
	 * extended count of 5. Every source bill key must exist in MetaTables.
	 */
	private void pLoad_TableExpand() {
        if (this.TableType != EBillTableType.ebttDetailVirtual || this.MetaBillMgts == null) {
            return;
        }
        BillMetaTablePropItem o;
        BillMetaBillMgt oBillMgt ;
        BillMetaTablePropItem oSrcTable;
        this.m_lTableExCount = this.m_lTableCount + this.MetaBillMgts.Count();
        BillMetaTableCollection oTables = this.getParentMetaData().MetaTables;
        for(Iterator<BillMetaBillMgt> it = this.MetaBillMgts.iterator();it.hasNext();){
        	oBillMgt = it.next();
            o = new BillMetaTablePropItem(this.PropItems);
            o.Key = oBillMgt.Key;
            oSrcTable = oTables.Item(oBillMgt.SrcBillKey).getLinkedTable().
                getTablePropItem(oBillMgt.PrimeTableIndex);
            o.TableName = oSrcTable.TableName;
            o.ForUpdateDB = oSrcTable.ForUpdateDB;
            o.DetailSpanCount = 1;
            this.PropItems.Add(o);
        }
    }

	public String getMsStatus() {
		return msStatus;
	}
    private String msStatus;//工作流

    public void setMsStatus(String msStatus) {
		this.msStatus = msStatus;
	}
	public boolean DeferRollData;//是否平衡表接收延迟滚动当前期数据

	/**
	 * Numeric value of msStatus, or -9999 when the status is unknown.
	 */
	private Integer mlStatus;
	 /**
	  * Built on the first call and cached; synchronized so that concurrent first calls build it
	  * only once. Fields changed later are not reflected.
	  */
	 public synchronized BillMetaFieldCollection getItemFlds() {
	        if (this.m_oItemFlds == null) {
	            this.m_oItemFlds = new BillMetaFieldCollection();
	            for (BillMetaField oFld:this.MetaFields.values()) {
	                if (oFld.FieldType == EBillFieldType.ebftItemID ||
	                	oFld.FieldType == EBillFieldType.ebftMultiItemID ||
	                    oFld.FieldType == EBillFieldType.ebftDynamicItemID) {
	                    this.m_oItemFlds.Add(oFld);
	                }
	            }
	        }
	        return this.m_oItemFlds;
	    }
	private transient BillMetaFieldCollection m_oItemFlds;
	private boolean TriggerSorted = false;
	public Integer DicTreePolicy = 0;
	public boolean SingleNodeRight = false;
	private String DicSortField;//辅助排序字段

	public String getAutoCreateBillByMap() {
		// Never returns null; an unset value reads as an empty string.
		return AutoCreateBillByMap == null ? "" : AutoCreateBillByMap;
	}

	public void setAutoCreateBillByMap(String autoCreateBillByMap) {
		AutoCreateBillByMap = autoCreateBillByMap;
	}

	public String getDSN() {
		return DSN;
	}

	public void setDSN(String DSN) {
		this.DSN = DSN;
	}

    /**
     * 获取表元数据KEY
     *
     * @return 返回表元数据KEY
     */
    public String getKey() {
        return this.Key;
    };
};
