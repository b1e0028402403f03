/*
 * Per-row status for a row set: cursor position plus insert, modified, deleted and valid flags.
 * isChanged is true when any of the first three is set; the valid flag is separate and does not
 * count as a change.
 */
package com.vellelia.myerp.common.rowset;

class RowProperty {
	int cursorPos;
	boolean isInsert = false;
	boolean isModified = false;
	boolean isDeleted = false;
	boolean isValid = true;
	
	
	public RowProperty(int row){
		cursorPos = row;
	}
	
	/**
	 * Example: createInsertRow(5) gives position 5 with isChanged true.
	 */
	public static RowProperty createInsertRow(int row){
		RowProperty result = new RowProperty(row);
		result.setInsert(true);
		return result;
	}

	int getPos(){
		return cursorPos;
	}

	public boolean isDelete() {
		return isDeleted;
	}
	
	public boolean isChanged() {
		return isInsert || isModified || isDelete();
	}

	public void setInsert(boolean rhs){
		isInsert = rhs;
	}

	public void setDeleted(boolean rhs){
		isDeleted = rhs;
	}
	
	public void setModified(boolean isModifyed) {
		this.isModified = isModifyed;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	
}
