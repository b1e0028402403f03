/*
 * Holds the bill metadata configuration of the application. It is filled either from the
 * BillMeta.xml property bag through ReadProperties or from a binary stream through readExternal,
 * and written back through WriteProperties, writeExternal or save. Each instance keeps its own
 * private collections (the underscore fields) as read from its source. afterRead and unionMetaData
 * then build merged public collections such as MetaTables and MetaEdgeCollection. Additional
 * configurations held in additionalMetaMap are folded into the main one and then share its merged
 * collections; only the private collections are persisted. One shared main instance is kept in a
 * static field, and global client and middle-tier settings are read lazily and cached per
 * instance.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.layer.LayerMetaData;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.datamap.meta.MapMetaData;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.om.ModCommon;

import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BillMetaData extends XMLPropertyBagObject implements Externalizable {
     /**
      * Returns the static name "BillMetaData", the same element name that save and load pass to
      * the property bag reader and writer.
      */
     @Override
     public String getMetaName(){
           return BillMetaData.METANAME;
     }
	
	 /**
	  * Saves this configuration to BillMeta.xml under an optimistic lock: the file currently on
	  * disk is read into a fresh instance, and if its LockVersion is higher than this one's the
	  * save is refused. For example, disk 5 and memory 4 throws BKError 12335, while disk 5 and
	  * memory 5 raises LockVersion to 6, which WriteProperties then stores. Before the new content
	  * is written, the instance read from disk goes to a timestamped backup file. Any Throwable is
	  * logged and rethrown, wrapped in a RuntimeException unless it already is one.
	  */
	 public void save(IFileResolver resolver) {
    	 
    	 String sPath = "BillMeta.xml";
 		try {
 			
 			BillMetaData oldMetaData = new BillMetaData(resolver);
 			boolean bValidLock = true;
 			// The return value tells whether the existing file could be read; when it could not,
 			// no lock comparison is made and the save goes ahead.
 			boolean ret = XMLPropertyBag.readProperties(resolver, sPath, "PropertyBag", "BillMetaData", oldMetaData, 0, 0);
             if(ret){
            	 if (oldMetaData.LockVersion > this.LockVersion) {
                     bValidLock = false;
                 }
             }
 			
 			if (!bValidLock) throw new BKError(12335, "","BillMeta.xml\u5DF2\u5728\u5176\u4ED6\u5730\u65B9\u4FEE\u6539\uFF01\u8BF7\u91CD\u65B0\u8F7D\u5165\u540E\u5728\u7F16\u8F91\u3002");
 			
 			// Incremented only after the check passes, so a refused save leaves LockVersion
 			// unchanged.
 			LockVersion++;
 			// The backup goes under the Bak folder as BillMeta followed by a yyyyMMddHHmmss
 			// timestamp and .xml, so two saves within the same second target the same backup name.
 			String sBakPath = new StringBuilder("Bak").append(File.separator).append("BillMeta").toString()+ ModCommon.format(new Date(), "yyyyMMddHHmmss") + ".xml";
 		
 			// The backup is written from oldMetaData, the content found on disk before this save;
 			// if that read failed, this is the freshly constructed instance.
 			XMLPropertyBag.writeProperties(resolver, sBakPath, null, "BillMetaData", oldMetaData, 0, 0);
 			XMLPropertyBag.writeProperties(resolver, sPath, null, "BillMetaData", this, 0, 0);
 		} catch (Throwable e) {
 			DebugUtil.error(e);
 			if (e instanceof RuntimeException) throw (RuntimeException) e;
 			throw new RuntimeException(e);
         }
     }
    
     /**
      * Reads BillMeta.xml into this instance. Any Throwable is only logged, so a failed or partial
      * read leaves the instance in whatever state the reader reached, and the caller gets no
      * signal.
      */
     public void load(IFileResolver resolver) {
    	 String path = "BillMeta.xml";
  		try {
  			
  			XMLPropertyBag.readProperties(resolver, path, "PropertyBag", "BillMetaData", this, 0, 0);
  		} catch (Throwable e) {
  			DebugUtil.error(e);
          }
      }
     
     public LayerMetaData layerMetaData = null;
     
     /**
      * Loads layer metadata once per instance: the shared LayerMetaData instance is fetched and
      * loaded with the given resolver only while the field is still null, so repeated reads do not
      * reload it.
      */
     private void loadLayerData(IFileResolver resolver) {
    	 if (this.layerMetaData == null) {
    		 this.layerMetaData = LayerMetaData.getInstance();
    		 this.layerMetaData.load(resolver);
    	 }
     }
     
     public MapMetaData mapMetaData = null;
     /**
      * Picks the map metadata source once per instance: an additional configuration gets its own
      * new MapMetaData, while the main one uses the shared MapMetaData.INSTANCE. Either is then
      * loaded with the given resolver, and after the first call the non-null field prevents any
      * reload.
      */
     private void loadMapData(IFileResolver resolver) {
    	 if (this.mapMetaData == null) {
    		 if (this.isAdditionalMetaData) {
    			 this.mapMetaData = new MapMetaData();
    		 } else {
    			 this.mapMetaData = MapMetaData.INSTANCE;
    		 }
    		 this.mapMetaData.load(resolver);
    	 }
     }
     
	private static final long serialVersionUID = 1L;
	/**
	 * Written into the binary stream, into the MapVersion XML attribute and into cache file names
	 * in readSetting, so changing it means cache files named with the old value are no longer
	 * found.
	 */
	public static final String SerializeVersion = "175";//序列化的版本号
	private static String METANAME = "BillMetaData";
	
	
	/**
	 * Filled from the MapVersion attribute or stream slot and returned by getConfigVersion; both
	 * writers put SerializeVersion in that slot instead of this field.
	 */
	private String MapVersion = "0";
	public static final double META_VERSION_ROWLIST = 0.52;//RowList字段类型
	public static final double META_VERSION_CLUSTERFIELDTYPE = 0.521;//簇集字段数据类型
	public static final double META_VERSION = 0.519;
	/**
	 * Compared against the copy on disk in save, and persisted in both the XML attribute and the
	 * binary stream.
	 */
	public int LockVersion = 0;			// 更新锁(每次保存,加1)
		
	/**
	 * Java file names taken from the semicolon-separated UIJavaFile or MIDJavaFile value, and
	 * joined back with semicolons when written.
	 */
	private String[] _uiJavaFiles;
	private String[] _midJavaFiles;
	
	/**
	 * Shared main instance. getInstance creates it on the first call with that call's resolver and
	 * returns the same object afterwards, ignoring later resolvers. setInstance can replace it,
	 * and getInstanceNoCheck refuses to create it.
	 */
	private static BillMetaData INSTANCE = null;
	public boolean isAdditionalMetaData = false; // 标识此BillMetaData是主BillMetaData还是子BillMetaData
	public HashMap<String, BillMetaData> additionalMetaMap = null; // 用于管理附加的BillMetaData

	// BillMetaData在内存中只保留一份
	public static BillMetaData getInstance(IFileResolver resolver) {
		if (INSTANCE == null) {
			INSTANCE = new BillMetaData(resolver);
		}
		return INSTANCE;
	}
	
	// 此方法和getInstance() 的不同之处在于：
	// 1、getInstance在函数内部做了不存在的检查，无论何时调用都不会因为未完成初始化而抛异常
	// 2、getInstanceNoCheck则与此相反，如果发现未完成初始化，则抛异常
	public static BillMetaData getInstanceNoCheck() {
		// Throws instead of creating the instance, so this can be used only once getInstance or
		// setInstance has run.
		if (INSTANCE == null) {
			throw new RuntimeException("程序初始化顺序错误，调用该函数的时候，配置的初始化应该已经完成！");
		}
		return INSTANCE;
	}
	
	/**
	 * Replaces the shared instance; later getInstance and getInstanceNoCheck calls return the
	 * given object, and passing null makes the next getInstance build a new one.
	 */
	public static void setInstance(BillMetaData oMetaData) {
		INSTANCE = oMetaData;
	}

	/**
	 * Only the resolver and the menu data are set here. The metadata collections stay null until
	 * ReadProperties or readExternal fills them, apart from the workflow setting, which its field
	 * initializer creates.
	 */
	public BillMetaData(IFileResolver resolver) {
		this._resolver = resolver;
		
		this.MetaAllMenuData = new BillMetaAllMenuData();
	}
	
	public IFileResolver getFileResolver(){
		return _resolver;
	}
	
	private transient BillKey2ID key2ID = null;
	/**
	 * Created on first use and then reused by this instance; registerKey2ID does not go through
	 * this object but through static BillKey2ID methods.
	 */
	public BillKey2ID getBillKey2ID() {
		if (key2ID == null) {
			key2ID = new BillKey2ID();
		}
		return key2ID;
	}
	
	// 缺少窗体初始化和卸载操作时自动补上
	public void upgradeConfig() {
		// Adds the _FormInitialize and _FormUnload UI operations, each running the call of the
		// same name, only when the collection lacks them, so running it again adds nothing. It
		// needs _metaUIOptCollection to be set already, which the child loop of ReadProperties
		// does before calling it.
		if (this._metaUIOptCollection.exists("_FormInitialize") != true) {
			BillMetaUIOpt uiOpt = new BillMetaUIOpt(this);
			uiOpt.Key = "_FormInitialize";			
			uiOpt.runAsExp = "_FormInitialize()";
			this._metaUIOptCollection.Add(uiOpt);
		}
		if (this._metaUIOptCollection.exists("_FormUnload") != true) {
			BillMetaUIOpt uiOpt = new BillMetaUIOpt(this);
			uiOpt.Key = "_FormUnload";			
			uiOpt.runAsExp = "_FormUnload()";
			this._metaUIOptCollection.Add(uiOpt);
		}
	}
	
	/**
	 * Hands this instance's resolver to every table in _metaTables and, when it exists, in
	 * MetaOtherTables, so each table resolves files through the same resolver as its owner.
	 */
	private void setMetaTableFileResolver() {
		int size = _metaTables.Count();
		BillMetaTable metaTable = null;
		for (int i = 0; i < size; i ++) {
			metaTable  = _metaTables.Item(i);
			metaTable.setFileResolver(this._resolver);
		}
		
		if (MetaOtherTables != null) {
			size = MetaOtherTables.Count();
			for (int i = 0; i < size; i ++) {
				metaTable  = MetaOtherTables.Item(i);
				metaTable.setFileResolver(this._resolver);
			}
		}
	}
	/**
	 * Not written by writeExternal. readExternal and the layer and map loading rely on the
	 * resolver the instance already holds.
	 */
	private transient IFileResolver _resolver = null;

    /**
     * Fills this instance from its XML element. Attributes are read with their defaults, then each
     * known child element replaces the matching private collection, and unknown children are
     * ignored. Afterwards, in this order, layer and map data are loaded, missing form UI
     * operations are added, and afterRead builds the merged collections.
     */
    @Override
    public void ReadProperties(Document doc, Element element, int flag) {
         // Created before the child loop so the hook collection exists even when the element has
         // no BillMetaHookCollection child; that branch only reads into this object.
         _metaHookCollection = new BillMetaHookCollection(this);
         // Attributes missing from the element fall back to the last argument, e.g. Version 0.5,
         // ViewLinesCount 500, SceneWidth and SceneHeight -1, and WFStoreType DB.
         Version = XMLPropertyBag.readAttribute(element, "Version", 0.5);
         ShowModal =  XMLPropertyBag.readAttribute(element, "ShowModal", false);
         // Both map position fields default to the built-in STR_MAPCONFIGPOS string, and both
         // management positions default to the empty STR_MGTCONFIGPOS.
         MapConfigPos = XMLPropertyBag.readAttribute(element, "MapConfigPos", BillMetaData.STR_MAPCONFIGPOS);
         MapConfigMidPos = XMLPropertyBag.readAttribute(element, "MapConfigMidPos", BillMetaData.STR_MAPCONFIGPOS);
         MgtConfigPos = XMLPropertyBag.readAttribute(element, "MgtConfigPos", BillMetaData.STR_MGTCONFIGPOS);
         MgtConfigMidPos = XMLPropertyBag.readAttribute(element, "MgtConfigMidPos", BillMetaData.STR_MGTCONFIGPOS);
         ViewLinesCount =  XMLPropertyBag.readAttributeInt(element, "ViewLinesCount", 500);
         UniformRequestID =  XMLPropertyBag.readAttribute(element, "UniformRequestID", true);
         MergeRoleRights =  XMLPropertyBag.readAttribute(element, "MergeRoleRights", false);
         LockVersion =  XMLPropertyBag.readAttributeInt(element, "LockVersion", 0);
         // The attribute holds names joined with semicolons; both writers join the split array
         // back the same way.
         _uiJavaFiles =  StringUtil.split(XMLPropertyBag.readAttribute(element, "UIJavaFile", ""), ";");
         _midJavaFiles = StringUtil.split(XMLPropertyBag.readAttribute(element, "MIDJavaFile", ""), ";");
         UseNumberVersion =  XMLPropertyBag.readAttribute(element, "UseNumberVersion", false);
         SceneWidth =  XMLPropertyBag.readAttributeInt(element, "SceneWidth", -1);
         SceneHeight =  XMLPropertyBag.readAttributeInt(element, "SceneHeight", -1);
         PostInitEvent =  XMLPropertyBag.readAttribute(element, "PostInitEvent", "");
         // A missing MapVersion yields an empty string, which getConfigVersion then returns.
         MapVersion = XMLPropertyBag.readAttribute(element, "MapVersion", "");
         WFStoreType = XMLPropertyBag.readAttribute(element, "WFStoreType", "DB");
         
         checkRuleOnlyVisibleEnable = XMLPropertyBag.readAttribute(element, "CheckRuleOnlyVisibleEnable", false);

         NodeList children = element.getChildNodes();
         int length = children.getLength();
         // Element names are matched ignoring case; text and other non-element children are
         // skipped by the instanceof test.
         for (int i = 0; i < length; i++) {
             Node node = children.item(i);
             if (node instanceof Element)
             {
                 Element el = (Element)node;
                 String strNodeName = node.getNodeName();
                 if (strNodeName.equalsIgnoreCase("BillMetaTableCollection")) {
                     _metaTables = new BillMetaTableCollection(this);
                     _metaTables.ReadProperties(doc, el, flag);
                     // Runs right after the tables are read, so each new table gets the resolver
                     // before anything else uses it.
                     this.setMetaTableFileResolver();
                 } else if (strNodeName.equalsIgnoreCase("BillMetaEdgeCollection")) {
                     _metaEdgeCollection = new BillMetaEdgeCollection(this);
                     _metaEdgeCollection.ReadProperties(doc, el, flag);
                 } else if (strNodeName.equalsIgnoreCase("BillMetaConditionMaps")) {
                     _metaConditionMaps = new BillMetaConditionMaps(this);
                     _metaConditionMaps.ReadProperties(doc, el, flag);
                 } else if (strNodeName.equalsIgnoreCase("BillMetaOptCollection")) {
                     _metaOptCollection = new BillMetaOptCollection(this);
                     _metaOptCollection.ReadProperties(doc, el, flag);
                 } else if (strNodeName.equalsIgnoreCase("BillMetaUIOptCollection")) {
                     _metaUIOptCollection = new BillMetaUIOptCollection(this);
                     _metaUIOptCollection.ReadProperties(doc, el, flag);
                 } else if (strNodeName.equalsIgnoreCase("BillMetaHookCollection")) {
                     // No new collection is created here; the one made at the start of this method
                     // is reused.
                     _metaHookCollection.ReadProperties(doc, el, flag);
                 } else if (strNodeName.equalsIgnoreCase("BMCostingMethods")) {
                     _metaCostingMethods = new BMCostingMethods();
                     _metaCostingMethods.ReadProperties(doc, el, flag);
                 } else if (strNodeName.equalsIgnoreCase("BillMetaStatusCollection")) {
                     _metaStatusCollection = new BillMetaStatusCollection(this);
                     _metaStatusCollection.ReadProperties(doc, el, flag);
                 } else if (strNodeName .equalsIgnoreCase("BillMetaErrDescription")) {
                     _metaErrDescription = new BillMetaErrDescription(this);
                     _metaErrDescription.ReadProperties(doc, el, flag);
                 } else if (strNodeName .equalsIgnoreCase("BillMetaEstiCostCollection")) {
                     _metaEstiCostCollection= new BillMetaEstiCostCollection(this);
                     _metaEstiCostCollection.ReadProperties(doc, el, flag);
                 } else if (strNodeName.equalsIgnoreCase("BillMetaEstiPlanCollection")) {
                     _metaEstiPlanCollection = new BillMetaEstiPlanCollection(this);
                     _metaEstiPlanCollection.ReadProperties(doc, el, flag);
                 } else if (strNodeName .equalsIgnoreCase("BillMetaExpFormulaCollection")) {
                     _metaExpFormulaCollection = new BillMetaExpFormulaCollection(this);
                     _metaExpFormulaCollection.ReadProperties(doc, el, flag);
                 } else if (strNodeName .equalsIgnoreCase("BillMetaDataProcessCollection")) {
                     _metaDataProcessCollection = new BillMetaDataProcessCollection(this);
                     _metaDataProcessCollection.ReadProperties(doc, el, flag);
                 } else if(strNodeName.equalsIgnoreCase("BillMetaExtendCollection")){
                	 _metaExtend = new BillMetaExtendCollection(this);
                	 _metaExtend.ReadProperties(doc, el, flag);
                 } 
                 else if(strNodeName.equalsIgnoreCase("BillMetaFormulaProgID")){
                	 _metaFormulaProgID = new BillMetaFormulaProgID(this);
                	 _metaFormulaProgID.ReadProperties(doc, el, flag);
                 } else if(strNodeName.equalsIgnoreCase("BillMetaPeriodCounts")){
                	 _metaPeriodCounts = new BillMetaPeriodCounts(this);
                	 _metaPeriodCounts.ReadProperties(doc, el, flag);
                 } else if(strNodeName.equalsIgnoreCase("BillMetaWorkflowSetting")){
                	 _metaWorkflowSetting = new BillMetaWorkflowSetting(this);
                	 _metaWorkflowSetting.ReadProperties(doc, el, flag);
                 } else if(strNodeName.equalsIgnoreCase("BillMetaJSLib")){
                	 _metaJSLib = new BillMetaJSLib(this);
                	 _metaJSLib.ReadProperties(doc, el, flag);
                 }else if (strNodeName.equalsIgnoreCase("BillMetaCreateSql") || strNodeName.equalsIgnoreCase("BillMetaCreateSqlCollection")) {
                     if (_metaCreateSqlCollection == null) {
                         _metaCreateSqlCollection = new BillMetaCreateSqlCollection(
                                 this);
                     }
                     _metaCreateSqlCollection.ReadProperties(doc, el, flag);
                 } else if (strNodeName.equalsIgnoreCase("BillMetaUIOptGroupCollection")) {
                	 _metaUIOptGroups = new BillMetaUIOptGroupCollection(this);
                	 _metaUIOptGroups.ReadProperties(doc, el, flag);
                 }
             }
         }
        
         
         // Layer and map data load before upgradeConfig and afterRead. afterRead needs _metaTables
         // and the other private collections read above, because it merges them.
         loadLayerData(this._resolver);
         
         loadMapData(this._resolver);
         
         upgradeConfig();
         
         
         afterRead();
     }
    
    /**
     * Completes a read by adding the StartWorkflowInstance UI operation. For a main configuration
     * it then creates empty merged collections and merges this configuration's own collections
     * into them. An additional configuration gets no merged collections here; its merged
     * references are assigned when the main configuration merges it.
     */
    public void afterRead() {
    	// 添加启动流程实例的按钮
    	BillMetaUIOpt newUIOpt = new BillMetaUIOpt(this);
		newUIOpt.Key = "StartWorkflowInstance";
		newUIOpt.runAsExp = "StartWorkflowInstance()";
		newUIOpt.Icon = "StartInstance";
		this._metaUIOptCollection.Add(newUIOpt);
    	
		// BillMetaTableCollection 不会被序列化，所以需要重新初始化
		if (!this.isAdditionalMetaData) {
			// Rebuilt empty on every read of a main configuration, so content merged earlier from
			// additional configurations is gone until unionAdditionalMetaData runs again.
			this.MetaTables = new BillMetaTableCollection(this);
			this.MetaBills = new BillMetaTableCollection(this);
	    	this.MetaMgts = new BillMetaTableCollection(this);
	    	this.MetaOtherTables = new BillMetaTableCollection(this);
	    	
	    	this.MetaEdgeCollection = new BillMetaEdgeCollection(this);
	    	this.MetaConditionMaps = new BillMetaConditionMaps(this);
	    	this.MetaCreateSqlCollection = new BillMetaCreateSqlCollection(this);
	    	
	    	this.MetaFormulaProgID = new BillMetaFormulaProgID(this);
	    	
	    	// 将本配置的内容合并到总集合中
	    	unionMetaData(this, false);
		}
		
		// 旧配置中没有BillMetaUIOptGroupCollection时，手动新建一个
		// 以免在调用BillMetaUIOptGroupCollection的函数时，出现空指针错误
		if (this._metaUIOptGroups == null) {
			this._metaUIOptGroups = new BillMetaUIOptGroupCollection(this);
		}
     }
    
	// 内置配置的名称
	public final static String[] INNER_CONFIGS = {
		"MultiBill_Audit",
		"MultiBill_Dialog",
		"MultiBill_DicFilter",
		"MultiBill_DicSelect",
		"MultiBill_DicTreeBlur",
		"MultiBill_DicTreeBlurConfig",
		"MultiBill_DicTreeBrowse",
		"MultiBill_DicTreeFind",
		"MultiBill_mapview",
		"MultiBill_MultiOpt",
		"MultiBill_PrintManage",
		"MultiBill_PrintParamSet",
		"MultiBill_SetPassWord",
		"MultiBill_PrintManage4Business"
	};
	
	/**
	 * Default for MapConfigPos and MapConfigMidPos when the XML lacks those attributes. It is a
	 * semicolon-separated list whose entries are a bill key followed by two colon-separated
	 * numbers.
	 */
	private final static String STR_MAPCONFIGPOS = "BegOrder:98:12;StockOrder:25:104;InInform:147:171;StockIn:145:281;StockReturn:287:283;StockInvoiceB:21:354;StockInvoiceR:191:354;StockCost:143:127;SaleContract:328:6;SaleSendInform:484:160;SaleReturn:642:264;SaleInvoiceB:350:354;SaleInvoiceR:526:354;DepotOtherInR:831:149;DepotOtherOutB:718:42;DepotOtherOutR:719:148;DepotAdjust:740:314;DepotCheckOut:829:222;OutPayPayment:22:455;OutPayReturn:114:452;InPayOther:649:449;InPayAccept:355:452;InPayReturn:441:458;InPayPreAccept:543:449;DepotSysAdjust:838:310;SaleBom:608:591;ProForecast:702:587;ProPickSuit:188:592;ProPickList:293:587;ProReturn:385:589;ProWaste:101:592;PlanBom:593:524;PlanMps:509:587;PlanMrp:439:523;SeparateMtl:748:392;compoundMtl:844:392;ReturnInform:255:171;SaleQuote:511:5;ProFinish:11:592;OutPayPrePay:215:450;SaleOrder:374:89;SaleReturnInform:564:153;DepotCheckIn:730:230;DepotOtherInB:824:49;SaleOut:479:261;OutPayOther:276:448;ProOrder:162:498;StockContract:10:10";
	private final static String STR_MGTCONFIGPOS = "";
	
	/**
	 * Read from the XML attribute with default 0.5. WriteProperties stores the constant 0.519
	 * instead of this field, and the binary stream does not carry it.
	 */
	public double Version; //版本
	public Boolean ShowModal; // 单据为模式或是同族单据为模式
	public String MapConfigPos; // 下推图位置信息
	public String MapConfigMidPos; // 下推图位置信息,主要为了Java调用时使用
	public String MgtConfigPos; //明细表下推图位置信息
	public String MgtConfigMidPos; //明细表下推图位置信息
	public String PostInitEvent;
	public boolean checkRuleOnlyVisibleEnable;

	/**
	 * Created in the constructor; none of the read or write methods here touch it.
	 */
	public BillMetaAllMenuData MetaAllMenuData;
	/**
	 * Merged view over the main configuration and every additional one merged into it, rebuilt by
	 * afterRead. _metaTables below holds only what this configuration's own source defines, and is
	 * the one that gets persisted.
	 */
	public BillMetaTableCollection MetaTables;// 单据集合
	protected BillMetaTableCollection _metaTables;
	/**
	 * Merged the same way as MetaTables; _metaEdgeCollection keeps only this configuration's own
	 * edges.
	 */
	public BillMetaEdgeCollection MetaEdgeCollection; // 单据映射
	protected BillMetaEdgeCollection _metaEdgeCollection;
	private BillMetaUIOptCollection _metaUIOptCollection;
	private BillMetaOptCollection _metaOptCollection;
	private BillMetaHookCollection _metaHookCollection;// 事件
	private transient BillMetaSubHookCollection _metaSubHookCollection;
	private BMCostingMethods _metaCostingMethods;
	private BillMetaStatusCollection _metaStatusCollection;
	private BillMetaErrDescription _metaErrDescription;
	private BillMetaEstiCostCollection _metaEstiCostCollection;
	private BillMetaEstiPlanCollection _metaEstiPlanCollection;
	public BillMetaCreateSqlCollection MetaCreateSqlCollection;// 建表语句集合
	private BillMetaCreateSqlCollection _metaCreateSqlCollection;
	public BillMetaFormulaProgID MetaFormulaProgID; // 单据映射中公式中定义的类名集合
	private BillMetaFormulaProgID _metaFormulaProgID;
	public BillMetaConditionMaps MetaConditionMaps; // 特殊权限集合
	private BillMetaConditionMaps _metaConditionMaps;
	private BillMetaExpFormulaCollection _metaExpFormulaCollection;//用于管理表达式
	private BillMetaDataProcessCollection _metaDataProcessCollection;//用于管理自定义界面的数据处理
	private BillMetaExtendCollection _metaExtend;//用于管理扩展配置
	private BillMetaPeriodCounts _metaPeriodCounts; //用于分组查询条件中的会计期间功能

	/**
	 * Adds each built-in multi-bill table missing from the merged MetaTables, with type
	 * ebttMultiBill, a caption and Key2ID 0. Tables already present under these keys are left
	 * untouched, so a second call adds nothing. It needs the merged collections, so it must run
	 * after afterRead on the main configuration. The keys are those of isInnerBill, and with a
	 * MultiBill_ prefix those of INNER_CONFIGS.
	 */
	public void readInnerConfig() {
		// 缺少的内置配置在此补上
		if (!this.MetaTables.exists("Audit")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "Audit";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "审批";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("Dialog")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "Dialog";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "对话框";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("DicFilter")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "DicFilter";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "过滤";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("DicSelect")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "DicSelect";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "字典查找";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("DicTreeBlur")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "DicTreeBlur";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "模糊查询";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("DicTreeBlurConfig")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "DicTreeBlurConfig";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "模糊查询设置";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("DicTreeBrowse")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "DicTreeBrowse";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "选择";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("DicTreeFind")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "DicTreeFind";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "查询";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("mapview")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "mapview";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "下推视图";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("MultiOpt")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "MultiOpt";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "批量操作";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("PrintManage")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "PrintManage";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "打印模板管理";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("PrintParamSet")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "PrintParamSet";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "打印参数设置";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (!this.MetaTables.exists("SetPassWord")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "SetPassWord";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "设置密码";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
		
		if (! this.MetaTables.exists("PrintManage4Business")) {
			BillMetaTable table = new BillMetaTable(this.MetaTables);
			table.Key = "PrintManage4Business";
			table.TableType = EBillTableType.ebttMultiBill;
			table.Caption = "打印模板管理";
			table.Key2ID = 0;
			this.addInnerMetaTableSelfAndOther(table);
		}
	}
	
	/**
	 * Sets the resolver and adds the table to the merged MetaTables and MetaOtherTables but not to
	 * _metaTables. As a result, WriteProperties and writeExternal do not store these built-in
	 * tables.
	 */
	public void addInnerMetaTableSelfAndOther(BillMetaTable metaTable) {
		metaTable.setFileResolver(this._resolver);
		this.MetaTables.Add(metaTable);
		this.MetaOtherTables.Add(metaTable);
	}

	/**
	 * Mirrors ReadProperties with the same attribute and element names, passing each default as
	 * the last argument. Only the private collections are written, so tables merged in from
	 * additional configurations stay out of this file. Version is written as the constant 0.519
	 * and MapVersion as SerializeVersion, not from their fields.
	 */
	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
         XMLPropertyBag.writeAttribute(element, "Version", 0.519, 0.5);
         XMLPropertyBag.writeAttribute(element, "ShowModal", ShowModal, false);
         XMLPropertyBag.writeAttribute(element, "MapConfigPos", MapConfigPos, "");
         XMLPropertyBag.writeAttribute(element, "MapConfigMidPos", MapConfigMidPos, "");		//下推图位置作调整
         XMLPropertyBag.writeAttribute(element, "MgtConfigPos", MgtConfigPos, "");
         XMLPropertyBag.writeAttribute(element, "MgtConfigMidPos", MgtConfigMidPos, "");		//下推图位置作调整
         XMLPropertyBag.writeAttribute(element, "ViewLinesCount", ViewLinesCount, 500);
         XMLPropertyBag.writeAttribute(element, "UniformRequestID", UniformRequestID, true);
         XMLPropertyBag.writeAttribute(element, "MergeRoleRights", MergeRoleRights, false);
         XMLPropertyBag.writeAttribute(element, "LockVersion", LockVersion, 0);
         XMLPropertyBag.writeAttribute(element, "UIJavaFile", StringUtil.join(_uiJavaFiles, ";"), "");
         XMLPropertyBag.writeAttribute(element, "MIDJavaFile", StringUtil.join(_midJavaFiles, ";"), "");
         XMLPropertyBag.writeAttribute(element, "PostInitEvent", PostInitEvent, "");
         XMLPropertyBag.writeAttribute(element, "UseNumberVersion", UseNumberVersion, false); // 是否全面使用数值版本号
         XMLPropertyBag.writeAttribute(element, "SceneWidth", SceneWidth, -1); // 场景化配置的缺省界面宽
         XMLPropertyBag.writeAttribute(element, "SceneHeight", SceneHeight, -1); // 场景化配置的缺省界面高
         XMLPropertyBag.writeAttribute(element, "MapVersion", BillMetaData.SerializeVersion, ""); // 地图缓存版本号标识
         XMLPropertyBag.writeAttribute(element, "WFStoreType", WFStoreType, "DB"); // 流程图存储方式

         XMLPropertyBag.writeAttribute(element, "CheckRuleOnlyVisibleEnable", checkRuleOnlyVisibleEnable, false);
         
         XMLPropertyBag.writeProperties(doc, "BillMetaTableCollection", element,
                 _metaTables, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaConditionMaps", element,
                 _metaConditionMaps, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaEdgeCollection", element,
                 _metaEdgeCollection, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaOptCollection", element,
                 _metaOptCollection, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaUIOptCollection", element,
                 _metaUIOptCollection, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaHookCollection", element,
                 _metaHookCollection, flag);
         XMLPropertyBag.writeProperties(doc, "BMCostingMethods", element,
                 _metaCostingMethods, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaStatusCollection",
                 element, _metaStatusCollection, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaErrDescription",
                 element, _metaErrDescription, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaPeriodCounts",
                 element, _metaPeriodCounts, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaEstiCostCollection",
                 element, _metaEstiCostCollection, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaEstiPlanCollection",
                 element, _metaEstiPlanCollection, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaExpFormulaCollection",
                 element, _metaExpFormulaCollection, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaDataProcessCollection",
                 element, _metaDataProcessCollection, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaExtendCollection",
                 element, _metaExtend, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaFormulaProgID",
                 element, _metaFormulaProgID, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaWorkflowSetting",
                 element, _metaWorkflowSetting, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaJSLib",
                 element, _metaJSLib, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaCreateSqlCollection",
                 element, _metaCreateSqlCollection, flag);
         XMLPropertyBag.writeProperties(doc, "BillMetaUIOptGroupCollection",
                 element, _metaUIOptGroups, flag);
     }
     
     /**
      * Registers through the static BillKey2ID.setBillIDByKey, so the mapping is shared across
      * instances rather than stored in this instance's key2ID.
      */
     @Override
     public  void registerKey2ID(String sKey, int id) {
         BillKey2ID.setBillIDByKey(sKey, id);
     }

     /**
      * Appends to aoMgtTable the linked table of every non-virtual detail table in MetaMgts whose
      * MetaBillMgts lists sSrcTableKey as a source bill, then returns the list size. Entries
      * already in the list are counted too: a list holding 2 items plus one match returns 3.
      */
     public  int getMigrateTbls(String sSrcTableKey,  ArrayList<BillMetaLinkedTable> aoMgtTable) {
    	  
         for (BillMetaTable oMgtTable : MetaMgts.values()) {
             if (oMgtTable.TableType!=EBillTableType.ebttDetailVirtual) {
                 // Linked tables without MetaBillMgts are skipped rather than queried.
                 if(oMgtTable.getLinkedTable().MetaBillMgts != null)
                 if (oMgtTable.getLinkedTable().MetaBillMgts.existSrcBillKey( sSrcTableKey)) {
                	 aoMgtTable.add( oMgtTable.getLinkedTable()); 
                 }
             }
         }
         return aoMgtTable.size();
     }
     
     
     /**
      * Searches the merged tables for a linked table containing a physical table named tableName,
      * compared ignoring case; a linked table's names are indexed from 1 to GetTableCount. Returns
      * the first match in the collection's iteration order, or null when none matches.
      */
     public BillMetaLinkedTable getMetaTableByTableName(String tableName) throws Throwable{
    	 for(BillMetaTable metaTable : MetaTables.values()){
    		 BillMetaLinkedTable metaLTable = metaTable.getLinkedTable();
    		 for(int i = 1; i <= metaLTable.GetTableCount(); i++){
    			String metaTableName = metaLTable.TableName(i);
    			if(metaTableName.equalsIgnoreCase(tableName)){
    				return metaLTable;
    			}
    		 }
    	 }
    	 return null;
     }
     
     /**
      * Read from the WFStoreType attribute or stream string and written back unchanged.
      */
     public String WFStoreType = "DB";
     
     /**
      * Created with the instance, so it exists even when the XML has no BillMetaWorkflowSetting
      * element; ReadProperties replaces it only when that element is present.
      */
     private BillMetaWorkflowSetting _metaWorkflowSetting = new BillMetaWorkflowSetting(this);
     
     private BillMetaJSLib _metaJSLib;
     
     /**
      * Transient merged lists that afterRead recreates. unionMetaData and addMetaTable put each
      * table into exactly one of MetaBills, MetaMgts or MetaOtherTables according to its
      * TableType.
      */
     public transient BillMetaTableCollection MetaBills;//仅包含单据（账、单、表、卡片）的集合
     public transient BillMetaTableCollection MetaMgts; //仅包含明细的集合
     public transient BillMetaTableCollection MetaOtherTables;//其他表格的集合
     public  Integer ViewLinesCount; //打印时，单据的最大单据体行数
     public  Boolean UniformRequestID = true;
     public  boolean MergeRoleRights = false;
     public boolean UseNumberVersion = false; // 是否全面使用数值版本号
     public  int SceneWidth = -1; // 场景化配置的缺省界面宽
     public  int SceneHeight = -1; // 场景化配置的缺省界面高
     private BillMetaUIOptGroupCollection _metaUIOptGroups = null;
          
     
  
     /**
      * Reads the fields in exactly the order writeExternal writes them, so a change to one method
      * must be mirrored in the other, or every later value is misread. Version is not in the
      * stream, and unlike ReadProperties this path does not call upgradeConfig. It ends with the
      * same layer, map and afterRead steps.
      */
     @Override
     public  void readExternal(ObjectInput in) 
                 throws IOException, ClassNotFoundException {
         this.ShowModal = in.readBoolean();
         this.MapConfigPos = StringUtil.readUTF(in);
         this.MapConfigMidPos = StringUtil.readUTF(in);		//下推图位置作调整
         this.MgtConfigPos = StringUtil.readUTF(in);
         this.MgtConfigMidPos = StringUtil.readUTF(in);		//下推图位置作调整
         this.ViewLinesCount = in.readInt();
         this.UniformRequestID = in.readBoolean();
         // Most private collections are built empty with this as owner and then read their own
         // section; the sections handled by SerializeUtil helpers get their object from the
         // helper.
         _metaTables = new BillMetaTableCollection(this);
         _metaTables.readExternal(in);
         setMetaTableFileResolver();
         
         _metaEdgeCollection = new BillMetaEdgeCollection(this);
         _metaEdgeCollection.readExternal(in);

         _metaConditionMaps = new BillMetaConditionMaps(this);
         _metaConditionMaps.readExternal(in);

         _metaOptCollection = new BillMetaOptCollection(this);
         _metaOptCollection.readExternal(in);

         _metaUIOptCollection = new BillMetaUIOptCollection(this);
         _metaUIOptCollection.readExternal(in);

         _metaHookCollection = SerializeUtil.readHooks(in, this);

         _metaCostingMethods = new BMCostingMethods(this);
         _metaCostingMethods.readExternal(in);

         _metaStatusCollection = new BillMetaStatusCollection(this);
         _metaStatusCollection.readExternal(in);

         _metaErrDescription = SerializeUtil.readErrDescription(in, this);
         
         _metaEstiCostCollection = SerializeUtil.readEstiCosts(in, this);
         
         _metaEstiPlanCollection = new BillMetaEstiPlanCollection(this);
         _metaEstiPlanCollection.readExternal(in);
         
         _metaExpFormulaCollection = SerializeUtil.readExpFormulas(in, this);
         
         _metaDataProcessCollection = SerializeUtil.readDataProcesses(in, this);
         
         _metaExtend = SerializeUtil.readExtends(in, this);
         
         _metaFormulaProgID = new BillMetaFormulaProgID(this);
         _metaFormulaProgID.readExternal(in);
         
         _metaPeriodCounts = new BillMetaPeriodCounts(this);
         _metaPeriodCounts.readExternal(in);
         
         _metaWorkflowSetting = SerializeUtil.readWorkflowSetting(in, this);
         
         _metaJSLib = SerializeUtil.readJSLib(in, this);
         

         // An existing collection is kept, so the entries read here are added to what it already
         // holds.
         if (_metaCreateSqlCollection == null) {
             _metaCreateSqlCollection = new BillMetaCreateSqlCollection(this);
         }
         _metaCreateSqlCollection.readExternal(in);

         MergeRoleRights = in.readBoolean();
         LockVersion = in.readInt();
         _uiJavaFiles =  StringUtil.split(StringUtil.readUTF(in), ";");
         _midJavaFiles =  StringUtil.split(StringUtil.readUTF(in), ";");

         this.UseNumberVersion = in.readBoolean();
         this.SceneWidth = in.readInt();
         this.SceneHeight = in.readInt();
         // Receives the writer's SerializeVersion, since writeExternal stores that constant in
         // this slot.
         this.MapVersion = StringUtil.readUTF(in);
         WFStoreType = StringUtil.readUTF(in);
         this.checkRuleOnlyVisibleEnable = in.readBoolean();
         
         _metaUIOptGroups = new BillMetaUIOptGroupCollection(this);
         _metaUIOptGroups.readExternal(in);
         this.PostInitEvent = StringUtil.readUTF(in);
         loadLayerData(this._resolver);
         
         loadMapData(this._resolver);
         // BillMetaTableCollection 不会被序列化，所以需要重新初始化
         afterRead();
    }


     /**
      * Writes the private state in the fixed order that readExternal reads back. The merged public
      * collections, Version and the resolver are not written.
      */
     @Override
     public  void writeExternal(ObjectOutput out) throws IOException {
         out.writeBoolean(ShowModal);
         StringUtil.writeUTF(out, this.MapConfigPos);
         StringUtil.writeUTF(out, this.MapConfigMidPos);		//下推图位置作调整
         StringUtil.writeUTF(out, this.MgtConfigPos);
         StringUtil.writeUTF(out, this.MgtConfigMidPos);		//下推图位置作调整
         out.writeInt(this.ViewLinesCount);
         out.writeBoolean(this.UniformRequestID);

         _metaTables.writeExternal(out);
         
         _metaEdgeCollection.writeExternal(out);
         _metaConditionMaps.writeExternal(out);

         _metaOptCollection.writeExternal(out);

         _metaUIOptCollection.writeExternal(out);
         
         SerializeUtil.writeObject(out, _metaHookCollection);
         
         _metaCostingMethods.writeExternal(out);
         
         _metaStatusCollection.writeExternal(out);
         
         SerializeUtil.writeObject(out, _metaErrDescription);
         SerializeUtil.writeObject(out, _metaEstiCostCollection);
         
         _metaEstiPlanCollection.writeExternal(out);
         
         SerializeUtil.writeObject(out, _metaExpFormulaCollection);
         SerializeUtil.writeObject(out, _metaDataProcessCollection);
         SerializeUtil.writeObject(out, _metaExtend);
         
         _metaFormulaProgID.writeExternal(out);
         _metaPeriodCounts.writeExternal(out);
         SerializeUtil.writeObject(out, _metaWorkflowSetting);
         SerializeUtil.writeObject(out, _metaJSLib);
         
         // Created empty when missing, so the stream always holds a create-SQL section for
         // readExternal to consume.
         if (_metaCreateSqlCollection == null) {
             _metaCreateSqlCollection = new BillMetaCreateSqlCollection(this);
         }
         _metaCreateSqlCollection.writeExternal(out);
         
         out.writeBoolean(MergeRoleRights);
         out.writeInt(LockVersion);
         
         StringUtil.writeUTF(out, StringUtil.join(_uiJavaFiles, ";"));
         StringUtil.writeUTF(out, StringUtil.join(_midJavaFiles, ";"));
         out.writeBoolean(this.UseNumberVersion);
         out.writeInt(this.SceneWidth);
         out.writeInt(this.SceneHeight);
         // The constant goes into the slot that readExternal stores as MapVersion.
         StringUtil.writeUTF(out, BillMetaData.SerializeVersion);
         StringUtil.writeUTF(out, WFStoreType);
         out.writeBoolean(this.checkRuleOnlyVisibleEnable);
         

         _metaUIOptGroups.writeExternal(out);
         StringUtil.writeUTF(out, this.PostInitEvent);
     }
     
     /**
      * Calls reLinkedTable on every merged table of the given type and leaves tables of other
      * types alone.
      */
     public void reloadMetaTable(EBillTableType tableType) {
    	Iterator<BillMetaTable> itMetaTable = this.MetaTables.iterator();
    	BillMetaTable metaTable = null;
    	while (itMetaTable.hasNext()) {
    		metaTable = itMetaTable.next();
    		if (metaTable.TableType == tableType) {
    			metaTable.reLinkedTable(); // 为了重新外键的引用
    		}
    	}
     }
     
     /**
      * Per-instance caches filled by readClientSetting and readMidSetting.
      */
     private BillMetaGlobalSetting clientGlobalSetting = null;
     private BillMetaGlobalSetting midGlobalSetting = null;
     
     /**
      * Returns the cached client setting when present. Otherwise it reads GlobalClientSetting.xml
      * through the serialized cache path of readSetting and keeps the result, so the resolver
      * passed on later calls is ignored.
      */
     public BillMetaGlobalSetting readClientSetting(IFileResolver resolver) throws Throwable {
 		 String fileName = "GlobalClientSetting.xml";
    	 if (clientGlobalSetting != null) {
    		 return clientGlobalSetting;
    	 }
    	 clientGlobalSetting = readSetting(resolver, fileName, true);
    	 return clientGlobalSetting;
     }
     
     /**
      * Same caching for GlobalMidSetting.xml, which is read straight from XML without the
      * serialized cache.
      */
     public BillMetaGlobalSetting readMidSetting(IFileResolver resolver) throws Throwable {
 		 String fileName = "GlobalMidSetting.xml";
    	 if (midGlobalSetting != null) {
    		 return midGlobalSetting;
    	 }
    	 midGlobalSetting = readSetting(resolver, fileName, false);
    	 return midGlobalSetting;
     }
     
     /**
      * With externalized set, the setting comes from a serialized cache file named from the XML
      * file, its MD5 from ContextUtil and SerializeVersion, e.g.
      * GlobalClientSetting.xml_<md5>_175. When no MD5 is known or that file does not exist, the
      * XML is read and the cache written. Without externalized, the XML is read directly with a
      * null resolver.
      */
     public BillMetaGlobalSetting readSetting(IFileResolver resolver, String fileName, boolean externalized) throws Throwable {
		 BillMetaGlobalSetting setting = null;
		 if (externalized) {
			 String md5 = ContextUtil.getCacheMD5(fileName);
			 if (StringUtil.isBlankOrNull(md5)) {
				 setting = loadAndWriteSetting(resolver, fileName);
			 } else {
				 String filePath = fileName + "_" + md5 + "_" + BillMetaData.SerializeVersion;
				 File file = ContextUtil.getBMCacheFile(filePath);
				 if (file.exists() != true) {
					 setting = loadAndWriteSetting(resolver, fileName);
				 } else {
					 setting = new BillMetaGlobalSetting();
					 // Closed in finally, so a failing readExternal does not leave the file open;
					 // the exception still reaches the caller.
					 ObjectInputStream is = new ObjectInputStream(new FileInputStream(file));
					 try {
						 setting.readExternal(is);
					 } finally {
						 is.close();
					 }
					 is = null;
				 }
			 }
		 } else {
			 setting = new BillMetaGlobalSetting();
     		 XMLPropertyBag.readProperties(null, fileName, "PropertyBag", "BillMetaGlobalSetting", setting, 0, 0);
		 }
		 
		 return setting;
     }
     
     /**
      * Reads the XML setting, then writes its serialized form to the cache file named from the MD5
      * and SerializeVersion. Any Throwable from either step is dropped, so the caller gets the
      * setting as far as it was filled, and the cache file may not exist afterwards.
      */
     private BillMetaGlobalSetting loadAndWriteSetting(IFileResolver resolver, String fileName) throws Throwable {
    	 BillMetaGlobalSetting setting = new BillMetaGlobalSetting();

    	 try {
     		 XMLPropertyBag.readProperties(resolver, fileName, "PropertyBag", "BillMetaGlobalSetting", setting, 0, 0);
     		 String md5 = ContextUtil.getCacheMD5(fileName);
     		 fileName = fileName + "_" + md5 + "_" + BillMetaData.SerializeVersion;
     		 File file = ContextUtil.getBMCacheFile(fileName);
     		 ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(file));
     		 try {
     			 setting.writeExternal(os);
     		 } finally {
     			 os.close();
     		 }
     		 os = null;
    	 } catch (Throwable t) {
    		 
    	 }
    	 
    	 return setting;
     }
     
    /**
     * 地图缓存版本号的标识
     */
    public String getConfigVersion(){
        // Returns MapVersion as last read: the writer's SerializeVersion for either format written
        // here, or an empty string when the XML had no MapVersion attribute.
        return MapVersion;
    }
    
    public BillMetaErrDescription getErrDescription() {
    	return this._metaErrDescription;
    }
    
    public BillMetaExpFormulaCollection getExpFormulaCollection(){
    	return this._metaExpFormulaCollection;
    }
    
    public void setExpFormulaCollection(BillMetaExpFormulaCollection expFormulaCol){
    	this._metaExpFormulaCollection = expFormulaCol;
    }

    public BillMetaStatusCollection getStatusCollection() {
        return this._metaStatusCollection;
    }
    
    public void setStatusCollection(BillMetaStatusCollection statusCol) {
        this._metaStatusCollection = statusCol;
    }
    
    public BillMetaUIOptCollection getUIOptCollection() {
        return this._metaUIOptCollection;
    }
    
    public void setUIOptCollection(BillMetaUIOptCollection uiOptCol) {
    	this._metaUIOptCollection = uiOptCol;
    }
    public void setUIOptGroupCollection(BillMetaUIOptGroupCollection uiOptGroupCol) {
    	this._metaUIOptGroups = uiOptGroupCol;
    }
    
    public BillMetaOptCollection getOptCollection() {
        return this._metaOptCollection;
    }
    
    public void setOptCollection(BillMetaOptCollection optCol) {
    	this._metaOptCollection = optCol;
    }
    
    public BillMetaDataProcessCollection getDataProcessCollection(){
    	return this._metaDataProcessCollection;
    }
    
    /**
     * Returns the field's array itself, so changing its elements changes what the writers store.
     */
    public String[] getUIJavaFiles() {
    	return this._uiJavaFiles;
    }
    
    public String[] getMidJavaFiles() {
    	return this._midJavaFiles;
    }
    
    public BillMetaWorkflowSetting getWorkflowSetting() {
    	return this._metaWorkflowSetting;
    }
    
    public void setWorkflowSetting(BillMetaWorkflowSetting setting) {
    	this._metaWorkflowSetting = setting;
    }
    
    public BillMetaJSLib getJSLib() {
    	return this._metaJSLib;
    }
    public void setJSLib(BillMetaJSLib jslib) {
    	this._metaJSLib = jslib;
    }
    
    /**
     * Returns this configuration's own create-SQL entries, unlike the merged
     * MetaCreateSqlCollection.
     */
    public BillMetaCreateSqlCollection getPrivateCreateSqlCollection() {
    	return this._metaCreateSqlCollection;
    }
    public void setPrivateCreateSqlCollection(BillMetaCreateSqlCollection creasqlCollection) {
    	this._metaCreateSqlCollection = creasqlCollection;
    }
    
    public BillMetaHookCollection getHookCollection() {
    	return this._metaHookCollection;
    }

    public BillMetaSubHookCollection getSubHookCollection() {
    	return this._metaSubHookCollection;
    }
    
    public BMCostingMethods getConstingMethods() {
    	return this._metaCostingMethods;
    }
    
    public BillMetaUIOptGroupCollection getUIOptGroupCollection() {
    	return this._metaUIOptGroups;
    }
    
    // 通过表单Key获取其所在的配置名称
    public String getConfigNameByBillKey(String billKey) {
    	// Returns the name of the additional configuration whose private tables contain billKey.
    	// An empty result stands for the main configuration: no additional map exists, the key is
    	// in the main private tables, or no configuration holds it. If several additional
    	// configurations held the key, the HashMap iteration order would decide.
    	if (this.additionalMetaMap == null) {
    		return "";
    	}
    	
    	// 如果主配置找到则主配置就是其配置，不需要在附加配置中查询
    	if (false == this._metaTables.exists(billKey)) {
    		BillMetaData subMetaData = null;
    		for (String configName : this.additionalMetaMap.keySet()) {
    			subMetaData = this.additionalMetaMap.get(configName);
    			if (subMetaData._metaTables.exists(billKey)) {
    				return configName;
    			}
    		}
    	}
    	
    	return "";
    }
    
    /**
     * An empty configuration name maps to this instance, so keys found nowhere also resolve to the
     * main configuration.
     */
    public BillMetaData getMetaDataByBillKey(String billKey) {
    	String configName = this.getConfigNameByBillKey(billKey);
    	if (StringUtil.isBlankOrNull(configName)) {
    		return this;
    	}
    	
    	return this.additionalMetaMap.get(configName);
    }
    
    /**
     * A blank name returns this instance; a name missing from additionalMetaMap returns null.
     */
    public BillMetaData getMetaDataByConfigName(String configName) {
    	if (StringUtil.isBlankOrNull(configName))
    		return this;
    	
    	return this.additionalMetaMap.get(configName);
    }
    
    /**
     * Compares each additional configuration to oMetaData with equals and is used only to name the
     * configuration in duplicate-key errors. It returns an empty string for the main configuration
     * unless that is also in the map.
     */
    private String getConfigNameByMetaData(BillMetaData oMetaData) {
    	if (this.additionalMetaMap == null) {
    		return "";
    	}
    	
    	BillMetaData subMetaData = null;
    	for (String configName : this.additionalMetaMap.keySet()) {
    		subMetaData = this.additionalMetaMap.get(configName);
    		if (subMetaData.equals(oMetaData)) {
    			return configName;
    		}
    	}
    	
    	return "";
    }
    
    // 合并公式中用到的类名
    private void unionFormulaProg(BillMetaData oMetaData, String sOrgObject) {
    	// Merges the semicolon-separated class names that oMetaData lists for sOrgObject into the
    	// merged list, skipping names already present ignoring case. Wrapping both sides in
    	// semicolons prevents partial matches: with merged "A;B" and incoming "b;C", ";a;b;"
    	// contains ";b;" so b is skipped, while ";c;" is missing, giving "A;B;C".
    	String formulaProg = this.MetaFormulaProgID.GetFormulaProgID(sOrgObject);
    	String subFormulaProg = oMetaData._metaFormulaProgID.GetFormulaProgID(sOrgObject);
    	
    	String[] subFormulaProgArray = StringUtil.split(subFormulaProg, ";");
    	for (int index = 0; index < subFormulaProgArray.length; index ++) {
    		if ((";" + formulaProg + ";").toLowerCase().indexOf((";" + subFormulaProgArray[index].toLowerCase() + ";")) == -1) {
    			formulaProg = formulaProg + ";" + subFormulaProgArray[index];
    		}
    	}
    	
    	// When the merged value starts empty, the first appended name leaves a leading semicolon,
    	// e.g. ";X", which is cut here to give "X".
    	if (formulaProg.startsWith(";")) {
    		formulaProg = formulaProg.substring(1);
    	}
    	
    	this.MetaFormulaProgID.SetFormulaProgID(sOrgObject, formulaProg);
    }
    
    // 合并附加的BillMetaData
    public void unionAdditionalMetaData() {
    	// Merges each additional configuration into the main merged collections and points its
    	// merged references at them. afterRead must have created those collections first. A
    	// duplicate key stops the merge with a BKError, and the map's iteration order decides
    	// which configuration goes first.
    	if (this.additionalMetaMap == null) {
    		return;
    	}
    	
    	for (BillMetaData subMetaData : this.additionalMetaMap.values()) {
    		unionMetaData(subMetaData, true);
    	}
    }
    
    /**
     * Case-insensitive membership test: the fourteen built-in keys are joined into one
     * comma-wrapped string such as ",audit,dialog,...," and the key is looked up as ",key,". The
     * commas prevent partial matches, so "Dia" gives false while "dialog" gives true.
     */
    public static boolean isInnerBill(String billKey){
    	String[] aInnerConfigs=new String[]{"Audit","Dialog","DicFilter","DicSelect",
    			"DicTreeBlur","DicTreeBlurConfig","DicTreeBrowse","DicTreeFind",
    			"mapview","MultiOpt","PrintManage","PrintParamSet","SetPassWord",
    			"PrintManage4Business"
    			};
    	String innerConfig=","+StringUtil.join(aInnerConfigs, ",")+",";
    	innerConfig=innerConfig.toLowerCase();
    	if (innerConfig.indexOf(","+billKey.toLowerCase()+",")!=-1){
    		return true;
    	} 
    	return false;
    	
    }
    
    /**
     * Same comma-wrapped, case-insensitive test as isInnerBill over the system bill keys;
     * duplicates of these keys are tolerated when configurations are merged.
     */
    private static boolean isSysBill(String billKey){
    	String[] aSysConfigs=new String[]{"AuditNotes","FontSetting","DicChainDataBlur","Cond_ReportModule"                             
                			,"BillModuleWithoutViewView","MultiBillModule","BillModuleView","DicModule","CostingBill"                                                                      
                			,"CostingHistory","Cond_MultiBillModule","Cond_BillModuleView","Cond_HookModule","HookModule"                                                                    
                			,"ReportModule","Cond_BillModuleWithoutView","Cond_BillModuleWithoutViewView"                                                                       
                			,"BillModuleWithoutView","BillModule","SortView","MsgOperate","MsgManage","StockMigrateBillNoRow"                                                              
                			,"AttachMent","Message","LoginInfo","SysLog","SysLogSetup","Cond_SysLog","WorkFlowMgt"                                                     
                			};
    	String sysConfig=","+StringUtil.join(aSysConfigs, ",")+",";
    	sysConfig=sysConfig.toLowerCase();
    	if (sysConfig.indexOf(","+billKey.toLowerCase()+",")!=-1){
    		return true;
    	}
    	return false;
    }
    
    // 合并BillMetaData
    private void unionMetaData(BillMetaData oMetaData, boolean isAdditional) {
    	// 合并MetaTables
    	for (BillMetaTable oTable : oMetaData._metaTables.values()) {
    		// Merges oMetaData's private collections into this instance's merged ones. A table key
    		// already present is skipped when it is a built-in or system bill, and otherwise
    		// raises a BKError naming the configuration; skipped duplicates are neither added nor
    		// registered. A BKError leaves everything merged before it in place.
    		if(this.MetaTables.exists(oTable.Key)) {
    			if(true == isInnerBill(oTable.Key)) {
    				continue; // 内置表已存在时跳过
    			} else if(isSysBill(oTable.Key)){
    				continue;
    			}else{
    				String configName = this.getConfigNameByMetaData(oMetaData);
    				throw new BKError("在" + configName + " 配置中 存在重复的表单Key:" + oTable.Key);
    			}
    		}
    		// Each added table goes into MetaTables and into one type list: ebttBill into
    		// MetaBills, the balance, detail, sum, virtual-detail and period-sum types into
    		// MetaMgts, and any other type into MetaOtherTables.
    		this.MetaTables.Add(oTable);
    		EBillTableType tableType = oTable.TableType;
    		if(tableType == EBillTableType.ebttBill){
    			this.MetaBills.Add(oTable);
    		}else if(tableType == EBillTableType.ebttBalance || tableType == EBillTableType.ebttDetail || tableType == EBillTableType.ebttSum || tableType == EBillTableType.ebttDetailVirtual || tableType == EBillTableType.ebttPeriodSum){
    			this.MetaMgts.Add(oTable);
    		}else{
    			this.MetaOtherTables.Add(oTable);
    		}
    		// Registered at merge time through the static registry, so every merged table's Key2ID
    		// is visible through BillKey2ID.
    		this.registerKey2ID(oTable.Key, oTable.Key2ID);
    	}
    	
    	// 合并MetaEdgeCollection
    	for (BillMetaEdge oEdge : oMetaData._metaEdgeCollection.values()) {
    		// Edges and condition maps allow no duplicate keys at all, not even built-in ones.
    		if(this.MetaEdgeCollection.exists(oEdge.Key) == true) {
    			throw new BKError("存在相同的映射边:" + oEdge.Key);
    		}
    		this.MetaEdgeCollection.Add(oEdge);
    	}
    	
    	// 合并MetaConditionMaps
    	for (BillMetaConditionMap oConditionMap : oMetaData._metaConditionMaps.values()) {
    		if (this.MetaConditionMaps.exists(oConditionMap.Key)) {
    			throw new BKError("存在相同的特殊权限:" + oConditionMap.Key);
    		}
    		this.MetaConditionMaps.Add(oConditionMap);
    	}
    	
    	// 合并createTableSql
    	if (oMetaData._metaCreateSqlCollection != null) {
    		for (BillMetaCreateSql oCreateSql : oMetaData._metaCreateSqlCollection.values()) { 
    			String key = oCreateSql.Key;
    			// A create-SQL key may appear twice only when the table SQL for every database
    			// variant and the index SQL agree ignoring case, a null index SQL counting as
    			// empty; any difference stops the merge.
    			if (this.MetaCreateSqlCollection.exists(key)) {
    				BillMetaCreateSql oldSql = this.MetaCreateSqlCollection.Item(key);
    				String oldIndexSql = oldSql.IndexSql == null? "" : oldSql.IndexSql;
    				String indexSql = oCreateSql.IndexSql == null ? "": oCreateSql.IndexSql;
    				
    				if (false == oldSql.TableSQL.equalsIgnoreCase(oCreateSql.TableSQL) || 
						false == oldSql.TableSQL_DB2.equalsIgnoreCase(oCreateSql.TableSQL_DB2) ||
						false == oldSql.TableSQL_MSQ.equalsIgnoreCase(oCreateSql.TableSQL_MSQ) ||
						false == oldSql.TableSQL_ORA.equalsIgnoreCase(oCreateSql.TableSQL_ORA) ||
						false == oldSql.TableSQL_SRV.equalsIgnoreCase(oCreateSql.TableSQL_SRV) ||
						false == oldIndexSql.equalsIgnoreCase(indexSql)) {
    					
    					
    					throw new BKError("createTableSql 中存在相同的建表语句" + key);
    				}
    			}
    			
				this.MetaCreateSqlCollection.Add(oCreateSql);
    		}
    	}
    	
    	// 合并公式中用到的类名
    	unionFormulaProg(oMetaData, "BillViewer");
    	// Together with BillViewer above, only these five contexts are carried into the merged
    	// MetaFormulaProgID.
    	unionFormulaProg(oMetaData, "MBillContext");
    	unionFormulaProg(oMetaData, "BillUIDocument");
    	unionFormulaProg(oMetaData, "BillDocument");
    	unionFormulaProg(oMetaData, "BillMetaTable");
    	
        // 附加配置共用主配置合并后的集合
    	if (isAdditional) {
        	// From here on, the additional configuration reads through the main merged
        	// collections, so lookups from either instance see every merged configuration.
        	oMetaData.MetaTables = this.MetaTables;
        	oMetaData.MetaBills = this.MetaBills;
        	oMetaData.MetaMgts = this.MetaMgts;
        	oMetaData.MetaOtherTables = this.MetaOtherTables;
        	oMetaData.MetaEdgeCollection = this.MetaEdgeCollection;
        	oMetaData.MetaConditionMaps = this.MetaConditionMaps;
        	oMetaData.MetaCreateSqlCollection = this.MetaCreateSqlCollection;
        	oMetaData.MetaFormulaProgID = this.MetaFormulaProgID;
    	}
    }
    
    /**
     * Adds the table to the merged collection, to the list matching its type and to the main
     * configuration's private tables, so it is persisted with the main configuration.
     */
    public void addMetaTable(BillMetaTable table) {
    	this.MetaTables.addMetaTable(table);
    	EBillTableType tableType = table.TableType;
		if(tableType == EBillTableType.ebttBill){
			this.MetaBills.Add(table);
    	}else if(tableType == EBillTableType.ebttBalance || tableType == EBillTableType.ebttDetail || tableType == EBillTableType.ebttSum || tableType == EBillTableType.ebttDetailVirtual || tableType == EBillTableType.ebttPeriodSum){
    		this.MetaMgts.Add(table);
    	}else{
    		this.MetaOtherTables.Add(table);
    	}
			
		this._metaTables.Add(table);
    }
    
    /**
     * Removes the table from the merged collection and its type list, then from the private tables
     * of the configuration that owns it: the main one first, otherwise the first additional
     * configuration holding the key.
     */
    public void removeMetaTable(String billKey) {
    	
    	BillMetaTable oTable = this.MetaTables.Item(billKey);
    	this.MetaTables.removeMetaTable(oTable);
    	EBillTableType tableType = oTable.TableType;
		if(tableType == EBillTableType.ebttBill){
			this.MetaBills.Remove(billKey);
    	}else if(tableType == EBillTableType.ebttBalance || tableType == EBillTableType.ebttDetail || tableType == EBillTableType.ebttSum || tableType == EBillTableType.ebttDetailVirtual  || tableType == EBillTableType.ebttPeriodSum){
    		this.MetaMgts.Remove(billKey);
    	}else{
    		this.MetaOtherTables.Remove(billKey);
    	}
		if (true == this._metaTables.exists(billKey)) {
			this._metaTables.removeMetaTable(oTable);
			return;
		}
		// 如果是子表
		if (this.additionalMetaMap == null) {
			return;
		}
		
		BillMetaData subMetaData = null;
		for (String configName : this.additionalMetaMap.keySet()) {
			subMetaData = this.additionalMetaMap.get(configName);
			if (subMetaData._metaTables.exists(billKey)) {
				subMetaData._metaTables.removeMetaTable(oTable);
				return;
			}
		}
    }
    
    /**
     * Adds the edge to the merged collection and to the private edges of the configuration owning
     * the edge's source bill; getMetaDataByBillKey resolves that owner to the main configuration
     * when no additional one holds the bill.
     */
    public void addMetaEdge(BillMetaEdge edge) {
    	this.MetaEdgeCollection.Add(edge);
    	BillMetaData metaData = this.getMetaDataByBillKey(edge.SrcBillKey);
    	metaData._metaEdgeCollection.Add(edge);
    }
    
    /**
     * Removes the edge from the merged collection and releases the ID registered under its key. It
     * then removes the edge from the main private edges or, failing that, from the first
     * additional configuration holding it.
     */
    public void removeMetaDataEdge(String edgeKey) {
    	this.MetaEdgeCollection.Remove(edgeKey);
		BillKey2ID.releaseBillIDByKey(edgeKey);
    	
		if (this._metaEdgeCollection.exists(edgeKey) == true) {
			this._metaEdgeCollection.Remove(edgeKey);
			return;
		}
		
		// 如果是子映射
		if (this.additionalMetaMap == null) {
			return;
		}

		BillMetaData subMetaData = null;
		for (String configName : this.additionalMetaMap.keySet()) {
			subMetaData = this.additionalMetaMap.get(configName);
			if (subMetaData._metaEdgeCollection.exists(edgeKey) == true) {
				subMetaData._metaEdgeCollection.Remove(edgeKey);
				return;
			}
		}
    }
    
    /**
     * Returns only the tables this configuration's own source defined, as opposed to the merged
     * MetaTables.
     */
    public BillMetaTableCollection getPrivateMetaTables() {
    	return this._metaTables;
    }
}
