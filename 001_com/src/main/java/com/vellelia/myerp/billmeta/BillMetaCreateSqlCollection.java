/*
 * Keyed collection of BillMetaCreateSql entries, read from child elements named
 * "BillMetaCreateSql" and serialised as a count followed by each entry. GetIndexSQL looks up one
 * table's entry and returns both its index statements and the index names taken from them.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.GenericKeyCollection;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.RefParameter;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaCreateSqlCollection extends GenericKeyCollection<BillMetaCreateSql>  implements Externalizable{
	private static String METANAME = "BillMetaCreateSqlCollection";
	
	@Override
	public String getMetaName() {
		return METANAME;
	}
	private static final long serialVersionUID = 1L;
	 public BillMetaCreateSqlCollection() { 
		 super(BillMetaCreateSql.class, XML_ELEMENTKEY);
	 }  
	 public BillMetaCreateSqlCollection(XMLPropertyBagBaseObject parent) { 
		 super(BillMetaCreateSql.class, XML_ELEMENTKEY);
		 this.setParentItem(parent);
	 }
	 
	 @Override
	 public void ReadProperties(Document doc,
				Element element, int level) {
			// The base read loads every child element first, and only then are the two named keys
			// removed, so they are absent after an XML read.
			super.ReadProperties(doc, element, level);
			this.Elements.remove("scm_sequence");
			this.Elements.remove("scm_auditnotes");
			
		}
	 
	 
	 /**
	  * Returns the number of index statements for sTableKey and fills both arrays in step. When
	  * the key is missing it returns 0 without touching either parameter, and when there are no
	  * statements asIndexName is left as it was.
	  */
	 public int GetIndexSQL(String sTableKey,RefParameter<String[]> asIndexName,RefParameter<String[]>asSQLs){
		 String[] asTmp = null;
		 BillMetaCreateSql o = null;
		 int lCount = 0;
		 
		 if(this.Elements.exists(sTableKey) == false){
			return 0;
		 }else{
			 o =  this.Item(sTableKey);
			 lCount = o.GetIndex(asSQLs);
			 if(lCount > 0){
				 asIndexName.refValue = new String[lCount];
				 // the index name is the word after INDEX in each index statement
				 for(int l = 0; l < lCount;l++){
					 // For example, "CREATE INDEX IX_A ON T (F)" and "CREATE UNIQUE INDEX IX_A ON T (F)"
					 // give "IX_A". A statement without INDEX would fail on the next lines.
					 asTmp = StringUtil.split(asSQLs.refValue[l], " ");
					 int w = 1;
					 while (!asTmp[w].equalsIgnoreCase("INDEX"))
						 w++;
					 asIndexName.refValue[l] = asTmp[w + 1];
				 }
				 return lCount;
			 }else{
				 return lCount;
			 }
		 }		
	 } 
	 private static String XML_ELEMENTKEY = "BillMetaCreateSql";
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		BillMetaCreateSql o = null;
		// Each entry is created with this collection as its parent, filled from the stream and
		// then added.
		int count = in.readInt();
		for(int i = 0 ; i < count ; i++){
			o = new BillMetaCreateSql(this);
			o.readExternal(in);
			this.Add(o);
		}
		
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The count comes before the entries so that readExternal knows how many to read.
		out.writeInt(this.Count());
		for(BillMetaCreateSql o : values()){
			o.writeExternal(out);
		}
		
	}
}
