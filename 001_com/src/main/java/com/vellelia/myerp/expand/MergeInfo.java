package com.vellelia.myerp.expand;

/**
 * Merge data for one header: for a merged head the row and column counts, otherwise the row and
 * column index of a second-level header. Both meanings share the same two fields.
 */
public class MergeInfo {
	/**
	 * The default is a 1 by 1 merged head.
	 */
	private boolean _isMergedHead = true;//是否为合并表头
	private int _mergedRowFlag = 1;//合并的行数或二级表头的行号
	private int _mergedColumnFlag = 1;//合并的列数或二级表头的列号
	/**
	 * 构造函数
	 * @param isMergedHead 为true时标识为合并表头,否则为二级表头
	 * @param mergedRowFlag 当isMergedHead为true时标识合并的行数,为false时为二级表头的行号
	 * @param mergedColumnFlag 当isMergedHead为true时标识合并的列数,为false时为二级表头的列号
	 */
	public MergeInfo(boolean isMergedHead,int mergedRowFlag,int mergedColumnFlag){
		_isMergedHead = isMergedHead;
		_mergedRowFlag = mergedRowFlag;
		_mergedColumnFlag = mergedColumnFlag;
	}
	/**
	 * 
	 * @param mergeInfo MergeInfo原型，克隆产生克隆对象
	 */
	public MergeInfo(MergeInfo mergeInfo){
		_isMergedHead = mergeInfo._isMergedHead;
		_mergedRowFlag = mergeInfo._mergedRowFlag;
		_mergedColumnFlag = mergeInfo._mergedColumnFlag;
	}
	/**
	 * 判断是否为合并表头的合并信息
	 * @return 为true时标识为合并表头,否则为二级表头
	 */
	public boolean isMergedHead(){
		return _isMergedHead;
	}
	/**
	 * Switching the kind keeps the stored numbers and reinterprets them; the accessors of the
	 * other kind then throw.
	 */
	public void setMergedHead(boolean isMergedHead){
		_isMergedHead = isMergedHead;
	}
	/**
	 * 设定合并的行数
	 * @param mergedRowCount 合并的行数
	 * @exception 当isMergedHead为false时抛出异常
	 */
	public void setMergedRowCount(int mergedRowCount){
		// Each accessor throws when called for the wrong kind, so callers must check isMergedHead
		// first.
		if(_isMergedHead)
			_mergedRowFlag = mergedRowCount;
		else throw new RuntimeException("错误的方法调用");
	}
	/**
	 * 设定二级表头的行号
	 * @param headRowIndex 二级表头的行号
	 * @exception 当isMergedHead为true时抛出异常
	 */
	public void setHeadRowIndex(int headRowIndex){
		if(_isMergedHead)
			throw new RuntimeException("错误的方法调用");
		else _mergedRowFlag = headRowIndex;
	}
	/**
	 * 获取合并的行数
	 * @return 合并的行数
	 * @exception 当isMergedHead为false时抛出异常
	 */
	public int getMergedRowCount(){
		if(_isMergedHead)
			return _mergedRowFlag;
		else throw new RuntimeException("错误的方法调用");
	}
	/**
	 * 获取二级表头的行号
	 * @return 二级表头的行号
	 * @exception 当isMergedHead为true时抛出异常
	 */
	public int getHeadRowIndex(){
		if(_isMergedHead)
			throw new RuntimeException("错误的方法调用");
		else return _mergedRowFlag;
	}
	/**
	 * 设定合并的列数
	 * @param mergedColumnCount 合并的列数
	 * @exception 当isMergedHead为false时抛出异常
	 */
	public void setMergedColumnCount(int mergedColumnCount){
		if(_isMergedHead)
			_mergedColumnFlag = mergedColumnCount;
		else throw new RuntimeException("错误的方法调用");
	}
	/**
	 * 设定二级表头的列号
	 * @param headColumnIndex 二级表头的列号
	 * @exception 当isMergedHead为true时抛出异常
	 */
	public void setHeadColumnIndex(int headColumnIndex){
		if(_isMergedHead)
			throw new RuntimeException("错误的方法调用");
		else _mergedColumnFlag = headColumnIndex;
	}
	/**
	 * 获取合并的列数
	 * @return 合并的列数
	 * @exception 当isMergedHead为false时抛出异常
	 */
	public int getMergedColumnCount(){
		if(_isMergedHead)
			return _mergedColumnFlag;
		else throw new RuntimeException("错误的方法调用");
	}
	/**
	 * 获取二级表头的列号
	 * @return 二级表头的列号
	 * @exception 当isMergedHead为true时抛出异常
	 */
	public int getHeadColumnIndex(){
		if(_isMergedHead)
			throw new RuntimeException("错误的方法调用");
		else return _mergedColumnFlag;
	}
	/**
	 * 合并列数(不判断_isMergedHead值,需要保证调用对象正确,否则抛出异常)
	 * @param mergeInfo 原表头合并信息
	 * @param col 增加的列数
	 * @return 合并信息
	 */
	public static MergeInfo addCol(MergeInfo mergeInfo,int col){
		// A null input starts from a 1 by 1 merged head, so addCol(null, 2) gives 3 columns. A
		// second-level header throws.
		if(mergeInfo == null)
			mergeInfo = new MergeInfo(true,1,1);
		mergeInfo.setMergedColumnCount(mergeInfo.getMergedColumnCount() + col);
		return mergeInfo;
	}
	/**
	 * 合并行数(不判断_isMergedHead值,需要保证调用对象正确,否则抛出异常)
	 * @param mergeInfo 原表头合并信息
	 * @param row 增加的行数
	 * @return 合并信息
	 */
	public static MergeInfo addRow(MergeInfo mergeInfo,int row){
		// A null input starts from a 1 by 1 merged head, so addRow(null, 1) gives 2 rows. A
		// second-level header throws.
		if(mergeInfo == null)
			mergeInfo = new MergeInfo(true,1,1);
		mergeInfo.setMergedRowCount(mergeInfo.getMergedRowCount() + row);
		return mergeInfo;
	}
}
