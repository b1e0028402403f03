/*
 * Describes one script file named by bill metadata. Its name is the only part kept in XML
 * attributes and in externalized form, and getKey returns it. The file bytes exist only at
 * runtime: readJS loads them through an IFileResolver, and saveJS writes them back under the same
 * name. Because jsData is never serialized, a deserialized instance holds null data until readJS
 * or setJSData supplies it.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaJSFile extends KeyPairObject implements Externalizable {
	private static String METANAME = "BillMetaJSFile";
	
	public BillMetaJSFile() {
		
	}
	
	public BillMetaJSFile(XMLPropertyBagBaseObject parent) {
		setParentItem(parent);
	}

	@Override
	public String getMetaName() {
		return METANAME;
	}

	/* 文件名 */
	public String JSFile = "";
	
	/* 文件数据，运行时用 */
	private byte[] jsData = null;
	private boolean jsDataRead = false;
	
	/**
	 * 设置JS数据
	 * @param data
	 */
	public void setJSData(byte[] data) {
		this.jsData = data;
	}
	
	/**
	 * 获取JS数据
	 * @return
	 */
	public byte[] getJSData() {
		return this.jsData;
	}
	
	/**
	 * 读取JS文件
	 * @param fileResover
	 */
	public void readJS(IFileResolver fileResover) throws Throwable {
		if (!this.jsDataRead) {
			if (fileResover != null) {
				if (this.JSFile != null && !this.JSFile.isEmpty()) {
					// The resolver's ignore-exception setting is turned on only for this read. The
					// finally block sets it back to false, whether or not the read throws, and
					// then closes the stream.
					fileResover.setIgnoreException(true);
					InputStream is = null;
					try {
					is = fileResover.getInputStream(this.JSFile, 0);
					// A null stream leaves jsData as it was.
					if (is != null) {
						ByteArrayOutputStream bo = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int cnt = -1;
						// Copies in chunks of up to 1024 bytes until read returns -1. For example,
						// a 2500-byte file could arrive as 1024, 1024 and 452 bytes.
						cnt = is.read(buffer);
						while(cnt != -1) {
							bo.write(buffer, 0, cnt);
							cnt = is.read(buffer);
						}
						
						this.jsData = bo.toByteArray();
					}
					} finally {
					fileResover.setIgnoreException(false);
					if (is != null) {
						is.close();
					}
					}
				}
			}
		}
	}
	
	/**
	 * 写文件
	 * @param fileResolver
	 */
	public void saveJS(IFileResolver fileResolver) throws Throwable {
		// Nothing is written when no bytes have been loaded or set, so an instance with null data
		// leaves the stored file alone.
		if (fileResolver != null && this.jsData != null) {
			fileResolver.write(this.JSFile, this.jsData, 0);
		}
	}
	
	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		this.JSFile = StringUtil.readUTF(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.JSFile);
	}

	@Override
	public void ReadProperties(Document xmlDoc, Element element, int version) {
		this.JSFile = XMLPropertyBag.readAttribute(element, "JSFile", "");
	}

	@Override
	public void WriteProperties(Document xmlDoc, Element element, int version) {
		XMLPropertyBag.writeAttribute(element, "JSFile", this.JSFile, "");
	}

	/**
	 * The file name doubles as the key, so two entries with the same JSFile report the same key.
	 */
	@Override
	public String getKey() {
		return this.JSFile;
	}

}
