/*
 * Declares no methods, so it serves only as a type that classes can implement.
 */
package com.vellelia.myerp.common.intf;

public interface ICloudFileProvider {

}
