/*
 * Tree node contract identified by a string key and an int ID, with a parent link and a flag that
 * records whether children were loaded. Children are held as key-to-node entries. They can be
 * added, removed by key and ID, checked for existence, cleared, counted and copied out as an
 * Integer array.
 */
package com.vellelia.myerp.common.ui;

import java.util.Map;
import java.util.Set;

public interface IItemData {

    public String getKey();

    public int getID();
    
    public int getPrimaryID();
    
    public void addChild(IItemData child);
    
    public int removeChild(String childKey, int childID);
    
    public void setChildLoaded(boolean b);
    
    public boolean isChildLoaded();

    public Integer[] transChild2Array();

    public void setParent(IItemData parent);

    public IItemData getParent();

    public boolean hasChildren();

    public int getLayerIndex2();

    public int getChildCount();

    public int getLevel();

    public void clearChildren();

    public boolean existChildren(String key, int id);

    public Set<Map.Entry<String, IItemData>> childEntrySet();
}
