/*
 * Builds lookup tables for menu commands from the DOM tree in menuRoot, which must be assigned
 * before load is called. load reads the root's "complete" flag and walks the tree recursively,
 * recording each element under its subsystem path and command name. Command strings
 * ("progid€commandstring") come either from the menu elements themselves or from each subsystem's
 * sysdef.xml. Each command string is then parsed to link bill and dictionary table keys to command
 * names. The lookup methods only read these tables afterwards.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.ByteUtil;
import com.vellelia.myerp.common.ContextUtil;
import com.vellelia.myerp.common.DebugUtil;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.UtilXml;
import com.vellelia.myerp.exception.BKError;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * BillMenuData<br>
 * <br>
 */

public class BillMetaAllMenuData extends XMLPropertyBagObject {

    private static String METANAME = "BillMetaAllMenuData";

    private static final long serialVersionUID = 1L;
    
    public String getMetaName() {
    	return METANAME;
    }

	/**
	 * MenuCommand path HashMap，key 为 "系统分类:目录1\目录2"
	 */
	public HashMap<String, Element> moPathNode;
	/**
	 * MenuCommand HashMap, CommandName => HTMLMenuCommandNode
	 * ps:moCommandPath && moCommandNode 构成hash的层次关系
	 * key=parentKey, subkey=CommandName
	 * 相当于 key=parentKey.key，处理好父子关系即可。
	 */
	public HashMap<String, Element> moCommandNode;
	// 命令集路径，rg:system\a\b\c\commandName
	public HashMapKeyIgnoreCase<String> moCommandPath;

	/**
	 * <p>平台命令集，key为 CommandName，保存的是对应的ProgID 和 CommandString 中间使用符号"€"分割的；
	 * 	  如果单据命令，那就使用"Bill" 作为ProgID名</p>
	 * <p>命令参数集,格式：progid "€" commandstring</p>
	 * <p>说明：逻辑上可不用加progid, 由于单据命令有"Bill|$000:bills=inbill$"等一系列逻辑判断串，
	 *     所以在命令方面如果遇到progid="Bill"，还要继续分析commandstring。</p>
	 */
	public HashMapKeyIgnoreCase<String> moCommandStr;
	
	/**
	 * 命令集中 表单key与CommandName的对应，主要为了减轻查询负担，Key部分仅包含类型头部
	 *     如，Bill_,Item_，一个是单据的，一个是字典Item的 
	 */
	private HashMapKeyIgnoreCase<String> moCmdStr_CmdName ;
	
	/**
	 * Taken from the context's BillMetaData on the first pInit_AddBillOrItemEntry call and reused
	 * after that.
	 */
	private BillMetaTableCollection motables = null;

	/**
	 * 系统分类路径集
	 */
	public HashSet<String> moSubSystem;

	/**
	 * The Menu Root Node
	 */
	public Element menuRoot;

	// 频繁的系统分类，用此变量备用
	private transient String subSyscode = "";

	// 命令是否加载完成
	public boolean complete;

	public BillMetaAllMenuData() {
		moPathNode = new HashMap<String, Element>();
		moCommandNode = new HashMap<String, Element>();
		moCommandPath = new HashMapKeyIgnoreCase<String>();
		moCommandStr = new HashMapKeyIgnoreCase<String>();
		moCmdStr_CmdName = new HashMapKeyIgnoreCase<String>();
		
		moSubSystem = new HashSet<String>();
	}
	
	/**
	 * Every lookup except containsCommand calls this, so using them before load has stored at
	 * least one command string throws BKError.
	 */
	private void check(){
		if (this.moCommandStr.size() == 0){
			throw new BKError(12345, "" , "目录配置没有读取");
		}
	}

	// 根据命令找所有路径
	public String[] path(String sCommandName) {
		check() ;
		ArrayList<String> sRet = new ArrayList<String>();
		// Keys have the form "subsys:A\B,cmd"; for each key whose value equals the command, the
		// part before the last ",cmd" is returned, e.g. "sys:A\B". The value comparison is
		// case-sensitive, although key lookups in this map ignore case.
		for (String path : this.moCommandPath.getKeys()) {
			if (this.moCommandPath.get(path).equals(sCommandName)) {
				String t = path.substring(0, path.lastIndexOf(","
						+ sCommandName));
				sRet.add(t);
			}
		}

		return sRet.toArray(new String[0]);
	}

	/**
	 * <p>转换命令</p>
	 * <p>根据命令名获取 命名值转换成数组，可能1或2个元素
	 * (progID, progParamters)</p>
	 * <p>数组长度可以根据需要判断，根据2和3个元素区分所需的不同类型</p>
	 * @param sCommandName
	 * @return
	 */
	public String[] transCommand(String sCommandName) {
		check() ;
		if (moCommandStr.exists(sCommandName)) {
			String sCmd = moCommandStr.get(sCommandName);
			DebugUtil.debug(">transCommand.sCmd=" + sCmd + ",sCommandName="
					+ sCommandName);
			if (sCmd != null) {
				// String.split drops trailing empty strings, so "progid€" with an empty
				// commandstring yields one element. An unknown command yields a one-element array
				// holding the name itself.
				return sCmd.split("€");
			}
		}
		return new String[] { sCommandName };
	}

	/**
	 * 根据命令名获取 命名值转换成String
	 * @param sCommandName
	 * @return
	 */
	public String sCommandStr(String sCommandName) {
		check() ;
		DebugUtil.debug(">sCommandStr.sCommandName=" + sCommandName);
		if (moCommandStr.exists(sCommandName)) {
			String sCmd = moCommandStr.get(sCommandName);
			DebugUtil.debug(">sCommandStr.sCmd=" + sCmd);
			if (sCmd != null) {
				String[] temps = null;
				temps = StringUtil.split(sCmd, "€");
				// Returns the part after "€". If the split gives fewer than two parts, the command
				// name is returned; an unknown command gives "".
				return temps.length > 1 ? temps[1] : sCommandName;
			}
		}
		return "";
	}

	public boolean containsCommand(String command) {
		if (moCommandStr != null && moCommandStr.exists(command)) {
			return true;
		}
		return false;
	}

	/**
	 * 读取是否完全的标志，读取并加载 命名值 moCommandStr 信息
	 * 和 获取命名与单据，字典对应关系
	 * 
	 * @throws Throwable
	 */
	public void load(IFileResolver resolver) throws Throwable {
		if (menuRoot == null) {
			throw new RuntimeException("menuRoot not loaded");
		}
		// pLoadCommandList reads complete at every element, so it is set before the walk. When
		// true, each menu element carries its own progid and commandstring; otherwise command
		// strings are read from each subsystem's sysdef.xml.
		complete = XMLPropertyBag.readAttribute(menuRoot, "complete",
				Boolean.valueOf(false));
		this.pLoadCommandList(menuRoot, "", resolver);
	}

	// 加载命令表
	private void pLoadCommandList(Element menuRoot, String sPath, IFileResolver resolver) throws Throwable {
		String command = "";
		String menuText = "";
		String progid = "";
		String commandstring = "";
		String parentSyscode = subSyscode;

		NodeList children = menuRoot.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node node = children.item(i);
			if (node instanceof Element) {
				Element element = (Element) node;

				// This is a field shared across the recursion. An element without "subsyscode"
				// inherits its parent's value.
				subSyscode = XMLPropertyBag.readAttribute(element, "subsyscode",
						parentSyscode);

				command = XMLPropertyBag.readAttribute(element, "command",
						(String) null);
				menuText = XMLPropertyBag.readAttribute(element, "text",
						(String) null);
				// progid and commandstring are reassigned only in complete mode; in the other mode
				// they stay empty and are not used.
				if (complete) {
					progid = XMLPropertyBag.readAttribute(element, "progid",
							"BillUILib.CBillStock");
					commandstring = XMLPropertyBag.readAttribute(element,
							"commandstring", "");
				}

				// Example: subsyscode "sys" and top element text "A" give the key "sys:A"; its
				// child "B" is visited with sPath "A" and gets the key "sys:A\B".
				if (sPath.length() > 0) {
					menuText = "\\" + menuText;
				}

				String key = subSyscode + ":" + sPath + menuText;
				// Elements without a command all share the empty name, so moCommandNode keeps only
				// the last such element, while moCommandPath still keeps them apart by path.
				if (command == null) {// 自定义命令
					command = "";
				}
				this.moCommandPath
						.put(key + "," + command, command);

				moPathNode.put(key, element);
				moCommandNode.put(command, element);
				// Children are loaded before this element's own command string is stored, and
				// moCommandStr keeps the first value put for a name. So a descendant's entry for
				// the same command name wins over its ancestor's.
				if (element.getChildNodes().getLength() > 0) {
					this.pLoadCommandList(element, sPath + menuText, resolver);
				}
				if (complete) {// 完全的
					String sCmd = progid + "€" + commandstring;
					if (!moCommandStr.containsKey(command)) {
						moCommandStr.put(command, sCmd);
					}
					pInit_AddBillOrItemEntry(commandstring, command);
				} else {// 不加载完全的 command, progid, commandstring
					// Each subsystem's sysdef.xml is read at most once per instance. It is marked
					// read only when loading succeeds.
					if (!moSubSystem.contains(subSyscode)) {
						if (pLoadSubsysList(subSyscode, resolver)) {
							moSubSystem.add(subSyscode);
						}
					}
				}
			}
		}
		// After a recursive call returns, the caller reads subSyscode again at the sysdef step;
		// restoring it here keeps that read on the caller's element value rather than the last
		// child's.
		subSyscode = parentSyscode;
	}

	// ----------------------------------------------------------

	/**
	 * 加载subsysList/ sysdef.xml文件
	 * 
	 * @param subSyscode
	 * @return
	 */
	private boolean pLoadSubsysList(String subSyscode, IFileResolver resolver) {
		String name = "";
		String commandstring = "";
		
		InputStream is = null;
		
		// Any failure, such as a missing file or bad XML, is reported and gives false. Commands
		// added before the failure stay.
		try {
			String sFileName = "/Subsystem/" + subSyscode + "/Headline/sysdef.xml";
			is = resolver.getInputStream(sFileName, -1);
			Element sysdefRoot = UtilXml.XmlByte2Element(ByteUtil.getBytes(is));
			// getElementsByTagName collects "command" elements at any depth of sysdef.xml, not
			// just direct children. Each is stored under its name attribute as
			// "progid€commandstring", and the first value for a name wins.
			NodeList children = sysdefRoot.getElementsByTagName("command");

			int length = children.getLength();
			for (int i = 0; i < length; i++) {
				Node node = children.item(i);
				if (node instanceof Element) {
					Element element = (Element) node;
					String sCmd = "";
					String v = XMLPropertyBag.readAttribute(element,
							"progid", "");
					sCmd += (v + "€");
					v = XMLPropertyBag.readAttribute(element,
							"commandstring", "");
					commandstring=v;
					sCmd += v;
					
					name = XMLPropertyBag.readAttribute(element, "name",""); 
					if (!moCommandStr.containsKey(name)) {
						moCommandStr.put(name, sCmd);
					}
					pInit_AddBillOrItemEntry(commandstring, name);
				}
			}
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	// 初始化字典，单据与命令的对应关系
	// 单据：Bill|BillKey|......
	// 字典：Item|table=$d0045:dept$|...
	// 明细：BillKey_Detail | format=table|table=$00:tables=materials,tables=details$ | caption=$00:mlang=material$$d0045:dept$|......
	private void pInit_AddBillOrItemEntry(String scmdString, String scmdName) throws Throwable {
		if (StringUtil.isBlankOrNull(scmdString))
			return;

		// The first "|"-separated part is the table key looked up in the metadata tables; a key
		// not found there adds nothing.
		String[] asCmd = StringUtil.split(scmdString, "|");
		String sKey = asCmd[0];
		BillMetaData metaData = ContextUtil.getBillMetaData();
		if (motables == null) {
		    motables = metaData.MetaTables;
		}
		if (motables.exists(sKey)) {
			BillMetaTable otable = motables.Item(sKey);
			EBillTableType etype = otable.TableType;
			if (etype == EBillTableType.ebttBill) {
				// For each "Bill_" or "Item_" key, only the first command name registered is kept.
				if (!moCmdStr_CmdName.containsKey("Bill_" + sKey)) {
					moCmdStr_CmdName.put ("Bill_" + sKey, scmdName);
				}
			} else if (etype == EBillTableType.ebttView) { // 单据的明细表
				// A view table maps to the bill whose key is its own key minus the last four
				// characters, e.g. "Sale_Dtl" to "Sale", and only if that key exists. Keys of four
				// characters or fewer give nothing.
				sKey = (sKey.length() > 4 ? sKey.substring(0, sKey.length() - 4) : "");
				if (sKey.length() > 0 && motables.exists(sKey)) {
					if (!moCmdStr_CmdName.containsKey("Bill_" + sKey)) {
						moCmdStr_CmdName.put("Bill_" + sKey, scmdName);
					}
				}
			} else if (etype == EBillTableType.ebttDictionary) {
				if (!moCmdStr_CmdName.containsKey("Item_" + sKey)) {
					moCmdStr_CmdName.put ("Item_" + sKey, scmdName);
				}
			}
		}
	}

	/**
	 * 获取单据的命令名
	 * 
	 * @param sBillKey
	 * @return
	 */
	public String getBillCommandNameByKey(String sBillKey) {
		check() ;
		String sKey = "Bill_" + sBillKey;
		if (moCmdStr_CmdName.containsKey(sKey)) {
			return moCmdStr_CmdName.get(sKey);
		}
		return "" ;
	}
	/**
	 * 获取字典的命令名
	 * 
	 * @param sBillKey
	 * @return
	 */
	public String getItemCommandNameByKey(String sBillKey) {
		check() ;
		String sKey = "Item_" + sBillKey;
		if (moCmdStr_CmdName.containsKey(sKey)) {
			return moCmdStr_CmdName.get(sKey);
		}
		return "" ;
	}
	/**
	 * 根据单据Key或字典Key，获取命名值
	 * @param sBillKey
	 * @return
	 */
	public String getCommandNameByKey(String sBillKey) {
		// The dictionary mapping is tried first, so a key registered both as Item and as Bill
		// resolves to the Item command; an unknown key gives "".
		String sr = this.getItemCommandNameByKey(sBillKey) ;
		if (sr.length() == 0)
			sr = this.getBillCommandNameByKey(sBillKey) ;
		return sr ;
	}

	/**
	 * Nothing is read or written through the property bag; this object's state comes only from
	 * menuRoot and load.
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int format) {
	}

	@Override
	public void WriteProperties(Document doc, Element element, int format) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public XMLPropertyBagBaseObject deepClone() {
		BillMetaAllMenuData result = new BillMetaAllMenuData();
		// menuRoot must be non-null here. The maps are shallow copies, so their
		// Element values still point into the original tree, not the cloned menuRoot.
		result.menuRoot = (Element) this.menuRoot.cloneNode(true);
		result.moCmdStr_CmdName      = (HashMapKeyIgnoreCase<String>) this.moCmdStr_CmdName.clone() ;
		result.moCommandNode         = (HashMap<String, Element>) this.moCommandNode.clone();
		result.moCommandPath         = (HashMapKeyIgnoreCase<String>) this.moCommandPath.clone();
		result.moCommandStr          = (HashMapKeyIgnoreCase<String>) this.moCommandStr.clone();
		result.moPathNode            = (HashMap<String, Element>) this.moPathNode.clone();
		result.moSubSystem           = (HashSet<String>) this.moSubSystem.clone();
		result.motables              = this.motables == null ? null : (BillMetaTableCollection) this.motables.deepClone();
		result.subSyscode            = this.subSyscode;
		result.complete              = this.complete;
		return result;
	}
}
