/*
 * Groups expanded fields under the field they were expanded from and builds sum formulas out of
 * those groups.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillMetaField;

import java.util.ArrayList;
import java.util.Iterator;

class FieldAndExpandedFieldsTrees {
	ArrayList<FieldAndExpandedFields> trees;
	/**
	 * Groups are matched by object identity, not by key, and the list is created on the first add.
	 */
	void add(BillMetaField field, BillMetaField expandedField) {
		if(trees == null){
			trees = new ArrayList<FieldAndExpandedFields>();
		}
		for(FieldAndExpandedFields fe : trees){
			if(fe.field == field){
				fe.expandedFields.add(expandedField);
				return;
			}
		}
		//no find
		FieldAndExpandedFields t = new	FieldAndExpandedFields();
		t.field = field;
		t.expandedFields.add(expandedField);
		trees.add(t);
	}
	/**
	 * 求一个汇总字段,汇总项所对应的扩展字段的计算表达式
	 * @param field
	 * @return
	 */
	public String getSumGolbalFormula(BillMetaField field) {
		// Joins the keys of the non-sum expanded fields with "+". For expanded fields A, B (a sum
		// field) and C the result is "A+C", and if all of them are sum fields it is an empty
		// string. A field with no group throws.
		ArrayList<BillMetaField> fields = getExpandedFields(field);
		if(fields != null){
			//对字段的依赖式是由expandedField添加到field中的,所以计算式从expandedFields,计算field
			StringBuffer sb = new StringBuffer();
			boolean isFirst = true;
			for(BillMetaField expandedField : fields){
				if(expandedField.IsExpandSumField){
					continue;
				}
				if(isFirst){ 
					isFirst = false;
				} else {
					sb.append("+");
				}
				sb.append(expandedField.Key);
			}
			return sb.toString();
		}
		throw new RuntimeException("汇总字段居然找不到扩展字段,不应该出现的错误."); 
		
	}
	/**
	 * Returns the live group list itself, or null when nothing was added or no group matches by
	 * identity.
	 */
	public ArrayList<BillMetaField>  getExpandedFields(BillMetaField srcField){
		if(trees == null){
			return null;
		}
		for(FieldAndExpandedFields fe : trees){
			if(fe.field == srcField){
				return fe.expandedFields;
			}
		}
		return null;
		}
}
