/*
 * Extends the file resolver with operations on metadata resources: choosing a resource type,
 * creating config files, reading the config location, loading and saving images, listing icon
 * names, and checking local design mode. The int constants name resource kinds, and the string
 * constants give matching relative folders. Each folder ends in a backslash, so a file name can be
 * appended directly.
 */
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.ui.PropListItem;

import java.awt.Image;

public interface IMetaResolver extends IFileResolver {
    /**
     * Resource type codes 0 to 6, declared in the same order as the path postfixes below.
     */
    public static final int  BILL_CONFIG=0;
    public static final int  ALL_MENU_DEF=1;
    public static final int  SUB_SYSTEM_DEF=2;
    public static final int  SCM_CONFIG=3;
    public static final int  ITEM_CONFIG=4;
    public static final int  DS_CONFIG=5;
    public static final int  MAP_CONFIG=6;
    
    /**
     * These paths are relative and use backslash separators. The bill, data-source, map and SCM
     * folders all nest under Module\SCM\.
     */
    public static final String BILL_PATH_POSTFIX="Module\\SCM\\Bill\\";
    public static final String ALLMENU_PATH_POSTFIX="System\\flash\\";
    public static final String SUBSYSTEM_PATH_POSTFIX="SubSystem\\";
    public static final String SCM_PATH_POSTFIX="Module\\SCM\\";
    public static final String ITEM_PATH_POSTFIX="Module\\Item\\";
    public static final String DS_PATH_POSTFIX="Module\\SCM\\Bill\\DataSource\\";
    public static final String MAP_PATH_POSTFIX="Module\\SCM\\Map\\";
    
    
    /**
     * 设置ResourceType,在资源从服务端到客户端传输时使用。
     * @param resourceType 
     */
    public void setResourceType(int resourceType);
    /**
     * 创建一个配置文件
     * @param strFileName
     * @return
     */
    public boolean createNewConfig(String strFileName);
    /**
     * 新建配置文件
     * @param path
     * @return
     */
    public boolean createNewFile(String path);
    /**
     * 获取配置文件地址
     * @return
     */
    public String getConfigURL();
    /**
     * 加载图片
     * @param imageName
     * @return
     */
    public Image loadImage(String imageName);
    /**
     * 保存图片
     * @param imageName
     * @param data
     * @return
     */
    public boolean saveImage(String imageName, byte[] data);
    /**
     * 获取所有图片名称
     * @return
     * @throws Throwable
     */
    public PropListItem[] getAllIconName() throws Throwable;
    
    /**
     * 是否静态资源设计状态
     */
    public boolean isLocalDesign();
}
