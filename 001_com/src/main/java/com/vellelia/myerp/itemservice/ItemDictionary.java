package com.vellelia.myerp.itemservice;

import com.vellelia.myerp.billmeta.BillMetaField;
import com.vellelia.myerp.billmeta.BillMetaLinkedTable;
import com.vellelia.myerp.billui.BillUIHelp;
import com.vellelia.myerp.common.EnumItemMatchMask;
import com.vellelia.myerp.common.StringUtil;
import com.vellelia.myerp.common.intf.IFilterData;
import com.vellelia.myerp.common.midproxy.Env;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.core.BillMidLib;
import com.vellelia.myerp.exception.BKException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户端字典: the items of a dictionary (an Item bill of the metadata) read from its primary table
 * through the middle tier (core.BillMidLib). Each row is an item: its primary key is the id, the
 * column ParentID (when the table has it) the parent id, 0 for the root; NodeType (0 leaf, 1
 * branch) and Status (-1 Init, 0 ForUse, 1 InUse, 2 Deleted) when the table has them. Without
 * ParentID the items hang directly under the root.
 * <p>
 * In cache-all mode the whole table is read at once; otherwise items are read when asked for:
 * an item by its id, the children of an item by ParentID. What was read is kept until refresh.
 * An optional SQL condition (BKDictionarys.getDictInstance) limits the items to the rows matching
 * it; such a dictionary, like one without ParentID, is always read as a whole, and an item whose
 * parent is not among the rows hangs under the root.
 */
public class ItemDictionary extends TreeDictionary {

	protected final Env env;

	protected final String itemKey;

	/**
	 * Restricting SQL condition, null for all rows
	 */
	protected final String condition;

	/**
	 * ORDER BY of the reads
	 */
	protected final String order;

	protected final String tableName;

	protected final String idColumn;

	protected final boolean hasParentID;

	protected final boolean hasNodeType;

	protected final boolean hasStatus;

	/**
	 * The dictionary's metadata; null for a table described directly
	 */
	private BillMetaLinkedTable meta = null;

	private boolean allLoaded = false;

	private final HashMap<Integer, Item> items = new HashMap<Integer, Item>();

	/**
	 * Children of the root; null until read
	 */
	private ArrayList<Integer> rootChildren = null;

	public ItemDictionary(Env env, String itemKey) {
		this(env, itemKey, null, null);
	}

	/**
	 * @param condition SQL condition on the table limiting the items; blank for all
	 * @param order ORDER BY of the reads; blank for the dictionary's sort fields, else Code
	 */
	public ItemDictionary(Env env, String itemKey, String condition, String order) {
		this(env, itemKey, condition, order, BillUIHelp.getMetaTable(itemKey));
	}

	private ItemDictionary(Env env, String itemKey, String condition, String order, BillMetaLinkedTable meta) {
		this(env, itemKey, condition, !StringUtil.isBlankOrNull(order) ? order : meta.getDicSortSQL(), meta.getDictPrimaryTable().TableName,
				getIDColumn(meta), meta.getDicHasParentID().booleanValue(), meta.DicHasNodeType(), hasStatus(meta));
		this.meta = meta;
	}

	/**
	 * A dictionary over the table tableName described directly: its primary key column, and
	 * whether it has the columns ParentID, NodeType and Status.
	 *
	 * @param order ORDER BY of the reads; blank for Code
	 */
	protected ItemDictionary(Env env, String itemKey, String condition, String order, String tableName, String idColumn,
			boolean hasParentID, boolean hasNodeType, boolean hasStatus) {
		this.env = env;
		this.itemKey = itemKey;
		this.condition = StringUtil.isBlankOrNull(condition) ? null : condition;
		this.order = StringUtil.isBlankOrNull(order) ? "Code" : order;
		this.tableName = tableName;
		this.idColumn = idColumn;
		this.hasParentID = hasParentID;
		this.hasNodeType = hasNodeType;
		this.hasStatus = hasStatus;
	}

	private static String getIDColumn(BillMetaLinkedTable meta) {
		BillMetaField primary = meta.getDictPrimaryTable().GetPrimaryField();
		return primary != null && !StringUtil.isBlankOrNull(primary.DBColumnName) ? primary.DBColumnName : "ID";
	}

	/**
	 * Whether the Status column is in the primary table
	 */
	private static boolean hasStatus(BillMetaLinkedTable meta) {
		BillMetaField status = meta.GetDicStatusFld();
		return status != null && status.getDBLocation() == meta.getDictPrimaryTableIndex();
	}

	/**
	 * One item read from the table
	 */
	static class Item {
		int id;
		int parentID;
		/**
		 * NodeType column, -1 when the table has none
		 */
		int nodeType = -1;
		/**
		 * Status column, 0 (ForUse) when the table has none
		 */
		int status = 0;
		/**
		 * Column values by upper-case column name
		 */
		HashMap<String, Object> values = new HashMap<String, Object>();
		/**
		 * Child ids in order; null until read
		 */
		ArrayList<Integer> children = null;
	}

	// ---------------------------------------------------------------- reading

	private String select(String where) {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(this.tableName);
		String cond = where;
		if (this.condition != null) {
			cond = cond == null ? "(" + this.condition + ")" : cond + " AND (" + this.condition + ")";
		}
		if (cond != null) {
			sql.append(" WHERE ").append(cond);
		}
		return sql.append(" ORDER BY ").append(this.order).toString();
	}

	/**
	 * Reads the rows into items; returns their ids in row order.
	 */
	private ArrayList<Integer> read(BKRowSet rst) throws SQLException {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		if (rst == null) {
			return ids;
		}
		int columnCount = rst.getColumnCount();
		String[] columns = new String[columnCount];
		for (int i = 0; i < columnCount; i++) {
			columns[i] = rst.getColumnName(i + 1).toUpperCase();
		}
		rst.bkBeforeFirst();
		while (rst.bkNext()) {
			Item item = new Item();
			for (int i = 0; i < columnCount; i++) {
				item.values.put(columns[i], rst.bkGetObject(i + 1));
			}
			item.id = toInt(item.values.get(this.idColumn.toUpperCase()));
			item.parentID = this.hasParentID ? toInt(item.values.get("PARENTID")) : ROOT;
			if (this.hasNodeType) {
				item.nodeType = toInt(item.values.get("NODETYPE"));
			}
			if (this.hasStatus) {
				item.status = toInt(item.values.get("STATUS"));
			}
			Item old = this.items.get(item.id);
			if (old != null) {
				item.children = old.children;
			}
			this.items.put(item.id, item);
			ids.add(item.id);
		}
		return ids;
	}

	private static int toInt(Object value) {
		if (value == null) {
			return 0;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		return Integer.parseInt(value.toString().trim());
	}

	/**
	 * Reads the whole table (limited by the condition) and rebuilds the tree.
	 */
	private void loadAll() {
		try {
			this.items.clear();
			ArrayList<Integer> ids = read(BillMidLib.MBillContext_DBQuery(select(null), this.env));
			this.rootChildren = new ArrayList<Integer>();
			for (Integer id : ids) {
				this.items.get(id).children = new ArrayList<Integer>();
			}
			for (Integer id : ids) {
				Item item = this.items.get(id);
				Item parent = this.items.get(item.parentID);
				if (item.parentID == ROOT || parent == null) {
					this.rootChildren.add(id);
				} else {
					parent.children.add(id);
				}
			}
			this.allLoaded = true;
		} catch (SQLException e) {
			throw BKException.dealEx(e);
		}
	}

	/**
	 * Whole table in cache-all mode or for a dictionary without ParentID or with a condition (a
	 * condition may drop ancestors, so parents are only known from the whole read).
	 */
	private boolean readsAll() {
		return this.cacheAll || !this.hasParentID || this.condition != null;
	}

	private void ensureAll() {
		if (!this.allLoaded) {
			loadAll();
		}
	}

	/**
	 * The item of id, read when not known yet; null when there is no such item.
	 */
	protected Item getItem(int id) {
		if (id <= ROOT) {
			return null;
		}
		Item item = this.items.get(id);
		if (item == null && !this.allLoaded) {
			if (readsAll()) {
				loadAll();
			} else {
				loadItem(id);
			}
			item = this.items.get(id);
		}
		return item;
	}

	private void loadItem(int id) {
		try {
			String sql = select(this.idColumn + "=?");
			read(BillMidLib.MBillContext_getPrepareResultSet(this.env, sql, new Object[] { Integer.valueOf(id) }));
		} catch (SQLException e) {
			throw BKException.dealEx(e);
		}
	}

	/**
	 * The ids directly under id (the root for 0 or below), read when not known yet.
	 */
	protected ArrayList<Integer> children(int id) {
		if (id <= ROOT) {
			if (this.rootChildren == null) {
				if (readsAll()) {
					loadAll();
				} else {
					this.rootChildren = loadChildren(ROOT);
				}
			}
			return this.rootChildren;
		}
		Item item = getItem(id);
		if (item == null) {
			return new ArrayList<Integer>();
		}
		if (item.children == null) {
			if (readsAll()) {
				ensureAll();
				item = this.items.get(id);
				if (item.children == null) {
					item.children = new ArrayList<Integer>();
				}
			} else {
				item.children = loadChildren(id);
			}
		}
		return item.children;
	}

	private ArrayList<Integer> loadChildren(int parentID) {
		try {
			String sql = select("ParentID=?");
			return read(BillMidLib.MBillContext_getPrepareResultSet(this.env, sql, new Object[] { Integer.valueOf(parentID) }));
		} catch (SQLException e) {
			throw BKException.dealEx(e);
		}
	}

	// ---------------------------------------------------------------- matching

	/**
	 * Whether the item passes the mask: its status flag and its type flag (Leaf, Branch) must be
	 * in the mask; a mask without any status flag (or any type flag) lets every status (type) pass.
	 */
	protected boolean matches(int id, IFilterData filter, EnumItemMatchMask mask) {
		Item item = getItem(id);
		if (item == null) {
			return false;
		}
		if (mask != null) {
			int value = mask.get();
			if ((value & EnumItemMatchMask.eimmAllStatus_V) != 0) {
				int flag;
				switch (item.status) {
				case -1:
					flag = EnumItemMatchMask.eimmInit_V;
					break;
				case 1:
					flag = EnumItemMatchMask.eimmInUse_V;
					break;
				case 2:
					flag = EnumItemMatchMask.eimmDeleted_V;
					break;
				default:
					flag = EnumItemMatchMask.eimmForUse_V;
				}
				if ((value & flag) == 0) {
					return false;
				}
			}
			if (!matchesType(id, value)) {
				return false;
			}
		}
		return filter == null || filter.checkByID(id);
	}

	/**
	 * The ids of the table's rows matching the SQL condition (and the dictionary's own condition).
	 */
	ArrayList<Integer> queryIDs(String sqlCondition) {
		try {
			StringBuilder sql = new StringBuilder("SELECT ").append(this.idColumn).append(" FROM ").append(this.tableName)
					.append(" WHERE (").append(sqlCondition).append(")");
			if (this.condition != null) {
				sql.append(" AND (").append(this.condition).append(")");
			}
			BKRowSet rst = BillMidLib.MBillContext_DBQuery(sql.toString(), this.env);
			ArrayList<Integer> ids = new ArrayList<Integer>();
			rst.bkBeforeFirst();
			while (rst.bkNext()) {
				ids.add(toInt(rst.bkGetObject(1)));
			}
			return ids;
		} catch (SQLException e) {
			throw BKException.dealEx(e);
		}
	}

	// ---------------------------------------------------------------- IDictionary

	@Override
	public IFilterData newFilter(String filter) {
		if (StringUtil.isBlankOrNull(filter)) {
			return null;
		}
		return new DictionaryFilter(this, filter);
	}

	@Override
	public int getLevel(int id) {
		int level = 0;
		Item item = getItem(id);
		while (item != null) {
			level++;
			item = item.parentID == item.id ? null : getItem(item.parentID);
		}
		return level;
	}

	@Override
	public int getParentID(int id) {
		Item item = getItem(id);
		return item == null ? ROOT : item.parentID;
	}

	/**
	 * The value of an item of a plain dictionary is its id.
	 */
	@Override
	public int getValue(int id) {
		return id;
	}

	/**
	 * From the NodeType column when the table has one, else a leaf is an item without children.
	 */
	@Override
	public NodeType getNodeType(int id) {
		Item item = getItem(id);
		if (item != null && item.nodeType >= 0) {
			return NodeType.valueOf(item.nodeType);
		}
		if (!this.hasParentID) {
			return NodeType.LEAF;
		}
		return children(id).isEmpty() ? NodeType.LEAF : NodeType.BRANCH;
	}

	@Override
	public String getItemKey() {
		return this.itemKey;
	}

	/**
	 * Every item of a plain dictionary is of its own item key.
	 */
	@Override
	public String getItemKey(int id) {
		return this.itemKey;
	}

	/**
	 * Reads the item again; with withChildren what is below it is read again when next asked for.
	 * For the root, or a dictionary read as a whole, everything is read again (at once in
	 * cache-all mode).
	 */
	@Override
	public void refresh(int id, boolean withChildren) throws Throwable {
		if (id <= ROOT || readsAll()) {
			this.items.clear();
			this.rootChildren = null;
			this.allLoaded = false;
			if (this.cacheAll) {
				loadAll();
			}
			return;
		}
		Item old = this.items.remove(id);
		loadItem(id);
		Item item = this.items.get(id);
		if (old != null && (item == null || old.parentID != item.parentID)) {
			ArrayList<Integer> siblings = loadedChildren(old.parentID);
			if (siblings != null) {
				siblings.remove(Integer.valueOf(id));
			}
		}
		if (item == null) {
			// no longer in the table
			return;
		}
		item.children = old == null || withChildren ? null : old.children;
		ArrayList<Integer> siblings = loadedChildren(item.parentID);
		if (siblings != null && !siblings.contains(id)) {
			siblings.add(id);
		}
	}

	/**
	 * The children of id as far as read, null when not read yet.
	 */
	private ArrayList<Integer> loadedChildren(int id) {
		if (id <= ROOT) {
			return this.rootChildren;
		}
		Item item = this.items.get(id);
		return item == null ? null : item.children;
	}

	@Override
	public Object getFieldValue(int id, String column) {
		Item item = getItem(id);
		if (item == null || column == null) {
			return null;
		}
		return item.values.get(column.toUpperCase());
	}

	/**
	 * The column of a property: the DB column of the dictionary field for it, else the name as is.
	 */
	protected String getColumn(String prop) {
		BillMetaField field = this.meta == null ? null : this.meta.GetFldByDicProp(prop);
		if (field != null && !StringUtil.isBlankOrNull(field.DBColumnName)) {
			return field.DBColumnName;
		}
		return prop;
	}

	/**
	 * The items whose property equals value (fullMatch) or contains it, ignoring case, in the
	 * dictionary's order.
	 */
	@Override
	public ArrayList<Integer> blurQuery(String value, String prop, boolean fullMatch) {
		String column = getColumn(prop).toUpperCase();
		String wanted = value == null ? "" : value.toLowerCase();
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (Integer id : getAllChildren()) {
			Object v = this.items.get(id).values.get(column);
			String s = v == null ? "" : v.toString().toLowerCase();
			if (fullMatch ? s.equals(wanted) : s.contains(wanted)) {
				result.add(id);
			}
		}
		return result;
	}

	@Override
	public int locate(String value, String prop, IFilterData filter, EnumItemMatchMask mask) {
		String column = getColumn(prop).toUpperCase();
		for (Integer id : getAllChildren()) {
			Object v = this.items.get(id).values.get(column);
			if (v != null && v.toString().equals(value) && matches(id, filter, mask)) {
				return id;
			}
		}
		return -1;
	}

	@Override
	public boolean existsItem(int id) {
		return getItem(id) != null;
	}
}
