/*
 * Declares no methods; implementing it only marks a class with this type.
 */
package com.vellelia.myerp.common.intf;

public interface ICloudSQLProvider {

}
