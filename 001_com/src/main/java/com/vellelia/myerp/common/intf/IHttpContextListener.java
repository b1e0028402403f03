package com.vellelia.myerp.common.intf;

import java.io.Serializable;

/**
 * Marker interface with no members; it extends Serializable, so its implementations are
 * serializable.
 */
public interface IHttpContextListener extends Serializable {

}
