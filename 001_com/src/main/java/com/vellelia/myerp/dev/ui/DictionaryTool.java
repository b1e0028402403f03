/*
 * Static helpers that fetch a dictionary for an environment and item key through BKDictionarys and
 * run one query on it: children, ID by code or by property, property values and fuzzy queries. The
 * class also keeps a process-wide list of DicCache wrappers, which is created on first request and
 * reused while a key matches. It can also load an item's body panel metadata through BillMidLib
 * into the shared bill metadata the first time that panel is needed.
 */
package com.vellelia.myerp.dev.ui;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billmeta.BillMetaTable;
import com.vellelia.myerp.billmeta.SerializeUtil;
import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.common.EnumItemMatchMask;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IFilterData;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.core.App;
import com.vellelia.myerp.core.BillMidLib;
import com.vellelia.myerp.dev.common.IEnv;
import com.vellelia.myerp.itemservice.BKDictionarys;
import com.vellelia.myerp.itemservice.IDictionary;

import java.util.ArrayList;
import java.util.List;

public class DictionaryTool
{
  /**
   * Created lazily by getDicCache_ and only ever appended to, so entries stay for the life of the
   * class.
   */
  private static List<DicCache> dicCaches;

  @Deprecated
  public static Integer[] getChildID(IEnv env, String itemKey, int parentID, int nMask)
  {
    IDictionary dic = BKDictionarys.INSTANCE.getDictionaryInstance((Env)env, itemKey.toString().toUpperCase());
    EnumItemMatchMask dicMask = EnumItemMatchMask.getObject(nMask);
    return dic.getChildren(parentID, null, dicMask);
  }

  /**
   * An empty codeValue returns -1 without a lookup; otherwise the item is located by its Code
   * field with no filter. A blank or null eMask keeps eimmDefualt.
   */
  public static int getDicIDByCode(IEnv env, String itemKey, String codeValue, String eMask)
  {
    IDictionary dic = BKDictionarys.INSTANCE.getDictionaryInstance((Env)env, itemKey.toString().toUpperCase());
    EnumItemMatchMask dicMask = EnumItemMatchMask.eimmDefualt;
    if (!StringUtil.isBlankOrNull(eMask)) {
      dicMask = EnumItemMatchMask.parse(eMask);
    }

    return codeValue.length() > 0 ? dic.locate(codeValue, "Code", null, dicMask) : -1;
  }

  public static Object getDicPropValue(IEnv env, String itemKey, int itemID, String itemPropName) throws Throwable
  {
    IDictionary dic = BKDictionarys.INSTANCE.getDictionaryInstance((Env)env, itemKey.toString().toUpperCase());

    return dic.getFieldValue(itemID, itemPropName.toUpperCase());
  }

  /**
   * Works like getDicIDByCode, but searches any property and applies the filter text; an empty
   * propValue gives -1.
   */
  public static int getDicIDByProp(IEnv env, String itemKey, String prop, String propValue, String filter, String eMask)
  {
    IDictionary dic = BKDictionarys.INSTANCE.getDictionaryInstance((Env)env, itemKey.toString().toUpperCase());
    EnumItemMatchMask dicMask = EnumItemMatchMask.eimmDefualt;
    if (!StringUtil.isBlankOrNull(eMask)) {
      dicMask = EnumItemMatchMask.parse(eMask);
    }
    IFilterData filterData = dic.newFilter(filter);

    return propValue.length() > 0 ? dic.locate(propValue, prop, filterData, dicMask) : -1;
  }

  public static Integer[] blurQuery(IEnv env, String itemKey, String itemPropName, String itemPropValue, boolean fullMatching)
    throws Throwable
  {
    // Unlike the lookups above, itemKey is passed as given, not upper-cased.
    IDictionary dic = BKDictionarys.INSTANCE.getDictionaryInstance((Env)env, itemKey);
    ArrayList<Integer> IDArray = dic.blurQuery(itemPropValue, itemPropName, fullMatching);

    return VariantConvertor.toIntArray(IDArray.toArray());
  }

  public static void dicCacheAll(IEnv env, String itemKey) throws Throwable
  {
    IDictionary dic = BKDictionarys.INSTANCE.getDictionaryInstance((Env)env, itemKey);
    // Only the first call switches on cache-all and runs refresh(0, true); once isCacheAll is
    // true, later calls do nothing.
    if (!dic.isCacheAll()) {
      dic.setCacheAll(true);
      dic.refresh(0, true);
    }
  }

  public static IDicCache getDicCache(IEnv env, String itemKey, String whereClause) throws Throwable
  {
    return getDicCache_(env, itemKey, whereClause);
  }

  /**
   * Scans the list in order and returns the first entry whose key matches. Otherwise it fetches
   * the dictionary, wraps it with a new key and appends it, so two calls with the same DSN, role
   * and item key share one DicCache.
   */
  private static DicCache getDicCache_(IEnv env, String itemKey, String whereClause)
    throws Throwable
  {
    if (dicCaches == null) {
      dicCaches = new ArrayList<>();
    }

    for (DicCache dicCache : dicCaches) {
      if (dicCache.key.equals(env, itemKey, whereClause)) {
        return dicCache;
      }

    }

    IDictionary dic = BKDictionarys.INSTANCE.getDictionaryInstance((Env)env, itemKey);
    DicCache result = new DicCache(new DicCacheKey(env, itemKey, whereClause), dic);
    dicCaches.add(result);

    return result;
  }

  public static IDicCache getDicCache(IEnv env, String itemKey) throws Throwable {
    return getDicCache(env, itemKey, null);
  }

  /**
   * Returns the same DicCache object that getDicCache gives, typed as the multi-layer interface.
   */
  public static IMultiLayerDicCache getMultiLayerDicCache(IEnv env, String itemKey) throws Throwable {
    return getDicCache_(env, itemKey, null);
  }

  @Deprecated
  public static String getItemAlternateKey(String itemKey) throws Throwable
  {
    // Uses the application's global environment.
    return getItemAlternateKey(App.getGlobalEnv(), itemKey);
  }

  /**
   * A null itemKey gives null. If the shared metadata has no table under the body panel key, the
   * panel bytes are fetched and deserialized. They are then wrapped in a new BillMetaTable that
   * copies Key, Key2ID and Caption, linked both ways, and registered, so later calls skip the
   * fetch.
   */
  public static String getItemAlternateKey(IEnv env, String itemKey) throws Throwable
  {
    if (itemKey == null) {
      return null;
    }
    BillMetaLinkedTable itemMetaTable = BillUIHelp.getMetaTable(itemKey);
    String itemBodyKey = itemMetaTable.getItemBodyPanelKey();

    BillMetaData metaData = BillUIHelp.getBillMetaData();

    if (!metaData.MetaTables.exists(itemBodyKey)) {
      byte[] bs = BillMidLib.MBillCommon_getItemBodyPanel((Env)env, itemKey);

      BillMetaLinkedTable metaLinkedTable = SerializeUtil.readMetaTable(bs);

      BillMetaTable metaTable = new BillMetaTable(metaData.MetaTables);
      metaTable.Key = metaLinkedTable.Key;
      metaTable.Key2ID = metaLinkedTable.Key2ID;
      metaTable.Caption = metaLinkedTable.Caption;
      metaLinkedTable.setParentItem(metaTable);

      metaTable.setLinkedTable(metaLinkedTable);

      metaData.addMetaTable(metaTable);
    }

    return itemBodyKey;
  }
}
