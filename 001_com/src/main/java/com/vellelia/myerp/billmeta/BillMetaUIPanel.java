/*
 * Holds one node of a bill layout tree and moves it between an XML element and a binary stream. A
 * node either splits into FirstSonPanel and SecondSonPanel, laid out by Vert, or is a leaf that
 * carries a Cols by Rows grid with ColWidth and RowHeight lists and a Tabs collection. Title,
 * background, popup size, visibility and embed settings apply to both kinds. ReadProperties and
 * WriteProperties recurse through the son panels for XML, readExternal and writeExternal recurse
 * for the binary form, and each pair must keep the same field order and branch markers.
 * cloneProperties copies the scalar settings of another node without its sons or tabs.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.EnumDirectionStyle;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;

import java.awt.Dimension;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 这是一个布局用的组件。布局上用Cols、Rows确定选项卡的列、行数。Cols、Rows默认都是1。
 * 设置了Vert的面板会分裂为两个子面板，否则为叶子面板，持有Tabs。
 */
public class BillMetaUIPanel extends XMLPropertyBagObject implements Externalizable {
	private static String METANAME = "BillMetaUIPanel";
	private static final long serialVersionUID = 1L;
	public static final String Main_Container = "main_container";
	/**
	 * Identifies the panel; it is also the fallback for EmbedPanelKey when the XML gives none, and
	 * it is interned when read from a binary stream.
	 */
	public String Key;

	@Override
	public String getMetaName() {
		return METANAME;
	}

	public BillMetaUIPanel() {
		super();
		init();
	}

	public BillMetaUIPanel(XMLPropertyBagBaseObject parent) {
		super();
		setParentItem(parent);
		init();
	}

	/**
	 * Both constructors call this before any reading, so a new node starts as a leaf without Tabs,
	 * and ColWidth and RowHeight exist as empty lists that the readers pass to BillHelper as
	 * target lists.
	 */
	private void init() {
		FirstSonPanel = null;
		SecondSonPanel = null;
		Tabs = null;
		ColWidth = new ArrayList<Float>();
		RowHeight = new ArrayList<Float>();
	}

	/**
	 * A non-empty Vert attribute selects the split branch, otherwise the leaf branch; the title,
	 * font, visibility and embed attributes are read in both cases. Sons are built with this node
	 * as parent and read recursively with the same doc and flag.
	 */
	@Override
	public void ReadProperties(Document doc, Element element, int flag) {
		Key = XMLPropertyBag.readAttribute(element, "Key", (String) null);
		Width = XMLPropertyBag.readAttribute(element, "Width", new Float(0));
		WidthLock = XMLPropertyBag.readAttribute(element, "WidthLock", new Boolean(false));
		String sVert = XMLPropertyBag.readAttribute(element, "Vert", "");
		TableFilter = XMLPropertyBag.readAttribute(element, "TableFilter", (String) null);
		BackPicture = XMLPropertyBag.readAttribute(element, "BackPicture", (String) null);
		BackGround = XMLPropertyBag.readAttribute(element, "BackGround", (String) null);
		BackGradient = XMLPropertyBag.readAttribute(element, "BackGradient", (String) null);
		GradientDirection = EnumDirectionStyle.parse(XMLPropertyBag.readAttribute(element, "GradientDirection", EnumDirectionStyle.edsVERTICAL.toString()));
		// PopSize is kept as "width,height", e.g. "400,300" gives a Dimension of 400 by 300; a
		// blank or missing attribute leaves popSize as it was.
		String sPopSize = XMLPropertyBag.readAttribute(element, "PopSize", (String) null);
		if (!StringUtil.isBlankOrNull(sPopSize)) {
			String[] size = sPopSize.split(",");
			popSize = new Dimension(VariantConvertor.toInt(size[0]), VariantConvertor.toInt(size[1]));
		}

		// Any non-empty Vert marks a split panel, even "false"; Boolean.parseBoolean then gives
		// true only for "true" in any letter case, so Vert="false" still splits, just with Vert
		// false.
		if (sVert.length() != 0) {
			Vert = Boolean.parseBoolean(sVert);
			NodeList children = element.getChildNodes();
			int count = children.getLength();
			Element child = null;
			Node node = null;
			// Takes the first Element child as FirstSonPanel and the second as SecondSonPanel
			// whatever their tag names, skips text and other non-element nodes, and stops at a
			// third element; with a single element child SecondSonPanel stays null.
			for (int i = 0; i < count; i++) {
				node = children.item(i);
				if (node instanceof Element) {
					child = (Element) node;
					if (FirstSonPanel == null) {
						FirstSonPanel = new BillMetaUIPanel(this);
						FirstSonPanel.ReadProperties(doc, child, flag);
					}
					else if (SecondSonPanel == null) {
						SecondSonPanel = new BillMetaUIPanel(this);
						SecondSonPanel.ReadProperties(doc, child, flag);
					}
					else {
						break;
					}
				}
			}
		}
		else {
			// Leaf branch: Cols and Rows default to 1 when the attributes are absent.
			Cols = XMLPropertyBag.readAttributeInt(element, "Cols", 1);
			Rows = XMLPropertyBag.readAttributeInt(element, "Rows", 1);
			Fold = XMLPropertyBag.readAttribute(element, "Fold", false);

			if (Cols > 0) {
				// An absent or empty ColWidth becomes "1", so a grid with positive Cols always
				// hands a non-empty string to BillHelper along with ColWidth as the target list;
				// with Cols of 0 or less the list is not touched.
				String strColWidth = XMLPropertyBag.readAttribute(element, "ColWidth", "1");
				if (strColWidth.isEmpty())
					strColWidth = "1";
				BillHelper.GetFloatArrayFromStr(strColWidth, ColWidth);
			}
			if (Rows > 0) {
				String strRowHeight = XMLPropertyBag.readAttribute(element, "RowHeight", "1");
				if (strRowHeight.isEmpty())
					strRowHeight = "1";
				BillHelper.GetFloatArrayFromStr(strRowHeight, RowHeight);
			}
			// Tabs is created for every leaf read from XML, even when the element holds no tab
			// entries, which is why isTabs and WriteProperties test its Count rather than only
			// null.
			Tabs = new BillMetaUITabs(this);
			XMLPropertyBag.readProperties(doc, "BillMetaUITabs", element, Tabs, flag);
		}

		SplitVisible = XMLPropertyBag.readAttribute(element, "SplitVisible", true);
		TitleHeight = XMLPropertyBag.readAttributeInt(element, "TitleHeight", 20);
		Title = XMLPropertyBag.readAttribute(element, "Title", "");
		TitleMargin = XMLPropertyBag.readAttributeInt(element, "TitleMargin", 0);
		TitleBackColor = XMLPropertyBag.readAttribute(element, "TitleBackColor", "");
		TitleForeColor = XMLPropertyBag.readAttribute(element, "TitleForeColor", "");
		TitleBorderColor = XMLPropertyBag.readAttribute(element, "TitleBorderColor", "");
		TitleBorderThickness = XMLPropertyBag.readAttributeInt(element, "TitleBorderWeight", 0);
		// TitleFont is always created here, so a panel read from XML later writes the non-null
		// font marker in writeExternal.
		TitleFont = new BillMetaUIFont(this);
		XMLPropertyBag.readProperties(doc, "BillMetaUIFont", element, TitleFont, flag);
		TitlePadding = XMLPropertyBag.readAttribute(element, "TitlePadding", "");
		VisibleWhen = XMLPropertyBag.readAttribute(element, "VisibleWhen", "");
		EmbedConfig = XMLPropertyBag.readAttribute(element, "EmbedConfig", new Boolean(false));
		EmbedMetaKey = XMLPropertyBag.readAttribute(element, "EmbedMetaKey", "");
		EmbedPanelKey = XMLPropertyBag.readAttribute(element, "EmbedPanelKey", "");
		// An empty EmbedPanelKey falls back to this panel's own Key, so a panel with Key "p1" and
		// no EmbedPanelKey attribute embeds "p1".
		if (EmbedPanelKey.equals("")) {
			EmbedPanelKey = Key;
		}

	}

	/**
	 * Mirrors ReadProperties: the node counts as a leaf when FirstSonPanel is null, and only then
	 * are the grid attributes and tabs written; otherwise Vert and the son panels are written.
	 */
	@Override
	public void WriteProperties(Document doc, Element element, int flag) {
		XMLPropertyBag.writeAttribute(element, "Key", Key, "");
		XMLPropertyBag.writeAttribute(element, "Width", Width, (Float) null);
		XMLPropertyBag.writeAttribute(element, "WidthLock", WidthLock, new Boolean(false));
		XMLPropertyBag.writeAttribute(element, "TableFilter", TableFilter, (String) null);
		XMLPropertyBag.writeAttribute(element, "BackPicture", BackPicture, (String) null);
		XMLPropertyBag.writeAttribute(element, "BackGround", BackGround, (String) null);
		XMLPropertyBag.writeAttribute(element, "BackGradient", BackGradient, (String) null);
		XMLPropertyBag.writeAttribute(element, "GradientDirection", GradientDirection.toString(), EnumDirectionStyle.edsVERTICAL.toString());
		if (popSize != null) {
			String sPopSize = new StringBuilder(String.valueOf(popSize.width)).append(",").append(popSize.height).toString();
			XMLPropertyBag.writeAttribute(element, "PopSize", sPopSize, (String) null);
		}

		if (FirstSonPanel == null) {
			XMLPropertyBag.writeAttribute(element, "Cols", Cols, (Integer) null);
			XMLPropertyBag.writeAttribute(element, "Rows", Rows, (Integer) null);
			XMLPropertyBag.writeAttribute(element, "ColWidth", BillHelper.GetIntArrayStr(ColWidth), "0");
			XMLPropertyBag.writeAttribute(element, "RowHeight", BillHelper.GetIntArrayStr(RowHeight), "0");
			XMLPropertyBag.writeAttribute(element, "Fold", Fold, new Boolean(false));

			// A leaf whose Tabs is null or holds no tab writes no tabs entry at all.
			if ((Tabs != null) && (Tabs.Count() != 0))
				XMLPropertyBag.writeProperties(doc, "BillMetaUITabs", element, Tabs, flag);
		}
		else {
			XMLPropertyBag.writeAttribute(element, "Vert", Vert, (Boolean) null);
			// ReadProperties treats the first two element children of a split panel as its sons,
			// so these two entries must be written ahead of any other child element, such as the
			// title font below.
			XMLPropertyBag.writeProperties(doc, "BillMetaUIPanel", element, FirstSonPanel, flag);
			XMLPropertyBag.writeProperties(doc, "BillMetaUIPanel", element, SecondSonPanel, flag);
		}

		XMLPropertyBag.writeAttribute(element, "SplitVisible", SplitVisible, true);
		XMLPropertyBag.writeAttribute(element, "TitleHeight", TitleHeight, 20);
		XMLPropertyBag.writeAttribute(element, "Title", Title, "");
		XMLPropertyBag.writeAttribute(element, "TitleMargin", TitleMargin, 0);
		XMLPropertyBag.writeAttribute(element, "TitleBackColor", TitleBackColor, "");
		XMLPropertyBag.writeAttribute(element, "TitleForeColor", TitleForeColor, "");
		XMLPropertyBag.writeAttribute(element, "TitleBorderColor", TitleBorderColor, "");
		XMLPropertyBag.writeAttribute(element, "TitleBorderWeight", TitleBorderThickness, 0);
		XMLPropertyBag.writeProperties(doc, "BillMetaUIFont", element, TitleFont, flag);
		XMLPropertyBag.writeAttribute(element, "TitlePadding", TitlePadding, "");
		XMLPropertyBag.writeAttribute(element, "VisibleWhen", VisibleWhen, "");
		XMLPropertyBag.writeAttribute(element, "EmbedConfig", EmbedConfig, new Boolean(false));
		XMLPropertyBag.writeAttribute(element, "EmbedMetaKey", EmbedMetaKey, "");
		XMLPropertyBag.writeAttribute(element, "EmbedPanelKey", EmbedPanelKey, "");

	}

	/**
	 * A node is a split only when FirstSonPanel is set; a SecondSonPanel alone does not make it
	 * one.
	 */
	public boolean isLeaf() {
		boolean isLeaf = true;
		if (this.FirstSonPanel != null) {
			isLeaf = false;
		}
		return isLeaf;
	}

	/**
	 * True only for a node whose Tabs exists and holds at least one tab, which by the readers
	 * means a leaf.
	 */
	public boolean isTabs() {
		boolean isTabs = false;
		if (this.Tabs != null && this.Tabs.Count() > 0) {
			isTabs = true;
		}
		return isTabs;
	}

	public Dimension getPopSize() {
		return popSize;
	}

	public void setPopSize(Dimension popSize) {
		this.popSize = popSize;
	}

	public Float Width = (float) 0.0;

	public Boolean WidthLock = false;

	/**
	 * 分裂子面板时是否纵向分裂
	 */
	public Boolean Vert = false;

	public int Cols = 1;
	public int Rows = 1;
	public ArrayList<Float> ColWidth;
	public ArrayList<Float> RowHeight;

	/**
	 * 是否折叠
	 */
	public Boolean Fold = false;

	/**
	 * 分裂后的两个子面板。
	 */
	public BillMetaUIPanel FirstSonPanel, SecondSonPanel;

	/**
	 * 仅叶子容器才有此值。
	 */
	public BillMetaUITabs Tabs;

	public int TableIndex = -1;
	/**
	 * 表过滤条件
	 */
	public String TableFilter = null;

	/**
	 * 是否显示布局分割线
	 */
	public boolean SplitVisible = true;

	//背景图
	public String BackPicture = null;
	//背景颜色
	public String BackGround = null;
	//渐变色一
	public String BackGradient = null;
	//渐变方向
	public EnumDirectionStyle GradientDirection = EnumDirectionStyle.edsVERTICAL;
	//面板标题
	public String Title = "";
	//Title的左边距
	public int TitleMargin = 0;
	//标题高度
	public int TitleHeight = 20;
	//标题背景色
	public String TitleBackColor = "";
	//标题前景色
	public String TitleForeColor = "";
	public BillMetaUIFont TitleFont = null;
	//边框粗细
	public int TitleBorderThickness = 0;
	//边框颜色
	public String TitleBorderColor = "";
	//标题内边距
	public String TitlePadding = "";
	//可见条件表达式
	public String VisibleWhen = "";
	//弹出尺寸
	private Dimension popSize = null;
	//是否启用嵌入配置，默认false.
	public boolean EmbedConfig = false;
	// 嵌入的元数据key
	public String EmbedMetaKey = "";
	//被嵌入的面板key，默认等于自己的Key。
	public String EmbedPanelKey = "";

	/**
	 * Reads the form written by writeExternal field for field in the same order; any change to one
	 * method must be made in the other, or later fields are read from the wrong bytes.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		Key = StringUtil.readUTF(in);
		// Interning lets equal keys from many deserialized panels share one String instance.
		if (Key != null)
			Key = Key.intern();
		Width = in.readFloat();
		WidthLock = in.readBoolean();
		TableFilter = StringUtil.readUTF(in);
		BackPicture = StringUtil.readUTF(in);
		BackGround = StringUtil.readUTF(in);
		BackGradient = StringUtil.readUTF(in);
		GradientDirection = EnumDirectionStyle.getObject(in.readInt());
		// Same "width,height" format as the XML attribute; the string written for a missing
		// popSize leaves popSize unset here.
		String sPopSize = StringUtil.readUTF(in);
		if (!StringUtil.isBlankOrNull(sPopSize)) {
			String[] size = sPopSize.split(",");
			popSize = new Dimension(VariantConvertor.toInt(size[0]), VariantConvertor.toInt(size[1]));
		}

		// The writer's marker picks the branch: false means leaf data follows, true means Vert, a
		// son count and the sons.
		boolean hasSon = in.readBoolean();

		if (!hasSon) {//没有子面板
			Cols = in.readInt();
			Rows = in.readInt();
			Fold = in.readBoolean();
			// The width list is present only when Cols is positive, matching the writer's
			// condition; reading it regardless would shift every later field.
			if (Cols > 0) {
				String strColWidth = StringUtil.readUTF(in);
				BillHelper.GetFloatArrayFromStr(strColWidth, ColWidth);
			}
			if (Rows > 0) {
				String strRowHeight = StringUtil.readUTF(in);
				BillHelper.GetFloatArrayFromStr(strRowHeight, RowHeight);
			}
			// Tabs follow only when the writer's presence flag is true, so a leaf written without
			// Tabs stays null here.
			boolean b = in.readBoolean();
			if (b) {
				Tabs = new BillMetaUITabs(this);
				Tabs.readExternal(in);
			}
		}
		else {//有子面板（左右或上下）
			Vert = in.readBoolean();
			// writeExternal writes 1 or 2 here; 2 means SecondSonPanel follows the whole
			// FirstSonPanel subtree.
			int sonCount = in.readInt();
			if (sonCount > 0) {
				FirstSonPanel = new BillMetaUIPanel(this);
				FirstSonPanel.readExternal(in);
			}
			if (sonCount > 1) {
				SecondSonPanel = new BillMetaUIPanel(this);
				SecondSonPanel.readExternal(in);
			}
		}
		SplitVisible = in.readBoolean();
		TitleHeight = in.readInt();
		Title = StringUtil.readUTF(in);
		TitleMargin = in.readInt();
		TitleBackColor = StringUtil.readUTF(in);
		TitleForeColor = StringUtil.readUTF(in);
		TitleBorderColor = StringUtil.readUTF(in);
		TitleBorderThickness = in.readInt();
		// The flag is true when the writer had no TitleFont, so the font is read only when it is
		// false.
		boolean isNull = in.readBoolean();
		if (!isNull) {
			TitleFont = new BillMetaUIFont(this);
			TitleFont.readExternal(in);
		}
		TitlePadding = StringUtil.readUTF(in);

		VisibleWhen = StringUtil.readUTF(in);
		this.EmbedConfig = in.readBoolean();
		this.EmbedMetaKey = StringUtil.readUTF(in);
		this.EmbedPanelKey = StringUtil.readUTF(in);

	}

	/**
	 * Writes the tree depth first: this node's fields, then the whole first son subtree, then the
	 * second, so readExternal can rebuild it by recursion in the same order.
	 */
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, Key);
		out.writeFloat(Width);
		out.writeBoolean(WidthLock);
		StringUtil.writeUTF(out, TableFilter);
		StringUtil.writeUTF(out, BackPicture);
		StringUtil.writeUTF(out, BackGround);
		StringUtil.writeUTF(out, BackGradient);
		out.writeInt(GradientDirection.get());
		// A missing popSize is written as a null string; otherwise a 400 by 300 size becomes
		// "400,300".
		String s = popSize == null ? null : new StringBuilder(String.valueOf(popSize.width)).append(",").append(popSize.height).toString();
		StringUtil.writeUTF(out, s);

		boolean hasSon = FirstSonPanel != null;

		//有无子面板
		out.writeBoolean(hasSon);

		if (!hasSon) {//没有子面板
			out.writeInt(Cols);
			out.writeInt(Rows);
			out.writeBoolean(Fold);
			if (Cols > 0) {
				StringUtil.writeUTF(out, BillHelper.GetFloatArrayStr(ColWidth));
			}
			if (Rows > 0) {
				StringUtil.writeUTF(out, BillHelper.GetFloatArrayStr(RowHeight));
			}
			if (Tabs != null) {
				out.writeBoolean(true);
				Tabs.writeExternal(out);
			}
			else {
				out.writeBoolean(false);
			}
		}
		else {//有子面板
			out.writeBoolean(Vert);
			// A split node always writes FirstSonPanel; sonCount tells the reader whether
			// SecondSonPanel follows, e.g. a null SecondSonPanel gives 1.
			int sonCount = SecondSonPanel == null ? 1 : 2;
			out.writeInt(sonCount);
			FirstSonPanel.writeExternal(out);
			if (sonCount > 1) {
				SecondSonPanel.writeExternal(out);
			}
		}

		out.writeBoolean(SplitVisible);

		out.writeInt(TitleHeight);
		StringUtil.writeUTF(out, Title);
		out.writeInt(TitleMargin);
		StringUtil.writeUTF(out, TitleBackColor);
		StringUtil.writeUTF(out, TitleForeColor);
		StringUtil.writeUTF(out, TitleBorderColor);
		out.writeInt(TitleBorderThickness);
		boolean isNull = TitleFont == null;
		out.writeBoolean(isNull);
		if (!isNull) {
			TitleFont.writeExternal(out);
		}

		StringUtil.writeUTF(out, TitlePadding);
		StringUtil.writeUTF(out, VisibleWhen);
		out.writeBoolean(EmbedConfig);
		StringUtil.writeUTF(out, EmbedMetaKey);
		StringUtil.writeUTF(out, EmbedPanelKey);

	}

	/**
	 * Copies settings from srcMetaUIPanel by assignment, so ColWidth, RowHeight, TitleFont and
	 * popSize become shared objects with the source rather than copies; FirstSonPanel,
	 * SecondSonPanel, Tabs and TableIndex are left as they were.
	 */
	public void cloneProperties(BillMetaUIPanel srcMetaUIPanel) {
		this.Key = srcMetaUIPanel.Key;
		this.Width = srcMetaUIPanel.Width;
		this.WidthLock = srcMetaUIPanel.WidthLock;
		this.TableFilter = srcMetaUIPanel.TableFilter;

		this.BackPicture = srcMetaUIPanel.BackPicture;
		this.BackGround = srcMetaUIPanel.BackGround;
		this.BackGradient = srcMetaUIPanel.BackGradient;
		this.GradientDirection = srcMetaUIPanel.GradientDirection;
		this.popSize = srcMetaUIPanel.popSize;

		this.Cols = srcMetaUIPanel.Cols;
		this.Rows = srcMetaUIPanel.Rows;
		this.Fold = srcMetaUIPanel.Fold;
		this.ColWidth = srcMetaUIPanel.ColWidth;
		this.RowHeight = srcMetaUIPanel.RowHeight;

		this.Vert = srcMetaUIPanel.Vert;

		this.SplitVisible = srcMetaUIPanel.SplitVisible;

		this.TitleHeight = srcMetaUIPanel.TitleHeight;
		this.Title = srcMetaUIPanel.Title;
		this.TitleMargin = srcMetaUIPanel.TitleMargin;
		this.TitleBackColor = srcMetaUIPanel.TitleBackColor;
		this.TitleForeColor = srcMetaUIPanel.TitleForeColor;
		this.TitleBorderColor = srcMetaUIPanel.TitleBorderColor;
		this.TitleBorderThickness = srcMetaUIPanel.TitleBorderThickness;
		this.TitleFont = srcMetaUIPanel.TitleFont;
		this.TitleFont = srcMetaUIPanel.TitleFont;
		this.TitlePadding = srcMetaUIPanel.TitlePadding;
		this.VisibleWhen = srcMetaUIPanel.VisibleWhen;
		this.EmbedConfig = srcMetaUIPanel.EmbedConfig;
		this.EmbedMetaKey = srcMetaUIPanel.EmbedMetaKey;
		this.EmbedPanelKey = srcMetaUIPanel.EmbedPanelKey;

	}

	/**
	 * Prints the key, the tabs when there are any, and both sons in brackets, recursing through
	 * the tree; e.g. a split root "r" with plain leaves "a" and "b" gives "r [ a, b ] ".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(128);
		sb.append(Key);
		if (Tabs != null && Tabs.Count() > 0) {
			sb.append(" TABS:").append(Tabs);
		}
		if (FirstSonPanel != null || SecondSonPanel != null) {
			sb.append(" [ ");
			sb.append(FirstSonPanel);
			sb.append(", ");
			sb.append(SecondSonPanel);
			sb.append(" ] ");
		}
		return sb.toString();
	}
}
