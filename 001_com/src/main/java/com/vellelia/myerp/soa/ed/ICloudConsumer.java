/*
 * Supplies an IEDConsumer; AbstractCloudConsumer is the shown base for implementations.
 */
package com.vellelia.myerp.soa.ed;

public interface ICloudConsumer {
    
    IEDConsumer getConusmer();

}
