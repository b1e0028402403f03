package com.vellelia.myerp.dev.mid;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.EBillTableType;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.intf.IContext;
import com.vellelia.myerp.common.intf.ILoginInfo;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.db.DBCommands;
import com.vellelia.myerp.db.DBManager;
import com.vellelia.myerp.dev.common.Document;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.common.IEnv;
import com.vellelia.myerp.mid.BKMSysBase.SysAutoNumber;
import com.vellelia.myerp.mid.BKMSysBase.SysLoginV8;
import com.vellelia.myerp.mid.BillMidLib.MBillMetaData;
import com.vellelia.myerp.mid.BillMidLib.MBillOperation;
import com.vellelia.myerp.mid.dev.MapMidHelper;

/**
 * 此类用于动态事务调用的扩展方法
 *
 */
public class MidContextTool {
	
	/**
	 * 获取所有单据的元数据
	 * 
	 * @return
	 * @throws Throwable
	 */
	public static BillMetaData getBillMetaData() throws Throwable {
		return MBillMetaData.getBillMetaData();
	}

	/**
	 * 获取指定表的元数据
	 * 
	 * @param tableKey
	 * @return
	 * @throws Throwable
	 */
	public static BillMetaLinkedTable getMetaTable(String tableKey) throws Throwable {
		// Looks the key up in MetaTables of the loaded bill metadata and returns its linked table.
		return getBillMetaData().MetaTables.ItemNotNull(tableKey).getLinkedTable();
	}

	/**
	 * 对指定单据数据的表达式执行求值
	 * 
	 * @param context
	 * @param document
	 * @param exp
	 * @param des
	 * @throws Throwable
	 * @see {@link MBillContext.evaluate(String,String)}
	 */
	public static Object evaluate(IMidContext context, IDocument document, String exp, String des) throws Throwable {
		// Puts the document on the context so the expression is evaluated against it. The finally
		// block puts the previous document back even when evaluation throws.
		IDocument oldDocument = context.getDocument();
		context.setDocument(document);
		// The context must be a MidContext and the document a Document; otherwise
		// ClassCastException is thrown.
		MidContext midContext = (MidContext) context;
		Object result = null;
		try {
			result = midContext.evaluate(exp, des);
		} finally {
			context.setDocument(oldDocument);
		}
		return result;
	}

	/**
	 * 获取字典表申请新ID
	 * 
	 * @param tableKey
	 *            表Key
	 * @param tableIndex
	 *            表索引
	 * @return 新ID
	 * @throws Throwable
	 */
	public static int getDictAutoID(IEnv env, String tableKey, int tableIndex) throws Throwable {
		BillMetaLinkedTable table = getMetaTable(tableKey);

		// Dictionary IDs come from a sequence named after the table at tableIndex. Any other table
		// type throws.
		if (table.TableType == EBillTableType.ebttDictionary) {
			String objName = table.getTablePropItem(tableIndex).TableName;
			// env must be an Env instance; any other IEnv throws ClassCastException.
			return SysAutoNumber.requestID((Env) env, objName, 1);
		} else {
			throw new RuntimeException(tableKey + "\u4e0d\u662f\u5b57\u5178\uff0c\u4e0d\u9002\u5408\u7528getDictAutoID\u65b9\u6cd5 \u7533\u8bf7ID\u3002");
		}
	}

	/**
	 * 获取单据申请新的ID
	 * 
	 * @param tableKey
	 *            单据件key
	 * @return 获取后的新ID
	 * @throws Throwable
	 */
	public static int getBillAutoID(IEnv env, String tableKey) throws Throwable {
		BillMetaLinkedTable table = getMetaTable(tableKey);

		if (table.TableType == EBillTableType.ebttDictionary) {
			throw new RuntimeException(tableKey + "\u662f\u5b57\u5178\uff0c\u4e0d\u9002\u5408\u7528getBillAutoID\u65b9\u6cd5 \u7533\u8bf7ID\u3002");
		} else {
			// Non-dictionary tables all draw from the shared "Bill" sequence. This is the same
			// sequence the generator installed by MidContextFactory uses.
			return SysAutoNumber.requestID((Env) env, "Bill", 1);
		}
	}

	/**
	 * 加载单据对象
	 *
	 * @throws Throwable
	 * @see {@link MapMidHelper.loadObject(MBillContext,BillDocument)}
	 */
	public static void loadObject(IMidContext context, IDocument document) throws Throwable {
		// The document is placed on the context for the helper call, and the previous document is
		// set back afterwards.
		IDocument oldDocument = context.getDocument();
		MidContext midContext = (MidContext) context;
		Document doc = (Document) document;
		context.setDocument(document);

		try {
			MapMidHelper.loadObject(midContext.getBillContext(), doc.getBillDocument());
		} finally {
			context.setDocument(oldDocument);
		}
	}

	/**
	 * 保存对象，业务走后台
	 * 
	 * @param context
	 * @param document
	 * @throws Throwable
	 * @see {@link MapMidHelper.saveObject(MBillContext,BillDocument)}
	 */
	public static void saveObject(IMidContext context, IDocument document) throws Throwable {
		IDocument oldDocument = context.getDocument();
		MidContext midContext = (MidContext) context;
		Document doc = (Document) document;
		context.setDocument(document);

		try {
			MapMidHelper.saveObject(midContext.getBillContext(), doc.getBillDocument());
		} finally {
			context.setDocument(oldDocument);
		}
	}

	/**
	 * 删除对象，业务走后台
	 * 
	 * @param context
	 * @param document
	 * @throws Throwable
	 */
	public static void deleteObject(IMidContext context, IDocument document) throws Throwable {
		IDocument oldDocument = context.getDocument();
		MidContext midContext = (MidContext) context;
		Document doc = (Document) document;
		context.setDocument(document);

		try {
			MapMidHelper.deleteObject(midContext.getBillContext(), doc.getBillDocument());
		} finally {
			context.setDocument(oldDocument);
		}
	}

	/**
	 * 加载指定ID的对象
	 * 
	 * @param context
	 * @param tableKey
	 * @param ID
	 * @return
	 * @throws Throwable
	 * @see {@link MapMidHelper.loadObjectByID(MBillContext, String,
	 *      int)}
	 */
	public static IDocument loadObjectByID(IMidContext context, String tableKey, int ID) throws Throwable {
		// The loaded document is returned, not left on the context. Setting back the old document
		// undoes any change the load made to the context's current document.
		IDocument oldDocument = context.getDocument();
		MidContext midContext = (MidContext) context;

		BillDocument billDoc = MapMidHelper.loadObjectByID(midContext.getBillContext(), tableKey, ID);

		midContext.setDocument(oldDocument);
		return new Document(billDoc);
	}

	/**
	 * 删除指定ID的对象，业务走后台
	 * 
	 * @param context
	 * @param tableKey
	 * @param ID
	 * @throws Throwable
	 */
	public static void deleteObjectByID(IMidContext context, String tableKey, int ID) throws Throwable {
		IDocument oldDocument = context.getDocument();
		// Loads the full document for the ID first, so deleteObject gets a complete Document to
		// delete.
		IDocument newDocument = loadObjectByID(context, tableKey, ID);
		MidContext midContext = (MidContext) context;

		deleteObject(context, newDocument);

		midContext.setDocument(oldDocument);
	}

	/**
	 * 执行单据的子操作
	 * 
	 * @param context
	 * @param document
	 * @param subOptKey
	 * @throws Throwable
	 * @see {@link MBillOperation.MidSubOperationWC(MBillContext, BillDocument, String, boolean)}
	 */
	public static void doMidSubOperation(IMidContext context, IDocument document, String subOptKey) throws Throwable {
		IDocument oldDocument = context.getDocument();
		MidContext midContext = (MidContext) context;
		Document doc = (Document) document;

		// Unlike saveObject, the document is passed directly and is not placed on the context
		// first.
		MBillOperation.MidSubOperationWC(midContext.getBillContext(), doc.getBillDocument(), subOptKey, true);

		midContext.setDocument(oldDocument);
	}

	/**
	 * 新建指定单据
	 *
	 * @param context
	 * @param tableKey
	 * @return
	 * @throws Throwable
	 */
	public static IDocument newDocument(IMidContext context, String tableKey) throws Throwable {
		BillMetaLinkedTable table = getMetaTable(tableKey);

		// Built from the context's Env, which must be an Env instance. The new document is neither
		// placed on the context nor saved.
		BillDocument newDoc = new BillDocument((Env) context.getEnv(), table);
		return new Document(newDoc);
	}

	/**
	 * 根据单据编码，获取单据对应的配置名称
	 *
	 * @param billKey
	 * @return 对应configName
	 * @throws Throwable
	 */
	public static String getConfigNameByBillKey(String billKey) throws Throwable {
		return MBillMetaData.getBillMetaData().getConfigNameByBillKey(billKey);
	}

	/**
	 * 根据配置名称，获取对应的配置文件路径
	 *
	 * @param configName
	 * @return 配置文件路径
	 */
	public static String getConfigPathByConfigName(String configName) {
		return SharedBundle.getConfigPath(configName);
	}

	/**
	 * 根据单据编码，获取对应的配置文件路径
	 *
	 * @param billKey
	 * @return 配置文件路径
	 * @throws Throwable
	 */
	public static String getConfigPathByBillKey(String billKey) throws Throwable {
		String configName = MidContextTool.getConfigNameByBillKey(billKey);

		return MidContextTool.getConfigPathByConfigName(configName);
	}

	/**
	 * 根据配置名称获取元数据
	 *
	 * @param configName
	 * @return 对应的元数据
	 * @throws Throwable
	 */
	public static BillMetaData getBillMetaDataByConfigName(String configName) throws Throwable {
		return MBillMetaData.getBillMetaData().getMetaDataByConfigName(configName);
	}

	/**
	 * 根据单据编码获取元数据
	 *
	 * @param billKey
	 * @return 对应的元数据
	 * @throws Throwable
	 */
	public static BillMetaData getBillMetaDataByBillKey(String billKey) throws Throwable {
		return MBillMetaData.getBillMetaData().getMetaDataByBillKey(billKey);
	}

	/**
	 * 登录功能
	 * 
	 * @param context
	 *            上下文
	 * @param loginInfo
	 *            登录信息
	 * @param sessionID
	 *            会话ID
	 * @throws Throwable
	 */
	public static void doLogin(IContext context, ILoginInfo loginInfo, Integer sessionID) throws Throwable {
		SysLoginV8.doLogin(context, loginInfo, sessionID);
	}

	/**
	 * 此方法仅仅保存表的数据进数据库。<br>
	 * 注意，业务相关的如日志、审核等逻辑不要用此方法，请使用数据实体方法。
	 * 
	 * @param context
	 * @param rstData
	 * @param tableName
	 *            表名称
	 * @param primaryKey
	 *            多个字段之间用逗号间隔。
	 * @throws Throwable
	 */
	public static void saveBKRowSetData(IMidContext context, BKRowSet rstData, String tableName, String primaryKey) throws Throwable {

		// Writes straight through the context's DBManager, so none of the bill save logic runs.
		MidContext midContext = (MidContext) context;
		DBManager dbm = midContext.getBillContext().getDBM();
		DBCommands sSQLs = new DBCommands(dbm);

		// For example, "ID,Code" splits into two key columns, and 2 is passed as the key count.
		String[] aPrimaryKey = StringUtil.split(primaryKey, ",");
		
		dbm.genSQLsEx(rstData, tableName, aPrimaryKey, aPrimaryKey.length, sSQLs, false);
		
		sSQLs.executeUpdate();
	}
	
}
