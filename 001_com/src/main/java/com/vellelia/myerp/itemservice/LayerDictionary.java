package com.vellelia.myerp.itemservice;

import com.vellelia.myerp.billmeta.BillMetaData;
import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.layer.LayerMetaData;
import com.vellelia.myerp.billmeta.layer.LayerMetaItem;
import com.vellelia.myerp.billmeta.layer.LayerMetaLevel;
import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.common.EnumItemMatchMask;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.intf.IFilterData;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.ui.MultiDictIDFactory;
import com.vellelia.myerp.exception.BKException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 多层字典: the dictionary of a layer relation (LayerMeta.xml). Each item of the relation is a
 * layer whose DataSource names a dictionary (its Filter, when not 1=1, limits that dictionary's
 * rows); the root item's dictionary gives the top of the tree. Under an item of a layer come its
 * own children in that layer's dictionary, then, for each layer of the levels below the layer, the
 * top items of that layer's dictionary whose ReferField (a field of that dictionary) holds the
 * item's id.
 * <p>
 * An item's id here packs its layer and its id in the layer's dictionary as MultiDictIDFactory
 * does: the layer's level index, and as the last digit the layer's position among the layers of
 * that level index; getValue gives back the dictionary id. Nothing is cached here: the items are
 * read through the layers' dictionaries (shared with BKDictionarys), so refreshing a layer's
 * dictionary refreshes this one.
 */
public class LayerDictionary extends DictionaryRelation {

	private final String itemKey;

	/**
	 * The layers, the root first, each followed by the layers below it
	 */
	private final ArrayList<Layer> layers = new ArrayList<Layer>();

	/**
	 * One item of the relation
	 */
	private static class Layer {
		LayerMetaItem meta;
		ItemDictionary dic;
		/**
		 * The layer above; null for the root
		 */
		Layer parent;
		/**
		 * Column of dic holding the id of the item above
		 */
		String linkColumn;
		int levelIndex;
		/**
		 * Position among the layers of the same level index (0 to 9)
		 */
		int slot;
		ArrayList<Layer> children = new ArrayList<Layer>();
	}

	public LayerDictionary(Env env, String itemKey) {
		this.itemKey = itemKey;
		addLayer(env, BillUIHelp.getLayerRelation(itemKey).getRootLayerItem(), null, new HashMap<Integer, Integer>());
	}

	/**
	 * Whether itemKey names a layer relation rather than a dictionary.
	 */
	public static boolean isLayerRelation(String itemKey) {
		BillMetaData metaData = BillUIHelp.getBillMetaData();
		LayerMetaData layerMetaData = metaData.layerMetaData != null ? metaData.layerMetaData : LayerMetaData.getInstance();
		return !metaData.MetaTables.exists(itemKey) && layerMetaData.getLayerRelations().exists(itemKey);
	}

	/**
	 * Adds the layer of meta and, depth first, those of its levels; slots counts the layers per
	 * level index.
	 */
	private void addLayer(Env env, LayerMetaItem meta, Layer parent, HashMap<Integer, Integer> slots) {
		Layer layer = new Layer();
		layer.meta = meta;
		layer.parent = parent;
		String filter = meta.getFilter();
		layer.dic = (ItemDictionary) ("1=1".equals(filter) ? BKDictionarys.INSTANCE.getDictionaryInstance(env, meta.DataSource)
				: BKDictionarys.getDictInstance(env, meta.DataSource, "", filter, false));
		if (parent != null) {
			parent.children.add(layer);
		}
		if (parent != null && !StringUtil.isBlankOrNull(meta.ReferField)) {
			BillMetaField field = BillUIHelp.getMetaTable(meta.DataSource).MetaFields.Item(meta.ReferField);
			layer.linkColumn = field != null ? field.DBColumnName : meta.ReferField;
		}
		layer.levelIndex = meta.getLevelIndex();
		Integer slot = slots.get(layer.levelIndex);
		layer.slot = slot == null ? 0 : slot + 1;
		slots.put(layer.levelIndex, layer.slot);
		this.layers.add(layer);
		for (LayerMetaLevel level : meta.childLayerLevels.values()) {
			for (LayerMetaItem child : level.layerItems.values()) {
				addLayer(env, child, layer, slots);
			}
		}
	}

	// ---------------------------------------------------------------- ids

	private static int pack(Layer layer, int realID) {
		return realID <= ROOT ? ROOT : MultiDictIDFactory.getNewID(layer.levelIndex, realID) + layer.slot;
	}

	private static int realID(int id) {
		return MultiDictIDFactory.getRealIDbyNewID(id);
	}

	/**
	 * The layer of an id; null for the root or an id of no layer.
	 */
	private Layer layerOf(int id) {
		if (id <= ROOT) {
			return null;
		}
		int realID = realID(id);
		for (Layer layer : this.layers) {
			if (pack(layer, realID) == id) {
				return layer;
			}
		}
		return null;
	}

	/**
	 * The first layer whose dictionary is itemKey.
	 */
	private Layer layerOf(String itemKey) {
		for (Layer layer : this.layers) {
			if (layer.meta.DataSource.equalsIgnoreCase(itemKey)) {
				return layer;
			}
		}
		return null;
	}

	/**
	 * The ids directly under id (the root for 0 or below): its children in its layer's dictionary,
	 * then the items of the layers below linked to it.
	 */
	@Override
	protected ArrayList<Integer> children(int id) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		if (id <= ROOT) {
			Layer root = this.layers.get(0);
			for (Integer child : root.dic.getChildren(ROOT, null, null)) {
				result.add(pack(root, child));
			}
			return result;
		}
		Layer layer = layerOf(id);
		if (layer == null) {
			return result;
		}
		int realID = realID(id);
		for (Integer child : layer.dic.getChildren(realID, null, null)) {
			result.add(pack(layer, child));
		}
		for (Layer below : layer.children) {
			for (Integer top : below.dic.getChildren(ROOT, null, null)) {
				if (VariantConvertor.toInt(below.dic.getFieldValue(top, below.linkColumn)) == realID) {
					result.add(pack(below, top));
				}
			}
		}
		return result;
	}

	/**
	 * The status flags of the mask are matched on the layer's dictionary, the type flags (Leaf,
	 * Branch) on this tree.
	 */
	@Override
	protected boolean matches(int id, IFilterData filter, EnumItemMatchMask mask) {
		Layer layer = layerOf(id);
		if (layer == null) {
			return false;
		}
		if (mask != null) {
			int value = mask.get();
			if (!layer.dic.matches(realID(id), null, EnumItemMatchMask.getObject(value & EnumItemMatchMask.eimmAllStatus_V))) {
				return false;
			}
			if (!matchesType(id, value)) {
				return false;
			}
		}
		return filter == null || filter.checkByID(id);
	}

	// ---------------------------------------------------------------- IDictionary

	/**
	 * The condition applies to the table of each layer's dictionary.
	 */
	@Override
	public IFilterData newFilter(String filter) {
		if (StringUtil.isBlankOrNull(filter)) {
			return null;
		}
		return new LayerFilter(this, filter);
	}

	@Override
	public int getLevel(int id) {
		int level = 0;
		while (layerOf(id) != null) {
			level++;
			id = getParentID(id);
		}
		return level;
	}

	/**
	 * The parent in the item's own dictionary, else the item of the layer above its ReferField
	 * holds; 0 for a top item of the root layer.
	 */
	@Override
	public int getParentID(int id) {
		Layer layer = layerOf(id);
		if (layer == null) {
			return ROOT;
		}
		int realID = realID(id);
		int parentID = layer.dic.getParentID(realID);
		if (parentID > ROOT) {
			return pack(layer, parentID);
		}
		if (layer.parent == null) {
			return ROOT;
		}
		return pack(layer.parent, VariantConvertor.toInt(layer.dic.getFieldValue(realID, layer.linkColumn)));
	}

	/**
	 * The item's id in its layer's dictionary.
	 */
	@Override
	public int getValue(int id) {
		return realID(id);
	}

	/**
	 * A leaf is an item with nothing under it in this tree.
	 */
	@Override
	public NodeType getNodeType(int id) {
		return children(id).isEmpty() ? NodeType.LEAF : NodeType.BRANCH;
	}

	/**
	 * The relation's key
	 */
	@Override
	public String getItemKey() {
		return this.itemKey;
	}

	/**
	 * The dictionary of the item's layer
	 */
	@Override
	public String getItemKey(int id) {
		Layer layer = layerOf(id);
		return layer == null ? this.itemKey : layer.meta.DataSource;
	}

	/**
	 * Refreshes the item in its layer's dictionary; the root refreshes every layer's dictionary.
	 */
	@Override
	public void refresh(int id, boolean withChildren) throws Throwable {
		if (id <= ROOT) {
			for (Layer layer : this.layers) {
				layer.dic.refresh(ROOT, withChildren);
			}
			return;
		}
		Layer layer = layerOf(id);
		if (layer != null) {
			layer.dic.refresh(realID(id), withChildren);
		}
	}

	@Override
	public int refresh(String itemKey, int id) {
		Layer layer = layerOf(itemKey);
		try {
			layer.dic.refresh(id);
		} catch (Throwable e) {
			throw BKException.dealEx(e);
		}
		return pack(layer, id);
	}

	@Override
	public Object getFieldValue(int id, String column) {
		Layer layer = layerOf(id);
		return layer == null ? null : layer.dic.getFieldValue(realID(id), column);
	}

	/**
	 * The items whose property (of their layer's dictionary) equals value (fullMatch) or contains
	 * it, ignoring case, in tree order.
	 */
	@Override
	public ArrayList<Integer> blurQuery(String value, String prop, boolean fullMatch) {
		HashMap<Layer, ArrayList<Integer>> found = new HashMap<Layer, ArrayList<Integer>>();
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (Integer id : getAllChildren()) {
			Layer layer = layerOf(id);
			ArrayList<Integer> ids = found.get(layer);
			if (ids == null) {
				ids = layer.dic.blurQuery(value, prop, fullMatch);
				found.put(layer, ids);
			}
			if (ids.contains(realID(id))) {
				result.add(id);
			}
		}
		return result;
	}

	@Override
	public int locate(String value, String prop, IFilterData filter, EnumItemMatchMask mask) {
		for (Integer id : getAllChildren()) {
			Layer layer = layerOf(id);
			Object v = layer.dic.getFieldValue(realID(id), layer.dic.getColumn(prop));
			if (v != null && v.toString().equals(value) && matches(id, filter, mask)) {
				return id;
			}
		}
		return -1;
	}

	@Override
	public boolean existsItem(int id) {
		Layer layer = layerOf(id);
		return layer != null && layer.dic.existsItem(realID(id));
	}

	/**
	 * Also sets the mode of every layer's dictionary.
	 */
	@Override
	public void setCacheAll(boolean cacheAll) {
		super.setCacheAll(cacheAll);
		for (Layer layer : this.layers) {
			layer.dic.setCacheAll(cacheAll);
		}
	}

	/**
	 * A SQL condition put on each layer's dictionary: an item passes when its row in its layer's
	 * table matches it.
	 */
	static class LayerFilter extends AbstractDictionaryFilter<LayerDictionary> {

		private final HashMap<Layer, IFilterData> filters = new HashMap<Layer, IFilterData>();

		LayerFilter(LayerDictionary dic, String filter) {
			super(dic, filter);
		}

		@Override
		public synchronized boolean checkByID(int checkID) {
			Layer layer = this.dic.layerOf(checkID);
			if (layer == null) {
				return false;
			}
			IFilterData layerFilter = this.filters.get(layer);
			if (layerFilter == null) {
				layerFilter = layer.dic.newFilter(this.filter);
				this.filters.put(layer, layerFilter);
			}
			return layerFilter.checkByID(realID(checkID));
		}

		@Override
		public synchronized void releaseData() {
			for (IFilterData layerFilter : this.filters.values()) {
				layerFilter.releaseData();
			}
		}
	}
}
