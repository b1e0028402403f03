/*
 * Carries data between workflow steps and plugins. It holds a parameter map keyed by string, with
 * a set of named keys for common entries such as the work item, its lock, sub-workflow keys and
 * bill data. It also holds one flag that tells whether the normal entry operation should run. The
 * map is created only when the first parameter is added, so reads on a fresh context return null
 * without allocating.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;

public class PluginContext {

  
  
  /**
   * Stays null until the first addParameter; getParameter checks for that instead of creating the
   * map.
   */
  private HashMapKeyIgnoreCase<Object> mapParameter = null;
  
  public static final String P_WorkItem = "WorkItem";//节点给动作用的工作项

  public static final String P_WorkItemLock = "WorkItemLock";//节点的锁工作项

  public static final String P_NodeNewBillOpt = "NodeNewBillOpt";//节点新建单据操作
  
  public static final String P_SubWorFlowKey = "SubWorkFlowKey";//子流程指定流程标识
  
  public static final String P_SubWorkFlowBillKey = "SubWorkFlowBillKey";//子流程指定业务单据的KEY列表

  public static final String P_ParentInstanceID = "ParentInstanceID";//子流程上级业务实例编号
  
  public static final String P_ReturnEnable = "ReturnEnable";//节点是否允许被上级节点驳回至此处
  
  public static final String P_CustomEntryOpt = "CustomEntryOpt";
  
  public static final String P_InitFormula = "InitFormula";

  public static final String P_BillPara = "BillPara";//当前业务保持的临时数据 

  public void addParameter(String key, Object obj) {
    if (this.mapParameter == null) {
      this.mapParameter = new HashMapKeyIgnoreCase<Object>();
    }

    this.mapParameter.put(key, obj);
  }

  /**
   * Returns null both before any parameter was added and when the key has no entry, so callers
   * cannot tell a stored null from a missing one.
   */
  public Object getParameter(String key) {
    if (this.mapParameter != null) {
      return this.mapParameter.get(key);
    } else {
      return null;
    }
  }

  /**
   * 工作流动作是否要执行入口正常操作
   */
  public boolean _execEntry = true;

  /**
   * 设置自定义表单入口操作方式
   */
  public void setExecEntry(boolean flag) {
    this._execEntry = flag;
  }

  /**
   * 是否执行入口操作
   */
  public boolean isExecEntry() {
    // Starts true, so entry operations run unless a caller turns the flag off through setExecEntry
    // or the public field.
    return this._execEntry;
  }
}
