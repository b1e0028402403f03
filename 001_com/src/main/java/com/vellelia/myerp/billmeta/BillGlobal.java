/*
 * Builds a new collection on each call, so a caller may change it freely. The collection holds
 * five extension fields: three int fields _i0, _i1 and _i2 with default "0", and two varchar
 * fields _s0 and _s1 with an empty default.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.EBillFieldType;

class BillGlobal {
	public static BillMetaFieldCollection GetMtlExPropCollection() {
		BillMetaFieldCollection fields = new BillMetaFieldCollection();
		BillMetaField field = new BillMetaField();
		field.FieldType = EBillFieldType.ebftInt;
		field.Key = "_i0";
		field.HasDefaultValue = true;
		field.DefaultValue = "0";
		fields.Add(field);
		field = new BillMetaField();
		field.FieldType = EBillFieldType.ebftInt;
		field.Key = "_i1";
		field.HasDefaultValue = true;
		field.DefaultValue = "0";
		fields.Add(field);
		field = new BillMetaField();
		field.FieldType = EBillFieldType.ebftInt;
		field.Key = "_i2";
		field.HasDefaultValue = true;
		field.DefaultValue = "0";
		fields.Add(field);
		field = new BillMetaField();
		field.FieldType = EBillFieldType.ebftVarchar;
		field.Key = "_s0";
		field.HasDefaultValue = true;
		field.DefaultValue = "";
		fields.Add(field);
		field = new BillMetaField();
		field.FieldType = EBillFieldType.ebftVarchar;
		field.Key = "_s1";
		// Of the five fields, only _s1 is given a character length.
		field.CharLen = 255;
		field.HasDefaultValue = true;
		field.DefaultValue = "";
		fields.Add(field);
		return fields;
	}
}
