/*
 * Models one tab of a tabbed panel in bill UI metadata: caption, enable and visible expressions,
 * optional field triggers, and the panel it shows. Its key and text both come from that panel. It
 * is stored as XML attributes plus a nested BillMetaUIPanel element, and externalized in a fixed
 * order. A static search walks a panel tree to find the tab whose panel has a given key.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.common.StringUtil;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BillMetaUITab extends KeyPairObject {
	private static String METANAME = "BillMetaUITab";

	@Override
	public String getMetaName() {
		return METANAME;
	}

	private static final long serialVersionUID = 1L;

	public String Caption;

	public String EnabledWhen;

	public String VisibleWhen;

	public TBillFieldTrigger[] Triggers;

	public BillMetaUITab() {
		init();
	}

	public BillMetaUITab(XMLPropertyBagBaseObject parent) {
		this.setParentItem(parent);
		init();
	}

	/**
	 * Triggers stays null unless a non-blank trigger string is read; Panel is created here so the
	 * read methods can fill it.
	 */
	private void init() {
		Triggers = null;
		Panel = new BillMetaUIPanel(this);
	}

	public BillMetaUIPanel Panel;

	@Override
	public void ReadProperties(Document doc, Element element, int version) {
		// Defaults when attributes are absent: Caption null, EnabledWhen "true", VisibleWhen
		// "false"; WriteProperties passes the same defaults.
		Caption = XMLPropertyBag.readAttribute(element, "Caption",
				(String) null);
		EnabledWhen = XMLPropertyBag.readAttribute(element,
				"EnabledWhen", "true");
		VisibleWhen = XMLPropertyBag.readAttribute(element,
				"VisibleWhen", "false");
		String strTriggers = XMLPropertyBag.readAttribute(element,
				"Triggers", (String) null);
		if (strTriggers != null) {
			this.Triggers = BillHelper
					.GetTBillFieldtriggerArrayFromStr(strTriggers);
		}
		XMLPropertyBag.readProperties(doc, "BillMetaUIPanel", element, Panel,
				version);
	}

	@Override
	public void WriteProperties(Document doc, Element element, int version) {
		XMLPropertyBag.writeAttribute(element, "Caption", Caption, null);
		XMLPropertyBag.writeAttribute(element, "EnabledWhen", EnabledWhen,
				"true");
		XMLPropertyBag.writeAttribute(element, "VisibleWhen", VisibleWhen,
				"false");
		// With triggers, their encoded string is written against a "" default; without them, an
		// empty value is written against a null default.
		String strTriggers = "";
		if (Triggers != null) {
			strTriggers = BillHelper.GetTBillFieldtriggerArrayStr(Triggers);
			XMLPropertyBag
					.writeAttribute(element, "Triggers", strTriggers, "");
		} else {
			XMLPropertyBag.writeAttribute(element, "Triggers", "", null);
		}
		XMLPropertyBag.writeProperties(doc, "BillMetaUIPanel", element, Panel,
				version);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Order must mirror writeExternal: caption, enabled, visible, trigger string, panel. The
		// two expressions are read with readInternUTF, the caption with readUTF.
		this.Caption = StringUtil.readUTF(in);
		this.EnabledWhen = StringUtil.readInternUTF(in);
		this.VisibleWhen = StringUtil.readInternUTF(in);

		String strTriggers = StringUtil.readUTF(in);
		// A blank or null trigger string leaves Triggers as it already was.
		if (!StringUtil.isBlankOrNull(strTriggers)) {
			this.Triggers = BillHelper
					.GetTBillFieldtriggerArrayFromStr(strTriggers);
		}
		Panel.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		StringUtil.writeUTF(out, this.Caption);
		StringUtil.writeUTF(out, this.EnabledWhen);
		StringUtil.writeUTF(out, this.VisibleWhen);

		StringUtil.writeUTF(out,
				BillHelper.GetTBillFieldtriggerArrayStr(this.Triggers));
		Panel.writeExternal(out);
	}

	/**
	 * Depth-first search. At a panel with Tabs, each tab is checked in turn by its own panel key,
	 * then the search descends into that tab panel's first and second son panels, stopping at the
	 * first hit. A panel without Tabs only descends into its son panels. Returns null when nothing
	 * matches; oPanel must not be null. Example: with tabs A then B, a matching tab nested under
	 * A's first son panel is returned before B is checked.
	 */
	public static BillMetaUITab getUITabByPanelKey(BillMetaUIPanel oPanel,
			String sPanelKey) throws Throwable {
		BillMetaUITab oUITab = null;

		BillMetaUIPanel oPanelNext = null;

		if (oPanel.Tabs != null) {
			int i, j = oPanel.Tabs.Count();
			for (i = 0; i < j; i++) {
				// Objects.equals lets a null sPanelKey match a panel whose Key is null.
				if (Objects.equals(oPanel.Tabs.Item(i).Panel.Key, sPanelKey)) {
					oUITab = oPanel.Tabs.Item(i);
					break;
				}
				// 遍历Tab的各个子项
				if (oPanel.Tabs.Item(i).Panel.FirstSonPanel != null) {
					oPanelNext = oPanel.Tabs.Item(i).Panel.FirstSonPanel;
					oUITab = getUITabByPanelKey(oPanelNext, sPanelKey);
					if (oUITab != null) {
						break;
					}
				}
				if (oPanel.Tabs.Item(i).Panel.SecondSonPanel != null) {
					oPanelNext = oPanel.Tabs.Item(i).Panel.SecondSonPanel;
					oUITab = getUITabByPanelKey(oPanelNext, sPanelKey);
					if (oUITab != null) {
						break;
					}
				}
			}
		} else {
			if (oPanel.FirstSonPanel != null) {

				oUITab = getUITabByPanelKey(oPanel.FirstSonPanel, sPanelKey);
				if (oUITab != null) {
					return oUITab;
				}
			}
			if (oPanel.SecondSonPanel != null) {
				oUITab = getUITabByPanelKey(oPanel.SecondSonPanel, sPanelKey);
				if (oUITab != null) {
					return oUITab;
				}
			}
		}

		return oUITab;
	}

	/**
	 * The tab's key is its panel's key, so tabs are looked up through their panels.
	 */
	@Override
	public String getKey() {
		return Panel.Key;
	}

	@Override
	public String toString() {
		return Panel.toString();
	}
}
