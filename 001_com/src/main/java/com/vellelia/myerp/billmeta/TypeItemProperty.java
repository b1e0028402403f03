/*
 * Plain mutable holder for item and stock-batch attributes, read and written only through paired
 * getters and setters, with no validation or derived values. Every field is a wrapper type or a
 * reference, so each one starts null and stays null until it is set. Callers that unbox values
 * such as getBasicQty or getIsMinus must check for null first.
 */
package com.vellelia.myerp.billmeta;

public class TypeItemProperty {
	private Integer corpAwID;
	private Integer itemID;
	private String itemCode;
	private String itemName;
	private Boolean stockMananged;
	private EnumDeliverStyle deliverStyle;
	private Boolean isMinus;
	private Integer billDtlID;
	private Double basicQty;
	private String batchNo;
	private String productBatchNO;
	private Integer oStockID;
	private Integer oStockState;
	private Integer batchIndex;
	private String Month;
	public TypeItemProperty() {
		super();
	}
	public Double getBasicQty() {
		return basicQty;
	}
	public void setBasicQty(Double basicQty) {
		this.basicQty = basicQty;
	}
	public Integer getBatchIndex() {
		return batchIndex;
	}
	public void setBatchIndex(Integer batchIndex) {
		this.batchIndex = batchIndex;
	}
	public String getBatchNo() {
		return batchNo;
	}
	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}
	public Integer getCorpAwID() {
		return corpAwID;
	}
	public void setCorpAwID(Integer corpAwID) {
		this.corpAwID = corpAwID;
	}
	public EnumDeliverStyle getDeliverStyle() {
		return deliverStyle;
	}
	public void setDeliverStyle(EnumDeliverStyle deliverStyle) {
		this.deliverStyle = deliverStyle;
	}
	public Boolean getIsMinus() {
		return isMinus;
	}
	public void setIsMinus(Boolean isMinus) {
		this.isMinus = isMinus;
	}
	public String getItemCode() {
		return itemCode;
	}
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}
	public Integer getItemID() {
		return itemID;
	}
	public void setItemID(Integer itemID) {
		this.itemID = itemID;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public Integer getBillDtlID() {
		return billDtlID;
	}
	public void setBillDtlID(Integer billDtlID) {
		this.billDtlID = billDtlID;
	}
	public Integer getOStockID() {
		return oStockID;
	}
	/**
	 * Assigns through the bare field name, since the parameter stockID does not shadow oStockID.
	 */
	public void setOStockID(Integer stockID) {
		oStockID = stockID;
	}
	public Integer getOStockState() {
		return oStockState;
	}
	public void setOStockState(Integer stockState) {
		oStockState = stockState;
	}
	public String getProductBatchNO() {
		return productBatchNO;
	}
	public void setProductBatchNO(String productBatchNO) {
		this.productBatchNO = productBatchNO;
	}
	/**
	 * The misspelled stockMananged is part of the public accessor names, so renaming it changes
	 * the bean property name that reflection-based tools see.
	 */
	public Boolean getStockMananged() {
		return stockMananged;
	}
	public void setStockMananged(Boolean stockMananged) {
		this.stockMananged = stockMananged;
	}
	/**
	 * Accessors for the capitalised field Month; no format is enforced on the string.
	 */
	public String getMonth() {
		return Month;
	}
	public void setMonth(String month) {
		Month = month;
	}

}
