package com.vellelia.myerp.itemservice;

/**
 * A multi-layer dictionary: its items come from the dictionaries of its layers.
 */
public abstract class DictionaryRelation extends TreeDictionary {

	/**
	 * Reloads the item id of the layer dictionary itemKey and returns its id in this dictionary.
	 */
	public abstract int refresh(String itemKey, int id);
}
