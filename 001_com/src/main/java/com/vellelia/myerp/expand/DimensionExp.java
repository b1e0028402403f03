/*
 * Evaluates a dimension expression for one grid position and records which cell its value depends
 * on. evalDimension stores the grid, column and row context, then runs the expression. Each
 * value(fieldKey) call inside it resolves the field, records a dependency through calcDepandCell
 * and reads the value through getValue. The recorded cell is shared state: getDependCell returns
 * it and clears it, and a second value call before that clear throws, so one evaluation may
 * reference only one field.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillDocument;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaUIGrid;
import com.vellelia.myerp.billmeta.EBillFieldLocation;
import com.vellelia.myerp.billui.BillUIExp;
import com.vellelia.myerp.billui.BillViewer;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.exp.dependence.IDependence;

class DimensionExp extends BillUIExp {
	private static final long serialVersionUID = 1L;
	/**
	 * Maps the current row index and a grid field to its Cell, which serves both as the dependency
	 * and as the source of the data row index.
	 */
	private FieldMatrix matrix; 

	@Override
	public Object functionEval(String functionName, Object[] paramVal)
			throws Throwable {
		if(functionName.equalsIgnoreCase("value")){
			if(dependCell != null){
				throw new RuntimeException("维度"+"只支持依赖一个单元格进行计算.");	
			}
			String fieldKey = VariantConvertor.toString(paramVal[0]);;
			BillMetaField metaField = billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
			dependCell = calcDepandCell(metaField);
		
			return getValue(metaField);
		}
		
		return super.functionEval(functionName, paramVal);
	}
	

	@Override
	public Object functionEval(String functionName, Object[] paramVal,
			IDependence dependItems) throws Throwable {
		if(functionName.equalsIgnoreCase("value")){
			if(dependCell != null){
				throw new RuntimeException("维度"+"只支持依赖一个单元格进行计算.");	
			}
  			String fieldKey = VariantConvertor.toString(paramVal[0]);;
			BillMetaField metaField = billViewer.getMetaTable().MetaFields.ItemNotNull(fieldKey);
			dependCell = calcDepandCell(metaField);
			return getValue(metaField);
		}
		return super.functionEval(functionName, paramVal, dependItems);
	}


	/**
	 * Expand-column fields report no dependency. Grid fields (GridIndex 0 or more) map to the
	 * matrix cell in the current row, and any other field maps to the expanded bill's head cell.
	 */
	private Cell calcDepandCell(BillMetaField metaField) {
		if(metaField.isExpandColField()){
			return null;
		}
		if(metaField.GridIndex >= 0){
			return matrix.getCell(rowIndex, metaField);
		}
		return billViewer.expandBill.getHeadCell(metaField);
	}
	/**
	 * Chooses the source by field kind. Expand fields outside column-row tables read expansion
	 * source data, head and unplaced fields read the viewer, and grid fields read either the bill
	 * document or the UI form.
	 */
	private Object getValue(BillMetaField metaField) throws Throwable{
		EBillFieldLocation fldLoc = metaField.getUILocation();
		//扩展字段的值在展开态应该取源数据的值,而非目标数据.
		if(metaField.isExpandField()
				&&!billViewer.getMetaTable().isColumnRowTable(metaField.getDBLocation())){
			int r = rowIndex+1;//+1主要是跳过行改标记
			return billViewer.expandBill.getExpandSrcValue(gridIndex, colIndex, r, metaField.DBColumnName);
		}
		if (fldLoc == EBillFieldLocation.ebflHead
				|| fldLoc == EBillFieldLocation.ebflNone) {
			
			return billViewer.getValue(metaField);
		}  else {
			// With no UI form, or while expansion runs, the expand table's rowset is first moved
			// to the cell's data row, so cell row 2 goes to absolute position 3. A null result
			// then falls back to the field's default value.
			if(billViewer.getBillUIForm() == null||billViewer.expandBill.isExpanding){
				BillDocument billDoc = billViewer.getBillDoc();
				int r = matrix.getCell(rowIndex, metaField).rowIndex;
				//行改记录的RowIndex==-1;
				if(r>=0){
					BillMetaUIGrid metaUIGrid = billViewer.getMetaTable().getUIGrid(gridIndex);
					if(metaUIGrid.isExpand()){
						int tblIndex = metaUIGrid.ExpandTblIndex;
						billDoc.getRst(tblIndex).bkAbsolute(r+1);//+1主要是跳过行改标记
					}
				}
				Object result = billDoc.GetFieldValueByObject(metaField);
				if(result==null&&billViewer.getUIExp().FldHasDefaultValue(metaField)){
					result = billViewer.getUIExp().FldDefaultValue(metaField);
				}
				return result;
			} else {
				int r = matrix.getCell(rowIndex, metaField).rowIndex;
				r++;//+1主要是跳过行改标记
				return billViewer.getBillUIForm().getValue(metaField, r);
			}
		}
	}
	private DimensionExp(BillViewer oViewer) {
		super(oViewer);
	}
    /**
     * 维度是在独立的表达式中进行计算的,这是因为一些情况下维度值与其它值相乘的情况下
     * 没有办法只对维度值进行伸缩行,如果单元格之间没有关联.逐个变量伸缩行,可以带来较快的速度.
     * 这样的情况在分析工作表才能这样玩,在单据里面不能玩这么复杂.
     * @param oViewer
     * @param matrix 用来计算依赖的矩阵.
     */
    public DimensionExp(BillViewer oViewer, FieldMatrix matrix) {
        super(oViewer);
		this.matrix = matrix;
	}
    private Cell dependCell = null;
	public  Object evalDimension(String exp, int gridIndex, int colIndex, int rowIndex) throws Throwable  {
    	this.gridIndex = gridIndex;
    	this.colIndex = colIndex;
    	this.rowIndex = rowIndex;
		Object result =super.evaluate(exp,"计算维度值");
		// 调试输出表达式
		System.out.println("维度值"+exp+" = "+result);
		return result;
	}
	private int gridIndex = -1;
	private int colIndex = -1;
	private int rowIndex = -1;
	
	/**
	 * Returns the recorded dependency and resets it so the next evaluation can record its own, so
	 * call this after each evalDimension.
	 */
	public Cell  getDependCell(){
		Cell tmp = dependCell;
		dependCell  = null;
		return tmp;
	}
}
