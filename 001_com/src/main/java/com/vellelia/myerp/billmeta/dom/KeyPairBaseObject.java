/*
 * Base for keyed XML objects that orders, compares and hashes them by getKey alone, so two
 * instances with equal keys are equal and sort together.
 */
package com.vellelia.myerp.billmeta.dom;

import com.vellelia.myerp.billmeta.XMLPropertyBagObject;

import java.io.Externalizable;

public abstract class KeyPairBaseObject extends XMLPropertyBagObject implements
		IKeyPairObject, Comparable<IKeyPairObject>, Externalizable {

	@Override
	public int compareTo(IKeyPairObject o) {
		return getKey().compareTo(o.getKey());
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof KeyPairBaseObject) {
			return getKey().equals(((KeyPairBaseObject) o).getKey());
		}

		return false;
	}

	@Override
	public int hashCode() {
		// A null key hashes to 0.
		return getKey() == null ? 0 : getKey().hashCode();
	}

}
