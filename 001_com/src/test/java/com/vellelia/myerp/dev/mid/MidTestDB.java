/*
 * Sets up the configuration folder and MariaDB data the middle-tier tests log in against.
 * server.config is pointed at a wiped target folder unless it is already set, and the metadata XML
 * is written there. The schema.sql and test tables are created and the fixture rows reloaded.
 * prepareDictionaries builds on prepare and redirects client requests into this process, and
 * releaseDictionaries and release undo the process-wide hooks. prepare and prepareDictionaries are
 * synchronized, and prepare returns early once its flag is set.
 */
package com.vellelia.myerp.dev.mid;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.ConfigFolderResolver;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.common.midproxy.Request;
import com.vellelia.myerp.common.midproxy.RequestFactory;
import com.vellelia.myerp.common.midproxy.RequestImpl;
import com.vellelia.myerp.common.midproxy.RequestImplFactory;
import com.vellelia.myerp.db.DBManager;
import com.vellelia.myerp.itemservice.BKDictionarys;
import com.vellelia.myerp.mid.BillMidLib.MBillMetaData;
import com.vellelia.myerp.mid.BKMSysBase.SysDSN;
import com.vellelia.myerp.mid.cache.SPM;
import com.vellelia.myerp.mid.proxy.core.MidSrvStub;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FileUtils;

/**
 * Database and configuration folder of the middle-tier tests: DSN MYERP of the test core.properties
 * (the local MariaDB), server.config = target/test-config. The client dictionary tests use it too
 * (prepareDictionaries).
 */
public class MidTestDB {

	/**
	 * ADMIN holds both roles and CLERK only SALES, and GONE has Status 2. MID_DEPT has D1 with
	 * Status 1 and D2 with Status 0. The login and rights-filter tests rely on exactly these rows.
	 */
	static final String[] FIXTURE = {
			"insert into gp_operator(ID,Code,Name,Password,Status) values(1,'ADMIN','Admin','secret',1)",
			"insert into gp_operator(ID,Code,Name,Password,Status) values(2,'CLERK','Clerk','',1)",
			"insert into gp_operator(ID,Code,Name,Password,Status) values(3,'GONE','Left','',2)",
			"insert into gp_corporation(ID,Code,Name,Status) values(1,'HQ','Head Office',1)",
			"insert into gp_corporation(ID,Code,Name,Status) values(2,'BR','Branch',1)",
			"insert into gp_roles(ID,Code,Name,Status) values(1,'SYS','System',1)",
			"insert into gp_roles(ID,Code,Name,Status) values(2,'SALES','Sales',1)",
			"insert into gp_optrole(OptID,RoleID) values(1,1)",
			"insert into gp_optrole(OptID,RoleID) values(1,2)",
			"insert into gp_optrole(OptID,RoleID) values(2,2)",
			"insert into MID_DEPT(ID,Code,Status) values(1,'D1',1)",
			"insert into MID_DEPT(ID,Code,Status) values(2,'D2',0)" };

	/**
	 * Names test.mid.HelloAction as the server Java class and lists the three tables whose files
	 * prepare writes or copies beside it.
	 */
	static final String BILL_META = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PropertyBag><BillMetaData MIDJavaFile=\"test.mid.HelloAction\">\n"
			+ "<BillMetaTableCollection><BillMetaTable Key=\"MidOrder\" Caption=\"Order\" TableType=\"Bill\" ID=\"3001\"/>"
			+ "<BillMetaTable Key=\"MidDept\" Caption=\"Dept\" TableType=\"Dictionary\" ID=\"3002\"/>"
			+ "<BillMetaTable Key=\"Dept\" Caption=\"部门\" TableType=\"Dictionary\" ID=\"1005\"/></BillMetaTableCollection>\n"
			+ "<BillMetaEdgeCollection/><BillMetaConditionMaps/><BillMetaFormulaProgID/><BillMetaUIOptCollection/>\n</BillMetaData></PropertyBag>\n";

	/**
	 * Fields on Table1 match the columns of MID_ORDERHEAD, and those on Table2 the columns of
	 * MID_ORDERDTL, both created in prepare. DtlBillID maps the detail's own BillID column.
	 */
	static final String BILL_MIDORDER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PropertyBag>\n"
			+ "<BillMetaTable Key=\"MidOrder\" Caption=\"Order\" TableType=\"Bill\" ID=\"3001\">\n"
			+ "<BillMetaTablePropItem Key=\"Head\" TableName=\"MID_ORDERHEAD\"/>\n"
			+ "<BillMetaTablePropItem Key=\"Dtl\" TableName=\"MID_ORDERDTL\"/>\n"
			+ "<BillMetaFieldCollection>\n"
			+ "<BillMetaField Key=\"BillID\" DBLocation=\"Table1\" DBColumnName=\"BillID\" FieldType=\"BillID\"/>\n"
			+ "<BillMetaField Key=\"BillNo\" DBLocation=\"Table1\" DBColumnName=\"BillNo\" FieldType=\"Varchar\" CharLen=\"30\"/>\n"
			+ "<BillMetaField Key=\"Status\" DBLocation=\"Table1\" DBColumnName=\"Status\" FieldType=\"Int\"/>\n"
			+ "<BillMetaField Key=\"BillDtlID\" DBLocation=\"Table2\" DBColumnName=\"BillDtlID\" FieldType=\"BillDtlID\"/>\n"
			+ "<BillMetaField Key=\"DtlBillID\" DBLocation=\"Table2\" DBColumnName=\"BillID\" FieldType=\"BillID\"/>\n"
			+ "<BillMetaField Key=\"Material\" DBLocation=\"Table2\" DBColumnName=\"Material\" FieldType=\"Varchar\" CharLen=\"50\"/>\n"
			+ "<BillMetaField Key=\"Qty\" DBLocation=\"Table2\" DBColumnName=\"Qty\" FieldType=\"Decimal\" DecPrecision=\"16\" DecScale=\"4\"/>\n"
			+ "</BillMetaFieldCollection>\n</BillMetaTable>\n</PropertyBag>\n";

	/**
	 * The DBRightsFilter Status=1 is what hides D2 from queries made through a context.
	 */
	static final String DICT_MIDDEPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PropertyBag>\n"
			+ "<BillMetaTable Key=\"MidDept\" Caption=\"Dept\" TableType=\"Dictionary\" ID=\"3002\" DBRightsFilter=\"Status=1\">\n"
			+ "<BillMetaTablePropItem Key=\"Dept\" TableName=\"MID_DEPT\"/>\n"
			+ "<BillMetaFieldCollection>\n"
			+ "<BillMetaField Key=\"ID\" DBLocation=\"Table1\" DBColumnName=\"ID\" FieldType=\"BillID\"/>\n"
			+ "<BillMetaField Key=\"Code\" DBLocation=\"Table1\" DBColumnName=\"Code\" FieldType=\"Varchar\" CharLen=\"30\"/>\n"
			+ "<BillMetaField Key=\"Status\" DBLocation=\"Table1\" DBColumnName=\"Status\" FieldType=\"Int\"/>\n"
			+ "</BillMetaFieldCollection>\n</BillMetaTable>\n</PropertyBag>\n";

	/**
	 * Rows of the dictionaries Dept (ID, Code, Name, ParentID, Status: a tree) and Employee (ID,
	 * Code, Name, DeptID, Status) of the test configuration's Dictionary_Dept.xml and
	 * Dictionary_Employee.xml; the layer relation DeptLayer links an employee to its DeptID.
	 */
	static final Object[][] DEPTS = { { 1, "D1", "Head office", 0, 1 }, { 2, "D11", "Sales", 1, 1 }, { 3, "D12", "Works", 1, 1 },
			{ 4, "D2", "Branch", 0, 0 } };

	/**
	 * Ann and Bob belong to Sales (ID 2) and Cid to Branch (ID 4).
	 */
	static final Object[][] EMPLOYEES = { { 1, "E1", "Ann", 2, 1 }, { 2, "E2", "Bob", 2, 1 }, { 3, "E3", "Cid", 4, 1 } };

	/**
	 * Set only after a complete successful prepare, so a failed run is retried by the next call.
	 */
	private static boolean prepared = false;

	/**
	 * Writes the test configuration (BillMeta.xml naming the server action class, bill MidOrder,
	 * dictionary MidDept with a data-rights filter, the client tests' dictionary Dept), creates the
	 * tables of schema.sql and of the test bills, and reloads the fixture rows.
	 */
	static synchronized void prepare() throws Throwable {
		// Rows are not reloaded on later calls, so tests must undo what they commit.
		if (prepared) {
			return;
		}
		// An externally given server.config is used as is. Only the default folder is wiped, which
		// also drops sources and jars compiled by an earlier run.
		if (System.getProperty("server.config") == null) {
			File config = new File("target/test-config").getAbsoluteFile();
			FileUtils.deleteDirectory(config);
			config.mkdirs();
			System.setProperty("server.config", config.getPath());
			System.setProperty("server.path", new File("target/test-server").getAbsolutePath());
			// Clears SharedBundle's property cache so values read before the new properties are
			// not reused.
			SharedBundle.clearPropertiesCache();
		}
		// Resolved only now, after server.config may have been set above.
		File bill = new File(SPM.getServerConfigPath(), "Module/SCM/Bill");
		bill.mkdirs();
		Files.write(new File(bill, "BillMeta.xml").toPath(), BILL_META.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(bill, "Bill_MidOrder.xml").toPath(), BILL_MIDORDER.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(bill, "Dictionary_MidDept.xml").toPath(), DICT_MIDDEPT.getBytes(StandardCharsets.UTF_8));
		// Replaces any existing copy, since a given folder is not wiped.
		Files.copy(new File(ConfigFolderResolver.testConfig(), "Module/SCM/Bill/Dictionary_Dept.xml").toPath(), new File(bill, "Dictionary_Dept.xml").toPath(),
				StandardCopyOption.REPLACE_EXISTING);

		DBManager dbm = new DBManager(SysDSN.createEnv("MYERP"));
		try {
			InputStream in = DBManager.class.getResourceAsStream("schema.sql");
			String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			// Drops whole "--" comment lines, then splits on a semicolon that ends a line. "create
			// table a(x int);\n\ncreate table b(y int);\n" gives the two statements plus a blank
			// tail, which the next check skips.
			for (String sql : schema.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
				if (sql.trim().length() > 0) {
					dbm.executeUpdate(sql);
				}
			}
			// "if not exists" keeps the tables across runs; their rows are cleared below instead.
			dbm.executeUpdate("create table if not exists MID_ORDERHEAD (BillID int not null primary key, BillNo varchar(30), Status int)");
			dbm.executeUpdate("create table if not exists MID_ORDERDTL (BillDtlID int not null primary key, BillID int not null, Material varchar(50), Qty decimal(16,4))");
			dbm.executeUpdate("create table if not exists MID_DEPT (ID int not null primary key, Code varchar(30), Status int)");
			// Clears the test tables and the gp_* tables, gp_autonumber included, before the
			// fixture is inserted.
			for (String table : new String[] { "MID_ORDERHEAD", "MID_ORDERDTL", "MID_DEPT", "gp_operator", "gp_corporation", "gp_roles", "gp_optrole", "gp_autonumber" }) {
				dbm.executeUpdate("delete from " + table);
			}
			for (String sql : FIXTURE) {
				dbm.executeUpdate(sql);
			}
			// Commits the work; close follows in the finally block either way.
			dbm.setComplete();
		} finally {
			dbm.close();
		}
		prepared = true;
	}

	/**
	 * For the client dictionary tests: prepare, the dictionary tables DIC_DEPT and DIC_EMPLOYEE with
	 * their rows (DEPTS, EMPLOYEES) reloaded, the server's metadata root read (before the client
	 * loads its own), and the client's requests served in this process (Request.FACTORY gives
	 * LocalRequestImpl, which calls MidSrvStub's MidDispatch). Undone by releaseDictionaries.
	 */
	public static synchronized void prepareDictionaries() throws Throwable {
		// Returns at once if the base setup is already done.
		prepare();
		DBManager dbm = new DBManager(SysDSN.createEnv("MYERP"));
		try {
			dbm.executeUpdate("create table if not exists DIC_DEPT (ID int not null primary key, Code varchar(30), Name varchar(50), ParentID int, Status int)");
			dbm.executeUpdate("create table if not exists DIC_EMPLOYEE (ID int not null primary key, Code varchar(30), Name varchar(50), DeptID int, Status int)");
			// These rows are reloaded on every call, unlike prepare's fixture.
			dbm.executeUpdate("delete from DIC_DEPT");
			dbm.executeUpdate("delete from DIC_EMPLOYEE");
			for (Object[] row : DEPTS) {
				dbm.executePrepareUpdate("insert into DIC_DEPT(ID,Code,Name,ParentID,Status) values(?,?,?,?,?)", row);
			}
			for (Object[] row : EMPLOYEES) {
				dbm.executePrepareUpdate("insert into DIC_EMPLOYEE(ID,Code,Name,DeptID,Status) values(?,?,?,?,?)", row);
			}
			dbm.setComplete();
		} finally {
			dbm.close();
		}
		MBillMetaData.getBillMetaData();
		// Replaced on every call; releaseDictionaries resets both the stub and the factory.
		ContextUtil.stub = new MidSrvStub();
		Request.FACTORY = new RequestFactory() {
			@Override
			public RequestImpl createImpl() {
				return RequestImplFactory.createRequestImpl("local");
			}
		};
	}

	/**
	 * Back to requests over HTTP and no stub; the client's dictionaries are dropped.
	 */
	public static void releaseDictionaries() {
		// A plain RequestFactory restores the default request implementation.
		Request.FACTORY = new RequestFactory();
		ContextUtil.stub = null;
		// Both the dictionary instance and the cache are cleared so a later test reads
		// dictionaries afresh.
		BKDictionarys.INSTANCE.clearAll();
		BKDictionarys.clearAllCache();
	}

	/**
	 * Removes the process-wide hooks MidContextFactory installs, so later test classes start without them.
	 */
	static void release() {
		ContextUtil.stub = null;
		// Null removes the ID generator hook.
		BillDocument.setGenNewID(null);
	}
}
