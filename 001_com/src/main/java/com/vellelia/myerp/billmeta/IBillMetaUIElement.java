package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.EnumAlignment;

import java.io.Externalizable;
import java.util.Map;

/**
 * 界面配置，元素基类，在此基础上增加基本布局相关的属性
 */
public abstract class IBillMetaUIElement extends XMLPropertyBagObject implements Externalizable {
	/**
     * 获取左上角坐标.
     * @return 左上角横坐标
     */
    public abstract int left();
    
    /**
     * 获取左上角坐标.
     * @return 左上角纵坐标
     */
    public abstract int top();
    
    /**
     * @return 宽度
     */
    public abstract int width();
    
    /**
     * @return 高度
     */
    public abstract int height();
    
    /**
	 * @return 显示条件
	 */
    public abstract String getVisibleWhen();
    
    /**
     * 设置显示条件
     * @param v
     */
    public abstract void setVisibleWhen(String v );
    
    /**
     * @return 可用条件
     */
    public abstract String getEnabledWhen();
    
    /**
     * 设置可用条件
     * @param v
     */
    public abstract void setEnabledWhen(String v );


    /**
     * @return 是否是表头控件
     */
    public abstract boolean isHeadControl();
    /**
     * The class is Externalizable, so each concrete subclass needs a public no-argument
     * constructor for deserialization. Every subclass must also implement these six alignment and
     * font accessors.
     */
    public abstract EnumAlignment getHAlignment();
    public abstract void setHAlignment(EnumAlignment value);
    public abstract EnumAlignment getVAlignment();
    public abstract void setVAlignment(EnumAlignment value);
    public abstract BillMetaUIFont getUIFont();
    public abstract void setUIFont(BillMetaUIFont font);
    
    /**
     * 获取Panel关键值。<br>
     * 这个属性需要保证读取正确。
     * @return Panel关键值。
     */
    public abstract String getPanelKey();
    /**
     * 把对象转换为属性字典
     * @return 属性字典
     */
    public abstract Map<String, Object> toAttributeMap();
    /**
     * 根据传入的属性字典,设置对象数据
     * @param propertyMap 属性字典
     */
    public abstract void setAttributeByMap(Map<String, String> propertyMap);
    
}
