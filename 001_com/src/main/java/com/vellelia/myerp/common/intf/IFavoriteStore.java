/*
 * Saves and loads favorite groups as XMLPropertyBagObject, keyed by document, field and form keys
 * plus a user ID.
 */
package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;

public interface IFavoriteStore {
	void saveFavoriteGroup(String docKey, String fieldKey, String formKey, XMLPropertyBagObject tp, int userID);

	XMLPropertyBagObject loadFavoriteGroup(String docKey, String fieldKey, String formKey,XMLPropertyBagObject p3, int userID);
}
