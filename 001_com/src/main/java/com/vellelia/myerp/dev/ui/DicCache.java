/*
 * Wraps one dictionary behind the cache interfaces and turns int match masks and filter text into
 * the dictionary's own types before each lookup. DictionaryTool builds each instance together with
 * the key it is found by. Every call goes straight to the wrapped dictionary, so the object keeps
 * no data of its own beyond that key. The multi-layer methods read the layer relation registered
 * under the dictionary's own item key.
 */
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.billmeta.layer.LayerMetaItem;
import com.vellelia.myerp.billmeta.layer.LayerMetaLevelCollection;
import com.vellelia.myerp.billmeta.layer.LayerMetaLinkedRelation;
import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.common.EnumItemMatchMask;
import com.vellelia.myerp.common.intf.IFilterData;
import com.vellelia.myerp.itemservice.DictionaryRelation;
import com.vellelia.myerp.itemservice.IDictionary;

public class DicCache
    implements IMultiLayerDicCache
{
  private final IDictionary dic;
  final DicCacheKey key;

  DicCache(DicCacheKey key, IDictionary dic)
  {
    this.key = key;
    this.dic = dic;
  }

  /**
   * The int mask is mapped through EnumItemMatchMask.getObject, and the filter text is turned into
   * the dictionary's filter object before the check.
   */
  public boolean hasChild(int parentID, String filter, int mask)
  {
    EnumItemMatchMask dicMask = EnumItemMatchMask.getObject(mask);
    IFilterData filterData = this.dic.newFilter(filter);
    return this.dic.hasChild(parentID, filterData, dicMask);
  }

  /**
   * Uses the same mask and filter conversion as hasChild, but returns the matching child IDs.
   */
  public Integer[] getChildID(int parentID, String filter, int mask) throws Throwable
  {
    EnumItemMatchMask dicMask = EnumItemMatchMask.getObject(mask);
    IFilterData filterData = this.dic.newFilter(filter);
    return this.dic.getChildren(parentID, filterData, dicMask);
  }

  public int getLevel(int id)
  {
    return this.dic.getLevel(id);
  }

  public int getParentID(int id)
  {
    return this.dic.getParentID(id);
  }

  public void refreshID(int id) throws Throwable
  {
    this.dic.refresh(id);
  }

  public String getItemKey(int id) throws Throwable
  {
    // A zero or negative id asks for the key of the dictionary itself rather than of one item.
    if (id <= 0)
    {
      return this.dic.getItemKey();
    }

    return this.dic.getItemKey(id);
  }

  /**
   * Walks the layer chain from the root until an item's DataSource equals itemKey, ignoring case,
   * then returns the DataSource of the item after it. For a chain A, B, C: a null itemKey or the
   * dictionary's own key gives A, B gives C, and C or an unknown key gives null.
   */
  public String getNextLayerItemKey(String itemKey) throws Throwable
  {
    String multiLayerKey = this.dic.getItemKey();
    LayerMetaLinkedRelation relation = BillUIHelp.getLayerRelation(multiLayerKey);
    LayerMetaItem item = relation.getRootLayerItem();

    if ((itemKey == null) || (itemKey.equalsIgnoreCase(multiLayerKey)))
    {
      return item.DataSource;
    }
    while ((item != null) && (!item.DataSource.equalsIgnoreCase(itemKey))) {
      item = getNextLayerItem(item);
    }
    item = (item != null) ? getNextLayerItem(item) : null;
    if (item != null)
    {
      return item.DataSource;
    }
    return null;
  }

  /**
   * The next layer is the first item of the first child level; with no child levels this is null,
   * which ends the walk above.
   */
  private LayerMetaItem getNextLayerItem(LayerMetaItem item)
  {
    LayerMetaLevelCollection levels = item.childLayerLevels;
    if ((levels != null) && (levels.Count() != 0))
    {
      return levels.Item(0).layerItems.Item(0);
    }
    return null;
  }

  public int getItemValue(int id)
  {
    return this.dic.getValue(id);
  }

  public int refreshID(String itemKey, int itemID) throws Throwable
  {
    // The wrapped dictionary must be a DictionaryRelation; any other type fails here with a
    // ClassCastException.
    DictionaryRelation multiDic = (DictionaryRelation)this.dic;

    return multiDic.refresh(itemKey, itemID);
  }

  public Object getFieldValue(int id, String fieldColumnName)
  {
    return this.dic.getFieldValue(id, fieldColumnName);
  }
}
