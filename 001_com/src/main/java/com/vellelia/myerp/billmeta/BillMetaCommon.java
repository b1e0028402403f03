/*
 * Derives new grid-column field metadata from existing fields. CreateFixCellFld builds a read-only
 * label column that displays another field's caption. HeadField2Dtl copies a head field's storage,
 * default and item settings into a detail-grid field and picks its cell type from the head field's
 * control type code. Both start from BillMetaField.newGridFieldInfo and then overwrite its
 * settings, and both take a font only through deepClone of the source font.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.EBillFieldType;
import com.vellelia.myerp.common.EControlType;
import com.vellelia.myerp.common.EGridColType;
import com.vellelia.myerp.common.StringUtil;

public class BillMetaCommon {

	/**
	 * Example: a source with Key "Qty" and Caption "Quantity" gives a field keyed "FixCell_Qty"
	 * whose default value is "Quantity", and whose field and cell captions are both
	 * "列标题_Quantity"; the source field itself is only read.
	 */
	public static BillMetaField CreateFixCellFld(BillMetaField oFld) {
		BillMetaField oNewFld = BillMetaField.newGridFieldInfo("FixCell_" + oFld.Key, "", EBillFieldType.ebftVarchar,
				false, "false");

		oNewFld.CharLen = 255;
		oNewFld.HasDefaultValue = true;
		oNewFld.DefaultValue = oFld.Caption;
		oNewFld.setUILocation(EBillFieldLocation.ebflUIFixRow);
		oNewFld.getMetaUIGridCell().Caption = "列标题_" + oFld.Caption;
		oNewFld.getMetaUIGridCell().CellType = EGridColType.eGCT_LABEL;
		// These string flags keep the label shown but not editable.
		oNewFld.getMetaUIGridCell().EnabledWhen = "false";
		oNewFld.getMetaUIGridCell().VisibleWhen = "true";
		oNewFld.Caption = "列标题_" + oFld.Caption;

		if (oFld.getUIFont() != null) {
			oNewFld.getMetaUIGridCell().setUIFont((BillMetaUIFont) oFld.getUIFont().deepClone());
		}

		return oNewFld;
	}

	public static BillMetaField HeadField2Dtl(BillMetaField headField) {
		BillMetaField oNewFld = BillMetaField.newGridFieldInfo(headField.Key, "", headField.FieldType, false, "");

		oNewFld.Key = headField.Key;
		oNewFld.Caption = headField.Caption;
		oNewFld.ControlType = EControlType.etGRID;
		oNewFld.setUILocation(EBillFieldLocation.ebflDtl);
		oNewFld.CanSort = headField.CanSort;
		oNewFld.CharLen = headField.CharLen;
		oNewFld.DBColumnName = headField.DBColumnName;
		// The DB location is not copied as is: any stored head field becomes stored in the detail,
		// and only an unstored one (ebflNone) stays unstored.
		oNewFld.setDBLocation((headField.getDBLocation() != EBillFieldLocation.ebflNone.get())
				? EBillFieldLocation.ebflDtl.get()
				: EBillFieldLocation.ebflNone.get());
		oNewFld.DecPrecision = headField.DecPrecision;
		oNewFld.DecScale = headField.DecScale;
		oNewFld.DefaultFormulaValue = headField.DefaultFormulaValue;
		oNewFld.DefaultValue = headField.DefaultValue;
		oNewFld.HasDefaultValue = headField.HasDefaultValue;
		oNewFld.FieldType = headField.FieldType;
		oNewFld.setItemKey(headField.getItemKey());
		oNewFld.setItemPropKey(headField.getItemPropKey());
		oNewFld.setItemFieldKey(headField.getItemFieldKey());
		oNewFld.SpanIndex = headField.SpanIndex; // 合并标志
		oNewFld.SubTotal = headField.SubTotal; // 统计标志

		// The cast expects newGridFieldInfo to have put a BillMetaUIGridCell in ControlObj, so the
		// changes to oGridCell below alter the new field's cell.
		BillMetaUIGridCell oGridCell = (BillMetaUIGridCell) oNewFld.ControlObj;

		oGridCell.VisibleWhen = headField.ControlObj.getVisibleWhen();
		oGridCell.Caption = headField.Caption;
		// The copied cell is made read-only whatever the head field's own setting was.
		oGridCell.EnabledWhen = "False";

		if (headField.getUIFont() != null) {
			oGridCell.setUIFont((BillMetaUIFont) headField.getUIFont().deepClone());
		}

		// Each listed control type code picks one grid cell type; any other code falls to the
		// plain edit cell.
		switch (headField.ControlType.get()) {
			case 11: {
				oGridCell.CellType = EGridColType.eGCT_DATETIME;

				break;
			}

			case 8: {
				oGridCell.CellType = EGridColType.eGCT_DICTIONARY;

				break;
			}

			case 5: {
				oGridCell.CellType = EGridColType.eGCT_COMBOLIST;
				String sCaptionValue = "";

				// Joins the parallel ';'-separated caption and value lists into caption,value
				// pairs: captions "Yes;No" with values "1;0" give "Yes,1;No,0".
				String[] asCaption = StringUtil.split(headField.getMetaUIComboBox().Caption, ";");
				String[] asValue = StringUtil.split(headField.getMetaUIComboBox().Value, ";");

				// Empty or mismatched lists leave Value unassigned rather than pairing items
				// wrongly.
				if ((asCaption.length > 0) && (asCaption.length == asValue.length)) {
					for (int i = 0; i < asCaption.length; i++) {
						if (sCaptionValue.length() == 0) {
							sCaptionValue = asCaption[i] + "," + asValue[i];
						} else {
							sCaptionValue = sCaptionValue + ";" + asCaption[i] + "," + asValue[i];
						}
					}

					oGridCell.Value = sCaptionValue;
				}

				break;
			}

			case 20: {
				oGridCell.CellType = EGridColType.eGCT_CHECKLISTBOX;
				String sListCaptionValue = "";

				// Same caption,value packing as the combo case, taken from the check list box
				// metadata.
				String[] asListCaption = StringUtil.split(headField.getMetaUICheckListBox().Caption, ";");
				String[] asListValue = StringUtil.split(headField.getMetaUICheckListBox().Value, ";");

				if ((asListCaption.length > 0) && (asListCaption.length == asListValue.length)) {
					for (int i = 0; i < asListCaption.length; i++) {
						if (sListCaptionValue.length() == 0) {
							sListCaptionValue = asListCaption[i] + "," + asListValue[i];
						} else {
							sListCaptionValue = sListCaptionValue + ";" + asListCaption[i] + "," + asListValue[i];
						}
					}

					oGridCell.Value = sListCaptionValue;
				}

				break;
			}

			case 17: {
				oGridCell.CellType = EGridColType.eGCT_PICTUREBUTTON;

				break;
			}

			case 7: {
				oGridCell.CellType = EGridColType.eGCT_EDIT;

				break;
			}

			// For code 0 the cell type depends on the data type: the five numeric field types get
			// a numeric editor, all others a text editor.
			case 0: {
				if ((headField.FieldType == EBillFieldType.ebftAmount)
						|| (headField.FieldType == EBillFieldType.ebftDecimal)
						|| (headField.FieldType == EBillFieldType.ebftInt)
						|| (headField.FieldType == EBillFieldType.ebftMoney)
						|| (headField.FieldType == EBillFieldType.ebftPrice)) {
					oGridCell.CellType = EGridColType.eGCT_EDITNUMERIC;
				} else {
					oGridCell.CellType = EGridColType.eGCT_EDIT;
				}

				break;
			}

			case 3: {
				oGridCell.CellType = EGridColType.eGCT_CHECKBOX;

				break;
			}
			default: {
				oGridCell.CellType = EGridColType.eGCT_EDIT;

				break;
			}
		}

		return oNewFld;
	}
}
