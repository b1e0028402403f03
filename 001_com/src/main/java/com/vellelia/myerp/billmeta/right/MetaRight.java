/*
 * Holds a bill's permission data and turns it into SQL for the SCM_METARIGHTS table. toMetaRight
 * parses XML bytes, and readProperties then reads each direct child element of the root by name
 * into the matching right object. Menu rights go into a list, while extend, field and operation
 * rights go into maps keyed case-insensitively by their key. pCreateSQL walks the five collections
 * in a fixed order and strips the "Not(HasRight(...))" wrapper from each condition to get
 * comma-separated role numbers. For each role it emits one delete, placed before that role's first
 * insert.
 */
package com.vellelia.myerp.billmeta.right;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.exception.BKException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 用于描述单据的各种权限控制数据
 */
public class MetaRight implements Serializable{
	private static final long serialVersionUID = 1L;
	
	static final String XML_METARIGHT = "MetaRight";
	static final String XML_VERSION = "Version";
	static final String XML_VERSIONVALUE = "1.0";

	/**
	 * Default for the Version attribute, used when it is missing or empty; it matches the initial
	 * value of version.
	 */
	static final String XML_ALLMENUVERSION = "2.0";

	//for allmenuright ==============
	static final String XML_ALLMENURIGHT = "AllMenuRight";	
	static final String XML_FIELDRIGHT = "FieldRight";
	static final String XML_OPERATIONRIGHT = "OperationRight";
	static final String XML_EXTENDRIGHT = "ExtendRight";
	static final String XML_KEY = "Key";
	static final String XML_CAPTION = "Caption";
	static final String XML_CONDITION = "Condition";
	
	//以下是可参与组合条件的地方
	static final String XML_COMMAND = "Command";
	static final String XML_PATH = "Path";
	
	static final String XML_ENABLEWHEN = "EnableWhen";
	static final String XML_VISIBLEWHEN = "VisibleWhen";
	static final String XML_PRECONDITION = "PreCondition";
	static final String XML_FORMULA = "Formula";
	
	/**
	 * A list, not a map, so duplicate keys are kept and lookups scan it and return the first
	 * case-insensitive match.
	 */
	public Collection<CMenuRight> moMenus = new ArrayList<CMenuRight>();
	
	//扩展字段权限
	public HashMapKeyIgnoreCase<CExtendRight> moExtends = new HashMapKeyIgnoreCase<CExtendRight>();

	//字段可编辑
	public HashMapKeyIgnoreCase<CFieldRight> moFields_enable = new HashMapKeyIgnoreCase<CFieldRight>();
	
	//字段可不可见
	public HashMapKeyIgnoreCase<CFieldRight> moFields_visible = new HashMapKeyIgnoreCase<CFieldRight>();
	
	//表状态P：可编辑；A:可见
	public HashMapKeyIgnoreCase<Integer> moPanels_enable = new HashMapKeyIgnoreCase<Integer>();
	
	//表状态P：可编辑；A:可见
	public HashMapKeyIgnoreCase<Integer> moPanels_visible = new HashMapKeyIgnoreCase<Integer>();
	
	//操作可不可见
	public HashMapKeyIgnoreCase<COperationRight> moOperations = new HashMapKeyIgnoreCase<COperationRight>();

	/**
	 * Overwritten by readProperties from the root element's Version attribute.
	 */
	public String version = "2.0";
	
	/**
	 * Returns null only when the attribute is absent and the default is null; otherwise an absent
	 * or empty attribute yields the default. For example, Version="" with default "2.0" gives
	 * "2.0".
	 */
	public String readAttribute(Element oNodeElm, String sAttributeName, String sDefaultValue){
		Attr oAttr = oNodeElm.getAttributeNode(sAttributeName);
	
		if(sDefaultValue==null&&oAttr==null)return null;
		String tmpStr=oAttr==null?sDefaultValue:oAttr.getNodeValue();
		if(tmpStr.length()==0){
			//有属性，但内容为空字符串
			if(!(oAttr==null)){
				//内容为空字符串时取默认值
				tmpStr=oAttr.getNodeValue().equals("")?sDefaultValue:oAttr.getNodeValue();
			}	
		}	
		return tmpStr;
	}

	/**
	 * 对当前数据对象从XML字符串加载数据
	 * 对每一个成员进行初始化工作（设定数值或建立内置对象）
	 * @param oDoc org.w3c.dom.Document XML文档
	 * @param oNodeElm org.w3c.dom.Element 当前节点XML元素
	 */
	public void readProperties(Document oDoc , Element oNodeElm,int iMode){
		// A document without a Version attribute ends up with "2.0", not "1.0".
		this.version = this.readAttribute(oNodeElm, XML_VERSION, XML_ALLMENUVERSION);
		
		NodeList oAllNodeList = oNodeElm.getChildNodes();
		Node oANode;
		Element oAElm;
		// Only direct children are read. Tag names match case-insensitively, and unknown elements
		// and non-element nodes are skipped.
		for( int iLoop = 0 , iCount =oAllNodeList.getLength() ; iLoop < iCount ; iLoop++ ){
			oANode = oAllNodeList.item(iLoop);
			if( oANode instanceof Element ){
				oAElm = (Element)oANode ;
				if( oAElm.getNodeName().equalsIgnoreCase(XML_ALLMENURIGHT)) {
					CMenuRight oMenuRight = new CMenuRight();
					oMenuRight.ReadProperties(oDoc, oAElm, 0);
					moMenus.add(oMenuRight);
				}
				else if( oAElm.getNodeName().equalsIgnoreCase(XML_EXTENDRIGHT)){ 
					CExtendRight oER = new CExtendRight();
					oER.ReadProperties(oDoc, oAElm, 0);
					// A later element whose key matches an earlier one, ignoring case, replaces it
					// in the map.
					moExtends.put(oER.getKey(), oER);
				}
				else if( oAElm.getNodeName().equalsIgnoreCase(XML_FIELDRIGHT)){ 
					CFieldRight oFR = new CFieldRight();
					oFR.ReadProperties(oDoc, oAElm, 0);
					// The element is parsed twice into separate objects, so the enable map and the
					// visible map never share an instance. A field with both conditions lands in
					// both maps, and a field with neither is dropped.
					if(!StringUtil.isBlankOrNull(oFR.getEnableWhen()))moFields_enable.put(oFR.getKey(), oFR);
					oFR = new CFieldRight();
					oFR.ReadProperties(oDoc, oAElm, 0);
					if(!StringUtil.isBlankOrNull(oFR.getVisibleWhen()))moFields_visible.put(oFR.getKey(), oFR);
				}else if( oAElm.getNodeName().equalsIgnoreCase(XML_OPERATIONRIGHT)){ 
					COperationRight oOR = new COperationRight();
					oOR.ReadProperties(oDoc, oAElm, 0);
					moOperations.put(oOR.getKey(),oOR);
				}
			}
		}		
	}
	/**
	 * readProperties 的静态方法包装
	 * 解析XML字节数据并据此初始化和填充数据对象。
	 * @param sKey String
	 * @param sCaption String
	 * @param iVer int
	 * @param aData byte[]
	 * @return MetaRight
	 */
	public static MetaRight toMetaRight(String sKey,String sCaption,int iVer,byte[]aData){
		// Null input gives null rather than an exception.
		if(aData==null)return null;
		DocumentBuilderFactory oDBFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder oDBuilder = null;
		try {
			oDBuilder = oDBFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw BKException.dealEx(e);
		}
		Document oDoc = null;
		InputStream oIS = null;
		try {
			oIS = new ByteArrayInputStream(aData);
			oDoc = oDBuilder.parse(oIS);
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
		finally{
			// The stream is closed in finally, so it is closed whether parsing succeeds or fails.
			if( oIS != null ){
				try {
					oIS.close();
				} catch (IOException e) {
					throw BKException.dealEx(e);
				}
			}
		}
		MetaRight oMR = new MetaRight();
		Element oRootNode = oDoc.getDocumentElement();
		oMR.readProperties(oDoc, oRootNode, iVer);
		return oMR;
	}
	
	public String toString(){
		// The text is the generated SQL list, not the raw conditions.
		return toSQL().toString();
	}

	static public boolean isEmptyRight(String right){
		// A wrapper with no role numbers counts as empty, like a blank string.
		return (StringUtil.isBlankOrNull(right)||"Not(HasRight())".equalsIgnoreCase(right));
	}
	
	public boolean hasMenuRight(String sMenuKey){
		for(CMenuRight oMenuRight:moMenus){
			if(oMenuRight.getKey().equalsIgnoreCase(sMenuKey))return true;
		}
		return false;
	}

	public CMenuRight getMenuRight(String sMenuKey){
		for(CMenuRight oMenuRight:moMenus){
			if(oMenuRight.getKey().equalsIgnoreCase(sMenuKey)){
				return oMenuRight;
			}
		}
		return null;
	}

	/**
	 * Menu and extend rights are copied element by element with deepClone. The field and operation
	 * maps get only the map clone, with no per-value deepClone step. roleList is not carried over,
	 * so the clone starts with "".
	 */
	public MetaRight deepClone(){
		MetaRight oMR = new MetaRight();
		oMR.version = this.version;
		oMR.moMenus = new ArrayList<CMenuRight>();
		for(CMenuRight oCR:moMenus){
			oMR.moMenus.add(oCR.deepClone());
		}
		oMR.moExtends = (HashMapKeyIgnoreCase<CExtendRight>)this.moExtends.clone();
		oMR.moExtends.replaceAll((k, v) -> v.deepClone());
		oMR.moFields_enable = (HashMapKeyIgnoreCase<CFieldRight>)this.moFields_enable.clone();
		oMR.moFields_visible = (HashMapKeyIgnoreCase<CFieldRight>)this.moFields_visible.clone();
		oMR.moOperations = (HashMapKeyIgnoreCase<COperationRight>) this.moOperations.clone();
		return oMR;
	}
	/**
	 * 获得权限控制的权限编号列表<br>
	 * 类似于Not(HasRight(12))，那么返回12<br>
	 * Not(HasRight(11,12,13))，返回"11,12,13"<br>
	 * @param sCondition
	 * @return
	 */
	static public String getRoleIDInCondition(String sCondition){
		// Removes every occurrence anywhere in the string, not just a leading prefix, so input
		// without the wrapper comes back unchanged.
		String sRoleIDs = StringUtil.replaceAll(sCondition, "Not(HasRight(", "");
		sRoleIDs = StringUtil.replaceAll(sRoleIDs, "))", "");
		return sRoleIDs;
	}
	/**
	 * 按roleID 产生条件
	 * @param sRoleID
	 * @return
	 */
	static public String createConditon(String sRoleID){
		// Inverse of getRoleIDInCondition: "7" becomes "Not(HasRight(7))".
		return new StringBuffer().append("Not(HasRight(").append(sRoleID).append("))").toString();
	}

	public ArrayList<String> toSQL(){
		// Passing a null roleID means no condition is rewritten, and createSQL is true, so the
		// full SQL list is built.
		return pCreateSQL(this, null, true);
	}

	/**
	 * 转成字符串列表
	 * @param roleID
	 *            如果不为空，那么表示所有的权限都是只针对这个rloeID设置，而不是metarights内设置的rolelist
	 * @param createSQL
	 *            如果为false，那么就是列出所有设置了权限的角色编号,如果为true，就输出所有的sql语句
	 * @return
	 */
	static private ArrayList<String> pCreateSQL(MetaRight oMRight, Integer roleID, boolean createSQL) {
		ArrayList<String> sqls = new ArrayList<String>();
		// Roles that have already received their delete. It is shared across all five sections, so
		// each role is deleted once, before its first insert.
		ArrayList<String> roleIDs = new ArrayList<String>();
		//生成sql
		for (CMenuRight right : oMRight.moMenus) {
			if (isEmptyRight(right.getCondition()))
				continue;
			// Menu rights take their roles from getCurrRoleID, whereas the other sections strip
			// the wrapper from their condition text.
			String sRoleID = right.getCurrRoleID();
			// With a roleID, the right's condition is rewritten in place on the passed object.
			// This happens even when createSQL is false.
			if (!StringUtil.isBlankOrNull(roleID)) {
				sRoleID = roleID + "";
				right.setCondition(new StringBuffer().append("Not(HasRight(").append(roleID).append("))").toString());
			}
			// With createSQL false, only the rewrites above take effect and the returned list
			// stays empty.
			if (createSQL == false)
				continue;
			
			for (String nrRole : StringUtil.split(sRoleID, ",")) {
				// For "Not(HasRight(12,123456789,x))", "12" passes, "123456789" fails the
				// 9-character length check, and "x" fails isRoleNumber. The length is measured
				// before trimming, so " 12" counts as 3.
				if (nrRole.length() <= 8 && isRoleNumber(nrRole)) {// 只处理不超过8位的角色编号
					if (!roleIDs.contains(nrRole)) {
						roleIDs.add(nrRole);
						String sql = new StringBuffer().append("delete from SCM_METARIGHTS where META_NR_ROLE=").append(nrRole).toString();
						sqls.add(sql);
					}
					// The key is escaped with quoteLiteral. The role is appended as-is, since it
					// has passed isRoleNumber.
					String sql = new StringBuffer().append("insert into SCM_METARIGHTS(META_TYPE,META_KEY,META_NR_ROLE) values('").append(XML_ALLMENURIGHT).append("','").append(quoteLiteral(right.getKey())).append("',").append(nrRole).append(")").toString();
					sqls.add(sql);
				}
			}
		}
		//生成sql
		for (Iterator<?> iter = oMRight.moExtends.keySet().iterator(); iter.hasNext();) {
			CExtendRight rights = oMRight.moExtends.get(iter.next());
			if (isEmptyRight(rights.getFormula()))
				continue;
			// Extend rights carry their roles in the formula text.
			String sRoleID = StringUtil.replaceAll(rights.getFormula(), "Not(HasRight(", "");
			sRoleID = StringUtil.replaceAll(sRoleID, "))", "");
			if (!StringUtil.isBlankOrNull(roleID)) {
				sRoleID = roleID + "";
				rights.setFormula(new StringBuffer().append("Not(HasRight(").append(roleID).append("))").toString());
			}
			if (createSQL == false)
				continue;
			for (String nrRole : StringUtil.split(sRoleID, ",")) {
				if (nrRole.length() <= 8 && isRoleNumber(nrRole)) {// 只处理不超过8位的角色编号
					if (!roleIDs.contains(nrRole)) {
						roleIDs.add(nrRole);
						String sql = new StringBuffer().append("delete from SCM_METARIGHTS where META_NR_ROLE=").append(nrRole).toString();
						sqls.add(sql);
					}
					String sql = new StringBuffer().append("insert into SCM_METARIGHTS(META_TYPE,META_KEY,META_NR_ROLE) values('").append(XML_EXTENDRIGHT).append("','").append(quoteLiteral(rights.getKey())).append("',").append(nrRole).append(")").toString();
					sqls.add(sql);
				}
			}
		}
		//生成sql
		for (Iterator<?> iter = oMRight.moFields_enable.keySet().iterator(); iter.hasNext();) {
			CFieldRight fld = oMRight.moFields_enable.get(iter.next());
			if (isEmptyRight(fld.getEnableWhen()))
				continue;
			// The enable map's roles come from EnableWhen.
			String sRoleID = StringUtil.replaceAll(fld.getEnableWhen(), "Not(HasRight(", "");
			sRoleID = StringUtil.replaceAll(sRoleID, "))", "");
			if (!StringUtil.isBlankOrNull(roleID)) {
				sRoleID = roleID + "";
				fld.setEnableWhen(new StringBuffer().append("Not(HasRight(").append(roleID).append("))").toString());
			
			}
			if (createSQL == false)
				continue;
			for (String nrRole : StringUtil.split(sRoleID, ",")) {
				if (nrRole.length() <= 8 && isRoleNumber(nrRole)) {// 只处理不超过8位的角色编号
					if (!roleIDs.contains(nrRole)) {
						roleIDs.add(nrRole);
						String sql = new StringBuffer().append("delete from SCM_METARIGHTS where META_NR_ROLE=").append(nrRole).toString();
						sqls.add(sql);
					}
					// META_TYPE here is 'FieldRight_Enable', not the FieldRight tag name, so
					// enable and visible rows stay distinct.
					String sql = new StringBuffer().append("insert into SCM_METARIGHTS(META_TYPE,META_KEY,META_NR_ROLE) values('FieldRight_Enable','").append(quoteLiteral(fld.getKey())).append("',").append(nrRole).append(")").toString();
					sqls.add(sql);		
					
				}
			}
			
		}
		
		//生成sql
		for (Iterator<?> iter = oMRight.moFields_visible.keySet().iterator(); iter.hasNext();) {
			CFieldRight fld = oMRight.moFields_visible.get(iter.next());
			if (isEmptyRight(fld.getVisibleWhen()))
				continue;
			
			// The visible map's roles come from VisibleWhen.
			String sRoleID = StringUtil.replaceAll(fld.getVisibleWhen(), "Not(HasRight(", "");
			sRoleID = StringUtil.replaceAll(sRoleID, "))", "");
			if (!StringUtil.isBlankOrNull(roleID)) {
				sRoleID = roleID + "";
				fld.setVisbileWhen(new StringBuffer().append("Not(HasRight(").append(roleID).append("))").toString());
			}
			if (createSQL == false)
				continue;
			
			for (String nrRole : StringUtil.split(sRoleID, ",")) {
				if (nrRole.length() <= 8 && isRoleNumber(nrRole)) {// 只处理不超过8位的角色编号

					if (!roleIDs.contains(nrRole)) {
						roleIDs.add(nrRole);
						String sql = new StringBuffer().append("delete from SCM_METARIGHTS where META_NR_ROLE=").append(nrRole).toString();
						sqls.add(sql);
					}
					// Visible rows are stored with META_TYPE 'FieldRight_Visible'.
					String sql = new StringBuffer().append("insert into SCM_METARIGHTS(META_TYPE,META_KEY,META_NR_ROLE) values('FieldRight_Visible','").append(quoteLiteral(fld.getKey())).append("',").append(nrRole).append(")").toString();
					sqls.add(sql);

				}
			}
		}
		
		//生成sql
		for (Iterator<?> iter = oMRight.moOperations.keySet().iterator(); iter.hasNext();) {
			COperationRight opt = oMRight.moOperations.get(iter.next());
			String cond = opt.getPreCondition();
			if (isEmptyRight(cond))
				continue;
			// Operation rights carry their roles in PreCondition.
			String sRoleID = StringUtil.replaceAll(opt.getPreCondition(), "Not(HasRight(", "");
			sRoleID = StringUtil.replaceAll(sRoleID, "))", "");
			if (!StringUtil.isBlankOrNull(roleID)) {
				sRoleID = roleID + "";
				opt.setPreCondition(new StringBuffer().append("Not(HasRight(").append(roleID).append("))").toString());
			}
			if (createSQL == false)
				continue;
			for (String nrRole : StringUtil.split(sRoleID, ",")) {
				if (nrRole.length() <= 8 && isRoleNumber(nrRole)) {// 只处理不超过8位的角色编号
					if (!roleIDs.contains(nrRole)) {
						roleIDs.add(nrRole);
						String sql = new StringBuffer().append("delete from SCM_METARIGHTS where META_NR_ROLE=").append(nrRole).toString();
						sqls.add(sql);
					}

					String sql = new StringBuffer().append("insert into SCM_METARIGHTS(META_TYPE,META_KEY,META_NR_ROLE) values('").append(XML_OPERATIONRIGHT).append("','").append(quoteLiteral(opt.getKey())).append("',").append(nrRole).append(")").toString();
					sqls.add(sql);
					
				}
			}
		}
		// For one role, 12, with a single menu right "M", the result is the delete for
		// META_NR_ROLE=12 followed by one insert of ('AllMenuRight','M',12).
		return sqls;
	}

	/**
	 * Trims, allows one leading '-', then needs at least one ASCII digit. So "-" and "" give
	 * false, while "-5" and " 42 " give true.
	 */
	private static boolean isRoleNumber(String s) {
		String t = s.trim();
		int start = t.startsWith("-") ? 1 : 0;
		if (t.length() <= start)
			return false;
		for (int i = start; i < t.length(); i++) {
			char c = t.charAt(i);
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}

	/**
	 * Doubles single quotes, so "a'b" becomes "a''b". Null is returned as null, and
	 * StringBuffer.append then writes the text "null" into the statement.
	 */
	private static String quoteLiteral(String s) {
		if (s == null)
			return s;
		return StringUtil.replaceAll(s, "'", "''");
	}

	/**
	 * Only the setter and getter below touch it; parsing and SQL generation ignore it.
	 */
	private String roleList = "";

	public void setRoleList(String str) {
		roleList = str;
	}

	public String getRoleList() {
		return roleList;
	}
}
