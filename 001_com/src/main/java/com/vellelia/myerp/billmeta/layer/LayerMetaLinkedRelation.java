/*
 * Holds the layer layout of one relation: a direction, a start point, a size, and a tree of
 * LayerMetaItem nodes whose root is created in init. These values are saved in two ways.
 * ReadProperties and WriteProperties use XML attributes plus a nested LayerMetaItem element, and
 * readExternal and writeExternal use a binary stream, so the two stream methods must keep the same
 * field order. save and load send the XML path through XMLPropertyBag to a file named after Key.
 * Lookups walk the tree from the root through each child level's items to find an item by key, the
 * deepest item, or the item marked primary; the last two results are cached after the first call.
 */
package com.vellelia.myerp.billmeta.layer;

import com.vellelia.myerp.billmeta.KeyPairObject;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBag;
import com.vellelia.myerp.billmeta.dom.XMLPropertyBagBaseObject;
import com.vellelia.myerp.billmeta.layer.type.ELayerDirection;
import com.vellelia.myerp.common.IFileResolver;
import com.vellelia.myerp.common.StringUtil;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 映射关系
 * 
 */
public class LayerMetaLinkedRelation extends KeyPairObject implements
		Cloneable, Externalizable {
	/**
	 * Passed as the meta name to XMLPropertyBag by save and by both load overloads, and returned
	 * by getMetaName.
	 */
	public static final String META_NAME = "LayerMetaRelation";

	/**
	 * 构造函数
	 * 
	 * @param Key
	 *            键值
	 * @param Caption
	 *            标题
	 */
	public LayerMetaLinkedRelation(String Key, String Caption) {
		this.Key = Key;
		this.Caption = Caption;

		// The root item is built with this object as its owner, and every tree lookup below starts
		// from it.
		init();
	}

	/**
	 * 构造函数
	 * 
	 * @param parent
	 */
	public LayerMetaLinkedRelation(XMLPropertyBagBaseObject parent) {
		// Key and Caption stay null here, and neither ReadProperties nor readExternal sets them,
		// so a caller must assign Key before save or the Key-based load.
		init();
		setParentItem(parent);
	}

	/**
	 * 初始化
	 */
	private void init() {
		this.rootLayerItem = new LayerMetaItem(this);

	}

	/**
	 * 键值
	 */
	public String Key;
	/**
	 * 标题
	 */
	public String Caption;
	/**
	 * 起始X
	 */
	public int StartX;
	/**
	 * 起始Y
	 */
	public int StartY;
	/**
	 * 高度
	 */
	public int Height;
	/**
	 * 宽度
	 */
	public int Width;
	/**
	 * 它的方向
	 */
	public ELayerDirection Direction = ELayerDirection.HORIZONTAL;

	/**
	 * 获取Key
	 * 
	 * @return
	 */
	public String getKey() {
		return this.Key;
	}

	/**
	 * 写属性
	 * 
	 * @param doc
	 * @param element
	 * @param Version
	 */
	public void WriteProperties(Document doc, Element element, int Version) {
		// Direction is written as a string; each of the four int attributes is passed with 0 as
		// its default, the same default ReadProperties falls back to.
		XMLPropertyBag.writeAttribute(element, "Direction",
				ELayerDirection.toString(this.Direction));

		XMLPropertyBag.writeAttribute(element, "StartX",
				Integer.valueOf(this.StartX), Integer.valueOf(0));
		XMLPropertyBag.writeAttribute(element, "StartY",
				Integer.valueOf(this.StartY), Integer.valueOf(0));
		XMLPropertyBag.writeAttribute(element, "Height",
				Integer.valueOf(this.Height), Integer.valueOf(0));
		XMLPropertyBag.writeAttribute(element, "Width",
				Integer.valueOf(this.Width), Integer.valueOf(0));

		// The root item and its subtree go into a nested element named LayerMetaItem, which
		// ReadProperties reads back into the existing root.
		XMLPropertyBag.writeProperties(doc, "LayerMetaItem", element,
				this.rootLayerItem, Version);
	}

	/**
	 * 读属性
	 * 
	 * @param doc
	 * @param element
	 * @param Version
	 */
	public void ReadProperties(Document doc, Element element, int Version) {
		// A missing Direction attribute falls back to HORIZONTAL, which is also the field's
		// initial value.
		this.Direction = ELayerDirection.parse(XMLPropertyBag
				.readAttribute(element, "Direction", ELayerDirection
						.toString(ELayerDirection.HORIZONTAL)));

		this.StartX = XMLPropertyBag.readAttributeInt(element, "StartX", 0);
		this.StartY = XMLPropertyBag.readAttributeInt(element, "StartY", 0);
		this.Height = XMLPropertyBag.readAttributeInt(element, "Height", 0);
		this.Width = XMLPropertyBag.readAttributeInt(element, "Width", 0);

		XMLPropertyBag.readProperties(doc, "LayerMetaItem", element,
				this.rootLayerItem, Version);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException,
			ClassNotFoundException {
		// Read order must match writeExternal exactly: the direction string, then StartX, StartY,
		// Height and Width, then the root item's own data.
		this.Direction = ELayerDirection.parse(StringUtil.readInternUTF(in)); // (HORIZONTAL)
		this.StartX = in.readInt(); // (0)
		this.StartY = in.readInt(); // (0)
		this.Height = in.readInt(); // (0)
		this.Width = in.readInt(); // (0)

		if (this.rootLayerItem == null) {
			this.rootLayerItem = new LayerMetaItem(this);
		}

		this.rootLayerItem.readExternal(in);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {

		StringUtil.writeUTF(out, ELayerDirection.toString(this.Direction)); // (HORIZONTAL)
		out.writeInt(this.StartX); // (0)
		out.writeInt(this.StartY); // (0)
		out.writeInt(this.Height); // (0)
		out.writeInt(this.Width); // (0)

		// Making sure a root exists means item data always follows the four ints, which
		// readExternal always expects to read.
		if (this.rootLayerItem == null) {
			this.rootLayerItem = new LayerMetaItem(this);
		}

		this.rootLayerItem.writeExternal(out);
	}

	@Override
	public String getMetaName() {
		return META_NAME;
	}

	/**
	 * 第1个子项
	 */
	private LayerMetaItem rootLayerItem;

	/**
	 * 第1个子项
	 * 
	 * @return
	 */
	public LayerMetaItem getRootLayerItem() {
		return rootLayerItem;
	}

	/**
	 * 保存
	 * 
	 * @param resolver
	 *            文件解析
	 * @param isCreate
	 *            是否创建新的
	 * @throws Throwable
	 *             异常
	 */
	public void save(IFileResolver resolver, boolean isCreate) throws Throwable {
		try {
			// The file name is Key plus .xml, so a Key of Order gives Order.xml.
			XMLPropertyBag.writeProperties(resolver, this.Key + ".xml", null,
					META_NAME, this, 0, 0);
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * 获取层次Item
	 * 
	 * @param layerItemKey
	 *            层次Key
	 * @return
	 */
	public LayerMetaItem getLayerItem(String layerItemKey) {
		// Matching ignores case; the result is null when no item in the tree has the key.
		return getLayer(layerItemKey, rootLayerItem);
	}

	/**
	 * 获取层次Item
	 * 
	 * @param keyFind
	 *            层次的键
	 * @param layerItem
	 *            层次
	 * @return 层次Item
	 */
	private LayerMetaItem getLayer(String keyFind, LayerMetaItem layerItem) {
		// Every recursive call checks the root's key first, so a key equal to the root's returns
		// the root at any depth.
		if (keyFind.equalsIgnoreCase(this.rootLayerItem.Key)) {
			return this.rootLayerItem;
		}

		LayerMetaItem findedItem = null;
		LayerMetaItem childLayerItem = null;
		// The search is depth-first: each child is compared and then its subtree is searched
		// before the next sibling, so with duplicate keys the first item met in the maps'
		// iteration order wins.
		for (LayerMetaLevel layerLevel : layerItem.childLayerLevels.values()) {
			for (Iterator iterator = layerLevel.layerItems.values().iterator(); iterator
					.hasNext();) {
				childLayerItem = (LayerMetaItem) iterator.next();
				if (keyFind.equalsIgnoreCase(childLayerItem.Key)) {
					return childLayerItem;
				}

				findedItem = getLayer(keyFind, childLayerItem);
				if (findedItem != null) {
					return findedItem;
				}
			}
		}

		return null;
	}

	/**
	 * 最后一个子项值
	 */
	private LayerMetaItem lastLayerItem = null;

	/**
	 * 获取最后一个Item
	 * 
	 * @return
	 */
	public LayerMetaItem getLastLayerItem() {
		// The deepest item is found once and cached; later calls return the cached item even if
		// the tree has changed since.
		if (this.lastLayerItem == null) {
			this.lastLayerItem = this.rootLayerItem;

			loopLastLayerItem(this.rootLayerItem);
		}

		return this.lastLayerItem;
	}

	/**
	 * 循环比较，获取末端的层次
	 * 
	 * @param layerItem
	 *            层次
	 */
	private void loopLastLayerItem(LayerMetaItem layerItem) {
		// Only a strictly greater level index replaces the current pick. For example, with a root
		// at 0, two children at 1 and a grandchild at 2, the grandchild is kept; between items
		// tied on the deepest level, the first one visited stays.
		if (layerItem.getLevelIndex() > this.lastLayerItem.getLevelIndex()) {
			this.lastLayerItem = layerItem;
		}

		// 同级次计算
		for (LayerMetaLevel layerLevel : layerItem.childLayerLevels.values()) {
			for (LayerMetaItem childLayerItem : layerLevel.layerItems.values()) {
				loopLastLayerItem(childLayerItem);
			}
		}
	}

	/**
	 * 主要层
	 */
	private LayerMetaItem primaryLayerItem = null;
	/**
	 * 已计算
	 */
	private boolean hasPrimaryCalced = false;

	/**
	 * 获取主要层
	 * 
	 * @return
	 */
	public LayerMetaItem getPrimaryLayerItem() {
		// hasPrimaryCalced stops a second walk when no item is primary, so a null answer is cached
		// as well.
		if ((this.primaryLayerItem == null) && (!this.hasPrimaryCalced)) {

			loopPrimaryLayerItem(this.rootLayerItem);

			this.hasPrimaryCalced = true;
		}

		return this.primaryLayerItem;
	}

	/**
	 * 循环比较，获取主要层
	 * 
	 * @param layerItem
	 *            层次
	 */
	private void loopPrimaryLayerItem(LayerMetaItem layerItem) {
		// The return only leaves this branch, and the caller's loop goes on to later siblings. A
		// primary item's own subtree is not searched, and when several items are primary the last
		// one visited is kept.
		if (layerItem.IsPrimary) {
			this.primaryLayerItem = layerItem;
			return;
		}

		// 同级次计算
		for (LayerMetaLevel layerLevel : layerItem.childLayerLevels.values()) {
			for (LayerMetaItem childLayerItem : layerLevel.layerItems.values()) {
				loopPrimaryLayerItem(childLayerItem);
			}
		}
	}

	/**
	 * 保存
	 * 
	 * @param resolver
	 * @throws Throwable
	 */
	public void save(IFileResolver resolver) throws Throwable {
		// Delegates with isCreate set to false.
		save(resolver, false);
	}

	/**
	 * 加载
	 * 
	 * @param resolver
	 * @param filename
	 * @throws Throwable
	 */
	public void load(IFileResolver resolver, String filename) throws Throwable {
		// Reads from the given file name instead of Key.xml, passing the same element and meta
		// names as the other overload.
		XMLPropertyBag.readProperties(resolver, filename,
				"PropertyBag", META_NAME, this, 0, 0);
	}

	/**
	 * 加载
	 * 
	 * @param resolver
	 *            文件解析器
	 * @throws Throwable
	 *             异常
	 */
	public void load(IFileResolver resolver) throws Throwable {
		// The file name is Key plus .xml, the same name that save writes.
		XMLPropertyBag.readProperties(resolver, this.Key + ".xml",
				"PropertyBag", META_NAME, this, 0, 0);
	}
}
