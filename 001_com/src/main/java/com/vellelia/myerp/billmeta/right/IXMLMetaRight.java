package com.vellelia.myerp.billmeta.right;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 用于规范由Xml声明的Meta元素
 * 
 */
public interface IXMLMetaRight extends Serializable{
    /**
     * 将Value写入到XML Element
     */
    public void WriteProperties(Document doc, Element element, int level) ;

    
    /**
     * 根据XML Element来装载Value
     */
    public void ReadProperties(Document doc, Element element, int level) ;
    
}
