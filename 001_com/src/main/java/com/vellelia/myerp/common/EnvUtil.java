/*
 * Exposes the inherited MAP_C_ENV members under this class name, adding nothing.
 */
package com.vellelia.myerp.common;

import com.vellelia.myerp.common.midproxy.MAP_C_ENV;

public class EnvUtil extends MAP_C_ENV {
}
