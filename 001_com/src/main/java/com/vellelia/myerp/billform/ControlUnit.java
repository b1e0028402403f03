package com.vellelia.myerp.billform;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import com.vellelia.myerp.billform.intf.IBillFormControl;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.EControlType;

/**
 * The control of one head field: the editor chosen by the field's control type, with the field's
 * caption beside it for editors that show none themselves. It converts between the editor and
 * field values, keeps visible/enabled state and an error mark, and reports values the user enters
 * (and button clicks) to its ValueListener.
 */
public class ControlUnit implements IBillFormControl {

	/**
	 * Told when the user changed the control's value or pressed it (a button).
	 */
	public interface ValueListener {
		void valueChanged(ControlUnit unit) throws Throwable;
	}

	private final BillMetaField field;

	private final EControlType controlType;

	private final JComponent editor;

	private final JComponent component;

	private final Border editorBorder;

	private Object type;

	private String error;

	private Object shownValue;

	private ValueListener valueListener;

	public ControlUnit(BillMetaField field) {
		this.field = field;
		this.controlType = field.ControlType == null ? EControlType.etTEXTBOX : field.ControlType;
		String caption = field.Caption == null ? "" : field.Caption;
		if (controlType == EControlType.etCHECKBOX) {
			JCheckBox box = new JCheckBox(caption);
			box.addActionListener(e -> fireChanged());
			editor = box;
		} else if (controlType == EControlType.etLABEL) {
			editor = new JLabel(caption);
		} else if (controlType == EControlType.etBUTTON || controlType == EControlType.etPICTUREBUTTON
				|| controlType == EControlType.etCURSORBMPBTN) {
			JButton button = new JButton(caption);
			button.addActionListener(e -> fireChanged());
			editor = button;
		} else if (controlType == EControlType.etCOMBOBOX || controlType == EControlType.etSEARCHCOMBO) {
			JComboBox<Object> combo = new JComboBox<Object>();
			combo.setEditable(true);
			combo.addActionListener(e -> {
				if ("comboBoxEdited".equals(e.getActionCommand()) || "comboBoxChanged".equals(e.getActionCommand())) {
					fireChangedIfNew();
				}
			});
			editor = combo;
		} else if (controlType == EControlType.etBILLCONTAINER || controlType == EControlType.etFRAME
				|| controlType == EControlType.etPANEL) {
			editor = new JPanel(new BorderLayout());
		} else {
			JTextField text = controlType == EControlType.etPASSWORD ? new JPasswordField() : new JTextField();
			text.addActionListener(e -> fireChangedIfNew());
			text.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					fireChangedIfNew();
				}
			});
			editor = text;
		}
		editorBorder = editor.getBorder();
		if (editor instanceof JTextComponent || editor instanceof JComboBox) {
			JPanel panel = new JPanel(new BorderLayout(4, 0));
			panel.setOpaque(false);
			if (caption.length() > 0) {
				panel.add(new JLabel(caption), BorderLayout.WEST);
			}
			panel.add(editor, BorderLayout.CENTER);
			component = panel;
		} else {
			component = editor;
		}
	}

	public BillMetaField getField() {
		return field;
	}

	public String getKey() {
		return field.Key;
	}

	public EControlType getControlType() {
		return controlType;
	}

	/**
	 * The component placed on the form (the editor with its caption).
	 */
	public JComponent getComponent() {
		return component;
	}

	public JComponent getEditor() {
		return editor;
	}

	/**
	 * The object behind the control's type: what setType gave (a bill container gets its container
	 * object), else the editor component.
	 */
	public Object getType() {
		return type != null ? type : editor;
	}

	public void setType(Object type) {
		this.type = type;
	}

	public void setValueListener(ValueListener listener) {
		this.valueListener = listener;
	}

	public void setForeColor(Color c) {
		editor.setForeground(c);
	}

	public boolean isVisible() {
		return component.isVisible();
	}

	public void setVisible(boolean visible) {
		component.setVisible(visible);
	}

	public boolean isEnable() {
		return editor.isEnabled();
	}

	public void setEnable(boolean enable) {
		editor.setEnabled(enable);
		if (editor instanceof JComboBox) {
			((JComboBox<?>) editor).setEditable(enable);
		}
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		setError(error, false);
	}

	/**
	 * Marks the control with an error (red border, orange for a warning, the text as tooltip);
	 * blank clears it.
	 */
	public void setError(String error, boolean warning) {
		this.error = (error == null || error.trim().isEmpty()) ? null : error;
		if (this.error != null) {
			editor.setBorder(BorderFactory.createLineBorder(warning ? Color.ORANGE : Color.RED));
			editor.setToolTipText(this.error);
		} else {
			editor.setBorder(editorBorder);
			editor.setToolTipText(null);
		}
	}

	/**
	 * The value shown: text as entered (blank gives null), a check box as Boolean, or 1/0 for an
	 * integer field. Labels and buttons give what was last set.
	 */
	public Object getValue() {
		if (editor instanceof JCheckBox) {
			boolean selected = ((JCheckBox) editor).isSelected();
			if (field.FieldType == EBillFieldType.ebftInt) {
				return Integer.valueOf(selected ? 1 : 0);
			}
			return Boolean.valueOf(selected);
		}
		if (editor instanceof JTextComponent) {
			String text = ((JTextComponent) editor).getText();
			return text == null || text.isEmpty() ? null : text;
		}
		if (editor instanceof JComboBox) {
			Object item = ((JComboBox<?>) editor).getEditor().getItem();
			if (item == null || item.toString().isEmpty()) {
				return null;
			}
			return item.toString();
		}
		return shownValue;
	}

	/**
	 * Shows a value: check boxes take booleans or numbers (non-zero is checked), text shows the
	 * value's text (dates as yyyy-MM-dd, with the time for timestamps; decimals without exponent).
	 */
	public void setValue(Object value) {
		shownValue = value;
		if (editor instanceof JCheckBox) {
			((JCheckBox) editor).setSelected(toBoolean(value));
		} else if (editor instanceof JTextComponent) {
			((JTextComponent) editor).setText(format(value));
		} else if (editor instanceof JComboBox) {
			((JComboBox<?>) editor).getEditor().setItem(format(value));
		} else if (editor instanceof JLabel && value != null) {
			((JLabel) editor).setText(format(value));
		}
		shownValue = getValue();
	}

	private static boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
	}

	static String format(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof java.sql.Timestamp) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(value);
		}
		if (value instanceof java.util.Date) {
			return new SimpleDateFormat("yyyy-MM-dd").format(value);
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		return value.toString();
	}

	private void fireChangedIfNew() {
		Object now = getValue();
		if (now == null ? shownValue == null : now.equals(shownValue)) {
			return;
		}
		fireChanged();
	}

	private void fireChanged() {
		shownValue = getValue();
		if (valueListener != null) {
			try {
				valueListener.valueChanged(this);
				setError(null);
			} catch (Throwable e) {
				setError(e.getMessage() == null ? e.toString() : e.getMessage());
			}
		}
	}
}
