/*
 * Turns a grid definition's rows of fields into a row/column matrix of cells, expands marked cells
 * into one copy per value, and writes the expanded layout back into the grid. init drives the
 * order: build the matrix and restore merge ranges, then run column expansion row by row from the
 * top, then row expansion column by column from the left, then group data rows, pick a default
 * field per column, fix final cell positions and rewrite the grid rows. Rows, columns, cells and
 * the matrix each carry a FixValue of key/value pairs, and getFixValue merges them for one cell.
 * Two FieldAndExpandedFieldsTrees record which cloned fields came from which original field, so
 * formula processing can later find the right clone. Dictionary trees used for row expansion are
 * kept per field for getExpandDicTreeValue.
 */
package com.vellelia.myerp.expand;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaUIGrid;
import com.vellelia.myerp.billmeta.BillMetaUIGridColumn;
import com.vellelia.myerp.billmeta.BillMetaUIGridColumns;
import com.vellelia.myerp.billmeta.BillMetaUIGridRow;
import com.vellelia.myerp.billui.globalformula.IProcessGlobalFormula;
import com.vellelia.myerp.common.EGridColType;
import com.vellelia.myerp.common.IntArrayList;
import com.vellelia.myerp.exp.dependence.ParsedExp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the matrix state built by init and read afterwards by formula processing; rows and cols
 * stay null until init runs, so most getters need init first.
 */
public class FieldMatrix
{
	/**
	 * Compared with each field's GridIndex in insertColsAfterIndex so that shifting column indexes
	 * only touches fields of this grid.
	 */
	int gridIndex;// 对应于billmeta的grid的ID

	public BillMetaUIGrid grid;// 这个就是要处理的grid

	/**
	 * One Row per matrix row, each a list of Cells parallel to cols; during expansion inserted
	 * slots hold null until the expanding method fills them.
	 */
	ArrayList<Row> rows;
	/**
	 * Upper bound of the column-expansion pass in init; -1 when no row has a column-expand field,
	 * which skips that pass.
	 */
	private int maxRowIndexHasExpandCol = -1;// 含有列扩展的最大行
	/**
	 * Upper bound of the row-expansion pass; matrixExpandCol moves it right when columns are
	 * inserted at or before it, so the pass still reaches the shifted column.
	 */
	private int maxColIndexHasExpandRow = -1;// 含有行扩展的最大列

	/**
	 * One Column per matrix column, carrying that column's fix value and, after
	 * calcColDefaultField, its default field.
	 */
	ArrayList<Column> cols;

	private IExpandValue expandValueResolver;

	public int curExpandRowIndex; // 当前正在处理的列扩展的行,也是为了记录本次扩展列的原始列定义中的字段所对应的表达式,应该是源于哪个行的字段,
	// 主要是为了dbo_ 之类的处理方法
	int curExpandColIndex;// 当前正在处理的行扩展列索引,也是为了记录本次扩展的列的原始列定义中的字段所对应的表示式,应该是来源于哪个列的字段,主要是为了处理列进行行扩展的时候,相对偏移量的问题

	/**
	 * Created lazily by expandDicTreeRowField; a later expansion of the same field replaces the
	 * earlier tree.
	 */
	private HashMap<BillMetaField, Tree> expandDicTrees; // 存放当前正在自动解析的字典扩展树,注意,重新整理成一个表达式的时候,需要生成一个新的Map,因为这个Map的key可能会修改的

	/**
	 * Matrix-wide fix value, merged last and so with the lowest priority in getFixValue; a null
	 * value is skipped by combineFixValue.
	 */
	public FixValue fixValue;

	/**
	 * Builds formulas for subtotal and sum fields and rewrites field references inside cloned
	 * formulas.
	 */
	private IProcessGlobalFormula processGlobalFormula;

	/**
	 * 关键算法,将二位数组,以及其中存在的合并单元格,以及单元格的字段,全部转换为数据矩阵,并且根据相应的扩展定义,处理好相应的格局,可以以后进行字典树的解析处理
	 * 
	 * @throws Throwable
	 */
	public void init(int gridIndex, BillMetaUIGrid grid, IExpandValue expandValueResolver, IProcessGlobalFormula preprocessGlobalFormula) throws Throwable
	{
		this.gridIndex = gridIndex;
		this.grid = grid;
		this.expandValueResolver = expandValueResolver;
		this.processGlobalFormula = preprocessGlobalFormula;
		initFieldMatrix();// 1.先生成矩阵,并且把上面标注的内容配置进去
		// Column expansion only inserts columns, so row indexes stay valid for this whole pass;
		// rows after maxRowIndexHasExpandCol hold no column-expand field.
		for (int rowIndex = 0; rowIndex <= this.maxRowIndexHasExpandCol; rowIndex++)// 2.从上到下按照行扩先进行处理
		{
			Row row = this.rows.get(rowIndex);
			this.curExpandRowIndex = rowIndex;
			for (int colIndex = 0, increment = 1; colIndex < row.size(); colIndex += increment)
			{
				BillMetaField field = row.get(colIndex).field;
				// Non-expanding cells advance by one; an expanded cell advances by the width
				// expandColField returns, so the new copies are not expanded again, while
				// row.size() is reread each time because the row grows.
				increment = 1;
				if (field != null && field.isExpandColField())
				{
					this.curExpandColIndex = colIndex; // 因为编辑器中定义的数据行,引用的是源头的字段,现在需要告诉fieldref里面,因为扩展行,split的原因,它的实际位置应该有它引用的那个字段去寻找
					increment = expandColField(rowIndex, colIndex);
				}
			}
		}
		for (int colIndex = 0; colIndex <= this.maxColIndexHasExpandRow; colIndex++)// 3.从左到右进行行扩展,这段代码一定要在2后,因为,先进行了列扩展,导致原始的行列对应的关系可能发生改变
		{
			this.curExpandColIndex = colIndex;
			// rowIndex is advanced by hand because row expansion inserts rows and reports how many
			// to skip.
			for (int rowIndex = 0; rowIndex < this.rows.size();)
			{
				Row row = this.rows.get(rowIndex);
				// Hidden rows, such as those of a row expansion that produced no values, are
				// stepped over without expanding.
				if (row.isRowHide())
				{
					rowIndex++;
					continue;
				}
				this.curExpandRowIndex = rowIndex;
				BillMetaField field = row.get(colIndex).field;
				int increment = 1;
				if (field != null && field.isExandRowField())
				{
					if (field.isExpandDicTreeInRow())
					{
						// 注意:因为dicTree里面,比如产品类别,飞天可以存储这个产品的实际的类别代码,但是呢,会有n多多的节点,而实际情况可能就那么几个
						// 这样的情况下的扩展机制,就需要考虑合并输出的问题,合并输出以后,这个公式就无法重复使用,因为在设计器中,可以列出行的范围,多余的行,到运行时结构中,根本找不到对应的节点数据,所以需要区分这个类型的扩展
						increment = expandDicTreeRowField(rowIndex, colIndex);
					}
					else
					{
						increment = expandRowField(rowIndex, colIndex);
					}
				}
				// Skips the original block and all its copies; for example 3 values with a merged
				// height of 2 move rowIndex on by 6.
				rowIndex += increment;
			}
		}
		// These steps depend on each other's results: default fields use the first data row group,
		// final column indexes must follow all insertions, and the write-back reads everything
		// computed before.
		calcDataRowGroup();
		calcColDefaultField();
		setFieldColIndex();
		updateBillMetaUIGrid();
	}

	/**
	 * 初始化矩阵,计算记录最大的可以进行列扩展的行索引,以及最大可以进行行扩展的列索引
	 */
	private void initFieldMatrix()
	{
		// Builds one Cell per grid position, including empty ones, and records the last row and
		// column that hold expand fields.
		this.rows = new ArrayList<Row>();
		int rowCount = this.grid.rows.Count();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
		{
			BillMetaUIGridRow metaRow = this.grid.rows.Item(rowIndex);
			Row row = new Row(metaRow);
			ArrayList<BillMetaField> fields = metaRow.getColFields();
			int colCount = fields.size();
			for (int colIndex = 0; colIndex < colCount; colIndex++)
			{
				BillMetaField field = fields.get(colIndex);
				if (field != null)
				{
					if (field.isExandRowField())
					{
						this.maxColIndexHasExpandRow = Math.max(this.maxColIndexHasExpandRow, colIndex);
					}
					if (field.isExpandColField())
					{
						this.maxRowIndexHasExpandCol = Math.max(this.maxRowIndexHasExpandCol, rowIndex);
					}
					// Starting column index; insertColsAfterIndex shifts it while columns are
					// inserted and setFieldColIndex sets the final value.
					field.setColIndexInExpandedGrid(colIndex);
				}
				row.add(new Cell(field));
			}
			this.rows.add(row);
		}
		// The column count comes from the first row, so every grid row is expected to have the
		// same width.
		int colCount = this.rows.size() > 0 ? rows.get(0).size() : 0;
		BillMetaUIGridColumns metaColumns = this.grid.MetaUIGridColumns;
		// When the grid has no column definitions, one default definition per matrix column is
		// created so cols lines up with the cells.
		if (metaColumns == null)
		{
			metaColumns = new BillMetaUIGridColumns(this.grid);
		}
		if (metaColumns.Count() == 0)
		{
			for (int i = 0; i < colCount; i++)
			{
				metaColumns.Add(new BillMetaUIGridColumn(metaColumns));
			}
		}
		this.cols = new ArrayList<Column>();
		for (int i = 0; i < colCount; i++)
		{
			BillMetaUIGridColumn metaColumn = metaColumns.Item(i);
			this.cols.add(new Column(metaColumn));
		}
		// Runs after all cells exist because setMergeInfo writes into the cells of each merged
		// range.
		mergeFieldKeysToMergeInfo();
	}

	/**
	 * 因为当grid转换为字段矩阵之后,就丢掉了合并信息,这个合并信息,需要人为补齐进去
	 */
	private void mergeFieldKeysToMergeInfo()
	{
		// Entries are separated by ';' and read as colFrom:rowFrom:colTo:rowTo. A positive row is
		// 1-based, so "0:1:2:1" puts a head at row 0, column 0, spanning 1 row and 3 columns. A
		// negative row counts from the end, so with 10 rows "0:-2:1:-1" gives a head at row 8
		// spanning 2 rows and 2 columns. Ranges are checked for overlap because detect is true.
		String sMergFieldKeys = this.grid.rows.MergeFieldKeys;
		if (sMergFieldKeys.length() > 0)
		{
			String[] asFixRow = sMergFieldKeys.split(";");
			int rowCount = this.rows.size();
			for (int i = 0; i < asFixRow.length; i++)
			{
				String[] asRange = asFixRow[i].split(":");
				int nColFrom = Integer.parseInt(asRange[0]);
				int nRowFrom = Integer.parseInt(asRange[1]) < 0 ? rowCount + Integer.parseInt(asRange[1]) : Integer.parseInt(asRange[1]);
				int nColTo = Integer.parseInt(asRange[2]);
				int nRowTo = Integer.parseInt(asRange[3]) < 0 ? rowCount + Integer.parseInt(asRange[3]) : Integer.parseInt(asRange[3]);
				setMergeInfo(Integer.parseInt(asRange[1]) > 0 ? nRowFrom - 1 : nRowFrom, nColFrom, new MergeInfo(true, nRowTo - nRowFrom + 1, nColTo - nColFrom + 1), true);
			}
		}
	}

	/**
	 * Inverse of mergeFieldKeysToMergeInfo: writes the merge heads of non-data rows back as
	 * colFrom:rowFrom:colTo:rowTo, with 1-based rows before the first data row and negative rows
	 * counted from the end after it.
	 */
	private void mergeInfoToMergeFieldKeys()
	{
		StringBuffer mergeFieldKeys = new StringBuffer();
		boolean first = true;
		boolean rowAfterDataRow = false;// 是否是在数据行之后的固定行
		boolean hasDataRow = false;// 是否出现了数据行
		int rowCount = this.rows.size();
		int colCount = this.cols.size();
		// 这个地方,如果出现了合并单元格,需要考虑,一种是在数据行之前的固定行,另外一种是在数据行之后的固定行的,所以这里需要将
		// 在数据行之后的固定行,这个地方的值,转换为负值,这个是需要注意的
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
		{
			Row row = this.rows.get(rowIndex);
			// Merges inside data rows are not written, only those in fixed rows around them.
			if (!row.isDataRow())
			{
				if (hasDataRow && !row.isDataRow())
				{
					// Once a data row has been seen, every later non-data row is written with
					// negative row numbers.
					rowAfterDataRow = true;
				}
				for (int colIndex = 0; colIndex < colCount; colIndex++)
				{
					Cell cell = row.get(colIndex);
					if (cell != null && cell.mergeInfo != null && cell.mergeInfo.isMergedHead())
					{
						MergeInfo mergeInfo = cell.mergeInfo;
						if (first)
						{
							first = false;
						}
						else
						{
							mergeFieldKeys.append(";");
						}
						// With 12 rows, a head at row 10, column 1, spanning 2 rows and 3 columns
						// after a data row is written as "1:-2:3:-1"; before any data row, a head
						// at row 0, column 0, spanning 1 row and 2 columns becomes "0:1:1:1".
						mergeFieldKeys.append(colIndex).append(":").append(rowAfterDataRow ? rowIndex - rowCount : rowIndex + 1).append(":").append(mergeInfo.getMergedColumnCount() + colIndex - 1).append(":")
								.append(rowAfterDataRow ? rowIndex + mergeInfo.getMergedRowCount() - rowCount - 1 : rowIndex + mergeInfo.getMergedRowCount());
					}
				}
			}
			else
			{
				hasDataRow = true;
			}
		}
		this.grid.rows.MergeFieldKeys = mergeFieldKeys.toString();
	}

	/**
	 * 单列扩展,针对某一个单元格的扩展,应该是一个平等解析处理的,所以应该单端下放
	 * 
	 * @param rowIndex
	 * @param colIndex
	 * @return
	 * @throws Throwable
	 */
	private int expandColField(int rowIndex, int colIndex) throws Throwable// 进行列扩展
	{
		// Expands one cell across columns: the matrix is widened by (valueCount-1)*width right
		// after the cell's block, each copy gets a new Column holding the value as a fix value,
		// merges in rows above are widened, this row gets one fixed header cell per value, and the
		// data fields below are cloned. The return value is the number of columns the block now
		// covers, for the caller to skip.
		Cell orgCell = this.rows.get(rowIndex).get(colIndex);
		BillMetaField orgField = orgCell.field;
		MergeInfo orgMergeInfo = orgCell.mergeInfo;
		// A covered cell sits inside someone else's merge range and cannot be expanded on its own.
		if (orgMergeInfo != null && !orgMergeInfo.isMergedHead())// 如果是合并单元格,只有是合并单元格的头字段的情况下,才能被解析
		{
			throw new RuntimeException("合并单元格,只是头字段才能被扩展.");
		}
		// 获得扩展字段的数据
		List<ExpandValue> values = this.expandValueResolver.getExpandValue(orgField);
		processExpandValueToComboList(rowIndex, colIndex, values);
		// processExpandValueToComboList may have replaced the cell's field with a combo-list
		// clone, so the field is read again.
		orgField = orgCell.field;
		int valueCount = values.size();

		// Width of one copy; a head spanning 2 columns expanded by 3 values adds 4 columns.
		int expandPerSize = (orgMergeInfo == null) ? 1 : orgMergeInfo.getMergedColumnCount();
		matrixExpandCol(colIndex, valueCount, expandPerSize);
		if (valueCount > 0)
		{
			// Later copies are built first because they clone the original columns at colIndex+j,
			// which the first value's loop below replaces; copy i, part j lands at colIndex +
			// i*width + j.
			for (int i = 1; i < valueCount; i++)// 剩下的都是从第二个开始逐项的拷贝列,然后向指定的列的位置上填充
			{
				ExpandValue expandValue = values.get(i);
				Object value = expandValue.value;// 获得针对列扩展的字段的值
				for (int j = 0; j < expandPerSize; j++)// 构造新的列,并且将构造出来的新列放到合适的位置上
				{
					Column newCol = new Column(this.cols.get(colIndex + j));
					// A summing entry gets no fix value, so its column is not restricted to a
					// single value.
					if (!expandValue.isSum)// 是否参与汇总
					{
						newCol.fixValue.setKeyValue(orgField.DBColumnName, value, orgField);
					}
					this.cols.set(i * expandPerSize + j + colIndex, newCol);
				}
			}
			ExpandValue expandValue = values.get(0);
			Object value = expandValue.value;
			for (int j = 0; j < expandPerSize; j++)// 将扩展出的第一列,放到合适的位置上
			{
				Column newCol = new Column(this.cols.get(colIndex + j));
				if (!expandValue.isSum)// 是否参与汇总,如果不参与汇总,不进行列的固定列赋值
				{
					newCol.fixValue.setKeyValue(orgField.DBColumnName, value, orgField);
				}
				this.cols.set(j + colIndex, newCol);
			}
			for (int topRowIndex = 0; topRowIndex < rowIndex; topRowIndex++)// 处理上面的每一行,特别是因为列扩展,导致列头字段需要同步合并
			{
				expandColTopRowMergeInfo(topRowIndex, colIndex, valueCount, expandPerSize);
			}
			Row row = this.rows.get(rowIndex);
			// Every value, including the first, gets its own fixed header cell and its own copy of
			// the merge info.
			for (int i = 0; i < valueCount; i++)// 扩展当前行
			{
				MergeInfo mergeInfo = (orgMergeInfo != null) ? new MergeInfo(orgMergeInfo) : null;
				Cell cell = new Cell(genExpendFixCell(orgField, i, values.get(i).value), mergeInfo);
				row.set(i * expandPerSize + colIndex, cell);
			}
			int rowCount = this.rows.size();
			for (int bottomRowIndex = rowIndex + 1; bottomRowIndex < rowCount; bottomRowIndex++)// 处理下面的每一行
			{
				expandColBottomRow(bottomRowIndex, colIndex, values, expandPerSize);
			}
		}
		// With no values matrixExpandCol hides the block, and the width is still returned so the
		// hidden columns are skipped; 3 values at width 2 return 6.
		return ((valueCount == 0) ? 1 : valueCount) * expandPerSize;
	}

	/**
	 * Row counterpart of expandColField: rows are inserted after the cell's block, each copy gets
	 * the value as a row fix value, columns to the left and right are copied or merged, and the
	 * number of rows covered is returned.
	 */
	private int expandRowField(int rowIndex, int colIndex) throws Throwable// 行扩展
	{
		Cell orgCell = this.rows.get(rowIndex).get(colIndex);
		BillMetaField orgField = orgCell.field;
		MergeInfo orgMergeInfo = orgCell.mergeInfo;
		if (orgMergeInfo != null && !orgMergeInfo.isMergedHead()) // 如果是合并单元格,只有是合并单元格的头字段的情况下,才能被解析
		{
			throw new RuntimeException("合并单元格,只是头字段才能被扩展.");
		}
		List<ExpandValue> values = this.expandValueResolver.getExpandValue(orgField);
		processExpandValueToComboList(rowIndex, colIndex, values);
		orgField = orgCell.field;
		int valueCount = values.size();
		// Height of one copy, the merged row count of the head cell or 1.
		int expandPerSize = (orgMergeInfo == null) ? 1 : orgMergeInfo.getMergedRowCount();
		matrixExpandRow(rowIndex, valueCount, expandPerSize);
		if (valueCount > 0)
		{
			// Copies for values 1.. are built from the original rows at rowIndex+j, before the
			// first value is written onto those rows.
			for (int i = 1; i < valueCount; i++) // 拷贝原始的单元格
			{
				ExpandValue expandValue = values.get(i);
				Object value = expandValue.value;
				for (int j = 0; j < expandPerSize; j++)
				{
					Row orgRow = this.rows.get(rowIndex + j);
					Row newRow = new Row(orgRow);
					if (!expandValue.isSum)// 是否进行汇总
					{
						newRow.fixValue.setKeyValue(orgField.DBColumnName, value, orgField);
					}
					this.rows.set(i * expandPerSize + j + rowIndex, newRow);
				}
			}
			Object value = values.get(0).value;
			for (int j = 0; j < expandPerSize; j++)
			{
				Row row = this.rows.get(rowIndex + j);
				row.fixValue.setKeyValue(orgField.DBColumnName, value, orgField);
			}
			// Left columns are handled with isLeftCol true, so their merge or only-head display
			// modes apply; right columns are plainly copied.
			for (int colIndexLeft = 0; colIndexLeft < colIndex; colIndexLeft++)// 如果是扩展行进行扩展的,处于左边的列的,需要考虑对应上面行的列,如果是合并单元格,需要进行合并单元格的处理
			{
				expandRowColField(rowIndex, colIndexLeft, valueCount, expandPerSize, true);
			}
			// The original cell stays at the first copy; each later copy gets a cell for the
			// expanding field at the copy's first row.
			for (int i = 1; i < valueCount; i++) // 从第二行开始处理,并且设置相关的字描
			{
				MergeInfo mergeInfo = (orgMergeInfo != null) ? new MergeInfo(orgMergeInfo) : null;
				Cell cell;
				// A summing last entry shows its caption as a fixed, non-stored value in a clone
				// keyed with "__SUM".
				if ((i == valueCount - 1) && values.get(i).isSum)// 最后一个是汇总单元格
				{
					BillMetaField newField = (BillMetaField) orgField.deepClone();// 对源的字段进行clone
					newField.Key = orgField.Key + "__SUM";
					newField.setDBLocation(0);
					newField.HasDefaultValue = true;// 设置固定值
					newField.DefaultValue = values.get(i).caption;
					cell = new Cell(newField, mergeInfo);
				}
				else
				{
					cell = new Cell(orgField, mergeInfo);
				}
				this.rows.get(i * expandPerSize + rowIndex).set(colIndex, cell);
			}
			int colCount = this.cols.size();
			for (int colIndexRight = colIndex + 1; colIndexRight < colCount; colIndexRight++)
			{
				expandRowColField(rowIndex, colIndexRight, valueCount, expandPerSize, false);
			}
		}
		// Same skip rule as expandColField: zero values still step over the hidden block.
		return ((valueCount == 0) ? 1 : valueCount) * expandPerSize;
	}

	/**
	 * Row expansion driven by a dictionary Tree instead of a value list: tree.getCount() gives the
	 * number of copies, tree.get(i) the id of the i-th entry and getNode(id) the node stored as
	 * the row fix value. There is no combo list and no sum row, and the tree is kept so
	 * getExpandDicTreeValue can resolve nodes later.
	 */
	private int expandDicTreeRowField(int rowIndex, int colIndex) throws Throwable
	{
		Cell orgCell = this.rows.get(rowIndex).get(colIndex);
		BillMetaField orgField = orgCell.field;
		MergeInfo orgMergeInfo = orgCell.mergeInfo;
		if (orgMergeInfo != null && !orgMergeInfo.isMergedHead()) // 如果是合并单元格,只有是合并单元格的头字段的情况下,才能被解析
		{
			throw new RuntimeException("合并单元格,只是头字段才能被扩展.");
		}
		Tree tree = this.expandValueResolver.getExpandDicTreeValue(orgField);
		if (expandDicTrees == null)
		{
			expandDicTrees = new HashMap<>();
		}
		expandDicTrees.put(orgField, tree);
		int valueCount = tree.getCount();
		int expandPerSize = (orgMergeInfo == null) ? 1 : orgMergeInfo.getMergedRowCount();
		matrixExpandRow(rowIndex, valueCount, expandPerSize);
		if (valueCount > 0)
		{
			String dbColName = orgField.DBColumnName;
			for (int i = 1; i < valueCount; i++) // 拷贝原始的单元格
			{
				int id = tree.get(i);
				for (int j = 0; j < expandPerSize; j++)
				{
					Row orgRow = this.rows.get(rowIndex + j);
					Row newRow = new Row(orgRow);
					newRow.fixValue.setKeyValue(dbColName, tree.getNode(id), orgField);
					this.rows.set(i * expandPerSize + j + rowIndex, newRow);
				}
			}
			int id = tree.get(0);
			for (int j = 0; j < expandPerSize; j++)
			{
				Row row = this.rows.get(rowIndex + j);
				row.fixValue.setKeyValue(dbColName, tree.getNode(id), orgField);
			}
			for (int colIndexLeft = 0; colIndexLeft < colIndex; colIndexLeft++)// 如果是扩展行进行扩展的,处于左边的列的,需要考虑对应上面行的列
			{
				expandRowColField(rowIndex, colIndexLeft, valueCount, expandPerSize, true);
			}
			for (int i = 1; i < valueCount; i++) // 从第二行开始处理,并且设置相关的字描
			{
				MergeInfo mergeInfo = (orgMergeInfo != null) ? new MergeInfo(orgMergeInfo) : null;
				Cell cell = new Cell(orgField, mergeInfo);
				this.rows.get(i * expandPerSize + rowIndex).set(colIndex, cell);
			}
			int colCount = this.cols.size();
			for (int colIndexRight = colIndex + 1; colIndexRight < colCount; colIndexRight++)
			{
				expandRowColField(rowIndex, colIndexRight, valueCount, expandPerSize, false);
			}
		}
		return ((valueCount == 0) ? 1 : valueCount) * expandPerSize;
	}

	/**
	 * 提供给表达式用的接口,根据字段和id获得相应的字典树的节点,通过节点在表达式中,应该获得dbo_name,caption等属性值
	 * 
	 * @param field
	 * @param value
	 * @return
	 */
	public DicTreeNode getExpandDicTreeValue(BillMetaField field, int value)
	{
		// Looks up the tree registered by expandDicTreeRowField for the same field; throws when
		// that field was never expanded by a tree.
		if (expandDicTrees != null && expandDicTrees.containsKey(field))
		{
			return expandDicTrees.get(field).getNode(value);
		}
		else
		{
			throw new RuntimeException("没有按字段" + field.Key + "进行扩展的字典树.");
		}
	}

	/**
	 * 当给定的单元格中出现有caption的时候,自动生产一个下拉框,用下拉框代替,caption作为显示给用户的内容,代码作为值给存放到数据库中去 原来逻辑的时候,有控制是否有caption,实际上
	 * 就看是否有出现过有一个非空的caption,只要有一个不为空的,就需要生产下拉框
	 * 
	 * @param rowIndex
	 * @param colIndex
	 * @param expandValues
	 */
	private void processExpandValueToComboList(int rowIndex, int colIndex, List<ExpandValue> expandValues)
	{
		// One non-null caption among the values is enough to turn the cell into a combo list.
		boolean hasCaption = false;
		for (ExpandValue value : expandValues)
		{
			if (value.caption != null)
			{
				hasCaption = true;
				break;
			}
		}
		if (hasCaption)
		{
			Cell cell = this.rows.get(rowIndex).get(colIndex);
			BillMetaField orgField = cell.field;
			// The clone drops any global formula, links back to the original, gets the key suffix
			// "_" and is added to the parent table's fields.
			BillMetaField newField = (BillMetaField) orgField.deepClone();
			if (newField.GlobalFormula)
			{
				newField.GlobalFormula = false;
				newField.parsedGlobalFormula = null;
			}
			newField.setLinkDataFld(orgField);
			newField.Key = orgField.Key + "_";
			this.grid.getParentLinkedTable().MetaFields.Add(newField);
			newField.getMetaUIGridCell().CellType = EGridColType.eGCT_COMBOLIST;
			StringBuffer comboListValue = new StringBuffer();
			boolean first = true;
			for (ExpandValue value : expandValues)
			{
				if (first)
				{
					first = false;
				}
				else
				{
					comboListValue.append(";");
				}
				// Entries are "caption,value" joined by ';', with the value standing in for a
				// missing caption: values 1 with "A" and 2 with no caption give "A,1;2,2".
				comboListValue.append(value.caption == null ? value.value : value.caption).append(",").append(value.value);
			}
			newField.getMetaUIGridCell().Value = comboListValue.toString();
			// The cell now holds the clone, which is why both callers reread orgCell.field.
			cell.field = newField;
		}
	}

	/**
	 * 将列扩展的下方的单元格进行扩展
	 * 
	 * @param rowIndex
	 * @param colIndex
	 * @param values
	 * @throws Throwable
	 */
	private void expandColBottomRow(int rowIndex, int colIndex, List<ExpandValue> values, int expandPerSize) throws Throwable
	{
		// Expands one row below a column-expanded cell.
		int expandCount = values.size();
		MergeInfo mergeInfo = this.rows.get(rowIndex).get(colIndex).mergeInfo;
		// Covered cell whose merge head lies to the left in the same row: the head is widened to
		// cover all copies. It throws when the merge ends before the block does, for example a
		// head at column 1 spanning 1 column while expanding column 2.
		if (mergeInfo != null && !mergeInfo.isMergedHead() && mergeInfo.getHeadRowIndex() == rowIndex)
		{
			int headColIndex = mergeInfo.getHeadColumnIndex();
			MergeInfo headMergeInfo = this.rows.get(rowIndex).get(headColIndex).mergeInfo;
			if (headColIndex + headMergeInfo.getMergedColumnCount() < colIndex + expandPerSize)
			{
				throw new RuntimeException("扩展字段不能扩展部分合并单元格");
			}
			headMergeInfo.setMergedColumnCount(headMergeInfo.getMergedColumnCount() + (expandCount - 1) * expandPerSize);
			setMergeInfo(rowIndex, headColIndex, headMergeInfo, false);
		}
		else
		{
			Row row = this.rows.get(rowIndex);
			for (int i = 0; i < expandPerSize; i++)
			{
				BillMetaField orgField = row.get(colIndex + i).field;
				MergeInfo orgMergeInfo = row.get(colIndex + i).mergeInfo;
				// An empty, non-covered cell in a subtotal row may get a generated subtotal field
				// from the nearest data row above in the same column.
				if (orgField == null && (orgMergeInfo == null || orgMergeInfo.isMergedHead()))
				{
					if (row.isSubTotalRow())
					{
						BillMetaField dataField = null;
						for (int dataRowIndex = rowIndex - 1; dataRowIndex >= 0; dataRowIndex--)
						{
							if (getRow(dataRowIndex).isDataRow())
							{
								dataField = getRow(dataRowIndex).get(colIndex + i).field;
								break;
							}
						}
						// The linked source field is preferred because the data row above may
						// already hold an expanded clone.
						dataField = ((dataField != null) && (dataField.getLinkDataFld() != null)) ? dataField.getLinkDataFld() : dataField;
						if (dataField != null && dataField.SubTotal)
						{
							orgField = (BillMetaField) dataField.deepClone();
							// The row index in the key keeps subtotal fields of different rows
							// distinct; the field is computed from GetSubTotalValue of the data
							// field.
							orgField.Key = dataField.Key + "__SubTotal" + rowIndex;
							orgField.GridIndex = dataField.GridIndex;
							dataField.getParentLinkedTable().MetaFields.Add(orgField);
							orgField.setDBLocation(0);
							orgField.GlobalFormula = true;
							orgField.parsedGlobalFormula = processGlobalFormula.preprocessFieldGlobalFormula(orgField, new StringBuilder("GetSubTotalValue(").append(dataField.Key).append(")").toString());
						}
					}
				}
				if (orgField != null)
				{
					for (int j = 0; j < expandCount; j++)
					{
						// Part i of copy j lands at colIndex + i + j*width; with width 2, i 1 and
						// j 2 that is colIndex+5.
						int newColIndex = colIndex + i + j * expandPerSize;
						BillMetaField newField = genExpandDataField(orgField, j, newColIndex);
						// The summing last value becomes a read-only computed field; by then
						// genExpandDataField has registered every earlier copy of orgField in
						// fieldAndExpandedFieldsTrees, which getSumGolbalFormula receives.
						if (j == expandCount - 1 && values.get(j).isSum && orgField.FieldType.isNumericType())// 是否参与汇总的处理
						{
							newField.getMetaUIGridCell().CellEnabledWhen = "false";
							newField.IsExpandSumField = true;// 这个字段是参与扩展以后的汇总字段
							newField.GlobalFormula = true;
							newField.setDBLocation(0);// 设置成,为计算字段,也可以后面添加
							newField.parsedGlobalFormula = processGlobalFormula.preprocessFieldGlobalFormula(newField, fieldAndExpandedFieldsTrees.getSumGolbalFormula(orgField));
						}
						row.set(newColIndex, new Cell(newField));
						// Rows below every column-expand row store each copy under its own new
						// key, such as the original key plus "_2".
						if (rowIndex > this.maxRowIndexHasExpandCol)
						{
							newField.DBColumnName = newField.Key;
						}
						// Every copy takes the original cell's merge span; a null merge is ignored
						// by setMergeInfo.
						setMergeInfo(rowIndex, newColIndex, orgMergeInfo, false);
					}
				}
			}
		}
	}

	/**
	 * 行扩展需要处理左边或者右边的列,一定要考虑到合并单元格的问题
	 * 
	 * @param rowIndex
	 * @param colIndex
	 * @param valueCount
	 * @param expandPerSize
	 */
	private void expandRowColField(int rowIndex, int colIndex, int valueCount, int expandPerSize, boolean isLeftCol)
	{
		// With one value no rows were inserted, and with none the rows are hidden, so there is
		// nothing to fill.
		if (valueCount <= 1)
		{
			return;
		}
		Cell cell = this.rows.get(rowIndex).get(colIndex);
		MergeInfo mergeInfo = cell.mergeInfo;
		// Covered cell whose head is higher in the same column: the head is made taller by the
		// inserted rows. It throws when the merge ends inside the expanded block.
		if (mergeInfo != null && !mergeInfo.isMergedHead() && mergeInfo.getHeadRowIndex() < rowIndex && mergeInfo.getHeadColumnIndex() == colIndex)
		{
			int headRowIndex = mergeInfo.getHeadRowIndex();
			MergeInfo headMergeInfo = this.rows.get(headRowIndex).get(colIndex).mergeInfo;
			if (headRowIndex + headMergeInfo.getMergedRowCount() < rowIndex + expandPerSize)
			{
				throw new RuntimeException("扩展字段不能扩展部分合并单元格");
			}
			headMergeInfo.setMergedRowCount(headMergeInfo.getMergedRowCount() + (valueCount - 1) * expandPerSize);
			setMergeInfo(headRowIndex, colIndex, headMergeInfo, false);
		}
		else
		{
			// A head taller than the block already spans beyond it and is made taller by the
			// inserted rows.
			if (mergeInfo != null && mergeInfo.isMergedHead() && mergeInfo.getMergedRowCount() > expandPerSize)
			{
				mergeInfo.setMergedRowCount(mergeInfo.getMergedRowCount() + (valueCount - 1) * expandPerSize);
				setMergeInfo(rowIndex, colIndex, mergeInfo, false);
			}
			else // 最普通的一个行扩展单元格,拷贝MergeInfo填充即可.
			{
				// 如果行扩展,扩展按照扩展值的个数,扩展成列,并且换行里面的单元格,只保留列扩展下面的一个单元格有值,并且列扩展的单元格也合并
				// 并不是一个人性化的作法,最好是拷贝位于他下面的数据单元格到扩展列的下方，这样的话,才能更加的符合使用者的期望
				// 但是,数据单元格的表达式如何处理?
				BillMetaField field = cell.field;
				// Merge mode turns the left cell into one merged cell over all copies; a plain
				// cell first becomes a 1x1 head. Its height must equal the block height, so 4
				// values at height 1 give a head 4 rows tall.
				if (isLeftCol && field != null && field.showModeAfterExpandIsMerge())
				{
					if (mergeInfo == null)
					{
						mergeInfo = new MergeInfo(true, 1, 1);
						this.rows.get(rowIndex).get(colIndex).mergeInfo = mergeInfo;
					}
					if (mergeInfo.isMergedHead() && mergeInfo.getMergedRowCount() == expandPerSize)
					{
						mergeInfo.setMergedRowCount(mergeInfo.getMergedRowCount() + (valueCount - 1) * expandPerSize);
						setMergeInfo(rowIndex, colIndex, mergeInfo, false);
					}
					else
					{
						throw new RuntimeException("扩展后合并单元格,行扩展单元格左边的单元格行:" + rowIndex + "列:" + colIndex + "的行高必须和行扩展单元格相同.");
					}
				}
				else if (isLeftCol && field != null && field.showModeAfterExpandIsOnlyHead())// 如果编辑器中,设置了扩展后合并单元格,只显示头
				{
					if (expandPerSize > 1)
					{
						if (mergeInfo == null || (!mergeInfo.isMergedHead()) || (mergeInfo.getMergedRowCount() != expandPerSize))
						{
							throw new RuntimeException("扩展后只显示头,行扩展单元格左边的单元格行:" + rowIndex + "列:" + colIndex + "的行高必须和行扩展单元格相同.");
						}
					}
					for (int j = 1; j < valueCount; j++)
					{
						MergeInfo newMergeInfo = (mergeInfo != null) ? new MergeInfo(mergeInfo) : null;
						Cell newCell = new Cell(null, newMergeInfo);
						int newRowIndex = rowIndex + j * expandPerSize;
						this.rows.get(newRowIndex).set(colIndex, newCell);
						setMergeInfo(newRowIndex, colIndex, newMergeInfo, false);// 拷贝合并单元格
					}
				}
				else // 扩展后合并单元格需要确认
				{
					// Default: every field or merge head of the block is repeated at rowIndex + i
					// + j*width for each later copy j.
					for (int i = 0; i < expandPerSize; i++)
					{
						Cell orgCell = this.rows.get(rowIndex + i).get(colIndex);
						BillMetaField orgField = orgCell.field;
						MergeInfo orgMergeInfo = orgCell.mergeInfo;
						if (orgField != null || (orgMergeInfo != null && orgMergeInfo.isMergedHead()))
						{
							for (int j = 1; j < valueCount; j++)
							{
								MergeInfo newMergeInfo = (orgMergeInfo != null) ? new MergeInfo(orgMergeInfo) : null;
								Cell newCell = new Cell(orgField, newMergeInfo);
								int newRowIndex = rowIndex + i + j * expandPerSize;
								this.rows.get(newRowIndex).set(colIndex, newCell);
								setMergeInfo(newRowIndex, colIndex, newMergeInfo, false);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 为列扩展生成一个新的数据单元格
	 * 
	 * @param orgField
	 * @param index
	 * @param colIndex
	 * @return
	 * @throws Throwable
	 */

	private BillMetaField genExpandDataField(BillMetaField orgField, int index, int colIndex) throws Throwable
	{
		// Clones a data field for copy index, records it under orgField in
		// fieldAndExpandedFieldsTrees, gives it the key suffix "_"+index and its new column, moves
		// a stored field to the grid's expand table, links it to orgField, and clones its parsed
		// formula with field references replaced.
		BillMetaField field = (BillMetaField) orgField.deepClone();
		// 下面这句代码很重要,是为了后面的动态解析设计器中扩展的表达式,需要找到正确的进行扩展的字段对象是谁?所以这里必须做一个映射存储
		this.fieldAndExpandedFieldsTrees.add(orgField, field);
		field.Key = field.Key + "_" + index;
		field.GridIndex = orgField.GridIndex;
		field.setColIndexInExpandedGrid(colIndex);
		this.grid.getParentLinkedTable().MetaFields.Add(field);
		if (field.getDBLocation() > 0)
		{
			field.setDBLocation(grid.ExpandTblIndex);
		}
		field.setLinkDataFld(orgField);// 设置原始的源头字段
		field.Expand = true;
		if (orgField.parsedGlobalFormula != null)
		{
			field.parsedGlobalFormula = ((ParsedExp) orgField.parsedGlobalFormula).clone();// 解析后的表达式Clone

			// 将表达式中的字段替换成扩展后的字段
			processGlobalFormula.replaceExpandFieldNode(field, (ParsedExp) field.parsedGlobalFormula);
		}
		orgField.setColIndexInExpandedGrid(-1); // 置为-1,原始字段不再出现在扩展后的阵列中
		return field;
	}

	/**
	 * 列扩展,上一行,需要平均分摊分列出来
	 * 
	 * @param rowIndex
	 * @param colIndex
	 * @param expandCount
	 * @param expandPerSize
	 */
	private void expandColTopRowMergeInfo(int rowIndex, int colIndex, int expandCount, int expandPerSize)
	{
		// Only called with at least one value; a single value needs no widening.
		if (expandCount == 1)
		{
			return;
		}
		MergeInfo mergeInfo = this.rows.get(rowIndex).get(colIndex).mergeInfo;
		// A plain cell becomes a 1x1 head so it can be widened over all copies.
		if (mergeInfo == null)// 如果没有任何的合并单元格,那么无非就是拷贝公用就好.
		{
			mergeInfo = new MergeInfo(true, 1, 1);
			this.rows.get(rowIndex).get(colIndex).mergeInfo = mergeInfo;
		}
		int headColIndex;
		MergeInfo headMergeInfo;
		if (!mergeInfo.isMergedHead())// 这里特别需要注意哦
		{
			// Covered cell whose head is in another row: a vertical merge from above, left as it
			// is.
			if (mergeInfo.getHeadRowIndex() != rowIndex)// 如果是当前合并元元格的列头的位置不在原始的原始的位置i,则无所谓啦
			{
				return;
			}
			headColIndex = mergeInfo.getHeadColumnIndex();// 当前单元格不是头单元格,所以头单元格的位置,说明需要从头单元格获得
			headMergeInfo = this.rows.get(rowIndex).get(headColIndex).mergeInfo;
		}
		else
		{
			headColIndex = colIndex;
			headMergeInfo = mergeInfo;
		}
		// The head must reach the end of the expanded block; a head at column 2 spanning 1 column,
		// expanding column 2 at width 1 with 3 values, becomes 3 columns wide.
		if (headColIndex + headMergeInfo.getMergedColumnCount() < colIndex + expandPerSize)
		{
			throw new RuntimeException("列扩展单元格上面的单元格的列宽不能小于列扩展单元格.");
		}
		headMergeInfo.setMergedColumnCount(headMergeInfo.getMergedColumnCount() + (expandCount - 1) * expandPerSize);
		setMergeInfo(rowIndex, headColIndex, headMergeInfo, false);
	}

	/**
	 * 提供2类掺杂参数(合并单元格对象和行列索引),以及一个是否需要检查the detect 是否有重复的参数
	 * 
	 * @param rowIndex
	 * @param colIndex
	 * @param mergeInfo
	 * @param detect
	 */
	private void setMergeInfo(int rowIndex, int colIndex, MergeInfo mergeInfo, boolean detect)
	{
		// Points every cell of the range at the head position and puts mergeInfo on the head; with
		// detect, only cells outside both the head row and the head column are checked for an
		// existing field or merge.
		if (mergeInfo == null)
		{
			return;
		}
		MergeInfo sonMergeInfo = new MergeInfo(false, rowIndex, colIndex);
		for (int i = rowIndex; i < rowIndex + mergeInfo.getMergedRowCount(); i++)
		{
			for (int j = colIndex; j < colIndex + mergeInfo.getMergedColumnCount(); j++)
			{
				if (detect && (i != rowIndex && j != colIndex))
				{
					if (this.rows.get(i).get(j).mergeInfo != null || this.rows.get(i).get(j).field != null)
					{
						throw new RuntimeException("合并范围重复");
					}
				}
				Cell cell = this.rows.get(i).get(j);
				if (cell == null)
				{
					// Null slots left by matrix insertion are replaced by empty cells with their
					// own copy of the covered marker.
					cell = new Cell(null, new MergeInfo(sonMergeInfo));
					this.rows.get(i).set(j, cell);
				}
				else
				{
					cell.mergeInfo = sonMergeInfo;
				}
			}
		}
		// Set last so the head holds the span and not the covered marker written by the loop.
		this.rows.get(rowIndex).get(colIndex).mergeInfo = mergeInfo;
	}

	/**
	 * Builds the fixed header cell for one value: a clone keyed with "_"+index whose default value
	 * is value.toString(), so values must be non-null, stored under the linked data field of
	 * orgField in fieldAndExpandedSrcFieldsTrees.
	 */
	private BillMetaField genExpendFixCell(BillMetaField orgField, int index, Object value)
	{
		BillMetaField field = (BillMetaField) orgField.deepClone();
		field.Key = field.Key + "_" + index;
		this.grid.getParentLinkedTable().MetaFields.Add(field);
		field.HasDefaultValue = true;
		field.DefaultValue = value.toString();
		field.setDBLocation(0); // 设置成固定值
		this.fieldAndExpandedSrcFieldsTrees.add(orgField.getLinkDataFld(), field);
		return field;
	}

	/**
	 * Makes room for the copies: with 3 values at width 2 from column 4, four null slots are
	 * inserted at index 6 in every row and in cols, and fields at column 6 or later move right by
	 * 4. With zero values the block's columns are hidden instead.
	 */
	private void matrixExpandCol(int colIndex, int expandCount, int expandPerSize)
	{
		if (expandCount > 1)
		{
			List<Cell> emptyList = Arrays.asList(new Cell[(expandCount - 1) * expandPerSize]);
			for (Row row : this.rows)
			{
				row.addAll(colIndex + expandPerSize, emptyList);
			}
			this.cols.addAll(colIndex + expandPerSize, Arrays.asList(new Column[(expandCount - 1) * expandPerSize]));
			insertColsAfterIndex(colIndex + expandPerSize, expandPerSize * (expandCount - 1));
			if (this.maxColIndexHasExpandRow >= colIndex + expandPerSize)
			{
				this.maxColIndexHasExpandRow += expandPerSize * (expandCount - 1);
			}
		}
		else if (expandCount == 0)
		{
			for (int i = 0; i < expandPerSize; i++)
			{
				this.cols.get(colIndex + i).setColumnHide(true);
			}
		}
	}

	/**
	 * Covers all fields of the parent table that belong to this grid, including ones whose cell is
	 * elsewhere in the matrix.
	 */
	private void insertColsAfterIndex(int colIndex, int count)
	{
		for (BillMetaField field : this.grid.getParentLinkedTable().MetaFields)
		{
			if (field.GridIndex == this.gridIndex)
			{
				if (field.getColIndexInExpandedGrid() >= colIndex)
				{
					field.setColIndexInExpandedGrid(field.getColIndexInExpandedGrid() + count);
				}
			}
		}
	}

	/**
	 * Makes room for row copies: with rowIndex 2, width 1 and 3 values, two null rows go in at
	 * index 3 and old row 3 becomes row 5. Merge heads in rows after the inserted ones are applied
	 * again so covered cells point to the moved head row. With zero values the block's rows are
	 * hidden instead.
	 */
	private void matrixExpandRow(int rowIndex, int expandCount, int expandPerSize)
	{
		if (expandCount > 1)
		{
			List<Row> emptyList = Arrays.asList(new Row[(expandCount - 1) * expandPerSize]);// 这个地方有问题,开始生成的是表达式,那么表达式的latForm的长度,需要更改
			this.rows.addAll(rowIndex + expandPerSize, emptyList);
			int rowCount = this.rows.size();
			int colCount = this.cols.size();
			for (int rowIndexAfter = rowIndex + expandCount * expandPerSize; rowIndexAfter < rowCount; rowIndexAfter++)// 向下偏移量增加
			{
				Row row = this.rows.get(rowIndexAfter);
				for (int colIndex = 0; colIndex < colCount; colIndex++) // 不能利用row.size()的方法去迭代
				{
					MergeInfo mergeInfo = row.get(colIndex).mergeInfo;
					if (mergeInfo != null && mergeInfo.isMergedHead())
					{
						setMergeInfo(rowIndexAfter, colIndex, mergeInfo, false);
					}
				}
			}
		}
		else if (expandCount == 0)
		{
			for (int i = 0; i < expandPerSize; i++)
			{
				this.rows.get(rowIndex + i).setRowHide(true);
			}
		}
	}

	/**
	 * 解析数据行组的归纳
	 */
	private ArrayList<DataRowGroup> dataRowGroups;

	/**
	 * The list is created on the first group found.
	 */
	private void addDataRowGroup(DataRowGroup DataRowGroup)
	{
		if (this.dataRowGroups == null)
		{
			this.dataRowGroups = new ArrayList<>();
		}
		this.dataRowGroups.add(DataRowGroup);
	}

	/**
	 * Throws when no data row group has been found.
	 */
	public DataRowGroup getDataRowGroup(int index)
	{
		if (this.dataRowGroups == null)
		{
			throw new RuntimeException("Not exist");
		}
		return this.dataRowGroups.get(index);
	}

	public int getDataRowGroupSize()
	{
		if (this.dataRowGroups == null)
		{
			return 0;
		}
		return this.dataRowGroups.size();
	}

	/**
	 * Scans rows once: a run of data rows forms a group, subtotal rows before the run set the
	 * subtotal start and those after set the subtotal end, and a fixed row closes the group.
	 * Fixed, data, data, subtotal, fixed gives data rows 1 to 2 with subtotal end 3. Subtotal rows
	 * without data rows throw, as does more than one group.
	 */
	private void calcDataRowGroup()
	{
		int rowIndex = 0;
		int startDataRowIndex = -1;
		int endDataRowIndex = -1;
		int startSubTotalRowIndex = -1;
		int endSubTotalRowIndex = -1;
		for (Row row : this.rows)
		{
			if (row.isDataRow())
			{
				if (startDataRowIndex == -1)
				{
					endDataRowIndex = startDataRowIndex = rowIndex;
				}
				else
				{
					endDataRowIndex = rowIndex;
				}
			}
			else if (row.isSubTotalRow())
			{
				if ((startDataRowIndex == -1) && (startSubTotalRowIndex == -1))
				{
					startSubTotalRowIndex = rowIndex;
				}
				else if (startDataRowIndex != -1)
				{
					endSubTotalRowIndex = rowIndex;
				}
			}
			else if (row.isFixedRow())
			{
				if (startDataRowIndex != -1)
				{
					DataRowGroup DataRowGroup = new DataRowGroup(this, startDataRowIndex, endDataRowIndex, startSubTotalRowIndex, endSubTotalRowIndex);
					addDataRowGroup(DataRowGroup);
				}
				else if ((startDataRowIndex == -1) && (startSubTotalRowIndex != -1))
				{
					throw new RuntimeException("汇总行不应该独立存在");
				}
				endDataRowIndex = startDataRowIndex = endSubTotalRowIndex = startSubTotalRowIndex = -1;
			}
			rowIndex++;
		}
		if (startDataRowIndex != -1)
		{
			DataRowGroup DataRowGroup = new DataRowGroup(this, startDataRowIndex, endDataRowIndex, startSubTotalRowIndex, endSubTotalRowIndex);
			addDataRowGroup(DataRowGroup);
		}
		else if ((startDataRowIndex == -1) && (startSubTotalRowIndex != -1))
		{
			throw new RuntimeException("汇总行不应该独立存在");
		}
		if (getDataRowGroupSize() > 1)
		{
			throw new RuntimeException(new StringBuilder().append("当前的平台只能处理一个数据行组,目前有").append(getDataRowGroupSize()).append("个数据行组,请修改配置.").toString());
		}
	}

	/**
	 * 针对扩展后的字段矩阵,缺省列字段,默认的情况下,是从当前的字段的列定义信息中,找到一个非空的单元格,其余的转换的单元格,用当前的字段信息进行填充
	 * 
	 * @return
	 */
	public ArrayList<BillMetaField> getColDefaultFields()
	{
		ArrayList<BillMetaField> result = new ArrayList<BillMetaField>();
		for (Column col : this.cols)
		{
			result.add(col.defaultField);
		}
		return result;
	}

	public Column getCol(int colIndex)
	{
		return this.cols.get(colIndex);
	}

	public int getColCount()
	{
		if (this.cols == null)
		{
			return 0;
		}
		else
		{
			return this.cols.size();
		}
	}

	public BillMetaField getColDefaultField(int colIndex)
	{
		return this.cols.get(colIndex).defaultField;
	}

	/**
	 * Chooses a reference row: the first data row of the first group, else the first row with fix
	 * values, else row 0. Each column's default field is that row's field, else the first non-null
	 * field from the top; a column with no field throws.
	 */
	private void calcColDefaultField()
	{
		Row defaultRow = null;
		if (this.getDataRowGroupSize() <= 0)
		{
			for (Row row : this.rows)
			{
				if (row.fixValue.size() > 0)
				{
					defaultRow = row;
					break;
				}
			}
		}
		else
		{
			defaultRow = this.rows.get(getDataRowGroup(0).startIndex);
		}
		if (defaultRow == null)
		{
			defaultRow = this.rows.get(0);
		}
		int colCount = defaultRow.size();
		for (int colIndex = 0; colIndex < colCount; colIndex++)
		{
			BillMetaField defaultField = defaultRow.get(colIndex).field;
			if (defaultField == null)// 如果字段是空的,说明行上面的字段列定义并没有丢失,所以可以一列一列的去看
			{
				int rowCount = this.rows.size();
				for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
				{
					defaultField = this.rows.get(rowIndex).get(colIndex).field;
					if (defaultField != null)
					{
						break;
					}
				}
			}
			if (defaultField != null)
			{
				this.cols.get(colIndex).defaultField = defaultField;
			}
			else
			{
				throw new RuntimeException("第" + colIndex + "列所有的字段都为null,请修改配置.");
			}
		}
	}

	public Row getRow(int rowIndex)
	{
		return this.rows.get(rowIndex);
	}

	/**
	 * Resets the rowIndex of every cell after rowIndex to that row's current position.
	 */
	public void insertRowAfterIndex(int rowIndex, int count)
	{
		int rowCount = this.rows.size();
		for (int i = rowIndex + 1; i < rowCount; i++)
		{
			Row r = this.rows.get(i);
			for (Cell cell : r.cells)
			{
				if (cell != null)
				{
					cell.rowIndex = i;
				}
			}
		}
	}

	public int getRowCount()
	{
		return this.rows.size();
	}

	/**
	 * Rebuilds the grid rows from the matrix; a key already used by an earlier row is replaced, so
	 * a duplicate at index 5 becomes "R_5". Merge keys, afterRead and setMatrix follow the rows.
	 */
	private void updateBillMetaUIGrid() throws Throwable
	{
		this.grid.rows.Clear();
		int rowIndex = 0;
		for (Row row : this.rows)
		{
			BillMetaUIGridRow metaRow = row.toBillMetaUIGridRow();
			if (!this.grid.rows.exists(metaRow.Key))
			{
				metaRow.Key = metaRow.Key;
			}
			else
			{
				metaRow.Key = new StringBuilder("R_").append(rowIndex).toString();
			}
			rowIndex++;
			this.grid.rows.Add(metaRow);
		}
		mergeInfoToMergeFieldKeys();
		this.grid.rows.afterRead();
		this.grid.setMatrix(this);
	}

	/**
	 * Records final row and column indexes in every cell; a field found in several cells keeps the
	 * column of the last one visited in row-major order.
	 */
	private void setFieldColIndex()
	{
		int colCount = this.cols.size();
		int rowCount = this.rows.size();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
		{
			Row row = this.rows.get(rowIndex);
			for (int colIndex = 0; colIndex < colCount; colIndex++)
			{
				Cell cell = row.get(colIndex);
				if (cell != null)// 是null,当列隐藏的情况下，是可愿可能有这种现象。
				{
					cell.rowIndex = rowIndex;// 设置行列索引
					cell.columnIndex = colIndex;
					BillMetaField field = row.get(colIndex).field;
					if (field != null)
					{
						field.setColIndexInExpandedGrid(colIndex);
					}
				}
			}
		}
	}

	/**
	 * Uses the first column-expanded clone of field, or field itself, and returns in ascending
	 * order the rows where that clone's column holds that exact object.
	 */
	public int[] getRowIndexesHasDataField(BillMetaField field)
	{
		BillMetaField expandField = null;
		for (BillMetaField tmp : this.grid.getParentLinkedTable().MetaFields)
		{
			if (tmp.Expand && field.equals(tmp.getLinkDataFld()))
			{
				expandField = tmp;
				break;
			}
		}
		if (expandField == null)
		{
			expandField = field;
		}
		IntArrayList result = new IntArrayList();
		int rowCount = getRowCount();
		int colIndex = expandField.getColIndexInExpandedGrid();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
		{
			if (expandField == getRow(rowIndex).get(colIndex).field)
			{
				result.add(rowIndex);
			}
		}
		return result.toIntArray();
	}

	/**
	 * 根据行索引和字段,获取单元格对象
	 * 
	 * @param rowIndex
	 * @param metaField
	 * @return
	 */

	public Cell getCell(int rowIndex, BillMetaField metaField)
	{
		// Searches the given row first and then every row, comparing fields by identity; a
		// negative rowIndex goes straight to the full search, and a field in no cell throws.
		if (rowIndex >= 0)
		{
			Row row = getRow(rowIndex);
			for (Cell cell : row.cells)
			{
				if (cell != null && cell.field == metaField)
				{
					return cell;
				}
			}
		}
		int rowCount = getRowCount();
		for (int rowI = 0; rowI < rowCount; rowI++)
		{
			Row r = getRow(rowI);
			for (Cell cell : r.cells)
			{
				if (cell != null && cell.field == metaField)
				{
					return cell;
				}
			}
		}
		throw new RuntimeException("找不到" + metaField.Key + "对应的单元格,可能是配置错误.");
	}

	/**
	 * 根据固定值对象,以及行列索引,获得唯一的有效的值,按单元格、行、列、整体的顺序合并固定值,先出现的键优先
	 * 
	 * @param rowIndex
	 * @param metaField
	 * @return
	 */
	public FixValue getFixValue(int rowIndex, BillMetaField metaField)
	{
		// Merges fix values so the first one holding a key wins: cell, then row, then column, then
		// matrix. A row with month 3 and a column with month 4 and year give month 3 and the
		// column's year. The merged result is also printed to standard output.
		Row row = getRow(rowIndex);
		int colIndex = metaField.getColIndexInExpandedGrid();
		Column col = cols.get(colIndex);
		Cell cell = row.get(colIndex);
		FixValue result = new FixValue();
		result = combineFixValue(result, cell.fixValue);
		result = combineFixValue(result, row.fixValue);
		result = combineFixValue(result, col.fixValue);
		result = combineFixValue(result, this.fixValue);

		System.out.println(new StringBuilder("fixValue:").append(result).toString());
		return result;
	}

	/**
	 * Adds to fixValue1 only keys it lacks, changing and returning fixValue1; a null or empty
	 * fixValue2 leaves it as it is.
	 */
	private FixValue combineFixValue(FixValue fixValue1, FixValue fixValue2)
	{
		if (fixValue2 == null || fixValue2.size() == 0)
		{
			return fixValue1;
		}
		Iterator<String> it = fixValue2.keyIterator();
		while (it.hasNext())
		{
			String key = it.next();
			if (!fixValue1.existKey(key))
			{
				fixValue1.setKeyValue(key, fixValue2.getValue(key), fixValue2.getCell(key));
			}
		}
		return fixValue1;
	}

	@Override
	public String toString()
	{
		// Tab-separated dump with column indexes in the header and a field key or "-" per cell.
		StringBuffer sb = new StringBuffer("R\\C");
		int colCount = 0;
		if (this.cols != null)
		{
			colCount = this.cols.size();
		}
		for (int colIndex = 0; colIndex < colCount; colIndex++)
		{
			sb.append("\t").append(colIndex);
		}
		int rowCount = this.rows.size();
		for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
		{
			sb.append("\n").append(rowIndex);
			Row row = this.rows.get(rowIndex);
			for (int colIndex = 0; colIndex < colCount; colIndex++)
			{
				BillMetaField field = row.get(colIndex).field;
				sb.append("\t").append((field == null) ? "-" : field.Key);
			}
		}
		return sb.toString();
	}

	/**
	 * Original data field to its column-expansion clones, filled by genExpandDataField.
	 */
	FieldAndExpandedFieldsTrees fieldAndExpandedFieldsTrees = new FieldAndExpandedFieldsTrees();
	/**
	 * Filled by genExpendFixCell, keyed by the linked data field of each expanded header cell.
	 */
	FieldAndExpandedFieldsTrees fieldAndExpandedSrcFieldsTrees = new FieldAndExpandedFieldsTrees(); // 原始的源头字段,如果是列扩展的话,扩展的字段其实是数据头支段,但是到最源头,应该是数据区的固定值,这个数据是错误的,所以需要一个坑,做一个映射,方便表达式的dataSourceFieldKeys的替换.

	/**
	 * 根据原始的字段,以及数据摆放的位置,从它的这个子集中,找出他真实应该是哪个扩展过后的字段对象
	 * 
	 * @param srcField
	 * @param targetField
	 * @return
	 * @throws Throwable
	 */
	public BillMetaField getExpandedFieldByTargetField(BillMetaField srcField, BillMetaField targetField) throws Throwable
	{
		// Among srcField's clones, returns the first whose column fix value is part of the target
		// column's fix value, or null when none is.
		ArrayList<BillMetaField> expandedFields = fieldAndExpandedFieldsTrees.getExpandedFields(srcField);
		FixValue colFixValue = cols.get(targetField.getColIndexInExpandedGrid()).fixValue;
		for (BillMetaField oField : expandedFields)
		{
			if (colFixValue.isPartofMapValue(cols.get(oField.getColIndexInExpandedGrid()).fixValue))
			{
				return oField;
			}
		}
		return null;
	}

	public List<BillMetaField> getExpandedTarFields(BillMetaField targetField) throws Throwable
	{
		return fieldAndExpandedFieldsTrees.getExpandedFields(targetField);
	}

	public List<String> getExpandedTarFieldKeys(BillMetaField targetField) throws Throwable
	{
		// Keys come in the order the clones were registered.
		ArrayList<BillMetaField> expandedFields = fieldAndExpandedFieldsTrees.getExpandedFields(targetField);

		ArrayList<String> srcList = new ArrayList<String>();
		for (BillMetaField oField : expandedFields)
		{
			srcList.add(oField.Key);
		}
		return srcList;
	}

	public List<BillMetaField> getExpandedSrcFields(BillMetaField srcField) throws Throwable
	{
		return fieldAndExpandedSrcFieldsTrees.getExpandedFields(srcField);
	}

	public List<String> getExpandedSrcFieldKeys(BillMetaField srctField) throws Throwable
	{
		// Returns null when srcField has no recorded header clones.
		List<BillMetaField> expandedFields = getExpandedSrcFields(srctField);
		if (expandedFields != null)
		{
			ArrayList<String> srcList = new ArrayList<String>();
			for (BillMetaField oField : expandedFields)
			{
				srcList.add(oField.Key);
			}
			return srcList;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 在替换globalFormula的时候,需要知道,当前的字段是否在扩展后,变成了很多个字段,这个,可能在替换表达式的时候,需要做一个处理,比如 y;y,
	 */
	public boolean isFieldExpandToMoreFields(BillMetaField field)
	{
		// Only genExpandDataField registers clones, so this is true only for data fields that were
		// cloned by column expansion.
		ArrayList<BillMetaField> expandedFields = fieldAndExpandedFieldsTrees.getExpandedFields(field);
		if (expandedFields != null)
		{
			return true;
		}
		return false;
	}
}
