/*
 * Stores the table-creation SQL for one keyed table, with an optional variant for each database
 * type and a list of index statements. ReadProperties and WriteProperties map these to XML
 * attributes. TableSQL(type) picks the statement for a given database, and GetIndex hands the
 * index list out as an array. readExternal and writeExternal give a binary form, and their field
 * orders must match.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaCreateSql extends KeyPairObject implements  Externalizable{

	private static String METANAME = "BillMetaCreateSql";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	private static final long serialVersionUID = 1L;
	String Key;
	String TableSQL;
	String TableSQL_DB2;
	String TableSQL_ORA;
	String TableSQL_SRV;
	String TableSQL_MSQ;
	String IndexSql;
	/**
	 * Both constructors create this list, so ReadProperties can append to it and GetIndex sees an
	 * empty list rather than null before any read.
	 */
	ArrayList<String> Indexs = null;
	public BillMetaCreateSql(){
		Indexs = new ArrayList<String>();
	}
	public BillMetaCreateSql(XMLPropertyBagBaseObject parent){
		this.setParentItem(parent);
		Indexs = new ArrayList<String>();
	}
	public String getKey(){
		return this.Key;
	}
	 public void ReadProperties(org.w3c.dom.Document doc,org.w3c.dom.Element element, int level){
		 this.Key = XMLPropertyBag.readAttribute(element, "Key", "");
		 this.TableSQL = XMLPropertyBag.readAttribute(element, "TableSql", "");
		 this.TableSQL_DB2 = XMLPropertyBag.readAttribute(element, "TableSql_DB2", "");
		 this.TableSQL_ORA = XMLPropertyBag.readAttribute(element, "TableSql_Oracle", "");
		 this.TableSQL_SRV = XMLPropertyBag.readAttribute(element, "TableSql_SQLServer", "");
		 this.TableSQL_MSQ = XMLPropertyBag.readAttribute(element, "TableSql_MySQL", "");
		 // The null default tells an absent IndexSql apart from an empty one; when the attribute
		 // is absent, Indexs is left as it was.
		 String strIndexSql = XMLPropertyBag.readAttribute(element, "IndexSql",(String)null);
		 if(strIndexSql != null){
			 BillHelper.GetStringArrayFromStr(strIndexSql,this.Indexs);
		 }
	 }
	 
	 public void WriteProperties(Document doc, Element element, int level){
		 XMLPropertyBag.writeAttribute(element, "Key", this.Key, "");
		 XMLPropertyBag.writeAttribute(element, "TableSql", this.TableSQL, "");
		 XMLPropertyBag.writeAttribute(element, "TableSql_DB2", this.TableSQL_DB2, "");
		 XMLPropertyBag.writeAttribute(element, "TableSql_Oracle", this.TableSQL_ORA, "");
		 XMLPropertyBag.writeAttribute(element, "TableSql_SQLServer", this.TableSQL_SRV, "");
		 XMLPropertyBag.writeAttribute(element, "TableSql_MySQL", this.TableSQL_MSQ, "");
		 XMLPropertyBag.writeAttribute(element, "IndexSql", BillHelper.GetStringArrayStr(this.Indexs), "");
	 }
	 
	 /**
	  * Returns the database-specific variant when it is non-blank, otherwise the generic TableSQL.
	  * For example, edbtOracle with TableSql_Oracle="" yields TableSql. A type other than the four
	  * checked gets TableSQL.
	  */
	 public String TableSQL(EnumDBType type){
		 if(type == EnumDBType.edbtDB2){
			 return StringUtil.isBlankOrNull(TableSQL_DB2) ? TableSQL : TableSQL_DB2;
		 }else if(type == EnumDBType.edbtOracle){
			 return StringUtil.isBlankOrNull(TableSQL_ORA) ? TableSQL : TableSQL_ORA;
		 }else if(type == EnumDBType.edbtSQLServer){
			 return StringUtil.isBlankOrNull(TableSQL_SRV) ? TableSQL : TableSQL_SRV;
		 }else if(type == EnumDBType.edbtMySQL){
			 return StringUtil.isBlankOrNull(TableSQL_MSQ) ? TableSQL : TableSQL_MSQ;
		 }else
			return TableSQL;
	 }

	/**
	 * Copies Indexs into a new array in asSQLs and returns its length; if the list is null it
	 * returns 0 and leaves asSQLs unchanged.
	 */
	public int GetIndex(RefParameter<String[]> asSQLs){
		if(this.Indexs != null){
			asSQLs.refValue = Indexs.toArray(new String[0]);
			return asSQLs.refValue.length;
		}else{
			return 0;
		}
	}
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.Key = in.readUTF();
		this.TableSQL = in.readUTF();
		this.TableSQL_DB2 = in.readUTF();
		this.TableSQL_MSQ = in.readUTF();
		this.TableSQL_ORA = in.readUTF();
		this.TableSQL_SRV = in.readUTF();
		Indexs = (ArrayList<String>) in.readObject();
		
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// writeUTF rejects null, so all six strings must be set; ReadProperties defaults each one
		// to "", which meets this.
		out.writeUTF(Key);
		out.writeUTF(TableSQL);
		out.writeUTF(TableSQL_DB2);
		out.writeUTF(TableSQL_MSQ);
		out.writeUTF(TableSQL_ORA);
		out.writeUTF(TableSQL_SRV);
		out.writeObject(Indexs);
		
		
	}
}
