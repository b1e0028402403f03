package com.vellelia.myerp.common.intf;

import com.vellelia.myerp.billmeta.right.MetaRight;
import com.vellelia.myerp.common.midproxy.Env;

/**
 * Caches MetaRight objects per Env; clearMetaRight takes a String and an Env to drop entries.
 */
public interface IMetaRightCache {
	
	void clearMetaRight(String p0, Env p1);

	MetaRight getMetaRight(Env p0, boolean p1);

}
