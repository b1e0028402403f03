/*
 * Modal dialog for editing paper size, orientation and four margins, all lengths in tenths of a
 * millimetre. The constructor builds three bordered panels and an OK/Cancel row in JGoodies
 * FormLayout, and the size combo's listener copies a preset's dimensions into the width and height
 * fields. setPageInfo loads an existing PageInfo into the controls before the dialog is shown. OK
 * parses the fields into a new PageInfo held for getPageInfo, Cancel sets that to null, and both
 * dispose the dialog. getDefaultPageInfo reads the current fields at any time without closing.
 */
package com.vellelia.myerp.common.ui;

import com.vellelia.myerp.common.ITranslator;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class PageSetupDialog extends JCentererDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Translates a UI string through the shared translator when one is registered; with none, the
	 * text is returned unchanged, so the dialog still works untranslated.
	 */
	private static String T(String s) {
		ITranslator translator = ITranslator.getTranslate();
		if (translator != null) {
			return translator.T(s);
		}
		return s;
	}
	private JComboBox comboPageSize = null;
	private JTextField textFieldPageWidth = null;
	private JTextField textFieldPageHeight = null;
	
	private JRadioButton radioPortrait = null;
	private JRadioButton radioLandscape = null;
	private ButtonGroup orientGroup = null;
	
	private JTextField textFieldLeftMargin = null;
	
	private JTextField textFieldRightMargin = null;
	
	private JTextField textFieldTopMargin = null;
	
	private JTextField textFieldBottomMargin = null;
	
	/**
	 * Combo entry pairing a page size in tenths of a millimetre with its caption, e.g. A4 shows as
	 * A4:2100*2970 followed by the unit; the user-defined entry ignores the given caption and uses
	 * a fixed label.
	 */
	class SizeItem {
		public SizeItem(String caption, Dimension size, boolean userdefined) {
			this._userdefined = userdefined;
			if (this._userdefined) {
				this._caption = T("用户自定义");
			} else {
				this._caption = caption + ":" + size.width + "*" + size.height + "(" + T("0.1毫米") + ")";
			}
			// The Dimension is kept by reference, and setPageInfo resizes the user-defined entry's
			// instance in place.
			this._size = size;
		}
		
		private Dimension _size = null;
		private String _caption = null;
		private boolean _userdefined = false;
		public String getCaption() {
			return this._caption;
		}
		public Dimension getSize() {
			return this._size;
		}
		
		public boolean isUserDefined() {
			return this._userdefined;
		}
		
		public String getWidthString() {
			return Integer.toString(this._size.width);
		}
		
		public String getHeightString() {
			return Integer.toString(this._size.height);
		}
		
		/**
		 * JComboBox renders entries through toString, so this caption is what the list shows.
		 */
		public String toString() {
			return _caption;
		}
	}
	
	/**
	 * Holds every SizeItem in the order it was added to the combo, so a list index is also a combo
	 * index; the last element is the user-defined entry, which setPageInfo depends on.
	 */
	private ArrayList<SizeItem> arrSizeItem = new ArrayList<SizeItem>();
	
	/**
	 * Records the item and returns it, so registration and combo insertion happen in one
	 * expression and both lists stay aligned.
	 */
	private SizeItem ADD(SizeItem item) {
		this.arrSizeItem.add(item);
		return item;
	}
	
	public PageSetupDialog(Frame frame) {
		super(frame, T("页面设置"), true);
		JPanel pan = null;
		JLabel label = null;
		Border etched = BorderFactory.createEtchedBorder();
		Border titled = null;
		
		pan = new JPanel();
		// Five columns: label, field, 10px gap, label, field; the combo spans columns 2 to 5 and
		// row 2 is an 8px spacer.
		FormLayout layoutPan = new FormLayout("fill:80px:none,fill:100px:none,fill:10px:none,fill:80px:none,fill:100px:none", 
				"fill:pref:none,fill:8px:none,fill:pref:none");
		pan.setLayout(layoutPan);
		titled = BorderFactory.createTitledBorder(etched, T("纸张大小"));
		pan.setBorder(titled);
		
		label = new JLabel(T("大小:"));
		pan.add(label, new CellConstraints(1, 1, 1, 1));
		
		comboPageSize = new JComboBox();
		comboPageSize.addItem(this.ADD(new SizeItem("A3", new Dimension(2970, 4200), false)));
		comboPageSize.addItem(this.ADD(new SizeItem("A4", new Dimension(2100, 2970), false)));
		comboPageSize.addItem(this.ADD(new SizeItem("A5", new Dimension(1480, 2100), false)));
		
		comboPageSize.addItem(this.ADD(new SizeItem("B4", new Dimension(2500, 3540), false)));
		comboPageSize.addItem(this.ADD(new SizeItem("B5", new Dimension(1820, 2570), false)));
		
		// The user-defined entry must stay last; it starts at A4 size and is resized by
		// setPageInfo.
		comboPageSize.addItem(this.ADD(new SizeItem("", new Dimension(2100, 2970), true)));
		
		// Selects A4 to match the initial 2100 by 2970 field texts; the listener is attached
		// afterwards, so this selection does not rewrite the fields.
		comboPageSize.setSelectedIndex(1);
		// Choosing an entry copies its width and height into the text fields; typing in those
		// fields does not change the combo selection.
		comboPageSize.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pageSizeSelectChanged();
			}
		});
		pan.add(comboPageSize, new CellConstraints(2, 1, 4, 1));
		
		label = new JLabel(T("宽度(0.1毫米)"));
		pan.add(label, new CellConstraints(1, 3, 1, 1));
		
		textFieldPageWidth = new JTextField("2100");
		pan.add(textFieldPageWidth, new CellConstraints(2, 3, 1, 1));
		
		label = new JLabel(T("高度(0.1毫米)"));
		pan.add(label, new CellConstraints(4, 3, 1, 1));
		
		textFieldPageHeight = new JTextField("2970");
		pan.add(textFieldPageHeight, new CellConstraints(5, 3, 1, 1));
		
		JPanel panPageOrientation = new JPanel();
		FormLayout layoutOrientation = new FormLayout("fill:pref:grow", 
				"fill:pref:none,fill:pref:none");
		titled = BorderFactory.createTitledBorder(etched, T("方向"));
		panPageOrientation.setLayout(layoutOrientation);
		panPageOrientation.setBorder(titled);
		radioPortrait = new JRadioButton(T("纵向"));
		radioPortrait.setSelected(true);
		radioLandscape = new JRadioButton(T("横向"));
		orientGroup = new ButtonGroup();
		orientGroup.add(radioPortrait);
		orientGroup.add(radioLandscape);
		panPageOrientation.add(radioPortrait, new CellConstraints(1,1,1,1));
		panPageOrientation.add(radioLandscape, new CellConstraints(1,2,1,1));
		
		
		JPanel panMargin = new JPanel();
		FormLayout layoutMargin = new FormLayout("fill:pref:grow,fill:10px:grow,fill:pref:grow", 
				"fill:pref:grow,fill:pref:grow,fill:10px:grow,fill:pref:grow,fill:pref:grow");
		titled = BorderFactory.createTitledBorder(etched, T("边距"));
		panMargin.setBorder(titled);
		panMargin.setLayout(layoutMargin);
		label = new JLabel(T("左边距(0.1毫米)"));		
		panMargin.add(label, new CellConstraints(1, 1, 1, 1));
		
		textFieldLeftMargin = new JTextField("100");
		panMargin.add(textFieldLeftMargin, new CellConstraints(1, 2, 1, 1));
		
		label = new JLabel(T("右边距(0.1毫米)"));		
		panMargin.add(label, new CellConstraints(3, 1, 1, 1));
		
		textFieldRightMargin = new JTextField("100");
		panMargin.add(textFieldRightMargin, new CellConstraints(3, 2, 1, 1));
		
		label = new JLabel(T("上边距(0.1毫米)"));		
		panMargin.add(label, new CellConstraints(1, 4, 1, 1));
		
		textFieldTopMargin = new JTextField("100");
		panMargin.add(textFieldTopMargin, new CellConstraints(1, 5, 1, 1));
		
		label = new JLabel(T("下边距(0.1毫米)"));		
		panMargin.add(label, new CellConstraints(3, 4, 1, 1));
		
		textFieldBottomMargin = new JTextField("100");
		panMargin.add(textFieldBottomMargin, new CellConstraints(3, 5, 1, 1));
		
		
		// Three 130px columns: the paper panel across the top, orientation in column 1 beside
		// margins spanning columns 2 and 3, buttons across the bottom row.
		LayoutManager layout = new FormLayout("fill:130px:none,fill:130px:none,fill:130px:none", "fill:pref:none,fill:pref:none,fill:pref:none");
		this.setLayout(layout);
		this.add(pan, new CellConstraints(1,1,3,1));
		this.add(panPageOrientation, new CellConstraints(1,2,1,1));
		this.add(panMargin, new CellConstraints(2,2,2,1));
		JButton btnOk = new JButton(T("确定"));
		JButton btnCancel = new JButton(T("取消"));
		
		JPanel panOpt = new JPanel();
		FormLayout layoutPanOpt = new FormLayout("fill:pref:grow,fill:pref:none,fill:10px:none,fill:pref:none,fill:10px:none", "fill:pref:grow");
		panOpt.setLayout(layoutPanOpt);
		panOpt.add(btnOk, new CellConstraints(2,1,1,1));
		panOpt.add(btnCancel, new CellConstraints(4,1,1,1));
		
		this.add(panOpt, new CellConstraints(1,3,3,1));
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
		this.setSize(400, 270);
		// Closing the window only disposes the dialog and leaves pageInfo as it was, so a dialog
		// never confirmed still reports null.
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	}
	
	
	/**
	 * A preset overwrites whatever the user typed; the null check covers a combo with no
	 * selection.
	 */
	private void pageSizeSelectChanged() {
		Object o = this.comboPageSize.getSelectedItem();
		if (o != null) {
			SizeItem item = (SizeItem)o;
			
			textFieldPageWidth.setText(item.getWidthString());
			textFieldPageHeight.setText(item.getHeightString());
		}
	}
	
	/**
	 * Result of the last OK; null before any OK and after Cancel.
	 */
	private PageInfo pageInfo = null;
	
	/**
	 * Builds a PageInfo from the fields as they stand, without closing the dialog or touching
	 * pageInfo; text is converted with VariantConvertor.toInt, whereas save uses getInt.
	 */
	public PageInfo getDefaultPageInfo() {
		PageInfo pageinfo = new PageInfo();
		pageinfo.setPageWidth(VariantConvertor.toInt(this.textFieldPageWidth.getText()));
		pageinfo.setPageHeight(VariantConvertor.toInt(this.textFieldPageHeight.getText()));
		
		pageinfo.setLeftMargin(VariantConvertor.toInt(this.textFieldLeftMargin.getText()));
		pageinfo.setTopMargin(VariantConvertor.toInt(this.textFieldTopMargin.getText()));
		pageinfo.setRightMargin(VariantConvertor.toInt(this.textFieldRightMargin.getText()));
		pageinfo.setBottomMargin(VariantConvertor.toInt(this.textFieldBottomMargin.getText()));
		pageinfo.setLandscape(this.radioLandscape.isSelected());
		
		return pageinfo;
	}
	
	public PageInfo getPageInfo() {
		return this.pageInfo;
	}
	
	/**
	 * Loads a PageInfo into the fields and radio buttons, then selects the combo entry with
	 * matching size; a null argument leaves the dialog unchanged. Width and height are compared as
	 * given, with no swap for landscape.
	 */
	public void setPageInfo(PageInfo pageInfo) {
		if (pageInfo != null) {
			this.textFieldPageWidth.setText(Integer.toString(pageInfo.getPageWidth()));
			this.textFieldPageHeight.setText(Integer.toString(pageInfo.getPageHeight()));
			
			this.textFieldLeftMargin.setText(Integer.toString(pageInfo.getLeftMargin()));
			this.textFieldRightMargin.setText(Integer.toString(pageInfo.getRightMargin()));
			this.textFieldTopMargin.setText(Integer.toString(pageInfo.getTopMargin()));
			this.textFieldBottomMargin.setText(Integer.toString(pageInfo.getBottomMargin()));
			
			(pageInfo.isLandscape() ? this.radioLandscape : this.radioPortrait).setSelected(true);
			
			int index = 0;
			boolean got = false;
			SizeItem item = null;
			// Resizing the last, user-defined entry first means the search falls back to it when
			// no preset matches, e.g. 2000 by 3000 selects the user-defined entry, while 2100 by
			// 2970 stops at A4 before reaching it.
			item = this.arrSizeItem.get(this.arrSizeItem.size() - 1);
			item._size.setSize(pageInfo.getPageWidth(), pageInfo.getPageHeight());
			for (Iterator<SizeItem> iter = this.arrSizeItem.iterator(); iter.hasNext(); ) {
				item = iter.next();
				if (item._size.getWidth() == pageInfo.getPageWidth()
					&& item._size.getHeight() == pageInfo.getPageHeight()) {
					got = true;
					break;
				}
				index++;
			}
			// Any action event from this selection runs pageSizeSelectChanged, which writes the
			// matched item's size, equal to the loaded values, back into the fields.
			if (got) {
				this.comboPageSize.setSelectedIndex(index);
			}
		}
	}
	
	/**
	 * Parses a decimal integer and returns the default on any failure, e.g. an empty string,
	 * "12.5" or null all give the default.
	 */
	private int getInt(String s, int _default) {
		int result = _default;
		try {
			result = Integer.parseInt(s);
		} catch (Throwable e) {
			
		}
		return result;
	}
	
	/**
	 * Discards any earlier result so getPageInfo returns null after Cancel.
	 */
	private void cancel() {
		pageInfo = null;
		this.dispose();
	}
	
	/**
	 * Parses every field, using 0 for unreadable text, stores a new PageInfo for getPageInfo, then
	 * closes; values are kept as parsed, negative ones included.
	 */
	private void save() {
		pageInfo = new PageInfo();
		int pageWidth = this.getInt(this.textFieldPageWidth.getText(), 0);
		int pageHeight = this.getInt(this.textFieldPageHeight.getText(), 0);
		boolean landscape = this.radioLandscape.isSelected();
		int leftMargin = this.getInt(this.textFieldLeftMargin.getText(), 0);
		int rightMargin = this.getInt(this.textFieldRightMargin.getText(), 0);
		int topMargin = this.getInt(this.textFieldTopMargin.getText(), 0);
		int bottomMargin = this.getInt(this.textFieldBottomMargin.getText(), 0);
		
		pageInfo.setPageWidth(pageWidth);
		pageInfo.setPageHeight(pageHeight);
		pageInfo.setLandscape(landscape);
		pageInfo.setLeftMargin(leftMargin);
		pageInfo.setRightMargin(rightMargin);
		pageInfo.setTopMargin(topMargin);
		pageInfo.setBottomMargin(bottomMargin);
		this.dispose();
	}
}
