package com.vellelia.myerp.dev.mid;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.SharedBundle;
import com.vellelia.myerp.db.DBManager;
import com.vellelia.myerp.mid.BKMSysBase.SysDSN;
import com.vellelia.myerp.mid.cache.SPM;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;

/**
 * Database and configuration folder of the middle-tier tests: DSN MYERP of the test core.properties
 * (the local MariaDB), server.config = target/test-config.
 */
class MidTestDB {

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

	static final String BILL_META = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PropertyBag><BillMetaData MIDJavaFile=\"test.mid.HelloAction\">\n"
			+ "<BillMetaTableCollection><BillMetaTable Key=\"MidOrder\" Caption=\"Order\" TableType=\"Bill\" ID=\"3001\"/>"
			+ "<BillMetaTable Key=\"MidDept\" Caption=\"Dept\" TableType=\"Dictionary\" ID=\"3002\"/></BillMetaTableCollection>\n"
			+ "<BillMetaEdgeCollection/><BillMetaConditionMaps/><BillMetaFormulaProgID/><BillMetaUIOptCollection/>\n</BillMetaData></PropertyBag>\n";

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

	static final String DICT_MIDDEPT = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PropertyBag>\n"
			+ "<BillMetaTable Key=\"MidDept\" Caption=\"Dept\" TableType=\"Dictionary\" ID=\"3002\" DBRightsFilter=\"Status=1\">\n"
			+ "<BillMetaTablePropItem Key=\"Dept\" TableName=\"MID_DEPT\"/>\n"
			+ "<BillMetaFieldCollection>\n"
			+ "<BillMetaField Key=\"ID\" DBLocation=\"Table1\" DBColumnName=\"ID\" FieldType=\"BillID\"/>\n"
			+ "<BillMetaField Key=\"Code\" DBLocation=\"Table1\" DBColumnName=\"Code\" FieldType=\"Varchar\" CharLen=\"30\"/>\n"
			+ "<BillMetaField Key=\"Status\" DBLocation=\"Table1\" DBColumnName=\"Status\" FieldType=\"Int\"/>\n"
			+ "</BillMetaFieldCollection>\n</BillMetaTable>\n</PropertyBag>\n";

	private static boolean prepared = false;

	/**
	 * Writes the test configuration (BillMeta.xml naming the server action class, bill MidOrder,
	 * dictionary MidDept with a data-rights filter), creates the tables of schema.sql and of the test
	 * bills, and reloads the fixture rows.
	 */
	static synchronized void prepare() throws Throwable {
		if (prepared) {
			return;
		}
		if (System.getProperty("server.config") == null) {
			File config = new File("target/test-config").getAbsoluteFile();
			FileUtils.deleteDirectory(config);
			config.mkdirs();
			System.setProperty("server.config", config.getPath());
			System.setProperty("server.path", new File("target/test-server").getAbsolutePath());
			SharedBundle.clearPropertiesCache();
		}
		File bill = new File(SPM.getServerConfigPath(), "Module/SCM/Bill");
		bill.mkdirs();
		Files.write(new File(bill, "BillMeta.xml").toPath(), BILL_META.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(bill, "Bill_MidOrder.xml").toPath(), BILL_MIDORDER.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(bill, "Dictionary_MidDept.xml").toPath(), DICT_MIDDEPT.getBytes(StandardCharsets.UTF_8));

		DBManager dbm = new DBManager(SysDSN.createEnv("MYERP"));
		try {
			InputStream in = DBManager.class.getResourceAsStream("schema.sql");
			String schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			for (String sql : schema.replaceAll("(?m)^--.*$", "").split(";\\s*\\n")) {
				if (sql.trim().length() > 0) {
					dbm.executeUpdate(sql);
				}
			}
			dbm.executeUpdate("create table if not exists MID_ORDERHEAD (BillID int not null primary key, BillNo varchar(30), Status int)");
			dbm.executeUpdate("create table if not exists MID_ORDERDTL (BillDtlID int not null primary key, BillID int not null, Material varchar(50), Qty decimal(16,4))");
			dbm.executeUpdate("create table if not exists MID_DEPT (ID int not null primary key, Code varchar(30), Status int)");
			for (String table : new String[] { "MID_ORDERHEAD", "MID_ORDERDTL", "MID_DEPT", "gp_operator", "gp_corporation", "gp_roles", "gp_optrole", "gp_autonumber" }) {
				dbm.executeUpdate("delete from " + table);
			}
			for (String sql : FIXTURE) {
				dbm.executeUpdate(sql);
			}
			dbm.setComplete();
		} finally {
			dbm.close();
		}
		prepared = true;
	}

	/**
	 * Removes the process-wide hooks MidContextFactory installs, so later test classes start without them.
	 */
	static void release() {
		ContextUtil.stub = null;
		BillDocument.setGenNewID(null);
	}
}
