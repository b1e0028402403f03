package com.vellelia.myerp.billui.uiopt;

import java.util.TreeSet;

import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaUIOpt;
import com.vellelia.myerp.billmeta.BillMetaUIOptCollection;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.exception.BKError;

/**
 * Runs the UI operations (BillMetaUIOpt) of a viewer's bill, looked up in the bill first and then
 * in the metadata root. An operation runs its formula (RunAsExp) through the viewer, or else its
 * sub-operations in order; a disabled operation or a PreCondition that evaluates to false stops it
 * with BKError.
 */
public class UIOperationCenter implements IUIOperationCenter {
	private final BillViewer viewer;

	private final TreeSet<String> disabledOpts = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);

	public UIOperationCenter(BillViewer viewer) {
		this.viewer = viewer;
	}

	public void setOptEnabled(String optKey, boolean enable) {
		if (enable) {
			disabledOpts.remove(optKey);
		} else {
			disabledOpts.add(optKey);
		}
	}

	public boolean isOptEnabled(String optKey) {
		return !disabledOpts.contains(optKey);
	}

	@Override
	public void doOpt(String optKey) throws Throwable {
		BillMetaUIOpt opt = findOpt(optKey);
		if (opt == null) {
			throw new BKError(viewer.getMetaKey() + "表单中不存在操作" + optKey);
		}
		if (!isOptEnabled(optKey)) {
			throw new BKError("操作" + opt.Caption + "当前不可用");
		}
		if (!StringUtil.isBlankOrNull(opt.PreCondition)
				&& !VariantConvertor.toBoolean(viewer.evaluate(opt.PreCondition, opt.Caption + "的前置条件"))) {
			throw new BKError("操作" + opt.Caption + "的前置条件不满足");
		}
		if (!StringUtil.isBlankOrNull(opt.runAsExp)) {
			viewer.evaluate(opt.runAsExp, opt.Caption);
		} else if (opt.GetSubOptKeys() != null) {
			for (String subKey : opt.GetSubOptKeys()) {
				if (!StringUtil.isBlankOrNull(subKey)) {
					doOpt(subKey);
				}
			}
		}
	}

	private BillMetaUIOpt findOpt(String optKey) {
		BillMetaLinkedTable metaTable = viewer.getMetaTable();
		BillMetaUIOptCollection opts = metaTable.getUIOptCollection();
		if (opts != null && opts.exists(optKey)) {
			return opts.Item(optKey);
		}
		if (metaTable.getParentMetaData() != null) {
			BillMetaUIOptCollection rootOpts = metaTable.getParentMetaData().getUIOptCollection();
			if (rootOpts != null && rootOpts.exists(optKey)) {
				return rootOpts.Item(optKey);
			}
		}
		return null;
	}
}
