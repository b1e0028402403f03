package com.vellelia.myerp.billui;

import java.io.Serializable;

import com.vellelia.myerp.billmeta.BillHelper;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillNormal;
import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.myerp.exp.ASTFunOp;
import com.vellelia.myerp.exp.IExpContext;
import com.vellelia.myerp.exp.debug.ExpEvaluaterDebug;
import com.vellelia.myerp.exp.dependence.IDependence;
import com.vellelia.myerp.exp.dependence.IExpContext2;
import com.vellelia.myerp.exp.dependence.IParseExpDepend;
import com.vellelia.myerp.om.CommonExpContext;
import com.vellelia.myerp.om.ExpFunction;
import com.vellelia.myerp.uicontroldesign.bill.prop.EBillProperty;

/**
 * Expression context of a BillViewer. A function name resolves, in this order, to: para (the
 * parameters of a metadata formula), Value/CurValue/OldValue/SetValue over the viewer's fields, a
 * formula of the bill metadata, a UI function object registered on the viewer, a method of the
 * bill's UI action classes, and finally the common bill-document functions. Field values are the
 * viewer's, so grid fields read the active row.
 */
public class BillUIExp extends ExpEvaluaterDebug implements IExpContext2, Serializable {
	private static final long serialVersionUID = 1L;

	protected BillViewer billViewer;

	private transient CommonExpContext commonContext;

	public BillUIExp(BillViewer viewer) {
		this.billViewer = viewer;
		BillMetaLinkedTable metaTable = viewer.getMetaTable();
		if (metaTable != null) {
			this.expFunction = new ExpFunction(metaTable);
		}
	}

	@Override
	public Object evaluate(String exp, String des) throws Throwable {
		return evaluate(billViewer.getMetaTable(), EBillProperty.ebpExp, exp, des);
	}

	@Override
	public Object functionEval(String name, Object[] args) throws Throwable {
		return functionEval(name, args, null);
	}

	@Override
	public Object functionEval(String name, Object[] args, IDependence dependence) throws Throwable {
		if (isParaFunction(name) && existPara(VariantConvertor.toString(args[0]))) {
			return getPara(VariantConvertor.toString(args[0]));
		}
		if ("Value".equalsIgnoreCase(name)) {
			return getFieldValue(VariantConvertor.toString(args[0]), dependence);
		}
		if ("CurValue".equalsIgnoreCase(name)) {
			return billViewer.getCurValue();
		}
		if ("OldValue".equalsIgnoreCase(name)) {
			return billViewer.getOldValue();
		}
		if ("SetValue".equalsIgnoreCase(name) && args.length == 2
				&& billViewer.getMetaTable().MetaFields.exists(VariantConvertor.toString(args[0]))) {
			billViewer.setValue(VariantConvertor.toString(args[0]), true, true, args[1]);
			return Boolean.TRUE;
		}
		if (expFunction != null && expFunction.hasFunction(name)) {
			return expFunction.functionEval(this, name, args, dependence);
		}
		Object[] found = billViewer.findUIFunction(name, args);
		if (found != null) {
			return ((java.lang.reflect.Method) found[1]).invoke(found[0], args);
		}
		if (billViewer.hasUIJavaFiles() && billViewer.getUIInvoker().isMethod(name, args)) {
			return billViewer.getUIInvoker().invokeMethod(name, args);
		}
		return getCommonContext().functionEval(billViewer.getBillDoc(), name, args, dependence);
	}

	/**
	 * A field's value on the viewer (grid fields at the active row); else a UI variable of that name.
	 * Neither throws BKError.
	 */
	private Object getFieldValue(String key, IDependence dependence) throws Throwable {
		BillMetaField field = billViewer.getMetaTable().MetaFields.Item(key);
		if (field != null) {
			if (dependence != null) {
				if (field.GridIndex >= 0 && field.GridIndex == billViewer.getActiveGrid()) {
					dependence.addDependItem(field, billViewer.getActiveRow());
				} else {
					dependence.addDependItem(field);
				}
			}
			return billViewer.getValue(field);
		}
		if (billViewer.getUIVariable().exists(key)) {
			return billViewer.getUIVariable().getObject(key);
		}
		throw new BKError(billViewer.getMetaKey() + "表单中不存在" + key + "字段");
	}

	private CommonExpContext getCommonContext() {
		if (commonContext == null) {
			commonContext = new CommonExpContext(billViewer.getBillDoc());
		}
		return commonContext;
	}

	/**
	 * A field has a default when it declares one (HasDefaultValue) or has a value formula that is
	 * not global.
	 */
	public boolean FldHasDefaultValue(BillMetaField field) {
		if (Boolean.TRUE.equals(field.HasDefaultValue)) {
			return true;
		}
		return !StringUtil.isBlankOrNull(field.DefaultFormulaValue) && !Boolean.TRUE.equals(field.GlobalFormula);
	}

	/**
	 * The declared default (a "=..." default is evaluated), else the value formula evaluated with
	 * the field as current field; converted to the field's type. null when the field has none.
	 */
	public Object FldDefaultValue(BillMetaField field) throws Throwable {
		Object value = null;
		if (Boolean.TRUE.equals(field.HasDefaultValue)) {
			String def = field.DefaultValue;
			if (BillNormal.IsFormula(def)) {
				value = evaluateAsField(field, def.substring(1));
			} else {
				value = def;
			}
		} else if (FldHasDefaultValue(field)) {
			value = evaluateAsField(field, field.DefaultFormulaValue);
		} else {
			return null;
		}
		return BillHelper.ConvertValue(value, field);
	}

	private Object evaluateAsField(BillMetaField field, String exp) throws Throwable {
		BillMetaField old = billViewer.SetCurFld(field);
		try {
			return evaluate(exp, field.Key + "的缺省值");
		} finally {
			billViewer.RestoreCurFld(old);
		}
	}

	@Override
	public Object getDebugContext() {
		return billViewer;
	}

	@Override
	public IExpContext newContext(HashMapKeyIgnoreCase<Object> paras) throws Throwable {
		BillUIExp context = new BillUIExp(billViewer);
		context.expFunctionParas = paras;
		return context;
	}

	@Override
	public void parseDepend(String name, ASTFunOp node, IParseExpDepend info) throws Throwable {
		if (expFunction != null && expFunction.hasFunction(name)) {
			expFunction.parseDepend(name, node, info);
		} else {
			getCommonContext().parseDepend(name, node, info);
		}
	}

	@Override
	public void clear() {
		super.clear();
		commonContext = null;
	}
}
