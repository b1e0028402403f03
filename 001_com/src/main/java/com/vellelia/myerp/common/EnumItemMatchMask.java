/*
 * Bit mask over item status (init, for-use, in-use, deleted) and node type (leaf, branch, root),
 * used to filter data items. Each single flag is one bit, and the composite masks are ORs of those
 * bits. Shared instances built at class load serve as named constants, and getObject maps an int
 * back to one of them. The parse methods build masks from a "|"-separated name list, a record
 * status or a node-type code. contains tests for any overlapping bit, and toString writes the set
 * bits back in the same name syntax that parse reads.
 */
package com.vellelia.myerp.common;

/**
 * 数据项模式过滤
 */
public final class EnumItemMatchMask extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	//========数字常量
	public static final int eimmDefualt_V = -1;
	public static final int eimmInit_V = 0x0001;
	public static final int eimmForUse_V = 0x0002;
	public static final int eimmInUse_V = 0x0004;
	public static final int eimmDeleted_V = 0x0008;
	public static final int eimmLeaf_V = 0x0010;
	public static final int eimmBranch_V = 0x0020;
	public static final int eimmRoot_V = 0x0040;
	/**
	 * The composite values are NormalSelect 0x16, BrowseSelect 0x7E (every flag but Init),
	 * AllStatus 0x0F, AllType 0x70 and All 0x7F.
	 */
	public static final int eimmNormalSelect_V = eimmForUse_V | eimmInUse_V | eimmLeaf_V;
	public static final int eimmBrowseSelect_V = eimmForUse_V | eimmInUse_V | eimmDeleted_V | eimmLeaf_V | eimmBranch_V | eimmRoot_V;
	public static final int eimmAllStatus_V = eimmInit_V | eimmForUse_V | eimmInUse_V | eimmDeleted_V;
	public static final int eimmAllType_V = eimmLeaf_V | eimmBranch_V | eimmRoot_V;
	public static final int eimmAll_V = eimmAllStatus_V | eimmAllType_V;

	private EnumItemMatchMask(){

	}
	/**
	 * 带参数实例化构造器
	 *
	 * @param value 值
	 */
	public EnumItemMatchMask(int value) {
		this.value = value;
	}
	/**
	 * 设置值
	 *
	 * @param value 值
	 */
	public void setValue(int value){
		this.value = value;
	}
	/**
	 * 重载判相等
	 *
	 * @param obj 要比较的对象
	 * @return true 相等
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode both depend only on the value from get(), so two separately built
		// masks with the same bits are equal and hash alike.
		if (obj instanceof EnumItemMatchMask && this.get() == ((EnumItemMatchMask) obj).get()) {
			return true;
		}
		return false;
	}
	/**
	 * 重载hash值
	 *
	 * @return hash值
	 */
	@Override
	public int hashCode() {
		return this.get();
	}
	/**
	 * 判断掩码值是否包含某值
	 *
	 * @param flag 特定的标识值
	 * @return true 包含
	 */
	public boolean contains(int flag){
		int v = this.get();
		// True when any bit overlaps, not only when all do: NormalSelect (0x16) contains AllType
		// (0x70) because 0x16 & 0x70 = 0x10. A flag of 0 always gives false.
		if((v & flag) != 0){
			return true;
		}
		return false;
	}
	/**
	 * 重载toString
	 *
	 * @return string表示
	 */
	@Override
	public String toString() {
		String s = "";
		int v = this.get();
		if(v == eimmNormalSelect.get()){
			s = "ForUse|InUse|Leaf";
			return s;
		}
		// Each set bit adds "|Name" in a fixed order, and the leading "|" is cut afterwards, so
		// 0x09 prints "Init|Deleted" and 0 prints an empty string.
		if(contains(eimmInit.get())) s += "|Init";
		if(contains(eimmForUse.get())) s += "|ForUse";
		if(contains(eimmInUse.get())) s += "|InUse";
		if(contains(eimmDeleted.get())) s += "|Deleted";
		if(contains(eimmLeaf.get())) s += "|Leaf";
		if(contains(eimmBranch.get())) s += "|Branch";
		if(contains(eimmRoot.get())) s += "|Root";
		if(s.length() > 0) {
			s = s.substring(1);
		}
		return s;
	}
	/**
	 * 将一个String转换为掩码对象
	 *
	 * @param str 使用“|”分割的符号列表
	 * @return 掩码对象
	 */
	public static EnumItemMatchMask parse(String str){
		// str must not be null, since length() is called on it; an empty string gives a new mask
		// holding -1.
		EnumItemMatchMask mask = new EnumItemMatchMask(EnumItemMatchMask.eimmDefualt_V);
		if(str.length() == 0){
			return mask;
		}
		if(str.equalsIgnoreCase("ForUse|InUse|Leaf")){
			mask.set(eimmNormalSelect.get());
			return mask;
		}

		int v = 0;
        // Tokens are matched ignoring case but are not trimmed, so " Leaf" with a space adds
        // nothing. Unknown tokens are skipped, and "Init|Leaf" builds 0x11.
        String[] subs = str.split("\\|");
        for(String sub : subs){
        	if(sub.equalsIgnoreCase("Init")){
        		v |= eimmInit.get();
        	}else if(sub.equalsIgnoreCase("ForUse")){
        		v |= eimmForUse.get();
        	}else if(sub.equalsIgnoreCase("InUse")){
        		v |= eimmInUse.get();
        	}else if(sub.equalsIgnoreCase("Deleted")){
        		v |= eimmDeleted.get();
        	}else if(sub.equalsIgnoreCase("Leaf")){
        		v |= eimmLeaf.get();
        	}else if(sub.equalsIgnoreCase("Branch")){
        		v |= eimmBranch.get();
        	}else if(sub.equalsIgnoreCase("Root")){
        		v |= eimmRoot.get();
        	}
        }
        mask.set(v);
		return mask;
	}
	/**
	 * 把EDictRecStatus转换为EnumItemMatchMask
	 * @param eStatus 字典记录状态
	 * @return 对应的掩码对象
	 */
	public static EnumItemMatchMask parse(EDictRecStatus eStatus){
		// Returns the shared constant instances, not new objects; any status other than the four
		// listed, including null, throws.
		if (eStatus == EDictRecStatus.edrsINIT){
			return EnumItemMatchMask.eimmInit;
		} else if (eStatus == EDictRecStatus.edrsFORUSE){
			return EnumItemMatchMask.eimmForUse;
		} else if (eStatus == EDictRecStatus.edrsINUSE){
			return EnumItemMatchMask.eimmInUse;
		} else if (eStatus == EDictRecStatus.edrsDELETED){
			return EnumItemMatchMask.eimmDeleted;
		}
		throw new RuntimeException("未知控件类型:"+eStatus);
	}
	/**
	 * 转换NodeType为EnumItemMatchMask
	 * @param nodeType
	 * 0为Leaf；1为Branch
	 * @return
	 * 对应的掩码对象
	 */
	public static EnumItemMatchMask parseNodeType(int nodeType)
	{
		// 0 maps to the shared Leaf mask and 1 to Branch; any other code throws.
		if (nodeType == 0)
		{
			return eimmLeaf;
		}
		else if (nodeType == 1)
		{
			return eimmBranch;
		}
		else
		{
			throw new RuntimeException("未知nodeType类型:"+nodeType);
		}
	}

    /**
     * 根据值获取掩码对象，未预定义的值生成新对象
     */
    public static EnumItemMatchMask getObject(int v)
    {
        // Predefined values return the shared instance. Any other value, including combinations
        // like 0x11 and the All value 0x7F, which has no case here, gets a new object that is
        // still equal by value.
        switch (v)
        {
            case eimmDefualt_V:
                return eimmDefualt;
            case eimmInit_V:
                return eimmInit;
            case eimmForUse_V:
                return eimmForUse;
            case eimmInUse_V:
                return eimmInUse;
            case eimmDeleted_V:
                return eimmDeleted;
            case eimmLeaf_V:
                return eimmLeaf;
            case eimmBranch_V:
                return eimmBranch;
            case eimmRoot_V:
                return eimmRoot;
            case eimmNormalSelect_V:
                return eimmNormalSelect;
            case eimmBrowseSelect_V:
                return eimmBrowseSelect;
            case eimmAllStatus_V:
                return eimmAllStatus;
            case eimmAllType_V:
                return eimmAllType;
            default:
                break;
        }


        return new EnumItemMatchMask(v);
    }

//生成其枚举对象
	public static final EnumItemMatchMask eimmDefualt = new EnumItemMatchMask(eimmDefualt_V);
	public static final EnumItemMatchMask eimmInit = new EnumItemMatchMask(eimmInit_V);
	public static final EnumItemMatchMask eimmForUse = new EnumItemMatchMask(eimmForUse_V);
	public static final EnumItemMatchMask eimmInUse = new EnumItemMatchMask(eimmInUse_V);
	public static final EnumItemMatchMask eimmDeleted = new EnumItemMatchMask(eimmDeleted_V);
	public static final EnumItemMatchMask eimmLeaf = new EnumItemMatchMask(eimmLeaf_V);
	public static final EnumItemMatchMask eimmBranch = new EnumItemMatchMask(eimmBranch_V);
	public static final EnumItemMatchMask eimmRoot = new EnumItemMatchMask(eimmRoot_V);
	public static final EnumItemMatchMask eimmNormalSelect = new EnumItemMatchMask(eimmNormalSelect_V);
	public static final EnumItemMatchMask eimmBrowseSelect = new EnumItemMatchMask(eimmBrowseSelect_V);
	public static final EnumItemMatchMask eimmAllStatus = new EnumItemMatchMask(eimmAllStatus_V);
	public static final EnumItemMatchMask eimmAllType = new EnumItemMatchMask(eimmAllType_V);
	public static final EnumItemMatchMask eimmAll = new EnumItemMatchMask(eimmAll_V);
}
