/*
 * Abstract base joining XMLMetaRightObject with IKeyPairObject; CMenuRight and CMenuEditable
 * extend it.
 */
package com.vellelia.myerp.billmeta.right;

import com.vellelia.myerp.billmeta.dom.IKeyPairObject;

public abstract class KeyPairObject4Right extends XMLMetaRightObject implements
        IKeyPairObject {

    private static final long serialVersionUID = 1L;
}
