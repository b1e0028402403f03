/*
 * Describes one bill table entry (key, caption, table type, numeric ID and a bit-flag field) and
 * lazily supplies its linked table, the detailed definition kept in a separate file named from the
 * type and key. The entry's own properties travel as XML attributes or as a binary stream. The
 * linked table is loaded on first use through ContextUtil.loadLinkedTable, or reloaded on demand
 * through ReadLinkedTable. When running in the UI with externalized loading, ReadLinkedTable
 * prefers a local binary cache file and fills it from a remote resolver when it is missing.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.Ref;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.core.BillMetaRemoteResolver;
import com.vellelia.myerp.exception.BKException;

import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BillMetaTable extends KeyPairObject implements Externalizable {
	public String getMetaName() {
		return METANAME;
	}

	private static String METANAME = "BillMetaTable";

	private static final long serialVersionUID = 1L;

	/**
	 * File locator stored on this object; getLinkedTable and the first load both use it.
	 */
	protected IFileResolver resolver = null;

	public BillMetaTable() {
		init();
	}

	public BillMetaTable(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		init();
	}

	private void init() {
		linkedTable = null;
	}

	/**
	 * 设置文件定位器
	 * @param resolver
	 */
	public void setFileResolver(IFileResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * 获取文件定位器
	 * @return
	 */
	public IFileResolver getFileResolver() {
		return this.resolver;
	}

	@Override
	public String getKey() {
		return this.Key;
	}

	@Override
	public void ReadProperties(Document doc, Element element, int flags) {
		// Every attribute must be one of Key, ID, Caption, TableType or BitFlag; any other name
		// throws, and a non-numeric ID or BitFlag fails in Integer.parseInt.
		NamedNodeMap atts = element.getAttributes();
		int attCount = atts.getLength();
		for (int i = 0; i < attCount; i++) {
			Node att = atts.item(i);
			String attN = att.getNodeName();
			String attV = att.getNodeValue();
			if (attN.equals("Key"))
				this.Key = XMLPropertyBag.getCachedString(attV);
			else if (attN.equals("ID"))
				this.Key2ID = Integer.parseInt(attV);
			else if (attN.equals("Caption"))
				this.Caption = XMLPropertyBag.getCachedString(attV);
			else if (attN.equals("TableType"))
				this.TableType = EBillTableType.parse(attV);
			else if (attN.equals("BitFlag")) {
				this.bitFlag = Integer.parseInt(attV);
			} else
				throw new RuntimeException("配置中存在不使用的属性!");
		}
	}
	
	private void ReadLinkedTable(BillMetaLinkedTable linkedTable, IFileResolver resolver, boolean externalized) throws Throwable {		
		String fileName = getLinkedTableFile();
		
		// The cache is consulted only when running in the UI and externalized is true; otherwise
		// the file is loaded through the given resolver.
		if(UtilXml.runInUI && externalized){
			String configName = this.getParentMetaData().getConfigNameByBillKey(this.Key);
			String md5 = ContextUtil.getCacheMD5(configName,this.getLinkedTableFile());
			// A blank MD5 means no fingerprint is known, so the table is loaded remotely and
			// written to the cache.
			if(StringUtil.isBlankOrNull(md5)){
				this.loadAndWriteLinkedTable(linkedTable, configName);
			}else{
				String prefix = this.TableType.toString();
			
				// The cache file name joins type, key, MD5 and a fixed suffix, so a changed MD5
				// points at a different file.
				String filePath = prefix+"_"+this.Key+"_"+md5+"_"+"175";
				File file = ContextUtil.getBMCacheFile(filePath);
				if(!file.exists()){	
					this.loadAndWriteLinkedTable(linkedTable, configName);		
				}else{
					FileInputStream fis = new FileInputStream(file);
					try {
						ObjectInputStream is = new ObjectInputStream(fis);
						linkedTable.readExternal(is);
						is.close();
						is = null;
					} finally {
						fis.close();
					}
				}
				// Only the branches with a known MD5 call loadJS, whether the table came from the
				// cache file or from a fresh load.
				linkedTable.loadJS(resolver);
			}
		}else{
			linkedTable.load(resolver, fileName);
		}
		// The parent is set after loading on every branch.
		linkedTable.setParentItem(this.getParentItem());
	}
	
	private void loadAndWriteLinkedTable(BillMetaLinkedTable linkedTable, String configName) throws Throwable{		
		String fileName = getLinkedTableFile();	
		// Loads through a remote resolver for the config name, whatever resolver the caller passed
		// to ReadLinkedTable.
		IFileResolver resolver = new BillMetaRemoteResolver(configName,null);
		linkedTable.load(resolver, fileName);		
		// The MD5 is fetched again after loading and names the file, so the table is cached under
		// the fingerprint current at that point.
		String md5 = ContextUtil.getCacheMD5(configName,this.getLinkedTableFile());
		String prefix = this.TableType.toString();
		String filePath = prefix+"_"+this.Key+"_"+md5+"_"+"175";
		File file = ContextUtil.getBMCacheFile(filePath);
		FileOutputStream fos = new FileOutputStream(file);
		// If serialization throws, the finally block deletes the partly written file so a later
		// read does not find a broken cache entry.
		boolean written = false;
		try {
			ObjectOutputStream os = new ObjectOutputStream(fos);
			linkedTable.writeExternal(os);
			os.close();
			os = null;
			written = true;
		} finally {
			fos.close();
			if (!written) {
				file.delete();
			}
		}
	}

	@Override
	public void WriteProperties(Document doc, Element element, int flags) {
		XMLPropertyBag.writeAttribute(element, "Key", this.Key, "");
		XMLPropertyBag.writeAttribute(element, "Caption", this.Caption, null);
		// Writing fills defaults into the object itself: a null TableType becomes ebttMultiBill
		// and a zero Key2ID is looked up from the key.
		if (this.TableType == null) {
			this.TableType = EBillTableType.ebttMultiBill;
		}
		XMLPropertyBag.writeAttribute(element, "TableType", this.TableType.toString(), null);
		if (this.Key2ID == 0) {
			this.Key2ID = BillKey2ID.getBillIDByKey(this.Key);
		}
		XMLPropertyBag.writeAttribute(element, "ID", this.Key2ID, 0);
		
		XMLPropertyBag.writeAttribute(element, "BitFlag", this.bitFlag, 0);
	}

	/**
	 * 判断子表是否已经加载
	 * @return
	 */
	public boolean isLinkedTableLoad() {
		if (this.linkedTable != null)
			return true;
		return false;
	}

	/**
	 * 获取子表的文件名
	 * @return
	 */
	public String getLinkedTableFile() {
		// TableType must not be null; the result is lower-cased, e.g. a type printing as "Abc"
		// with key "Order1" gives "abc_order1.xml".
		String prefix = this.TableType.toString();
		return (prefix + "_" + this.Key + ".xml").toLowerCase();
	}

	/**
	 * 为获取子表接口提供的一个扩展方法
	 * @param resolver
	 * @return
	 */
	public BillMetaLinkedTable getLinkedTableEx(IFileResolver resolver){
		return internalLinkedTableEx(resolver,false);
	}

	/**
	 * 首次访问时加载子表,加载时使用本对象的文件定位器
	 */
	private BillMetaLinkedTable internalLinkedTableEx(IFileResolver resolver,boolean externalized){
		// The resolver argument only guards the case where nothing is loaded yet; the load itself
		// uses this object's resolver field.
		if (resolver == null && this.linkedTable == null)
			throw new RuntimeException("资源定位(IFileResolver)配置不正确，程序错误！");
		// Double-checked locking: the volatile field lets callers skip the lock once loaded, and
		// the second check inside the lock stops two threads from both loading.
		if (this.linkedTable == null) {
			synchronized (this) {
				if (this.linkedTable == null) {
					BillMetaLinkedTable linkedTable = new BillMetaLinkedTable(this.getParentItem());
					try {
						Ref<BillMetaLinkedTable> r = new Ref<BillMetaLinkedTable>();
						r.setValue(linkedTable);
						// The loader receives the new table through a Ref and may replace it;
						// whatever the Ref holds afterwards becomes the cached table.
						ContextUtil.loadLinkedTable(r, this.Key, this.resolver);
						this.linkedTable = r.getValue();
					} catch (Throwable e) {
						// On failure the field stays null, so the next call tries again, and the
						// error is rethrown through BKException.dealEx.
						this.linkedTable = null;						
						throw BKException.dealEx(e);
					
					}
				}
			}
		}
		return this.linkedTable;
	}
	
	public BillMetaLinkedTable getLinkedTable() {
		// Passes this object's resolver; if none is set and nothing is loaded yet, the call
		// throws.
		return internalLinkedTableEx(resolver, true);
	}

	/**
	 * 重加载子表
	 * @param resolver
	 * @return
	 */
	public BillMetaLinkedTable reLinkedTableEx(IFileResolver resolver) {
		// The new table replaces the loaded one only once it has loaded, so readers keep the old
		// table meanwhile and after a failure.
		BillMetaLinkedTable linkedTable = new BillMetaLinkedTable(this.getParentItem());
		try {
			// externalized is false here, so ReadLinkedTable always loads through the given
			// resolver and never through the cache.
			this.ReadLinkedTable(linkedTable, resolver,false);
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
		this.linkedTable = linkedTable;
		return linkedTable;
	}

	/**
	 * 重加子表
	 * @return
	 */
	public BillMetaLinkedTable reLinkedTable() {
		// Reloads with a null resolver, which is handed on to the linked table's load.
		return reLinkedTableEx(null);
	}

	/**
	 * 外部传入的子表对象
	 * @param linkedTbl
	 */
	public void setLinkedTable(BillMetaLinkedTable linkedTbl) {
		// Replaces the table directly, so later getLinkedTable calls skip loading.
		this.linkedTable = linkedTbl;
	}

	public String Key;
	public String Caption = "";
	public EBillTableType TableType;
	public int Key2ID;
	public boolean bAutoGenerate = false;
	/**
	 * Not part of the binary stream; volatile for the double-checked load above.
	 */
	private transient volatile BillMetaLinkedTable linkedTable;

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// Read in exactly the order writeExternal writes; TableType travels as its integer code.
		this.Key = in.readUTF();
		this.Caption = in.readUTF();
		this.TableType = EBillTableType.getObject(in.readInt());
		this.bAutoGenerate = in.readBoolean();
		this.Key2ID = in.readInt();
		this.bitFlag = in.readInt();
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeUTF(this.Key);
		// A null Caption is written as "", so after a round trip Caption is not null.
		out.writeUTF((this.Caption == null) ? "" : this.Caption);
		out.writeInt(this.TableType.get());
		out.writeBoolean(this.bAutoGenerate);
		out.writeInt(this.Key2ID);
		out.writeInt(this.bitFlag);
	}
	
	//位掩码类集
	
	/**
	 * 标示位1, 扩展UserReport
	 */
	private int bitFlag = 0; 
	
	public static final int MASK_EXT_USER_REPORT = 1;
	
	/**
	 * 标示位2, 系统UserReport
	 */
	public static final int MASK_SYS_USER_REPORT = 2;
	
	/**
	 * 设置扩展UserReport标志位
	 */
	public void setExtUserReport(boolean b){
		if(b){
			// Sets or clears only bit 1 and leaves other bits alone; e.g. bitFlag 3 with false
			// gives 3 & ~1 = 2, so isExtUserReport is false and isSysUserReport still true.
			this.bitFlag |= MASK_EXT_USER_REPORT;
		}else{
			this.bitFlag &= ~MASK_EXT_USER_REPORT;
		}
	}
	/**
	 * 判断是否为扩展UserReport标志位
	 */
	public boolean isExtUserReport(){
		if((this.bitFlag & MASK_EXT_USER_REPORT)!=0){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * 判断是否为系统自带的扩展UserReport标志位
	 * @return
	 */
	public boolean isSysUserReport(){
		if((this.bitFlag & MASK_SYS_USER_REPORT)!=0){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public String toString() {
		// Caption first, then key, e.g. "Orders,SaleOrder".
		return this.Caption + "," + this.Key;
	}
}
